/*
 * Shows a contact's detail fields as rows in a RecyclerView. Each ContactRowItem carries a title,
 * a value, a security-icon flag and a view type. getItemViewType reports that type,
 * onCreateViewHolder picks the normal or long-text layout for it, and one ViewHolder class fills
 * either layout. The list is held by reference and may be null until first supplied; every read
 * checks for null, so such an adapter shows no rows.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.solvemex.mobile.R;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LONGTEXT = 1;

    public static class ContactRowItem {
        private final String title;
        private final String value;
        private final boolean visibleSecurityIcon;

        public enum Permission {
            Normal,
            Me,
            Admin
        }

        /**
         * Defaults to TYPE_NORMAL. Any value other than TYPE_NORMAL or TYPE_LONGTEXT makes
         * onCreateViewHolder throw once that row is shown.
         */
        private int itemType = TYPE_NORMAL;

        public ContactRowItem(String title, String value, boolean visibleSecurityIcon) {
            this.title = title;
            this.value = value;
            this.visibleSecurityIcon = visibleSecurityIcon;
        }

        public ContactRowItem(String title, String value, boolean visibleSecurityIcon, int itemType) {
            this.title = title;
            this.value = value;
            this.visibleSecurityIcon = visibleSecurityIcon;
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }

        /**
         * Returns the same item so the type can be chained onto construction.
         */
        public ContactRowItem setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }
    }

    static class ViewHolder extends BaseViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView valueView;
        private AppCompatImageView securityIconView;

        ViewHolder(View itemView) {
            super(itemView);

            ConstraintLayout baseLayout = itemView.findViewById(R.id.base_layout);
            titleView = itemView.findViewById(R.id.title_textview);
            valueView = itemView.findViewById(R.id.value_textview);
            securityIconView = itemView.findViewById(R.id.security_icon);

        }

        @Override
        public void bind(Object item) {
            ContactRowItem rowItem = (ContactRowItem) item;
            titleView.setText(rowItem.title);
            valueView.setText(rowItem.value);

            // GONE rather than INVISIBLE, so rows without the icon keep no room for it.
            if (rowItem.visibleSecurityIcon) {
                securityIconView.setVisibility(View.VISIBLE);
            } else {
                securityIconView.setVisibility(View.GONE);
            }
        }
    }

    private List<ContactRowItem> items;

    public ContactRecyclerAdapter() {
    }

    public ContactRecyclerAdapter(List<ContactRowItem> items) {
        this.items = items;
    }

    /**
     * When no list is held yet, the given list itself becomes the backing list, so later calls
     * append into the caller's list. Otherwise the items are appended. Either way every row is
     * redrawn.
     */
    public void addItems(List<ContactRowItem> addedItems) {
        if (items == null) items = addedItems;
        else items.addAll(addedItems);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        switch (viewType) {
            case TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_contact_row, parent, false));

            case TYPE_LONGTEXT:
                return new ViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_contact_row_long_text, parent, false));

            default:
                // Reached only when a row's itemType is neither of the two constants.
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (items != null) {
            holder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) return items.get(position).itemType;
        else return TYPE_NORMAL;
    }

    /**
     * The size is read before clear so the removal notice covers the old range: 5 rows give
     * notifyItemRangeRemoved(0, 5). The list stays non-null and empty afterwards.
     */
    public void removeAll() {
        if (items != null) {
            int removedCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, removedCount);
        }
    }
}
