/*
 * Adapts a list of MailListItem rows for a ListView, showing mail rows plus one shared
 * loading-indicator row that marks where more mail can be loaded. Rows live in mItemList and are
 * kept newest first by the date comparator, which addAll applies after every merge;
 * addRefreshItems and the three-argument addAll first drop stale rows, then merge a fetched page
 * and return the indicator's index. getView inflates two row types, wires listeners once per
 * inflated mail row, and on every bind writes the position into the holder and view tags that
 * those listeners read back. Checked state lives in the parent ListView, offset by its header
 * count, and the sub mail addresses come from one database query in the constructor.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;

/**
 * Email list adapter
 */
public class EmailListAdapter extends BaseAdapter {
	/**
	 * Uses the mail's no as the row id, which hasStableIds promises stays fixed for that row;
	 * positions past the end give -1.
	 */
	@Override
	public long getItemId(int position) {
		if (position < getCount())
			return getItem(position).no;
		return -1;
	}

	/**
	 * position is the adapter position without ListView headers, and isChecked is the checker's
	 * state after the click.
	 */
	public interface OnEmailCheckListener {
		public void onCheck(int position, View view, boolean isChecked);
	}

	/**
	 * isStar is the star box's state after the click; the adapter itself does not change
	 * item.isStar.
	 */
	public interface OnEmailStarListener {
		public void onStar(int position, View view, boolean isStar);
	}

	public interface OnEmailClickListener {
		public void onClick(int position, View view);
	}

	/**
	 * isChecked is the new state after the long press has toggled the checker.
	 */
	public interface OnEmailLongClickListener {
		public void onLongClick(int position, View view, boolean isChecked);
	}

	private OnEmailCheckListener mEmailCheckListener;
	private OnEmailStarListener mEmailStarListener;
	private OnEmailClickListener mEmailClickListener;
	private OnEmailLongClickListener mEmailLongClickListener;

	/**
	 * Pixels per dp from the application; scapeUpHitRect multiplies by it.
	 */
	private final float DP_TO_PX;

	private Context mContext;
	/**
	 * The constructor keeps the caller's list itself, so every add, remove, clear and sort here
	 * also changes that list.
	 */
	private List<MailListItem> mItemList;
	/**
	 * Sorts by date descending, so a later date comes first; every item's date must be non-null
	 * when a sort runs.
	 */
	private Comparator<MailListItem> mComparator;
	/**
	 * One shared indicator item, reused across loads; List.remove(Object) and indexOf find it
	 * through MailListItem.equals.
	 */
	private MailListItem mLoadingIndicator;

	/**
	 * Box code of the list being shown; getView compares it with "b2" and "b3" to choose the time
	 * label.
	 */
	private String mBoxNo;
	/**
	 * Stays null when the query returns no rows or fails, and getView checks for null before using
	 * it.
	 */
	private List<SecondMenuItem> subMailAddress;

	/**
	 * Type 0 is the indicator and 1 a mail row, matching getViewTypeCount's 2, so ListView only
	 * recycles views of the same kind.
	 */
	private final int VIEW_TYPE_INDICATOR = 0;
	private final int VIEW_TYPE_NORMAL = 1;

	public EmailListAdapter(Context context, String boxNo, List<MailListItem> itemList) {
		mContext = context;
		mItemList = itemList;
		mBoxNo = boxNo;
		DP_TO_PX = ((BaseApplication) mContext.getApplicationContext()).getDp2PxScale();
		// Reversing the operands (right, then left) gives the newest-first order.
		mComparator = new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				MailListItem left = (MailListItem) lhs;
				MailListItem right = (MailListItem) rhs;
				return right.date.compareTo(left.date);
			}
		};
		mLoadingIndicator = new MailListItem();
		mLoadingIndicator.isLoadingIndicator = true;
		// The helper is released in finally, so it is given back even when getDao or the query
		// throws.
		final DBHelper dbHelper = OpenHelperManager.getHelper(mContext, DBHelper.class);
		try {
			Dao<SecondMenuItem, ?> secondMenuDao = dbHelper.getDao(SecondMenuItem.class);
			List<SecondMenuItem> list = secondMenuDao.queryForEq("firstTag", "MAIL_LINK");
			if(list.size() > 0) {
				subMailAddress = new ArrayList<SecondMenuItem>();
				for(SecondMenuItem item : list) {
					// Keeps only MAIL_LINK entries whose secondTag starts with "s", leaving out
					// "s0"; for example "s1" and "s2" are kept.
					if(item.secondTag.startsWith("s") && !item.secondTag.equals("s0")) {
						subMailAddress.add(item);
					}
				}
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * hitRect를 사방으로 size(dp)만큼 확장하는 메서드
	 * @param hitRect	확장할 영역
	 * @param size	확장할 크기(dp)
	 */
	private void scapeUpHitRect(Rect hitRect, int size) {
		// Each side moves out by size dp converted to pixels and truncated by the int cast; size
		// 10 at scale 2.0 widens each edge by 20 px.
		hitRect.top = (int) (hitRect.top - size * DP_TO_PX);
		hitRect.bottom = (int) (hitRect.bottom + size * DP_TO_PX);
		hitRect.left = (int) (hitRect.left - size * DP_TO_PX);
		hitRect.right = (int) (hitRect.right + size * DP_TO_PX);
	}

	/**
	 * Appends without sorting, so the item stays last until the next sort.
	 */
	public void add(MailListItem item) {
		mItemList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Collections.sort is stable, so items with equal dates keep their relative order after the
	 * merge.
	 */
	public void addAll(List<MailListItem> itemList) {
		mItemList.addAll(itemList);
		Collections.sort(mItemList, mComparator);
		notifyDataSetChanged();
	}

	/**
	 * 새로고침한 메일 데이터를 UI에 적용함
	 * @return 마지막로드 인디케이터 위치
	 */
	public int addRefreshItems(List<MailListItem> itemList) {
		int iDeletedStartIndex = -1;
		int iDeletedEndIndex = 0;
		// An empty page clears every row, the indicator included, and reports -1 as no indicator.
		if (itemList.size() == 0) {
			mItemList.clear();
			notifyDataSetChanged();
			return -1;
		}
		// Rows dated on or after the last fetched item's date are treated as replaced by this
		// page.
		Date newestMailDate = itemList.get(itemList.size() - 1).date;

		// Finds the first row older than that date; for rows dated 5,4,3,2 and a last fetched date
		// of 3 it stops at index 3.
		for (int i = 0; i < mItemList.size(); i++) {
			if (iDeletedStartIndex < 0) {
				if (newestMailDate != null && newestMailDate.compareTo(mItemList.get(i).date) > 0) {
					iDeletedStartIndex = i;
				}
			}

			// A match at index 0 does not break the loop, but the outer test keeps the first
			// match, so the extra passes change nothing.
			if (iDeletedStartIndex > 0) {
				break;
			}
		}
		// With no older row, or a null last date, the whole list is removed.
		if (iDeletedStartIndex < 0) { // 삭제될 메일이 대상이 없는
			iDeletedStartIndex = mItemList.size();
		}
		int index = iDeletedStartIndex;
		int iFor = index - iDeletedEndIndex;
		// Removes indexes start-1 down to 0, from the back so earlier indexes stay valid; in the
		// example 2, 1 and 0 go, leaving the row dated 2.
		for (int i = 0; i < iFor; i++) {
			try {
				mItemList.remove(index - 1);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			index--;
		}
		// Dropped before the merge so at most one indicator remains.
		mItemList.remove(mLoadingIndicator);
		// Only a full page of 20 gets an indicator, appended to the caller's list so the sort
		// places it with the fetched rows.
		if (itemList.size() == 20) {
			mLoadingIndicator.copy(itemList.get(itemList.size() - 1));
			itemList.add(mLoadingIndicator);
		}
		addAll(itemList);
		// -1 when no indicator was added.
		return mItemList.indexOf(mLoadingIndicator);
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public MailListItem getItem(int position) {
		// Past the end, or with no list, this returns null rather than throwing.
		if (mItemList != null && position < mItemList.size()) {
			return mItemList.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Depends on getItem, so position must be a valid row.
		return getItem(position).isLoadingIndicator ? VIEW_TYPE_INDICATOR : VIEW_TYPE_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A recycled view is only reused for its own type, so a non-null convertView for an
		// indicator row can be returned at once.
		View view = convertView;
		ViewHolder holder;

        final MailListItem item = getItem(position);

		if (view == null) {
			// Indicator rows get no holder or listeners; they only show the spinner.
			if (getItemViewType(position) == VIEW_TYPE_INDICATOR) { // loading indicator(spinner) is append
				view = LayoutInflater.from(mContext).inflate(R.layout.view_list_refresh, parent, false);
				view.findViewById(R.id.refresh_arrow_icon).setVisibility(View.INVISIBLE); // don't show load-more arrow, only show loading float-eye
				ImageView loadingiIndicatorView = (ImageView) view.findViewById(R.id.refresh_loading_icon);
                loadingiIndicatorView.setVisibility(View.VISIBLE);
                // AnimationDrawable.start does nothing while the animation runs, so stopping first
                // makes each new indicator view restart the animation.
                loadingiIndicatorView.clearAnimation();
				((AnimationDrawable) loadingiIndicatorView.getDrawable()).stop();
				((AnimationDrawable) loadingiIndicatorView.getDrawable()).start();
				return view;
			} else { // normal list item
				view = LayoutInflater.from(mContext).inflate(R.layout.view_mail_list_item, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);

				// enlarge checker, star hit rect to the size of their touch helpers
				ViewGroup.LayoutParams params = holder.checkerTouchHelper.getLayoutParams();
				// The rect is in the helper's own coordinates, so a touch anywhere inside it goes
				// to the checker; the helper's layout needs an exact width and height, because
				// match_parent or wrap_content give negative values and an empty area.
				holder.checkerTouchHelper.setTouchDelegate(new TouchDelegate(new Rect(0, 0, params.width, params.height),  holder.checker));

				params = holder.starTouchHelper.getLayoutParams();
				holder.starTouchHelper.setTouchDelegate(new TouchDelegate(new Rect(0, 0, params.width, params.height),  holder.star));

				// Listeners are made once per inflated row, but the row is rebound to other
				// positions, so each one reads the current position at click time.
				holder.checkableLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mEmailClickListener != null) {
							// The layout's parent must be the row root, whose tag holds this
							// holder.
							int position = ((ViewHolder)((View)v.getParent()).getTag()).position;
							mEmailClickListener.onClick(position, v);
						}
					}
				});

				// Toggles the checker itself and reports the new state; with no listener it
				// returns false so the long press is not consumed.
				holder.checkableLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (mEmailLongClickListener != null) {
							boolean isChecked = holder.checker.isChecked();
							int position = ((ViewHolder) ((View)v.getParent()).getTag()).position;
							holder.checker.setChecked(!isChecked);
							mEmailLongClickListener.onLongClick(position, v, !isChecked);
							return true;
						}
						return false;
					}
				});

				holder.checker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
    					// The adapter must sit in a ListView: parent is cast to one, and header
    					// rows are added because ListView checked positions count them.
    					boolean isChecked = ((CheckBox)v).isChecked();
    					int position = (Integer) v.getTag();
    					((ListView)parent).setItemChecked(position + ((ListView)parent).getHeaderViewsCount(), isChecked);
    					if (mEmailCheckListener != null) {
    						mEmailCheckListener.onCheck(position, v, isChecked);
    					}
					}
				});

				// The star's state is not stored here; the next bind resets it from item.isStar,
				// so it lasts only if that field is updated.
				holder.star.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isStar = ((CheckBox)v).isChecked();
						int position = (Integer) v.getTag();
						if (mEmailStarListener != null) {
							mEmailStarListener.onStar(position, v, isStar);
						}
					}
				});
			}
		} else {
			// An indicator row recycled into an indicator slot needs no rebinding.
			if (getItemViewType(position) == VIEW_TYPE_INDICATOR) {
				return view;
			}
			holder = (ViewHolder) view.getTag();
		}
		// The not-allocated notice appears only on the first row, and only when
		// pref_use_office_mail is false, pref_use_office_usage is above 0 and pref_use_mail is
		// false; every other case sets GONE so a recycled row does not keep it.
		if (position == 0) {
			SharedPreferences preferences = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

			if (!preferences.getBoolean("pref_use_office_mail", false)) {
				if (preferences.getLong("pref_use_office_usage", 0) > 0) { // Have a office account && 메일미할당
					if (!preferences.getBoolean("pref_use_mail", true)) {
						holder.notAllocateMailText.setVisibility(View.VISIBLE);
					} else {
						holder.notAllocateMailText.setVisibility(View.GONE);
					}
				} else {
					holder.notAllocateMailText.setVisibility(View.GONE);
				}
			} else {
				holder.notAllocateMailText.setVisibility(View.GONE);
			}
		} else {
			holder.notAllocateMailText.setVisibility(View.GONE);
		}
		// In box b2, approval types 1 and 2 show a status label instead of the date, and in b3
		// type 3 shows the recall label; items with approvalType 0 show the date.
		if(mBoxNo.equals("b2") && item.approvalType != 0) {
			if(item.approvalType == 1) { // approval wait type
				holder.time.setText(mContext.getString(R.string.mail_list_approval_wait));
			}
			else if(item.approvalType == 2) { // approval reject type
				holder.time.setText(mContext.getString(R.string.reject));
			}
		}
		else if(mBoxNo.equals("b3") && item.approvalType != 0) {
			if(item.approvalType == 3) {
				holder.time.setText(mContext.getString(R.string.recall));
			}
		}
		else {
			holder.time.setText(Util.simpleDate(mContext, item.date));
		}
		// A subject that is empty or only whitespace shows the no-title text.
		if(TextUtils.isEmpty(item.subject) || item.subject.trim().length() <= 0) {
			holder.title.setText(mContext.getString(R.string.no_title));
		}
		else {
			holder.title.setText(item.subject);
		}
        // Shows the first sender's display name, falling back to its address, or the raw from
        // string when nothing parses.
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(item.from);
        if(tokens.length > 0) {
        	Rfc822Token token = tokens[0];
        	if(token.getName() != null && token.getName().length() > 0) {
        		holder.author.setText(token.getName());
        	}
        	else {
        		holder.author.setText(token.getAddress());
        	}
        }
        else {
        	holder.author.setText(item.from);
        }
        // Undoes the 70 dp cap an earlier bind may have set on this recycled row.
        holder.author.setMaxWidth(16777215);
        tokens = Rfc822Tokenizer.tokenize(item.to);
        if(tokens.length > 0) {
        	// Inbox rows (b0, im0) not filed to "s0" show the first sub mail address whose name
        	// appears anywhere in the to string.
        	if(item.boxNo.equals("b0") || item.boxNo.equals("im0")) {
        		if(item.realBoxNo.equals("s0")) {
        			holder.subMail.setVisibility(View.GONE);
        			holder.subMailMarker.setVisibility(View.GONE);
        		}
        		else {
					holder.subMail.setVisibility(View.GONE);
					holder.subMailMarker.setVisibility(View.GONE);
					if(subMailAddress != null) {
						for(SecondMenuItem subMail : subMailAddress) {
							if(item.to.contains(subMail.name)) {
								holder.subMail.setText(subMail.name);
								holder.subMail.setVisibility(View.VISIBLE);
								holder.subMailMarker.setVisibility(View.VISIBLE);
								// Narrows the author so the sub mail label fits beside it.
								holder.author.setMaxWidth(Util.dpToPx(70));
								break;
							}
						}
					}
        		}
        	}
        	else if(item.boxNo.equals("b1") || item.boxNo.equals("b2") || item.boxNo.equals("b3")) {
        		// Sent-type boxes show recipients in place of the sender; three recipients give
        		// the first one's name plus a count of 2.
        		String toStr = Util.rfc822tokenGetFlexibleName(tokens[0]);
        		if(tokens.length != 1) {
        			toStr = mContext.getString(R.string.address_summary, toStr, tokens.length - 1);
        		}
				holder.author.setText(toStr);
        	    holder.subMail.setVisibility(View.GONE);
        	    holder.subMailMarker.setVisibility(View.GONE);
        	}
        	else { // other boxes
        	    holder.subMail.setVisibility(View.GONE);
        	    holder.subMailMarker.setVisibility(View.GONE);
        	}
        }
		else {
			// An empty recipient list shows the no-receiver text only in box b3.
			if(item.boxNo.equals("b3")) {
				holder.author.setText(mContext.getString(R.string.no_receiver));
				holder.subMail.setVisibility(View.GONE);
				holder.subMailMarker.setVisibility(View.GONE);
			}
		}

		// The ListView's checked positions, offset by headers, are the source of truth for the
		// checker.
		boolean isChecked = ((ListView)parent).isItemChecked(position + ((ListView)parent).getHeaderViewsCount());
    	if (isChecked != holder.checker.isChecked()) {
    		holder.checker.setChecked(isChecked);
    	}
    	// Boxes whose code starts with "a" show no star.
    	holder.star.setVisibility(item.boxNo.startsWith("a") ? View.GONE : View.VISIBLE);
    	if (item.isStar != holder.star.isChecked()) {
    		holder.star.setChecked(item.isStar);
    	}
    	holder.secureIcon.setVisibility(item.isSecure ? View.VISIBLE : View.GONE);
    	holder.attach.setVisibility(item.isAttach ? View.VISIBLE : View.GONE);
		Util.setTextAppearance(mContext, holder.title, item.isNew ? R.style.mail_title_unread : R.style.mail_title_read);
		Util.setTextAppearance(mContext, holder.time, item.isNew ? R.style.mail_time_unread : R.style.mail_time_read);
		Util.setTextAppearance(mContext, holder.author, item.isNew ? R.style.mail_author_unread : R.style.mail_author_read);
		Util.setTextAppearance(mContext, holder.subMail, item.isNew ? R.style.mail_author_unread : R.style.mail_author_read);
		// Refreshed on every bind because the listeners attached at inflate read these tags and
		// the holder's position.
		holder.star.setTag(position);
		holder.checker.setTag(position);
		holder.position = position;
		return view;
	}

	/**
	 * Looks only at the last row, where a sorted indicator is expected to sit.
	 */
	public boolean isIncludeIndicator() {
		if (getCount() == 0) {
			return false;
		}
		return getItem(getCount() - 1).isLoadingIndicator;
	}

	public void removeAll(List<MailListItem> itemList) {
		mItemList.removeAll(itemList);
		notifyDataSetChanged();
	}

	/**
	 * Refills the shared list without sorting, so items must already be in the wanted order.
	 */
	public void setItems(List<MailListItem> items) {
        mItemList.clear();
        if (items != null) {
            mItemList.addAll(items);
        }
		notifyDataSetChanged();
	}

	public void setOnEmailCheckListener(OnEmailCheckListener listener) {
		this.mEmailCheckListener = listener;
	}

	public void setOnEmailStarListener(OnEmailStarListener listener) {
		this.mEmailStarListener = listener;
	}

	public void setOnEmailClickListener(OnEmailClickListener listener) {
		this.mEmailClickListener = listener;
	}

	public void setOnEmailLongClickListener(OnEmailLongClickListener listener) {
		this.mEmailLongClickListener = listener;
	}

	/**
	 * Fields are bound through ButterKnife, and position is rewritten on each bind for the
	 * listeners.
	 */
	static class ViewHolder {
		@BindView(R.id.checker) CheckBox checker;
		@BindView(R.id.time) TextView time;
		@BindView(R.id.author) TextView author;
		@BindView(R.id.attach) ImageView attach;
		@BindView(R.id.star) CheckBox star;
		@BindView(R.id.secure_mail_icon) ImageView secureIcon;
		@BindView(R.id.title) TextView title;
		@BindView(R.id.star_touch_helper) View starTouchHelper;
		@BindView(R.id.checker_touch_helper) View checkerTouchHelper;
		@BindView(R.id.sub_mail_marker) ImageView subMailMarker;
		@BindView(R.id.sub_mail_address) TextView subMail;
		@BindView(R.id.not_allocate_mail_text) TextView notAllocateMailText;
		@BindView(R.id.mail_list_checkable_layout) View checkableLayout;

		int position;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Mutates itemList when ignoreFetchedDate is true. An empty itemList drops the indicator and
	 * the rows older than refreshDate, and returns -1.
	 */
	public int addAll(List<MailListItem> itemList, Date refreshDate, boolean ignoreFetchedDate) {
		// Removes rows in [start, end), where start is the first row older than refreshDate and
		// end the first row older than the last fetched date; refreshDate must be non-null.
		int iDeletedStartIndex = -1;
		int iDeletedEndIndex = -1;
		if(itemList.size() == 0) {
			mItemList.remove(mLoadingIndicator);
			for(int i = mItemList.size() - 1; i >= 0; i--) {
				if(refreshDate.compareTo(mItemList.get(i).date) > 0) {
					mItemList.remove(i);
				}
			}
			notifyDataSetChanged();
			return -1;
		}
		Date lastItemDate = null;
		if(ignoreFetchedDate) {
			lastItemDate = itemList.get(itemList.size() - 1).date;
		}

		// For rows dated 9,8,7,6,5, a refreshDate of 8 gives start 2, and a last fetched date of 6
		// gives end 4.
		for(int i = 0; i < mItemList.size(); i++) {
			if(iDeletedStartIndex < 0) {
				if(refreshDate.compareTo(mItemList.get(i).date) > 0) {
					iDeletedStartIndex = i;
				}
			}
			if(iDeletedEndIndex < 0) {
				if(lastItemDate != null && lastItemDate.compareTo(mItemList.get(i).date) > 0) {
					iDeletedEndIndex = i;
				}
			}
			// A match at index 0 keeps the loop running, but each index is set only once, so the
			// result is the same.
			if(iDeletedStartIndex > 0 && iDeletedEndIndex > 0) {
				break;
			}
		}
		// Without ignoreFetchedDate, end is the list size, so every row older than refreshDate is
		// removed: 9,8,7,6,5 becomes 9,8.
		if(iDeletedEndIndex < 0) { // 삭제 대상 없음
			iDeletedEndIndex = mItemList.size();
		}
		// When end is before start the count is negative and nothing is removed.
		if(iDeletedStartIndex >= 0) {
			int index = iDeletedEndIndex;
			int iFor = index - iDeletedStartIndex;
			// In the example, indexes 3 then 2 go, leaving 9,8,5 before the merge.
			for(int i = 0; i < iFor; i++) {
				try {
					mItemList.remove(index - 1);
				}
				catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				index--;
			}
		}
		mLoadingIndicator.copy(itemList.get(itemList.size() - 1));// 마지막 아이템으로 인디케이터 설정
		mItemList.remove(mLoadingIndicator);
		// Without ignoreFetchedDate the indicator is not added back, so this returns -1.
		if(ignoreFetchedDate) {
			itemList.add(mLoadingIndicator);// 마지막 아이템으로 인디케이터 추가
		}
		addAll(itemList);
		return mItemList.indexOf(mLoadingIndicator);
	}

	/**
	 * Two types: indicator and mail row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		// Holds only while each row's no is unique and fixed, since getItemId returns it.
		return true;
	}

	/**
	 * Inserts without sorting; position must be from 0 to the current count.
	 */
	public void add(MailListItem item, int position) {
		mItemList.add(position, item);
		notifyDataSetChanged();
	}
}
