/*
 * Offers a fixed list of four search scopes, each row showing a localized scope label with the
 * user's current typed text. The filter never removes a row: it reports the whole list, then
 * copies the typed text into every SearchType's word, so each row shows the same query under a
 * different scope.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SearchType;

public class SearchAdapter extends BaseAdapter implements Filterable {

	private Context mContext;

	private List<SearchType> mMenuList;

	public SearchAdapter(Context context) {
		mContext = context;
		mMenuList = new ArrayList<>();
		// The list and its SearchType objects are built once here and then changed in place by the
		// filter.
		mMenuList.addAll(getSearchType());
	}

	@Override
	public int getCount() {
		return mMenuList.size();
	}

	@Override
	public Filter getFilter() {
		// A new filter is made on every call, but every one of them writes into the same
		// mMenuList.
		Filter filter = new DumbFilter();
		return filter;
	}

	protected List<SearchType> getSearchType() {
		ArrayList<SearchType> searchTypes = new ArrayList<>();

		SearchType searchType;

		searchType = new SearchType("whole");
		searchTypes.add(searchType);

		searchType = new SearchType("from_addr");
		searchTypes.add(searchType);

		searchType = new SearchType("to_addr");
		searchTypes.add(searchType);

		searchType = new SearchType("subject");
		searchTypes.add(searchType);

		return searchTypes;
	}

	/**
	 * Maps a scope key to its label string. Any key other than the four built in getSearchType
	 * gets an empty label.
	 */
	protected String getType(String type) {
		String searchType;

		switch (type) {
			case "whole":
				searchType = mContext.getString(R.string.whole_search);
				break;
			case "from_addr":
				searchType = mContext.getString(R.string.sender_search);
				break;
			case "to_addr":
				searchType = mContext.getString(R.string.receiver_search);
				break;
			case "subject":
				searchType = mContext.getString(R.string.subject_search);
				break;
			default:
				searchType = "";
				break;
		}
		return searchType;

	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View resultView = view;
		// Reuses a recycled row when one is given, inflating only when it is null; the two
		// TextViews are looked up again on each call.
		if (resultView == null) {
			resultView = LayoutInflater.from(mContext).inflate(R.layout.view_search_type, viewGroup,
					false);
		}

		String searchType = getItem(position).type;
		TextView textView = (TextView) resultView.findViewById(R.id.type);

		searchType = getType(searchType);
		textView.setText(searchType);
		TextView wordTextView = (TextView) resultView.findViewById(R.id.word);
		wordTextView.setText(getItem(position).word);

		return resultView;
	}

	@Override
	public SearchType getItem(int position) {
		return mMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Keeps every search type and only copies the typed text into each one
	public class DumbFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// Runs off the UI thread and returns the list itself unfiltered, so the count always
			// stays at four.
			filterResults.count = mMenuList.size();
			filterResults.values = mMenuList;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A null constraint leaves every word as it was and sends no change notice.
			if (constraint != null) {
				for (SearchType searchType : mMenuList) {
					searchType.word = constraint.toString();
				}
				notifyDataSetChanged();
			}
		}
	}
}
