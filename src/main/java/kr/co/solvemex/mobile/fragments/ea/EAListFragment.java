/*
 * Builds the approval list request for the shared list base class from the current status, page
 * and last index, adding the search fields when a search word is set.
 */
package kr.co.solvemex.mobile.fragments.ea;

import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EAListRequest;

public class EAListFragment extends BaseEAListFragment {
    @Override
    protected void setListGetRequest(Response.Listener responseListener,
                                     Response.ErrorListener errorListener) {
        EAListRequest request = new EAListRequest(getBaseActivity(), responseListener, errorListener);
        if(mSearchWord == null) {
            request.setParameter(mApprovalStatus, mPage, mLastIndex);
        } else {
            request.setParameter(mApprovalStatus, mPage, mLastIndex, mSearchType, mSearchWord, mSearchResult);
        }
        // Tagging with the fragment groups its requests under this fragment on the shared queue.
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

}
