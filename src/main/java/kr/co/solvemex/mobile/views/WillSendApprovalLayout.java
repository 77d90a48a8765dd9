/*
 * Builds a view that shows a mail's send-approval status and the approvers' addresses. Each
 * address is a link that opens MailWriteActivity with that address as receiver. The constructor
 * inflates the layout, binds the fields through ButterKnife and fills both texts. logWrapper is
 * left empty and returned by getLogWrapper so that callers can add log rows.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.util.Util;

public class WillSendApprovalLayout extends LinearLayout {

  @BindView(R.id.mail_will_send_approval_status)
  TextView statusText;

  @BindView(R.id.mail_will_send_approval_master_address)
  TextView addressesText;

  @BindView(R.id.mail_will_send_approval_master_log_wrapper)
  LinearLayout logWrapper;

  Context mContext;
  int mStatus;
  String mMasterAddresses;

  public WillSendApprovalLayout(Context context, int status, String addresses) {
    super(context);
    mContext = context;
    mStatus = status;
    mMasterAddresses = addresses;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_will_send_approval_layout, this, true);
    ButterKnife.bind(this, this);

    // getStatusString turns the status code into text, which is inserted into a format string;
    // codes outside 1 to 4 give null.
    statusText.setText(String.format(mContext.getString(R.string.mail_read_approval_will_send_status), getStatusString(status)));
    // LinkMovementMethod makes the ClickableSpans react to taps; without it the text would only be
    // styled.
    addressesText.setMovementMethod(LinkMovementMethod.getInstance());
    addressesText.setText(makeClickableAddress(addresses), TextView.BufferType.SPANNABLE);
  }

  /**
   * Status 1:결재 대기, 2:반려, 3:회수, 4승인
   */
  private String getStatusString(int status) {
    if(status==1) {
      return mContext.getString(R.string.mail_list_approval_wait);
    } else if(status==2) {
      return mContext.getString(R.string.reject);
    } else if(status==3) {
      return mContext.getString(R.string.recall);
    } else if(status==4) {
      return mContext.getString(R.string.approve);
    } else {
      return null;
    }
  }

  private SpannableStringBuilder makeClickableAddress(String addresses) {
    if(addresses.contains(",")) {
      String newAddresses = addresses.replaceAll(" ", "");
      newAddresses = newAddresses.replace(",", "\n");

      SpannableStringBuilder sb = new SpannableStringBuilder(newAddresses);

      int start = 0;
      int end = 0;

      // The loop ends once the piece after the last newline is spanned, because end is then -1.
      while (end > -1) {
        end = newAddresses.indexOf("\n", start);

        if (end > -1) {
          String receiver = newAddresses.substring(start, end);
          setClickSpan(sb, receiver, start,end);
          start = end +1;
        } else {
          String receiver = newAddresses.substring(start, newAddresses.length());
          setClickSpan(sb, receiver, start,newAddresses.length());
        }
      }
      return sb;
    } else {
      SpannableStringBuilder sb = new SpannableStringBuilder(addresses);
      setClickSpan(sb, addresses, 0, addresses.length());
      return sb;
    }
  }

  private void setClickSpan(SpannableStringBuilder sb, final String receiver, int start,int end) {
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // Each span captures its own receiver string, so a tap opens a mail to that address alone.
        Intent intent = new Intent(mContext, MailWriteActivity.class);
        intent.putExtra("MAIL_RECEIVER_LIST", receiver);
        mContext.startActivity(intent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Draws links without an underline and in an app color instead of the default link style.
        ds.setUnderlineText(false);
        ds.setColor(Util.getColor(mContext,R.color.gabia_default));
      }
    };
    sb.setSpan(clickableSpan, start, end, 0);
  }

  public LinearLayout getLogWrapper() {
    return logWrapper;
  }
}
