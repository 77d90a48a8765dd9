/*
 * Shows a list of Tag entries through a BaseAdapter, with each row reading as name(count) and
 * grouped under a header for private or shared contacts. The header appears on the first row of
 * each run of equal contactType, so the list must already be ordered by contactType for each group
 * to get a single header. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Tag;

public class TagListAdapter extends BaseAdapter {

    private List<Tag> mItems;
    private Context mContext;

    public TagListAdapter(Context context, List<Tag> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Tag getItem(int i) {
        return this.mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The tag's no field serves as the row id.
        return this.mItems.get(i).no;
    }

    public class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.index_header)
        RelativeLayout header;
        @BindView(R.id.index_header_text)
        TextView headerText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Tag item = this.getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_tag_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A tag named Work with count 3 reads Work(3).
        holder.name.setText(String.format("%s(%d)", item.name, item.count));

        // With contact types private, private, shared at positions 0 to 2, headers show at 0 and 2
        // only; the else branch sets VISIBLE again because a recycled row may still carry GONE.
        if (position != 0 && this.getItem(position - 1).contactType.equals(item.contactType)) {
            holder.header.setVisibility(View.GONE);
        } else {
            // Any contactType other than this exact string is labelled as shared.
            if (item.contactType.equals("contact_type_private")) {
                holder.headerText.setText(mContext.getString(R.string.private_contact));
            } else {
                holder.headerText.setText(mContext.getString(R.string.shared_contact));
            }
            holder.header.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
