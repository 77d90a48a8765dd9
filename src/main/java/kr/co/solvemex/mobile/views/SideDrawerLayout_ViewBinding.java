/*
 * Fills eight view fields of SideDrawerLayout from a source view, covering image, list, text and
 * recycler views, and nulls them all in unbind. Every lookup runs in the constructor, so the
 * drawer's layout must already be inflated by then. Any missing or mistyped id throws there rather
 * than later, and the message names the field.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SideDrawerLayout_ViewBinding implements Unbinder {
  private SideDrawerLayout target;

  public SideDrawerLayout_ViewBinding(SideDrawerLayout target) {
    this(target, target);
  }

  public SideDrawerLayout_ViewBinding(SideDrawerLayout target, View source) {
    this.target = target;

    target.mAlarmListView = Utils.findRequiredViewAsType(source, R.id.show_alarm_list, "field 'mAlarmListView'", ImageView.class);
    target.mBottomIndicator = Utils.findRequiredViewAsType(source, R.id.side_bottom_more_indic, "field 'mBottomIndicator'", ImageView.class);
    target.mTopIndicator = Utils.findRequiredViewAsType(source, R.id.side_top_more_indic, "field 'mTopIndicator'", ImageView.class);
    target.mSecondMenuList = Utils.findRequiredViewAsType(source, R.id.side_second_menu, "field 'mSecondMenuList'", ListView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
    target.mUserMailView = Utils.findRequiredViewAsType(source, R.id.user_mail, "field 'mUserMailView'", TextView.class);
    target.mParentMenu = Utils.findRequiredViewAsType(source, R.id.parent_menu, "field 'mParentMenu'", RecyclerView.class);
    // The settings menu is typed as AppCompatImageView, which is narrower than the other images,
    // so the view under this id must be that class or a subclass.
    target.mSettingMenu = Utils.findRequiredViewAsType(source, R.id.left_menu_setting, "field 'mSettingMenu'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    SideDrawerLayout target = this.target;
    // A second unbind call throws, because the first one nulls target; callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarmListView = null;
    target.mBottomIndicator = null;
    target.mTopIndicator = null;
    target.mSecondMenuList = null;
    target.mUserNameView = null;
    target.mUserMailView = null;
    target.mParentMenu = null;
    target.mSettingMenu = null;
  }
}
