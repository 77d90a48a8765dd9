/*
 * Connects a document-list row holder to its views. Each required view is looked up by resource id
 * in the row's root view and stored on the holder, and a lookup fails with a message naming the
 * field if the view is absent or of the wrong type. unbind clears every stored field so the holder
 * lets go of the row's views.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EAListAdapter.ViewHolder target;

  /**
   * The source is the inflated row root, and every lookup below searches inside it.
   */
  public EAListAdapter$ViewHolder_ViewBinding(EAListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mChecker = Utils.findRequiredViewAsType(source, R.id.approval_checker, "field 'mChecker'", CheckBox.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.approval_title, "field 'mTitle'", TextView.class);
    // only checked to be present; the holder keeps no field for it
    Utils.findRequiredViewAsType(source, R.id.approval_option_wrapper, "field 'mOptionWrapper'", ViewGroup.class);
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.approval_attach, "field 'mAttach'", ImageView.class);
    target.mReplyCnt = Utils.findRequiredViewAsType(source, R.id.approval_reply_cnt, "field 'mReplyCnt'", TextView.class);
    target.mStar = Utils.findRequiredViewAsType(source, R.id.approval_star, "field 'mStar'", CheckBox.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.approval_content, "field 'mContent'", TextView.class);
    // These two plain views host the touch delegates that the adapter uses to widen the tap area
    // of the checkbox and the star.
    target.mCheckerTouchHelper = Utils.findRequiredView(source, R.id.approval_checker_touch_helper, "field 'mCheckerTouchHelper'");
    target.mStarCheckerTouchHelper = Utils.findRequiredView(source, R.id.approval_star_touch_helper, "field 'mStarCheckerTouchHelper'");
    target.mCheckAbleLayout = Utils.findRequiredView(source, R.id.approval_list_checkable_layout, "field 'mCheckAbleLayout'");
  }

  @Override
  public void unbind() {
    EAListAdapter.ViewHolder target = this.target;
    // A second call throws, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChecker = null;
    target.mTitle = null;
    target.mAttach = null;
    target.mReplyCnt = null;
    target.mStar = null;
    target.mContent = null;
    target.mCheckerTouchHelper = null;
    target.mStarCheckerTouchHelper = null;
    target.mCheckAbleLayout = null;
  }
}
