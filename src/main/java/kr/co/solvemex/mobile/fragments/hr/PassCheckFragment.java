/*
 * Asks for a mailbox password before that box's mail list can open. init reads the box number from
 * the arguments, loads a saved hint for it from the local database on a background thread, and
 * wires the login button and the keyboard Done action. A login click sends a MailListRequest with
 * the box number and password, hides the input box and plays a loading animation. On success the
 * fragment is replaced by a BaseMailListFragment that carries the box number and password. On
 * failure the input comes back with a dialog, except reason code E001, which drops the stored
 * access token and restarts the app.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.mail.BaseMailListFragment;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.MailListRequest;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ColorThemedImageView;

public class PassCheckFragment extends BaseFragment {

    @BindView(R.id.password_input) EditText mPasswordInput;
    @BindView(R.id.login_button) TextView mLoginButton;

    @BindView(R.id.login_box) LinearLayout mLoginBox;
    @BindView(R.id.loading_view) ColorThemedImageView mLoadingView;

    @BindView(R.id.hint) TextView mHint;
    @BindView(R.id.hint_fixture) TextView mHintFixture;
    /**
     * Stays empty only when there are no arguments. A bundle without MAIL_BOX_NO sets it to null,
     * because Bundle.getString returns null for a missing key.
     */
    private String mBoxNo = "";

    /**
     * Clears the current root and inflates the layout into it, then rebinds so the view fields
     * point at the new views instead of the removed ones. init then runs again to restore the
     * listeners and the hint.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();
        View subview = inflater.inflate(R.layout.fragment_pass_check, viewGroup);
        ButterKnife.bind(this, subview);
        init();
    }


    @Override
    public void init() {
        // Colours the fixed hint label with the current theme colour again on every init, so a
        // rebuilt layout also picks it up.
        mHintFixture.setTextColor(ColorThemeUtil.INSTANCE.getThemeColor());
        Bundle bundle = getArguments();
        if(bundle != null) {
            mBoxNo = bundle.getString("MAIL_BOX_NO");
        }
        // Reads the database off the main thread. The result is applied to the view in
        // onPostExecute, which runs back on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                String hint = null;
                try {
                    Dao<SecondMenuItem, String> dao = dbHelper.getDao(SecondMenuItem.class);
                    SecondMenuItem secondMenuItem = dao.queryForId(mBoxNo);
                    if(secondMenuItem != null) {
                        hint = secondMenuItem.hint;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Balances getHelper above. It also runs after an SQLException, because the catch
                // block does not rethrow.
                OpenHelperManager.releaseHelper();
                return hint;
            }

            @Override
            protected void onPostExecute(String hint) {
                // The hint is null when no row matches the box number or the query failed. The
                // layout's own hint text then stays.
                if(hint != null) {
                    mHint.setText(hint);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at click time, so the success listener hands exactly the password that
                // was sent to the next fragment.
                final String password = mPasswordInput.getText().toString();

                // Kept in a local variable so that both error dialogs are built on the same
                // activity context that was current at click time.
                final Context baseActivity = getBaseActivity();
                MailListRequest mailListRequest = new MailListRequest(getBaseActivity(), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Util.hideSoftKeyboard(getBaseActivity(), mPasswordInput);

                        BaseMailListFragment mailListFragment = new BaseMailListFragment();

                        Bundle fragmentArguments = new Bundle();
                        // The list fragment gets the same box number and password, so it can
                        // repeat the request itself.
                        fragmentArguments.putString("MAIL_BOX_NO", mBoxNo);
                        fragmentArguments.putString("MAIL_BOX_PASS", password);
                        mailListFragment.setArguments(fragmentArguments);
                        getBaseActivity().replaceFragment(mailListFragment, 1, false);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both error paths undo the loading state set after the request is queued,
                        // so the user can type again.
                        mLoadingView.setVisibility(View.INVISIBLE);
                        mLoginBox.setVisibility(View.VISIBLE);

                        AlertDialog dialog = new AlertDialog.Builder(baseActivity)
                                .setTitle(R.string.password_check)
                                .setMessage(R.string.network_is_not_smooth)
                                .setPositiveButton(R.string.ok, null).create();
                        dialog.show();

                    }
                }, new BaseRequest.SolvemexErrorListener() {
                    @Override
                    public void onSolvemexError(String reason_code, String message) {
                        mLoadingView.setVisibility(View.INVISIBLE);
                        mLoginBox.setVisibility(View.VISIBLE);

                        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity)
                                .setTitle(R.string.password_check)
                                .setPositiveButton(R.string.ok, null);

                        // For E001 no dialog is shown. The saved access token is removed and the
                        // app restarts. Any other code shows the server's message through the
                        // activity's dialog handling.
                        if(reason_code.equals("E001")) {
                            ((BaseApplication) getContext().getApplicationContext()).getLocalPreference().edit().remove("pref_access_token").apply();
                            getBaseActivity().restartApp();
                        }else {
                            Dialog dialog = builder.setMessage(message).create();
                            dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                            getBaseActivity().addDialog(dialog, true);
                        }


                    }
                });
                // Passes the box number, 0 and the password to the request.
                mailListRequest.setParameter(mBoxNo , 0, password);

                MyVolley.getRequestQueue().add(mailListRequest);

                mLoadingView.setVisibility(View.VISIBLE);
                // Starting the animation is posted to the view's queue so it begins after the view
                // has been made visible. The cast requires the loading view's drawable to be an
                // AnimationDrawable.
                mLoadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
                        animationDrawable.start();

                    }
                });
                mLoginBox.setVisibility(View.INVISIBLE);

            }
        });

        mPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                // Done hides the keyboard and reuses the button's click handler, so both paths
                // send the same request. Returning true consumes the action, and returning false
                // leaves any other action to default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if(getContext() != null)
                        Util.hideSoftKeyboard(getContext(), mPasswordInput);
                    mLoginButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, so init can use every field and the
        // activity.
        init();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The existing root view is reused as the container. The cast needs the layout's root to
        // be a ViewGroup.
        populateViewForOrientation(layoutInflater, (ViewGroup) getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View subview = inflater.inflate(R.layout.fragment_pass_check, container,
                false);

        // Binding happens before the view is returned, because init reads these fields in
        // onActivityCreated.
        ButterKnife.bind(this, subview);
        return subview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called again on every resume, not only on the first one.
        setListenersToActivity();
    }


}
