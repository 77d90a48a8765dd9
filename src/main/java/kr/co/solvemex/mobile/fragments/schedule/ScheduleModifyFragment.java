/*
 * Screen for editing an existing schedule, built on the shared write form in
 * ScheduleBaseWriteFragment. When the menu item with id 8031 is tapped and the subject is
 * non-empty, it starts ModifyScheduleTask. The task builds an UpdateScheduleRequest from the
 * inherited day, original schedule, edited schedule and edit option fields, then adds it to the
 * shared Volley queue. A successful response sets RESULT_OK and finishes; network and server
 * errors only show a toast and leave the screen open.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.UpdateScheduleRequest;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ScheduleModifyFragment extends ScheduleBaseWriteFragment {

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menu) {
                // Only id 8031 triggers a save, and any other menu item is ignored. A null or
                // empty subject stops before any request is built and shows a prompt instead.
                if (menu.id == 8031) {
                    if (mScheduleInfo.getSubject() != null && mScheduleInfo.getSubject().length() > 0) {
                        new ModifyScheduleTask(getBaseActivity()).execute();
                    } else {
                        Toast.makeText(getBaseActivity(), "일정 제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setTitle(getString(R.string.modify_schedule));
    }

    /**
     * doInBackground only builds and enqueues the request and returns at once, so the outcome is
     * reported through the three listeners rather than through onPostExecute.
     */
    class ModifyScheduleTask extends AsyncTask<Void, Void, Void> {
        BaseActivity activity;

        public ModifyScheduleTask(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener<Boolean> listener = new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // The Boolean in the response is not inspected, so any delivered response
                    // counts as success. RESULT_OK is set before finish so the caller receives it.
                    ScheduleModifyFragment.this.setResult(Activity.RESULT_OK);

                    ScheduleModifyFragment.this.finish();
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures show a generic long toast, and the screen stays open so
                    // the user can try again.
                    Toast.makeText(activity, getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String errorCode, String message) {
                    // Server-reported errors show the server's own message; errorCode is not used
                    // here.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            };

            UpdateScheduleRequest request = new UpdateScheduleRequest(activity, listener, errorListener,solvemexErrorListener);

            ScheduleBaseWriteFragment fragment = ScheduleModifyFragment.this;
            // The original schedule info is passed alongside the edited one, together with the
            // edit option. All of them are read from the base-class fields at the moment the task
            // runs.
            request.setParameter(fragment.mDayInfo, fragment.mOriginalScheduleInfo, fragment.mScheduleInfo, fragment.mScheduleEditOption);
            // Tagging the request with the fragment lets the Volley queue cancel it by that tag.
            request.setTag(ScheduleModifyFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
