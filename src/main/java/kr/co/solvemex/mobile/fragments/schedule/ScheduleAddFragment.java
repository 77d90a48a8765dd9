/*
 * Screen for adding a schedule. The save item checks the subject and time order, then runs
 * AddScheduleTask. That task builds an AddScheduleRequest from mDayInfo and mScheduleInfo,
 * attaches the three listener classes, and queues it on Volley. Success sets RESULT_OK and
 * finishes the screen; failures show toasts. The listeners reach the fragment and activity through
 * the task.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.AddScheduleRequest;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ScheduleAddFragment extends ScheduleBaseWriteFragment {

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View menuView, SimpleMenu selectedMenu) {
                int id = selectedMenu.id;

                // Only id 8031 is handled here. Other ids are not passed on to a base listener.
                if (id == 8031) {
                    // A null or empty subject stops the save with a toast.
                    if (mScheduleInfo.getSubject() == null || mScheduleInfo.getSubject().length() <= 0) {
                        Toast.makeText(getBaseActivity(), "일정 제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The times are compared as epoch milliseconds, and equal times pass. For
                        // example, a 10:00 start with a 09:00 end is rejected and nothing is sent.
                        if (mScheduleInfo.getStartDate().getTime() > mScheduleInfo.getEndDate().getTime()) {
                            Toast.makeText(getBaseActivity(), "일정 시작 시간이 끝나는 시간보다 작을 수 없습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            // doInBackground only queues the request, so the network work itself
                            // runs on Volley's threads.
                            new AddScheduleTask(getBaseActivity()).execute();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBaseActivity().setTitle(getString(R.string.add_schedule));
    }

    /**
     * AsyncTask is used raw, with no type arguments, so doInBackground takes and returns Object.
     */
    class AddScheduleTask extends AsyncTask {

        BaseActivity activity;

        public AddScheduleTask(BaseActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * The listener classes use this to call setResult, finish and getString on the enclosing
         * fragment.
         */
        ScheduleAddFragment getFragment() {
            return ScheduleAddFragment.this;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Response.Listener<Boolean> listener = new AddScheduleSuccessListener(this);

            Response.ErrorListener errorListener = new AddScheduleErrorListener(this);

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new AddScheduleSolvemexErrorListener(this);

            AddScheduleRequest request = new AddScheduleRequest(activity, listener,
                    errorListener, solvemexErrorListener);

            request.setParameter(mDayInfo, mScheduleInfo);
            // The tag is the fragment, so cancelAll with this fragment drops the request.
            request.setTag(ScheduleAddFragment.this);

            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
