/*
 * Shows LeftMenu entries in a RecyclerView with a single item layout, where checkMenu marks one
 * entry as checked and redraws the list. A tap on a row goes from the holder's click listener to a
 * fan-out listener built in onCreateViewHolder. That listener calls every entry of
 * leftMenuClickListeners in order: first the adapter's own handler, which checks the tapped menu,
 * then the listener passed to the constructor. The LeftMenus collection is held by reference and
 * changed through add, removeMail and checkMenu, and replaceMenus swaps it for another.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.models.LeftMenus;
import kr.co.solvemex.mobile.util.BaseViewHolder;

public class SideParentMenuAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private LeftMenus leftMenus;
    /**
     * Called in insertion order on each row tap; the constructor registers the internal check
     * handler first, so the checked state is already updated when the caller's listener runs.
     */
    private final List<EventListener> leftMenuClickListeners = new ArrayList<>();

    public SideParentMenuAdapter(final LeftMenus leftMenus, final EventListener listener) {
        this.leftMenus = leftMenus;
        initLeftMenuClick();
        leftMenuClickListeners.add(listener);
    }

    private void initLeftMenuClick() {
        leftMenuClickListeners.add(new EventListener() {
            @Override
            public void onItemClick(LeftMenu leftMenu) {
                checkMenu(leftMenu);
            }
        });
    }

    /**
     * LeftMenus.add reports the position of the added entry; a negative result means no row is
     * refreshed.
     */
    public void add(final LeftMenu leftMenu) {
        final int itemIndex = leftMenus.add(leftMenu);
        if (itemIndex >= 0) {
            notifyItemChanged(itemIndex);
        }
    }

    public void addAll(final LeftMenus leftMenus) {
        addAll(leftMenus.getLeftMenuList());
    }

    /**
     * Resolves the tag to its menu and then to its index; when leftMenus is null nothing happens.
     */
    public void checkMenu(final String actionTag) {
        if (leftMenus != null) {
            checkMenu(leftMenus.findByTag(actionTag));
        }
    }

    public LeftMenu getFirst() {
        if (leftMenus != null && leftMenus.size() >= 1) {
            return leftMenus.get(0);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (leftMenus == null) {
            return 0;
        }
        return leftMenus.size();
    }

    /**
     * Every row uses the same layout, so one view type is enough.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void removeMail() {
        if (leftMenus != null) {
            leftMenus.removeMail();
        }
    }

    public void replaceMenus(final LeftMenus leftMenus) {
        this.leftMenus = null;
        this.leftMenus = leftMenus;
        notifyDataSetChanged();
    }

    /**
     * Needs leftMenus to be set; the index returned by LeftMenus.add is the row refreshed, and a
     * negative value refreshes none.
     */
    public void addAll(final List<LeftMenu> leftMenuList) {
        final int itemIndex = leftMenus.add(leftMenuList);
        if (itemIndex >= 0) {
            notifyItemChanged(itemIndex);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder keeps this entry as its model so that a later tap reports it.
        holder.bind(leftMenus.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_left_parent_menu, parent, false);
        // Each holder gets a listener that forwards a tap to every registered listener in list
        // order.
        return new ViewHolder(context, view, new EventListener() {
            @Override
            public void onItemClick(LeftMenu leftMenu) {
                for (EventListener listener : leftMenuClickListeners) {
                    listener.onItemClick(leftMenu);
                }
            }
        });
    }

    public interface EventListener {
        void onItemClick(LeftMenu leftMenu);
    }

    public void checkMenu(LeftMenu leftMenu) {
        if (leftMenus != null) {
            checkMenu(leftMenus.indexOf(leftMenu));
        }
    }

    /**
     * Sets checked only on the entry at index and clears all others, then redraws every row; with
     * index 2 in a list of 4, entries 0, 1 and 3 end unchecked. An index outside 0..size-1, such
     * as a miss from indexOf, leaves every entry unchecked.
     */
    public void checkMenu(int index) {
        if (leftMenus != null) {
            for (int i = 0; i < leftMenus.size(); i++) {
                LeftMenu leftMenu = leftMenus.get(i);
                leftMenu.setChecked(i == index);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Holds one menu row; ButterKnife.bind fills the view fields in the constructor, and the
     * current entry is kept in mModel for click handling.
     */
    public static class ViewHolder extends BaseViewHolder<LeftMenu> {

        private Context mContext;
        private LeftMenu mModel;

        @BindView(R.id.base_layout)
        ConstraintLayout mBaseLayout;

        @BindView(R.id.normal_image)
        AppCompatImageView mNormalImage;

        @BindView(R.id.checked_image)
        AppCompatImageView mCheckedImage;

        @BindView(R.id.checked_image_background)
        AppCompatImageView mCheckedImageBackground;

        @BindView(R.id.title)
        AppCompatTextView mTitleTextView;

        private ViewHolder(final Context context, final View itemView, final EventListener e) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContext = context;
            // A tap before the first bind has no model and is ignored.
            mBaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mModel != null) {
                        if (e != null) {
                            e.onItemClick(mModel);
                        }
                    }
                }
            });
        }

        private void updateImage(LeftMenu leftMenu) {
            mNormalImage.setImageDrawable(mContext.getResources().getDrawable(leftMenu.getNormalIcon()));
            mCheckedImage.setImageDrawable(mContext.getResources().getDrawable(leftMenu.getSelectedIcon()));
        }

        private void updateTitle(final LeftMenu leftMenu) {
            // Falls back to an empty title when the title resource lookup throws, so the row still
            // binds.
            String title = "";
            try {
                title = mContext.getResources().getString(leftMenu.getTitleRes());
            } catch (Exception e) {
            }
            mTitleTextView.setText(title);
        }

        private void updateVisible(final LeftMenu leftMenu) {
            // Entries that are not checkable leave the visibility of the four views untouched.
            if (!leftMenu.isCheckable()) {
                return;
            }
            // Checked rows show only the checked icon over its background; unchecked rows show the
            // normal icon with its title.
            if (leftMenu.isChecked()) {
                mNormalImage.setVisibility(View.GONE);
                mTitleTextView.setVisibility(View.GONE);
                mCheckedImage.setVisibility(View.VISIBLE);
                mCheckedImageBackground.setVisibility(View.VISIBLE);
            } else {
                mNormalImage.setVisibility(View.VISIBLE);
                mTitleTextView.setVisibility(View.VISIBLE);
                mCheckedImage.setVisibility(View.GONE);
                mCheckedImageBackground.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final LeftMenu leftMenu) {
            // A null entry leaves both mModel and the views as they were.
            if (leftMenu == null) {
                return;
            }

            this.mModel = leftMenu;
            updateImage(leftMenu);
            updateTitle(leftMenu);
            updateVisible(leftMenu);
        }

    }
}
