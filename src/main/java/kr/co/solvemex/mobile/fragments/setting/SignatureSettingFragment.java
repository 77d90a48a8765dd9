/*
 * Lets the user switch a mail signature on or off and edit its text, storing both in the
 * "solvemex_office" shared preferences. Each value sits under its own key, built by formatting a
 * GuideInfo pattern with the stored pref_user_id and pref_domain, so each user and domain pair
 * keeps separate settings. onCreateView binds the views and installs the toggle handler.
 * onActivityCreated, which Android calls after it, opens the preferences and calls init to load
 * the saved state, because init and the handlers all read mSharedPreferences. The toggle is saved
 * at once, but the text is saved only when Save is chosen, which also leaves the screen.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

public class SignatureSettingFragment extends BaseFragment {
    /**
     * Id of the Save action-bar item; the menu click listener compares menu.id against it.
     */
    public static final int ID_SAVE             = 2810;

    @BindView(R.id.pref_use_signature)
    RelativeLayout mPrefUseSignature;
    @BindView(R.id.pref_use_signature_checker)
    ColorThemedCheckBox mPrefUseSignatureChecker;
    @BindView(R.id.signature)
    EditText mSignature;

    /**
     * Set in onActivityCreated; every read and write in this fragment goes through it.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Hides the soft keyboard tied to the signature field, then pops this fragment off the back
     * stack. Both the Save action and the up button end here.
     */
    private void onBackPressed() {
        Util.hideSoftKeyboard(getBaseActivity(), mSignature);
        getBaseActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    protected List<SimpleMenu> getMenuItems () {
        ArrayList<SimpleMenu> menuItems = new ArrayList<>();
        menuItems.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menu) {
                if (menu.id == ID_SAVE) {
                    // If no user id or domain is stored, the blank string resource is used, so a
                    // key is still formed and the save still goes through.
                    String userId = mSharedPreferences.getString("pref_user_id", getString(R.string.blank));
                    String domain = mSharedPreferences.getString("pref_domain", getString(R.string.blank));

                    String signatureKey = String.format(GuideInfo.MAIL_SIGNATURE.getFormat(), userId, domain);
                    // Writes only the text, asynchronously through apply. The on/off flag was
                    // already stored when it was toggled.
                    mSharedPreferences.edit().putString(signatureKey, mSignature.getText().toString()).apply();

                    onBackPressed();
                }
            }
        };
    }

    /**
     * Loads the current account's on/off flag, which defaults to on when it was never saved, and
     * shows or hides the editor to match. It then fills the editor with the stored text.
     */
    @Override
    public void init () {
        String userId = mSharedPreferences.getString("pref_user_id", getString(R.string.blank));
        String domain = mSharedPreferences.getString("pref_domain", getString(R.string.blank));

        String useSignatureKey = String.format(GuideInfo.MAIL_SIGNATURE_IS_USE.getFormat(), userId, domain);
        mPrefUseSignatureChecker.setChecked(mSharedPreferences.getBoolean(useSignatureKey, true));

        // A disabled signature hides its text box. The text itself is still loaded below, so it is
        // kept if the user turns the signature back on.
        if (mPrefUseSignatureChecker.isChecked()) {
            mSignature.setVisibility(View.VISIBLE);
        } else {
            mSignature.setVisibility(View.GONE);
        }

        String signatureKey = String.format(GuideInfo.MAIL_SIGNATURE.getFormat(), userId, domain);
        // An account with no saved signature gets the sent_from_solvemex_app text as the default.
        mSignature.setText(mSharedPreferences.getString(signatureKey, getString(R.string.sent_from_solvemex_app)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSharedPreferences = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

        // init reads mSharedPreferences, so it must run after the assignment above.
        init();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_setting, container, false);
        // Binding has to come first, because mPrefUseSignature and the checker are bound fields
        // and are not set until this call.
        ButterKnife.bind(this, view);

        mPrefUseSignature.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // checked is the state before the flip, and !checked is the new state that drives
                // both visibility and the stored flag. For example, tapping while checked hides
                // the editor and stores false.
                boolean checked = mPrefUseSignatureChecker.isChecked();
                mPrefUseSignatureChecker.setChecked(!checked);

                if (!checked) {
                    mSignature.setVisibility(View.VISIBLE);
                }
                else {
                    mSignature.setVisibility(View.GONE);
                }

                String userId = mSharedPreferences.getString("pref_user_id", getString(R.string.blank));
                String domain = mSharedPreferences.getString("pref_domain", getString(R.string.blank));

                String useSignatureKey = String.format(GuideInfo.MAIL_SIGNATURE_IS_USE.getFormat(), userId, domain);
                // The key is rebuilt on each tap from the current preferences, so the flag is
                // stored for whichever account is signed in at that moment.
                mSharedPreferences.edit().putBoolean(useSignatureKey, !checked).apply();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setListenersToActivity();
        // On each resume the up button is pointed at onBackPressed, so it hides the keyboard
        // before popping, and the screen title is set.
        getBaseActivity().setUpEnabled(true);
        getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getBaseActivity().setTitle(getString(R.string.signature_cofing));
    }
}
