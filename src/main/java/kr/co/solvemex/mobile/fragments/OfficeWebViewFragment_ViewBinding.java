/*
 * Butter Knife view binding for OfficeWebViewFragment: the constructor fills the three view fields
 * from the inflated layout, and unbind clears them.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.OfficeWebView;

public class OfficeWebViewFragment_ViewBinding implements Unbinder {
  private OfficeWebViewFragment target;

  public OfficeWebViewFragment_ViewBinding(OfficeWebViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has the wrong type, so the layout
    // must contain all three ids.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", OfficeWebView.class);
    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.base_layout, "field 'mBaseLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    OfficeWebViewFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWebView = null;
    target.mBaseLayout = null;
  }
}
