/*
 * View binder that looks up the login screen's views by id, casts them and stores them in the
 * activity's fields, then clears those fields on unbind. Every lookup is required, so binding must
 * happen after the layout is set. unbind may run only once, and the binding holds the activity
 * only until then.
 */
package kr.co.solvemex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind knows which activity to clear; null once unbound.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // field text names the field in that error.
    target.mLoginIconView = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'mLoginIconView'", ImageView.class);
    target.mLoginLoadingView = Utils.findRequiredViewAsType(source, R.id.login_loading, "field 'mLoginLoadingView'", ImageView.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.loginname, "field 'mEmailInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordInput'", EditText.class);
    target.mWholeLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_whole_layout, "field 'mWholeLoginLayout'", ViewGroup.class);
    target.mLoginBox = Utils.findRequiredViewAsType(source, R.id.login_box, "field 'mLoginBox'", ViewGroup.class);
    target.mLandLoginButton = Utils.findRequiredViewAsType(source, R.id.land_login_button, "field 'mLandLoginButton'", Button.class);
    target.mPortLoginButton = Utils.findRequiredViewAsType(source, R.id.port_login_button, "field 'mPortLoginButton'", Button.class);
    target.mCopyrightView = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'mCopyrightView'", ImageView.class);
    target.mOtpAuthWrapper = Utils.findRequiredViewAsType(source, R.id.login_otp_auth_wrapper, "field 'mOtpAuthWrapper'", ViewGroup.class);
    target.mOtpEditor = Utils.findRequiredViewAsType(source, R.id.otp_auth_input_editor, "field 'mOtpEditor'", EditText.class);
    target.mOtpAuthBtn = Utils.findRequiredViewAsType(source, R.id.otp_auth_port_ok_button, "field 'mOtpAuthBtn'", Button.class);
    // Kept as a plain View with no cast, so any view type under this id is accepted.
    target.mOtpBackBtn = Utils.findRequiredView(source, R.id.otp_auth_back_key_button, "field 'mOtpBackBtn'");
    target.mNotConnectedUIWrapper = Utils.findRequiredViewAsType(source, R.id.network_not_connected_wrapper, "field 'mNotConnectedUIWrapper'", ViewGroup.class);
    target.mNotConnectedTextView = Utils.findRequiredViewAsType(source, R.id.not_connected_text, "field 'mNotConnectedTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the binding no longer references the activity.
    this.target = null;

    // Clearing each field releases the views the activity held; the fields are null from here on
    // and must not be used.
    target.mLoginIconView = null;
    target.mLoginLoadingView = null;
    target.mEmailInput = null;
    target.mPasswordInput = null;
    target.mWholeLoginLayout = null;
    target.mLoginBox = null;
    target.mLandLoginButton = null;
    target.mPortLoginButton = null;
    target.mCopyrightView = null;
    target.mOtpAuthWrapper = null;
    target.mOtpEditor = null;
    target.mOtpAuthBtn = null;
    target.mOtpBackBtn = null;
    target.mNotConnectedUIWrapper = null;
    target.mNotConnectedTextView = null;
  }
}
