/*
 * Builds one row of an approval log. It inflates the log-item layout into itself, binds its two
 * TextViews and fills them from the given LogListItem's message and date. The item must be
 * non-null, because both of its fields are read in the constructor.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.LogListItem;

public class WillSendApprovalLogLayout extends LinearLayout {

  @BindView(R.id.mail_read_will_send_approval_master_log)
  TextView logText;

  @BindView(R.id.mail_read_will_send_approval_master_log_date)
  TextView dateText;

  Context mContext;
  LogListItem mItem;

  public WillSendApprovalLogLayout(Context context, LogListItem item) {
    super(context);
    mContext = context;
    mItem = item;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_log_item, this, true);
    ButterKnife.bind(this, this);

    logText.setText(item.logMessage);
    dateText.setText(item.logDate);
  }
}
