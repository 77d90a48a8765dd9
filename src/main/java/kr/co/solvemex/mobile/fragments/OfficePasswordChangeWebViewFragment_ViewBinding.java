/*
 * Finds the required OfficeWebView with id webview in the source view and assigns it to the
 * fragment's mWebView field; unbind clears that field and throws IllegalStateException if called
 * after the bindings were already cleared.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.OfficeWebView;

public class OfficePasswordChangeWebViewFragment_ViewBinding implements Unbinder {
  private OfficePasswordChangeWebViewFragment target;

  public OfficePasswordChangeWebViewFragment_ViewBinding(OfficePasswordChangeWebViewFragment target,
      View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", OfficeWebView.class);
  }

  @Override
  public void unbind() {
    OfficePasswordChangeWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
