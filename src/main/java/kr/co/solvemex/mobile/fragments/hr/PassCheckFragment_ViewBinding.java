/*
 * Assigns PassCheckFragment's six view fields from views found by id under a given root, and
 * clears them again. Utils.findRequiredViewAsType throws when an id is missing or its view has the
 * wrong type, so a layout without one of these ids fails at bind time rather than later. unbind
 * sets each field to null and can run only once per binding.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ColorThemedImageView;

public class PassCheckFragment_ViewBinding implements Unbinder {
  private PassCheckFragment target;

  public PassCheckFragment_ViewBinding(PassCheckFragment target, View source) {
    this.target = target;

    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordInput'", EditText.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", TextView.class);
    target.mLoginBox = Utils.findRequiredViewAsType(source, R.id.login_box, "field 'mLoginBox'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ColorThemedImageView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", TextView.class);
    target.mHintFixture = Utils.findRequiredViewAsType(source, R.id.hint_fixture, "field 'mHintFixture'", TextView.class);
  }

  @Override
  public void unbind() {
    PassCheckFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordInput = null;
    target.mLoginButton = null;
    target.mLoginBox = null;
    target.mLoadingView = null;
    target.mHint = null;
    target.mHintFixture = null;
  }
}
