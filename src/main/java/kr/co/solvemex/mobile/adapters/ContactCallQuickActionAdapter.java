/*
 * Builds the rows of a call menu for one contact, pairing each phone number with a localized
 * label, cellphone first and then phone. setContact resets the lists and rebuilds them, and
 * getCount returns the number of rows added. Organization contacts show the cellphone number only
 * when it is flagged visible.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;

public class ContactCallQuickActionAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Kept equal to the sizes of both lists, because setContact increments it with every pair it
	 * adds.
	 */
	private int mCount;

	private List<String> mNumberList;
	private List<String> mNameList;

	public ContactCallQuickActionAdapter(Context context) {
		mContext = context;

		mNumberList = new ArrayList<String>();
		mNameList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public String getItem(int position) {
		// Returns the number, not the label, so a click handler gets the string to dial.
		return mNumberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_call_quick_action_item, parent, false);
		} else {
			view = convertView;
		}

		((TextView) view.findViewById(R.id.name)).setText(mNameList.get(position));
		((TextView) view.findViewById(R.id.number)).setText(mNumberList.get(position));

		return view;
	}

	/**
	 * Empty or null numbers are skipped; for example, an organization contact with a hidden
	 * cellphone and a non-empty phone yields one row labelled phone.
	 */
	public void setContact(Contact contact) {
		mCount = 0;
		mNumberList.clear();
		mNameList.clear();
		
		// Organization contacts show the cell phone number only when it is marked visible
		if (contact.contactType.equals("contact_type_org")) {
			if (contact.cellPhoneNumber != null && contact.isCellVisible && contact.cellPhoneNumber.length() > 0) {
				mNumberList.add(contact.cellPhoneNumber);
				mNameList.add(mContext.getString(R.string.cellphone));
				mCount++;
			}
			if (contact.phoneNumber != null && contact.phoneNumber.length() > 0) {
				mNumberList.add(contact.phoneNumber);
				mNameList.add(mContext.getString(R.string.phone));
				mCount++;
			}
		} else {
			if (contact.cellPhoneNumber != null && contact.cellPhoneNumber.length() > 0) {
				mNumberList.add(contact.cellPhoneNumber);
				mNameList.add(mContext.getString(R.string.cellphone));
				mCount++;
			}
			if (contact.phoneNumber != null && contact.phoneNumber.length() > 0) {
				mNumberList.add(contact.phoneNumber);
				mNameList.add(mContext.getString(R.string.phone));
				mCount++;
			}
		}
		

		// Called after the lists and count are rebuilt, so the list view refreshes even when the
		// new contact yields zero rows.
		notifyDataSetChanged();
	}
}
