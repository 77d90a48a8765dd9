/*
 * Butter Knife view binding for PersonalInfoFragment: the constructor assigns the WebView field
 * and unbind clears it.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
  private PersonalInfoFragment target;

  public PersonalInfoFragment_ViewBinding(PersonalInfoFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or not a WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.personal_info_webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    PersonalInfoFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
