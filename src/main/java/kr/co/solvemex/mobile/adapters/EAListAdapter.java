/*
 * Feeds a ListView of electronic-approval documents and uses the caller's list directly as its
 * backing store. Rows come in two view types. One is a loading-indicator row, shown while another
 * page is fetched: addLoadingIndicator appends a sentinel item for it and addAll removes that
 * sentinel again. The other is a normal document row. Selection for normal rows lives in the
 * ListView's checked-item set, offset by its header count, and is re-read on every bind. Click,
 * long-click, check and star gestures are passed to separately registered listeners with the row
 * position and new state. The text and icons a row shows depend on the status key and box-list
 * flag given at construction.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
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

import app.view.util.Util2;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalListItem;

public class EAListAdapter extends BaseAdapter {
    /**
     * getViewTypeCount returns 2 to match these types, so the ListView only hands getView recycled
     * views of the same type.
     */
    private final int VIEW_TYPE_INDICATOR = 0;
    private final int VIEW_TYPE_NORMAL = 1;

    private List<ApprovalListItem> mItemList;
    private Context mContext;
    private String mApprovalStatus; // 전자결재 메뉴별 뷰에 대한 처리.
    private boolean mIsBoxList; // 보관함 리스트 구분처리..

    private OnApprovalStarListener mApprovalStarListener;   // 보관함 즐겨찾기 버튼 클릭 리스너.
    private OnApprovalClickListener mApprovalClickListener;
    private OnApprovalCheckListener mApprovalCheckListener; // 보관함 체크 리스너.

    private OnApprovalClickCheckListener mApprovalClickCheckListener;   // 체크 버튼영역 클릭 리스너.
    private OnApprovalLongClickListener mApprovalLongClickListener; // 체크 버튼영역 롱클릭 리스너
    /**
     * Sentinel row that marks more items as loading; its document number of Integer.MIN_VALUE
     * becomes its item id.
     */
    private ApprovalListItem mLoadingIndicator;
    /**
     * Reusable probe for contains; only its document number is set before each lookup.
     */
    private ApprovalListItem mSearchingItem;

    public EAListAdapter(Context context, String approvalStatus, boolean isBoxList, List<ApprovalListItem> items) {
        mContext = context;
        // The caller's list is kept by reference, so changes made here show up in it and the other
        // way round; getCount reads it without a null check.
        mItemList = items;
        mApprovalStatus = approvalStatus;
        mIsBoxList = isBoxList;
        mLoadingIndicator = new ApprovalListItem();
        mLoadingIndicator.lDocumentNo = Integer.MIN_VALUE;
        mLoadingIndicator.isLoadingIndicator = true;

        mSearchingItem = new ApprovalListItem();
        mLoadingIndicator.isLoadingIndicator = true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An indicator row is recognised by its flag, not by identity with the sentinel.
        if (getItem(position).isLoadingIndicator) {
            return VIEW_TYPE_INDICATOR;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public ApprovalListItem getItem(int position) {
        if (mItemList != null && position < mItemList.size()) {
            return mItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the document number as the id, in line with hasStableIds returning true; a position
        // past the end gives -1.
        if (position < getCount()) {
            return getItem(position).lDocumentNo;
        }
        return -1L;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        final ApprovalListItem approvalItem = getItem(position);
        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TYPE_INDICATOR) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_refresh, parent, false);
                // The indicator reuses the refresh layout with its arrow hidden and its loading
                // icon shown; stopping the frame animation before starting it makes it run again
                // from the first frame.
                convertView.findViewById(R.id.refresh_arrow_icon).setVisibility(View.INVISIBLE);

                ImageView iconLoading = (ImageView) convertView.findViewById(R.id.refresh_loading_icon);
                iconLoading.setVisibility(View.VISIBLE);
                iconLoading.clearAnimation();
                ((AnimationDrawable) iconLoading.getDrawable()).stop();
                ((AnimationDrawable) iconLoading.getDrawable()).start();

                // Indicator rows get no holder or listeners, so they return before the normal-row
                // setup.
                return convertView;
            }

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ea_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            final ViewHolder holder = viewHolder;

            // Each helper's declared layout width and height becomes the hit box, so touches
            // anywhere in that box are forwarded to the checkbox or the star.
            ViewGroup.LayoutParams params = viewHolder.mCheckerTouchHelper.getLayoutParams();
            viewHolder.mCheckerTouchHelper.setTouchDelegate(new TouchDelegate(
                    new Rect(0, 0, params.width, params.height), viewHolder.mChecker));

            ViewGroup.LayoutParams params2 = viewHolder.mStarCheckerTouchHelper.getLayoutParams();
            viewHolder.mStarCheckerTouchHelper.setTouchDelegate(new TouchDelegate(
                    new Rect(0, 0, params2.width, params2.height), viewHolder.mStar));


            viewHolder.mCheckAbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApprovalClickListener != null) {
                        // The position comes from the holder tagged on the clicked layout's
                        // parent, so this layout must be a direct child of the row root that
                        // carries the holder.
                        mApprovalClickListener.onClick(((ViewHolder) ((View) v.getParent()).getTag()).itemPosition, v);
                    }

                    // the view is recycled, so look up the item it currently shows
                    ApprovalListItem item = getItem(holder.itemPosition);
                    // A plain click also toggles the check, but only for items that are checkable
                    // and show a check icon, and only when a click-check listener is set.
                    if (mApprovalClickCheckListener != null && item != null && item.bCanChecked && item.bHasCheckIcon) {
                        boolean bIsChecked = holder.mChecker.isChecked();
                        int position = ((ViewHolder) ((View) v.getParent()).getTag()).itemPosition;
                        holder.mChecker.setChecked(!bIsChecked);
                        mApprovalClickCheckListener.onClick(position, v, !bIsChecked);
                    }
                }
            });

            //전자결재 보관함 Row Item Check 영역 + 롱 클릭
            viewHolder.mCheckAbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ApprovalListItem item = getItem(holder.itemPosition);
                    // Returning false leaves the long press unconsumed when the item cannot be
                    // checked or when no listener is set.
                    if (item == null || !item.bCanChecked || !item.bHasCheckIcon) return false;

                    if (mApprovalLongClickListener != null) {
                        boolean bIsChecked = holder.mChecker.isChecked();
                        int position = ((ViewHolder) ((View) v.getParent()).getTag()).itemPosition;
                        holder.mChecker.setChecked(!bIsChecked);
                        mApprovalLongClickListener.onLongClick(position, v, !bIsChecked);
                        return true;
                    }

                    return false;
                }
            });

            viewHolder.mChecker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApprovalListItem item = getItem(holder.itemPosition);
                    if (item == null || !item.bCanChecked || !item.bHasCheckIcon) return;
                    boolean bIsChecked = ((CheckBox) v).isChecked();
                    // The tag is the adapter position, but the ListView's checked set also counts
                    // header views, so the position is shifted: with one header, adapter row 3 is
                    // ListView row 4.
                    int position = (int) v.getTag();

                    ((ListView) parent).setItemChecked(((ListView) parent).getHeaderViewsCount() + position, bIsChecked);
                    if (mApprovalCheckListener != null) {
                        mApprovalCheckListener.onCheck(position, v, bIsChecked);
                    }
                }
            });

            viewHolder.mStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled, so this reports the star's new state with
                    // the position from its tag.
                    boolean bIsChecked = ((CheckBox) v).isChecked();
                    int position = (int) v.getTag();
                    if (mApprovalStarListener != null) {
                        mApprovalStarListener.onStar(position, v, bIsChecked);
                    }
                }
            });
        } else {
            // Because view types match, a recycled indicator view is already complete and is
            // returned unchanged.
            if (getItemViewType(position) == VIEW_TYPE_INDICATOR) {
                return convertView;
            }

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Uses the same header offset as the checkbox handler, so the restored state matches what
        // a click stored.
        boolean bIsChecked = ((ListView) parent).isItemChecked(((ListView) parent).getHeaderViewsCount() + position);
        viewHolder.mChecker.setChecked(bIsChecked);
        // A non-checkable item still shows its box, but disabled; an item without a check icon
        // hides the box entirely.
        viewHolder.mChecker.setEnabled(approvalItem.bCanChecked);

        if (approvalItem.bHasCheckIcon)
            viewHolder.mChecker.setVisibility(View.VISIBLE);
        else
            viewHolder.mChecker.setVisibility(View.GONE);

        if (approvalItem.bHasFile)
            viewHolder.mAttach.setVisibility(View.VISIBLE);
        else
            viewHolder.mAttach.setVisibility(View.GONE);

        viewHolder.mStar.setChecked(approvalItem.bIsStar);
        // The star shows only in box lists, and the temp status below hides it again.
        if (mIsBoxList)
            viewHolder.mStar.setVisibility(View.VISIBLE);
        else
            viewHolder.mStar.setVisibility(View.GONE);
        viewHolder.mTitle.setText(approvalItem.sTitle);
        // Shows the reply count in brackets, so 3 becomes "(3)", and hides it when the count is
        // zero.
        viewHolder.mReplyCnt.setText(Util2.newBuilder("(").append(String.valueOf(approvalItem.iReplyCnt)).append(")").toString());
        if (approvalItem.iReplyCnt == 0) {
            viewHolder.mReplyCnt.setVisibility(View.GONE);
        } else {
            viewHolder.mReplyCnt.setVisibility(View.VISIBLE);
        }

        // mApprovalStatus must not be null, since a switch on a null String throws. Temp rows show
        // the date and form type; the five listed statuses show the register, date and document
        // code; any other status adds the type as well.
        switch (mApprovalStatus) {
            case "temp": {
                viewHolder.mStar.setVisibility(View.GONE);
                viewHolder.mContent.setText(String.format(mContext.getString(R.string.ea_list_content_format_1), approvalItem.sRegDate, approvalItem.sFormType));
                break;
            }
            case "writer":
            case "approval":
            case "refer":
            case "read":
            case "return":
                viewHolder.mContent.setText(String.format(mContext.getString(R.string.ea_list_content_format_2), approvalItem.sRegister, approvalItem.sRegDate, approvalItem.sDocumentCode));
                break;
            default:
                viewHolder.mContent.setText(String.format(mContext.getString(R.string.ea_list_content_format_3), approvalItem.sRegister, approvalItem.sRegDate, approvalItem.sType, approvalItem.sDocumentCode));
                break;
        }
        // Tags and itemPosition are rewritten on every bind because the handlers, created once per
        // view, read them at click time.
        viewHolder.mChecker.setTag(position);
        viewHolder.mStar.setTag(position);

        viewHolder.itemPosition = position;
        return convertView;
    }

    /**
     * Clears the list, then goes through addAll, which also drops any loading indicator; null
     * leaves the list empty.
     */
    public void setItems(List<ApprovalListItem> items) {
        mItemList.clear();
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(ApprovalListItem item) {
        mItemList.add(item);
        notifyDataSetChanged();
    }

    public void add(ApprovalListItem item, int position) {
        mItemList.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(List<ApprovalListItem> items) {
        // Removing the sentinel first lets a newly loaded page take its place at the end; remove
        // uses equals and drops only the first match.
        mItemList.remove(mLoadingIndicator);
        mItemList.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll(List<ApprovalListItem> items) {
        mItemList.removeAll(items);
        notifyDataSetChanged();
    }

    public int addLoadingIndicator() {
        mItemList.add(mLoadingIndicator);
        notifyDataSetChanged();
        // Returns the index just before the indicator, which is the last real item: with 20 items
        // the indicator lands at 20 and 19 is returned. indexOf finds the first match, so a
        // sentinel that was already present is counted instead.
        return mItemList.indexOf(mLoadingIndicator) - 1;
    }

    public void clear() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    public boolean contains(long id) {
        // List.contains compares with equals, so whether a match is found depends on how
        // ApprovalListItem defines equals for this probe.
        mSearchingItem.lDocumentNo = id;
        return mItemList.contains(mSearchingItem);
    }

    public void setOnApprovalStarListener(OnApprovalStarListener listener) {
        mApprovalStarListener = listener;
    }

    public void setOnApprovalCheckListener(OnApprovalCheckListener listener) {
        mApprovalCheckListener = listener;
    }

    public void setOnApprovalClickCheckListener(OnApprovalClickCheckListener listener) {
        mApprovalClickCheckListener = listener;
    }

    public void setOnApprovalClickListener(OnApprovalClickListener listener) {
        mApprovalClickListener = listener;
    }

    //롱 클릭
    public void setOnApprovalLongClickListener(OnApprovalLongClickListener listener) {
        mApprovalLongClickListener = listener;
    }

    public interface OnApprovalStarListener {
        void onStar(int position, View view, boolean isChecked);
    }

    public interface OnApprovalClickListener {
        void onClick(int position, View view);
    }

    /**
     * Called for a plain click on a checkable row after its checkbox is flipped, with the new
     * state.
     */
    public interface OnApprovalClickCheckListener {
        void onClick(int position, View view, boolean isChecked);
    }

    public interface OnApprovalCheckListener {
        void onCheck(int position, View view, boolean isChecked);
    }

    //롱 클릭
    public interface OnApprovalLongClickListener {
        /**
         * Called for a long press on a checkable row after the flip, with the new state.
         */
        void onLongClick(int position, View view, boolean isChecked);
    }


    static class ViewHolder {
        @BindView(R.id.approval_checker)
        CheckBox mChecker;
        @BindView(R.id.approval_title)
        TextView mTitle;
        @BindView(R.id.approval_attach)
        ImageView mAttach;
        @BindView(R.id.approval_reply_cnt)
        TextView mReplyCnt;
        @BindView(R.id.approval_star)
        CheckBox mStar;
        @BindView(R.id.approval_content)
        TextView mContent;
        @BindView(R.id.approval_checker_touch_helper)
        View mCheckerTouchHelper;
        @BindView(R.id.approval_star_touch_helper)
        View mStarCheckerTouchHelper;
        @BindView(R.id.approval_list_checkable_layout)
        View mCheckAbleLayout;
        int itemPosition;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
