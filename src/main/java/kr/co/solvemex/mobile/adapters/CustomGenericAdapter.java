/*
 * Provides a base spinner adapter over a LinkedList whose row views come from a subclass. getView
 * and getDropDownView both pass the item at that position to the abstract getMyView, differing
 * only in the isDropDown flag. setItems replaces the contents and, for ApprovalWriteForm.Form
 * adapters, puts a placeholder first. setVisibleMoreView stores a flag for subclasses and redraws.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;

public abstract class CustomGenericAdapter<T> extends BaseAdapter {

    protected List<T> mList;
    protected boolean mIsVisibleMoreView;

    private Context mContext;
    /**
     * Compared with ApprovalWriteForm.Form.class in setItems to decide whether the placeholder row
     * is added.
     */
    private Class mGenericType;

    public class ViewHolder {
        @BindView(R.id.custom_spinner_text) public TextView textView;
        @BindView(R.id.custom_spinner_more_view) public View moreView;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    public CustomGenericAdapter(Context context, Class clazz) {
        mList = new LinkedList<>();
        mContext = context;
        mGenericType = clazz;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Looks the item up by equals. For Form adapters the result counts the placeholder, so the
     * first supplied item comes back as 1, not 0.
     */
    public int getIndex(T item) {
        return mList.indexOf(item);
    }

    public int getIndex(long id) {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent, mList.get(position), false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent, mList.get(position), true);
    }

    public void setItems(Collection<? extends T> items) {
        mList.clear();
        // The placeholder has lNum -1 and the localized "select" string as its title. With an
        // empty items collection the list still holds this one row.
        if (mGenericType == ApprovalWriteForm.Form.class) {
            ApprovalWriteForm.Form f = new ApprovalWriteForm.Form();
            f.lNum = -1L;
            f.sTitle = mContext.getString(R.string.select);
            mList.add((T)f);
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }
    public abstract View getMyView(int position, View convertView, ViewGroup parent, T item, boolean isDropDown);

    public void setVisibleMoreView(boolean isVisible) {
        mIsVisibleMoreView = isVisible;
        notifyDataSetChanged();
    }
}
