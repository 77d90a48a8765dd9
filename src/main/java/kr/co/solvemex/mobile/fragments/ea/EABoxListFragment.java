/*
 * Loads pages of approval box entries for the shared list base class. It marks the fragment as a
 * box list and adds a document type to each request.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.os.Bundle;

import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EABoxListRequest;

public class EABoxListFragment extends BaseEAListFragment {
    private String mDocType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the "favorites" status becomes the document type. For any other status mDocType
        // stays null and is sent as null.
        if(mApprovalStatus.equals("favorites")) {
            mDocType = mApprovalStatus;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsBoxList = true;
    }

    @Override
    protected void setListGetRequest(Response.Listener responseListener,
                                     Response.ErrorListener errorListener) {
        EABoxListRequest request = new EABoxListRequest(getBaseActivity(), responseListener, errorListener);
        // Without a search word only status, page, last index and document type are sent. With
        // one, the search type, word and result are added.
        if(mSearchWord == null) {
            request.setParameter(mApprovalStatus, mPage, mLastIndex, mDocType);
        } else {
            request.setParameter(mApprovalStatus, mPage, mLastIndex, mDocType, mSearchType, mSearchWord, mSearchResult);
        }

        request.setTag(EABoxListFragment.this);
        MyVolley.getRequestQueue().add(request);
    }
}
