/*
 * ButterKnife binding for MailReadActivity: finds the required view mail_read_view_pager in the
 * source view, assigns it to mViewPager, and clears it on unbind.
 */
package kr.co.solvemex.mobile.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.EmailReadViewpager;

public class MailReadActivity_ViewBinding implements Unbinder {
  private MailReadActivity target;

  public MailReadActivity_ViewBinding(MailReadActivity target) {
    // Uses the window's decor view as the source when no view is given.
    this(target, target.getWindow().getDecorView());
  }

  public MailReadActivity_ViewBinding(MailReadActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mail_read_view_pager, "field 'mViewPager'", EmailReadViewpager.class);
  }

  @Override
  public void unbind() {
    MailReadActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
