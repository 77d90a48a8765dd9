/*
 * Builds one row for a secure sender: it inflates the item layout into this LinearLayout, binds
 * its three text views and fills them from the SecureSender passed in. The last view shows the
 * remaining count, max minus read; for example, max 5 and read 2 shows 3.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SecureSender;

public class SecureSenderLayout extends LinearLayout {

	Context mContext;
	SecureSender mItem;

	@BindView(R.id.secure_sender_address)
	TextView address;
	@BindView(R.id.secure_read_count)
	TextView readCount;
	@BindView(R.id.secure_max_count)
	TextView maxCount;

	public SecureSenderLayout(Context context, SecureSender item) {
		super(context);
		mContext = context;
		mItem = item;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_mail_secure_sender_item, this, true);
		ButterKnife.bind(this, this);

		address.setText(mItem.address);
		readCount.setText(Integer.toString(mItem.readCount));
		maxCount.setText(Integer.toString(mItem.maxCount - mItem.readCount));
		
	}
}
