/*
 * Suggests contacts for a recipient field. The filter queries the local Contact table with a
 * contains-style LIKE, on the consonant column for consonant-only input and otherwise on
 * searchKey. It drops contacts with an empty address unless the office-mail preference is on, then
 * sorts by where the typed text appears in searchKey and publishes the list. getView shows each
 * contact's name and address, and convertResultToString turns the chosen contact into address
 * text.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;

public class ReceiverSearchAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	private List<Contact> mSuggestions;
	private Comparator<Contact> mFilterComparator;
	/**
	 * Read once in the constructor, so later changes to the preference are not seen by this
	 * adapter.
	 */
	private boolean isOfficeMail;
	private LayoutInflater inflater;

	public ReceiverSearchAdapter(Context context) {
		mContext = context;
		SharedPreferences prefs = mContext.getSharedPreferences("solvemex_office",
				Context.MODE_PRIVATE);
		isOfficeMail = prefs.getBoolean("pref_use_office_mail", false);
		mSuggestions = new ArrayList<>();
		// Orders contacts by ascending searchPosition. Example: typing "min" gives 3 for a key
		// "kimminsu" and 0 for "minsu", so "minsu" comes first. An indexOf result of -1 sorts
		// ahead of every found position.
		mFilterComparator = new Comparator() {
			@Override
			public int compare(Object s, Object t1) {
				Contact first = (Contact)s;
				Contact second = (Contact)t1;
				return (first.searchPosition - second.searchPosition);
			}
		};
	}

	@Override
	public int getCount() {
		return mSuggestions.size();
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View resultView = view;
		ViewHolder holder;

		if (view == null) {
			if (inflater == null)
				inflater = LayoutInflater.from(mContext);

			resultView = inflater.inflate(R.layout.view_auto_complete_item, viewGroup, false);
			holder = new ViewHolder(resultView);
			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) resultView.getTag();
		}

		Contact contact = getItem(position);
		holder.mailView.setText(contact.mailAddress);
		holder.nameView.setText(contact.name);

		return resultView;
	}

	@Override
	public Contact getItem(int i) {
		return mSuggestions.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			Contact contact = (Contact)resultValue;
			// Uses an empty comment, so the text is the RFC 822 form of the name and address that
			// the field inserts when a suggestion is picked.
			Rfc822Token address = new Rfc822Token(contact.name, contact.mailAddress, "");
			return address.toString();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// Null or empty input returns count 0 with no query, and publishResults then
			// invalidates the list.
			if ((constraint != null) && (constraint.length() >= 1)) {
				DBHelper dbHelper = OpenHelperManager.getHelper(mContext, DBHelper.class);
				try {
					Dao<Contact, String> dao = (Dao<Contact, String>) dbHelper.getDao(Contact.class);
					QueryBuilder<Contact, String> queryBuilder = dao.queryBuilder();
					List<Contact> contactList = null;
					// Both queries match the converted string, while the consonant-only test looks
					// at the raw input.
					String currentString = Util.destroyHanguel(constraint.toString());
					// Initial-consonant-only input is matched against the consonant search column
					if (Util.isOnlyChosung(constraint.toString())) {
						// The format turns the input into %input%, so a match can appear anywhere
						// in the column.
						contactList = queryBuilder.where()
								.like("searchChosung", String.format("%%%s%%", currentString))
								.query();
					} else {
						contactList = queryBuilder.where()
								.like("searchKey", String.format("%%%s%%", currentString))
								.query();
					}
					ArrayList<Contact> tempList = new ArrayList<>();

					for (Contact contact : contactList) {
						// With office mail on, every match is kept, including contacts with an
						// empty address.
						if (isOfficeMail || contact.mailAddress.length() >= 1) {
							contact.searchPosition = contact.searchKey.toLowerCase()
									.indexOf(currentString);
							tempList.add(contact);
						}
					}
					Collections.sort(tempList, mFilterComparator);

					filterResults.values = tempList;
					filterResults.count = tempList.size();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the helper taken above is released even when the query
					// throws.
					OpenHelperManager.releaseHelper();
				}
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// When nothing matches, mSuggestions keeps its previous entries and the view is only
			// told the data is invalid.
			if ((results != null) && (results.count > 0)) {
				mSuggestions = (List<Contact>) results.values;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	};

	/**
	 * ButterKnife.bind fills both fields from the inflated row; getView keeps one holder per row
	 * in the view's tag.
	 */
	class ViewHolder {
		@BindView(R.id.auto_complete_name) TextView nameView;
		@BindView(R.id.auto_complete_mail) TextView mailView;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
