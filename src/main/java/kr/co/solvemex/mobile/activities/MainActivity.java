/*
 * Main screen with a side drawer. onCreate first uploads any leftover .txt crash logs, then
 * initializes RepositoryContainer and starts a background request whose result is stored in the
 * "pref_use_insa_v2" preference. It also records whether the launch came to open a mail. The back
 * key closes an open drawer first. Otherwise it exits only on a second press within two seconds,
 * tracked by finishCheckFlag and a timed reset.
 */
package kr.co.solvemex.mobile.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.HRGetUseInsa;
import kr.co.solvemex.mobile.networks.requests.SendLogRequest;
import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;
import kr.co.solvemex.mobile.networks.response.VacationUseInsaResponseDto;
import kr.co.solvemex.mobile.service.RepositoryContainer;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private SideDrawerLayout mDrawerLayout;

    /**
     * True after a "start_type_mail_read" launch, until readFcmMail clears it.
     */
    private boolean hasFcmReadMail = false;
    private boolean finishCheckFlag = false;
    private Toast finishToast;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkExistCrashFile();

        RepositoryContainer.init(this);
        init();
        initUseInsa();
        ButterKnife.bind(this);

        Bundle args = new Bundle();

        if (getIntent().hasExtra("start_type")) {
            args.putString("start_type", getIntent().getStringExtra("start_type"));
            if (getIntent().getStringExtra("start_type").equals("start_type_mail_read")) {
                args.putLong("MAIL_NO", getIntent().getLongExtra("start_data_long", 0));
                hasFcmReadMail = true;
            }
        }

        mDrawerLayout = (SideDrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        View leftSlideSideMenuLayout = findViewById(R.id.leftSlideMenu);
        mDrawerLayout.init(this, leftSlideSideMenuLayout);

        setOnHomeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.toggle();
            }
        });

        finishToast = Toast.makeText(this.getApplication(), getResources().getString(R.string.finish_check), Toast.LENGTH_SHORT);
    }

    /**
     * doInBackground only builds the request and adds it to the Volley queue. The listeners run
     * later, when the response or error arrives. Any exception while building or queueing resets
     * the preference to false.
     */
    class GetUseInsaTask extends AsyncTask<Void, Void,Void> {

        private void saveUseInsaPref(VacationUseInsaResponseDto response) {
            SharedPreferences settings = getSharedPreferences("solvemex_office", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the inverse of useInsa(), so a true response is saved as false.
            editor.putBoolean("pref_use_insa_v2", !response.useInsa());
            editor.apply();
        }


        private void resetUseInsaPref() {
            SharedPreferences settings = MainActivity.this.getSharedPreferences("solvemex_office", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("pref_use_insa_v2", false);
            editor.apply();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HRGetUseInsa request = new HRGetUseInsa(
                    MainActivity.this,
                    response -> saveUseInsaPref(response),
                    (BaseErrorResponse error) -> resetUseInsaPref()
                );
                MyVolley.getRequestQueue().add(request);
            } catch (Exception e) {
                resetUseInsaPref();
            }
            return null;
        }
    }

    private void initUseInsa() {
        GetUseInsaTask task = new GetUseInsaTask();
        // Runs on the thread pool so the task does not wait behind other AsyncTasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerLayout != null) {
            mDrawerLayout.onConfigurationChanged(newConfig);
        }
    }

    public SideDrawerLayout getSideMenu() {
        return mDrawerLayout;
    }

    /**
     * Does nothing on Android M and later without storage permission, and never requests it. Each
     * file in the base storage directory whose text after the last dot is "txt" is sent on its
     * own. For example, "crash_1.txt" gives "txt". A name without a dot is compared whole.
     */
    private void checkExistCrashFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        final String crashFilePath = Util.getBaseFileStorageDir(getApplicationContext());
        File crashFileDir = new File(crashFilePath);

        if (crashFileDir.exists() && crashFileDir.isDirectory()) {
            File[] files = crashFileDir.listFiles();
            File targetFile;

            for (File file : files) {
                String fileName = file.getName();
                String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);

                if ("txt".equals(fileExtension)) {
                    targetFile = file;
                    sendExceptionLog(targetFile);
                }
            }
        }
    }

    /**
     * Reads the whole file into the "message" field, alongside fixed level, type and uid values,
     * and posts it as JSON to "/admin/SendLog" under the stored domain. The file is deleted only
     * when the response contains "SUCCESS", so a failed upload leaves it to be sent again on a
     * later onCreate. Errors are only logged.
     */
    private void sendExceptionLog(final File logFile) {
        String requestUrl;
        Response.Listener<String> successListener;
        Response.ErrorListener errorListener;
        String requestBody;

        // Set Success Listener
        successListener = new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                LogUtil.Logi(response);
                if (response.contains("SUCCESS")) {
                    logFile.delete();
                }
            }
        };

        // Set Error Listener
        errorListener = new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    LogUtil.Logi(error.getMessage());
                }
            }
        };

        // Read file
        try {
            FileInputStream fis = new FileInputStream(logFile);
            Reader reader = new InputStreamReader(fis);
            char cbuf[] = new char[fis.available()];
            StringBuilder sb = new StringBuilder();
            int n;
            // Appends chunks until read reports no more characters.
            while ((n = reader.read(cbuf)) > 0) {
                sb.append(cbuf, 0, n);
            }
            reader.close();
            requestBody = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        SharedPreferences sharedPreferences = getSharedPreferences("solvemex_office", MainActivity.MODE_PRIVATE);

        // Set Request Body
        Map<String, Object> params = new HashMap<>();
        params.put("level", "ERROR");
        params.put("type", "MO");
        params.put("uid", 1);
        params.put("message", requestBody);

        JSONObject jsonObject = new JSONObject(params);


        // Set Request Url
        requestUrl = sharedPreferences.getString("pref_domain", null);
        requestUrl = Urls.makeNoticeRequestUrl(requestUrl, "/admin/SendLog");

        SendLogRequest request = new SendLogRequest(this, requestUrl, jsonObject, successListener, errorListener);
        MyVolley.getRequestQueue().add(request);
    }

    public boolean hasFcmReadMail() {
        return hasFcmReadMail;
    }

    public void readFcmMail() {
        hasFcmReadMail = false;
    }

    /**
     * Returning true lets the screen exit. The first press that the base allows shows the toast,
     * sets the flag and returns false. A second press within 2000 ms cancels the toast and returns
     * true. The Handler clears the flag after the delay.
     */
    @Override protected boolean onBack() {
        if (!super.onBack()) {
            return false;
        }

        if (finishCheckFlag) {
            finishToast.cancel();
            return true;
        }
        finishCheckFlag = true;
        finishToast.show();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                finishCheckFlag = false;
            }
        }, 2000);
        return false;
    }

    /**
     * An open drawer consumes the back press by closing.
     */
    @Override public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawers();
            return;
        }

        super.onBackPressed();
    }
}
