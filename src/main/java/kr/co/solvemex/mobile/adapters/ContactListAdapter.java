/*
 * Shows a checkable, filterable contact list in a ListView, with an initial-letter header above
 * each group. setItems stores the full list and shows a copy of it. ContactFilter builds a new
 * shown list from a snapshot of the full one, and remove and removeAll edit both lists. getView
 * binds each row and tags its children so that one onClick can map a click back to a position and
 * route it to the call, check or row listener. Checked state lives in the ListView and is copied
 * into each checkbox on bind.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.Util;

public class ContactListAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private OnContactClickListener mClickListener;
    private OnCallClickListener mCallClickListener;
    private OnContactCheckListener mCheckListener;

    /**
     * 회서명 표시 type 지정
     */
    private Constants.CONTACT_BELONG_SHOW_TYPE mBelongShowType = Constants.CONTACT_BELONG_SHOW_TYPE.PART_POSITION;

    /**
     * Taken from the first parent seen in getView and used by onClick to update the ListView's
     * checked state, so checkbox clicks rely on getView having run first.
     */
    private ListView mListView;
    private List<Contact> mFilteredList;
    private List<Contact> mList;
    private Context mContext;
    private ContactFilter mFilter;

    public class ViewHolder {
        @BindView(R.id.index_header) RelativeLayout indexHeader;
        @BindView(R.id.index_header_text) TextView indexHeaderText;
        @BindView(R.id.checker) CheckBox checker;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.belong) TextView belong;
        @BindView(R.id.call) ImageView call;
        @BindView(R.id.checker_touch_helper) View checkerHelper;
        /**
         * Position this holder was last bound to, read on a row click, since the holder is reused
         * across positions.
         */
        int position;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    public ContactListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mFilteredList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public Contact getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Gives the contact's id for a valid position and -1 for a position past the end of the
        // shown list.
        return (getCount() > position) ? getItem(position).id : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = getItem(position);
        if (mListView == null) {
            mListView = (ListView)parent;
        }

        final ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contact_list_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        Contact prevContact = position > 0 ? getItem(position - 1) : null;

        // The header is hidden only when the previous row's searchKey starts with the same
        // character: "kim" after "kang" hides it, while "lee" after "kim" shows "l". Row 0 always
        // shows it, and so does any row where either key is empty; when this key is empty the
        // header text is empty too.
        if (prevContact != null && prevContact.searchKey.length() != 0 && contact.searchKey.length() != 0 &&
                prevContact.searchKey.charAt(0) == contact.searchKey.charAt(0)) {
            // 이전 컨택트와 이니셜이 같은 경우
            vh.indexHeader.setVisibility(View.GONE);
        } else {
            vh.indexHeader.setVisibility(View.VISIBLE);
            if ( contact.searchKey.length() > 0 ) {
                vh.indexHeaderText.setText(String.valueOf(contact.searchKey.charAt(0)));
            } else {
                vh.indexHeaderText.setText("");
            }
        }

        vh.name.setText(contact.name);

        // Ordinal 0 builds "company, title" and ordinal 1 builds "part, title". Null or empty
        // parts are left out, and so is the comma when only one part is present. Any other ordinal
        // leaves the builder empty, which hides the belong line.
        StringBuilder builder = new StringBuilder();

        // 표시 type 순서: 0 = 회사명, 1 = 부서명 기준
        switch (mBelongShowType.ordinal()) {
            case 0:
                if (contact.company != null && contact.company.length() > 0) {
                    builder.append(contact.company);
                }


                if (contact.companyTitle != null && contact.companyTitle.length() > 0) {
                    if (builder.length() > 0) builder.append(", ");
                    builder.append(contact.companyTitle);
                }
                break;

            case 1:
                if (contact.companyPart != null && contact.companyPart.length() > 0) {
                    builder.append(contact.companyPart);
                }

                if (contact.companyTitle != null && contact.companyTitle.length() > 0) {
                    if (builder.length() > 0) builder.append(", ");
                    builder.append(contact.companyTitle);
                }
                break;
        }

        if (builder.length() > 0) {
            vh.belong.setVisibility(View.VISIBLE);
            vh.belong.setText(builder.toString());
        } else {
            vh.belong.setVisibility(View.GONE);
        }

        if ((contact.cellPhoneNumber == null || contact.cellPhoneNumber.length() == 0)
                && (contact.phoneNumber == null || contact.phoneNumber.length() == 0)) {
            // INVISIBLE keeps the icon's space in the row when neither phone number is set, unlike
            // GONE.
            vh.call.setVisibility(View.INVISIBLE);
        } else {
            vh.call.setVisibility(View.VISIBLE);
        }

        // Recycled rows carry the previous checkbox state, so it is reset from the ListView's
        // checked state on every bind.
        if (((ListView)parent).isItemChecked(position)) {
            vh.checker.setChecked(true);
        } else {
            vh.checker.setChecked(false);
        }

        // increase touched size
        ViewGroup.LayoutParams helperParams = vh.checkerHelper.getLayoutParams();
        // The rectangle starts at the helper's own 0,0 and uses its layout width and height, so
        // touches inside it are forwarded to the checkbox.
        Rect delegateArea = new Rect(0, 0, helperParams.width, helperParams.height);
        vh.checkerHelper.setTouchDelegate(new TouchDelegate(delegateArea, vh.checker));

        // The checkbox and the call icon carry the Integer position in their tags for onClick, and
        // the adapter itself handles all clicks.
        vh.checker.setTag(position);
        vh.checker.setOnClickListener(this);

        vh.position = position;

        vh.call.setTag(position);
        vh.call.setOnClickListener(this);

        convertView.setOnClickListener(this);

        return convertView;
    }

    public void setOnContactClickListener(OnContactClickListener l) {
        mClickListener = l;
    }

    public void setOnCallClickListener(OnCallClickListener listener) {
        mCallClickListener = listener;
    }

    public void setOnCheckListener(OnContactCheckListener l) {
        mCheckListener = l;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Call and check clicks read the position from the
        // view's tag. A row click expects the row root to have id contact_item and reads the
        // position from the ViewHolder in its tag.
        switch(v.getId()) {
            case R.id.call:
                int position = (int)v.getTag();
                if (mCallClickListener != null) {
                    mCallClickListener.onClick(position, v);
                }
                break;
            case R.id.checker:
                boolean isChecked = ((CheckBox)v).isChecked();
                int itemPosition = (int)v.getTag();

                // The ListView is updated before the listener runs, so the listener already sees
                // the new checked state there.
                mListView.setItemChecked(itemPosition, isChecked);
                if (mCheckListener != null) {
                    mCheckListener.onCheck(itemPosition, v, isChecked);
                }
                break;
            case R.id.contact_item:
                int idx = ((ViewHolder)v.getTag()).position;
                if (mClickListener != null) {
                    mClickListener.onClick(idx, v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContactFilter();
        }
        return mFilter;
    }

    public void setItems(final List<Contact> items) {
        // mList is the caller's list itself, so remove and removeAll also change that list;
        // mFilteredList starts as a separate copy holding every item.
        mList = items;
        mFilteredList = new ArrayList<>(mList);
        notifyDataSetChanged();
    }

    public void cancelFilter() {
        // Restores the full list but does not call notifyDataSetChanged itself.
        mFilteredList = new ArrayList<>(mList);
    }

    public void remove(final Contact item) {
        // mList is changed under the adapter's lock, the same lock ContactFilter holds while
        // copying it on the filter's worker thread, so that copy never sees a half-done removal.
        synchronized (this) {
            mList.remove(item);
        }
        mFilteredList.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll(final List<Contact> item) {
        synchronized (this) {
            mList.removeAll(item);
        }
        mFilteredList.removeAll(item);
        notifyDataSetChanged();
    }

    public void setContactShowType( Constants.CONTACT_BELONG_SHOW_TYPE type ){
        mBelongShowType = type;
    }

    public interface OnContactClickListener {
        void onClick(int position, View view);
    }

    public interface OnCallClickListener {
        void onClick(int position, View view);
    }

    public interface OnContactCheckListener {
        void onCheck(int position, View view, boolean isChecked);
    }

    public class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Contact> returns = new ArrayList<>();

            List<Contact> source;
            synchronized (ContactListAdapter.this) {
                source = new ArrayList<>(mList);
            }
            // A null constraint throws here, and an empty keyword after Util.destroyHanguel
            // returns every contact. Matching is a case-insensitive substring test: keyword "ki"
            // matches searchKey "Kim". When Util.isOnlyChosung is true for the raw constraint,
            // searchChosung is matched instead of searchKey.
            String keyword = Util.destroyHanguel(constraint.toString());
            if (keyword.length() > 0) {
                for (Contact contact : source) {
                    String target = contact.searchKey;

                    if (Util.isOnlyChosung(constraint.toString())) {
                        target = contact.searchChosung;
                    }

                    if (target.toLowerCase().contains(keyword.toLowerCase())) {
                        returns.add(contact);
                    }
                }
            } else {
                returns.addAll(source);
            }


            FilterResults r = new FilterResults();
            r.count = returns.size();
            r.values = returns;

            return r;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, and the result list replaces
            // mFilteredList outright.
            mFilteredList = (List<Contact>)results.values;
            notifyDataSetChanged();
        }
    }
}
