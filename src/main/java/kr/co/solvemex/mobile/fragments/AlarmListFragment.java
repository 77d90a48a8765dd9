package kr.co.solvemex.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EAReadActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.OfficeWebViewActivity;
import kr.co.solvemex.mobile.adapters.AlarmListAdapter;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.AlarmRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.AlarmListView;
import kr.co.solvemex.mobile.views.SolvemexListView;

import org.json.JSONObject;

public class AlarmListFragment extends BaseFragment {

    AlarmListAdapter mAdapter;

    @BindView(R.id.list_view)
    AlarmListView mListView;

    boolean mCanLoadMore = true;
    boolean mIsLoadingMore = false;

    private String getAlarmServerUrl(Context context){
        SharedPreferences pref =context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        String appMode = pref.getString("pref_app_mode", "A");
        if(appMode.equals("S")){
            return "https://notification-s.app.example:8443/notifications";
        }
        else {
            return "https://notification.app.example:8443/notifications";
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        return super.getMenuItems();
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return super.getOnMenuItemClickListener();
    }

    // 구분 문자로 감싼 구간의 시작 위치
    private int getFirstSpanIndex(String alarmMsg) {
        if (alarmMsg != null && alarmMsg.contains("\u0002")) {
            return alarmMsg.indexOf("\u0002") + 1;
        }

        return 0;
    }

    // 구분 문자로 감싼 구간의 끝 위치
    private int getLastSpanIndex(String alarmMsg) {
        if (alarmMsg != null && alarmMsg.contains("\u0002")) {
            return alarmMsg.lastIndexOf("\u0002");
        }

        return alarmMsg.length();
    }

    private void onLoadMoreAlarm() {
        mIsLoadingMore = true;
        Response.Listener listener = new Response.Listener<List<SolvemexAlarm>>() {
            @Override
            public void onResponse(final List<SolvemexAlarm> list) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsLoadingMore = false;
                        if (list.size() < 1) {
                            mCanLoadMore = false;
                            mAdapter.removeLoadingIndicator();
                            return;
                        }

                        mAdapter.addAllPost(list);
                        mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
                    }
                }, 500L);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoadingMore = false;
                if (error.getMessage() != null) {
                    LogUtil.Logi(error.getMessage());
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setState(SolvemexListView.State.REFRESH_FAIL);
                    }
                }, 500L);
                error.printStackTrace();
            }
        };

        int currentCount = mAdapter.getCount();
        if (currentCount < 2) {
            return;
        }

        String url = AlarmRequest.getUrlParams(40, mAdapter.getItem(currentCount - 2).id, -1L, true);
        Request<JSONObject> request = new AlarmRequest(getBaseActivity(), new StringBuilder().append(getAlarmServerUrl(getBaseActivity())).append(url).toString(), listener, errorListener);
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    private void onRefreshAlarm() {
        mIsLoadingMore = true;

        Response.Listener listener = new Response.Listener<List<SolvemexAlarm>>() {
            @Override
            public void onResponse(final List<SolvemexAlarm> list) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsLoadingMore = false;

                        mAdapter.addAll(list, mCanLoadMore);
                        mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
                    }
                }, 500L);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    LogUtil.Logi(error.getMessage());
                }

                mIsLoadingMore = false;
                mListView.setState(SolvemexListView.State.REFRESH_FAIL);
                error.printStackTrace();
            }
        };

        String url = AlarmRequest.getUrlParams(40, mAdapter.getItem(0).id, true);
        Request<JSONObject> request = new AlarmRequest(getBaseActivity(), new StringBuilder().append(getAlarmServerUrl(getBaseActivity())).append(url).toString(), listener, errorListener);
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    private void openUrlUsingBrowser(String url) {
        if (url.isEmpty()) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.chooser_title));
            FragmentActivity activity = getActivity();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class RequestTask extends AsyncTask<Void, Void, List<SolvemexAlarm>> {

        private Context context;

        RequestTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<SolvemexAlarm> doInBackground(Void... arg0) {
            DBHelper helper = OpenHelperManager.getHelper(context, kr.co.solvemex.mobile.util.DBHelper.class);
            List<SolvemexAlarm> list = null;

            try {
                QueryBuilder<SolvemexAlarm, ?> queryBuilder = helper.getDao(SolvemexAlarm.class).queryBuilder();
                queryBuilder.orderBy("date", false);
                list = queryBuilder.query();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OpenHelperManager.releaseHelper();
            return list;
        }

        @Override
        protected void onPostExecute(List<SolvemexAlarm> list) {
            if (list != null) {
                mAdapter.addAll(list, mCanLoadMore);
                hideLoadingScreen();
            }

            mIsLoadingMore = true;
            Response.Listener listener = new Response.Listener<List<SolvemexAlarm>>() {
                @Override
                public void onResponse(final List<SolvemexAlarm> listResponse) {
                    mIsLoadingMore = false;

                    mAdapter.addAll(listResponse, mCanLoadMore);
                    mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
                    hideLoadingScreen();
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mIsLoadingMore = false;
                    if (error.getMessage() != null) {
                        LogUtil.Logi(error.getMessage());
                    }
                    mListView.setState(SolvemexListView.State.REFRESH_FAIL);
                    error.printStackTrace();
                }
            };

            long latestId = -1;
            if (list != null && list.size() > 0) {
                latestId = list.get(0).id;
            }

            String url = AlarmRequest.getUrlParams(40, latestId, true);
            Request<JSONObject> request = new AlarmRequest(getBaseActivity(), new StringBuilder().append(getAlarmServerUrl(context)).append(url).toString(), listener, errorListener);

            request.setTag(AlarmListFragment.this);
            MyVolley.getRequestQueue().add(request);
        }
    }

    @Override
    public void init() {
        mAdapter = new AlarmListAdapter(getBaseActivity(), new ArrayList<>());
        mAdapter.setAlarmClickListener(new AlarmListAdapter.OnAlarmClickListener() {
            @Override
            public void onAlarmClicked(View view, SolvemexAlarm alarm) {
                if (alarm.solution.equals("mail")) {
                    Intent intent = new Intent(getBaseActivity(), MailReadActivity.class);
                    String[] temp = alarm.link.split("/");
                    long mailNum = 0;
                    try {
                        String domain = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_user_info_mail", "");
                        if(!domain.equals(alarm.domain)){
                            Toast.makeText(getContext(), getString(R.string.ea_not_equal_domain_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mailNum = Long.parseLong(temp[temp.length - 1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("MAIL_NO", mailNum);
                    intent.putExtra("MAIL_SUBJECT", alarm.content.substring(getFirstSpanIndex(alarm.content), getLastSpanIndex(alarm.content)));
                    intent.putExtra("MAIL_DATE", Util.getDateString(getActivity(), alarm.date, "yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("MAIL_BOX_NO", "");
                    intent.putExtra("MAIL_POSITION", 0);
                    startActivity(intent);
                }
                //전자결재 일 경우
                else if(alarm.solution.equals("ea") && alarm.link.contains("approval_document")){
                    Intent intent = new Intent(getBaseActivity(), EAReadActivity.class);
                    String[] temp = alarm.link.split("/");
                    long docNum = 0;
                    try {
                        String domain = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_user_info_mail", "");
                        if(!domain.equals(alarm.domain)){
                            Toast.makeText(getContext(), getString(R.string.ea_not_equal_domain_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        docNum = Long.parseLong(temp[temp.length - 1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("mode", "view");
                    intent.putExtra("document_no", docNum);
                    startActivity(intent);
                }
                //share 일 경우
                else if(alarm.solution.equals("shared")){
                    String url = new StringBuilder("https://m.app.example").append(alarm.link).toString();
                    String solutionName = getString(R.string.shared);

                    Intent intent = new Intent(getBaseActivity(), OfficeWebViewActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("webview_solution_name", solutionName);
                    startActivity(intent);
                }
                else if(alarm.solution.equals("custom")){
                    if(alarm.link.isEmpty() == true){
                        return;
                    }
                    openUrlUsingBrowser(alarm.link);
                }
                else if(alarm.solution.equals("user")){
                    if(alarm.link.isEmpty() == true){
                        return;
                    }
                    String url = alarm.getUserTypeUrl();
                    openUrlUsingBrowser(url);
                }
                //위의 경우를 제외한 모든 경우
                else {
                    String url = new StringBuilder("https://m.app.example").append(alarm.link).toString();
                    String solutionName;

                    if (alarm.solution.equals("bbs")) {
                        solutionName = getString(R.string.board);
                    } else if (alarm.solution.equals("ea")) {
                        solutionName = getString(R.string.approval);
                    } else if (alarm.solution.equals("cmsg")) {
                        solutionName = getString(R.string.msg);
                    } else {
                        solutionName = getString(R.string.app_name);
                    }

                    Intent intent = new Intent(getBaseActivity(), OfficeWebViewActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("webview_solution_name", solutionName);
                    startActivity(intent);
                }
            }
        });

        mListView.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshAlarm();
            }
        });
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter.getCount() <= 0) {
                    return;
                }

                if (mCanLoadMore && !mIsLoadingMore) {
                    if (firstVisibleItem + visibleItemCount + 2 >= mAdapter.getCount()) {
                        onLoadMoreAlarm();
                    }
                }
            }
        });
        new RequestTask(getBaseActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showLoadingScreen();
        View view = getViewWithLoading(inflater, R.layout.fragment_alarm, container);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setListenersToActivity();
        hideLoadingScreen();
    }
}
