/*
 * Feeds a ListView of approval users whose rows carry a checkbox, and keeps a running count of
 * selected users in a separate text view. Which rows are checked is read from the ListView's own
 * checked-item state each time a row is bound, so the user list holds no selection. Row clicks
 * flip the checkbox, pass the position and new state to the OnCheckListener, then adjust the
 * counter through setOnTotalCntView. The parent given to getView must be a ListView, and
 * setOnCheckListener must run before any row is clicked, since the handlers call the listener
 * without a check.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalUser;

//전자결재 전 결재자 지정시 user list adapter
public class EAApproveUserListAdapter extends BaseAdapter {

    private List<ApprovalUser> mUserList;
    private Context mContext;
    /**
     * When true, one toggle moves the count by the whole list, and the row layout is tagged -1
     * instead of a user number.
     */
    public boolean bIsAllSelectType;
    private TextView mTotalCntView;
    private OnCheckListener mCheckListener;
    /**
     * Static, so one count is shared by every instance of this adapter; setOnTotalCntView keeps it
     * at zero or above.
     */
    public static int totalCnt;

    public EAApproveUserListAdapter(Context context, TextView totalView, boolean isAllSelectType) {
        mContext = context;
        mUserList = new ArrayList<>();
        mTotalCntView = totalView;
        bIsAllSelectType = isAllSelectType;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        if (mUserList == null) {
            return 0;
        }
        return mUserList.size();
    }

    @Override
    public ApprovalUser getItem(int position) {
        if (mUserList != null && position < mUserList.size()) {
            return mUserList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Parses the user number as the row id and falls back to -1 when it is null or not
        // numeric, so "1024" gives 1024 and "A1" gives -1.
        if (position < getCount()) {
            return NumberUtils.toLong(getItem(position).getApprovalUserNo(), -1L);
        }
        return -1L;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        final ApprovalUser userItem = getItem(position);
        // Listeners are attached only when a row view is first inflated and stay on reused views,
        // so the handlers read the holder's current position rather than the one captured here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ea_pre_request_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            final ViewHolder holder = viewHolder;

            viewHolder.mCheckAbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the checkbox from its current state, reports the row the holder was
                    // last bound to, then moves the counter by the same change.
                    boolean bIsChecked = holder.mChecker.isChecked();
                    int position = holder.itemPosition;
                    holder.mChecker.setChecked(!bIsChecked);
                    mCheckListener.onCheck(position, v, !bIsChecked);
                    setOnTotalCntView(!bIsChecked, parent);
                }
            });

            viewHolder.mChecker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when onClick runs, so isChecked is
                    // the new state; its tag holds the position set at bind time.
                    boolean bIsChecked = ((CheckBox) v).isChecked();
                    int position = (int) v.getTag();
                    ((ListView) parent).setItemChecked(position, bIsChecked);
                    mCheckListener.onCheck(position, v, bIsChecked);
                    setOnTotalCntView(bIsChecked, parent);
                }
            });

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Check state comes from the ListView, so a recycled view shows the state of the row it
        // now displays, not the state of its previous row.
        boolean bIsChecked = ((ListView) parent).isItemChecked(position);
        viewHolder.mChecker.setChecked(bIsChecked);
        viewHolder.mUserName.setText(userItem.getUserName());
        viewHolder.mUserDepartment.setText(String.format("%s %s", userItem.getNodeName(), userItem.getPosition()));

        viewHolder.mChecker.setTag(position);

        viewHolder.itemPosition = position;

        if (bIsAllSelectType) {
            // The layout is the view passed to the listener on a row click, so the listener can
            // read this tag: -1 in all-select mode, otherwise the user's approval number.
            viewHolder.mCheckAbleLayout.setTag(-1);
        } else {
            viewHolder.mCheckAbleLayout.setTag(userItem.getApprovalUserNo());
        }

        return convertView;
    }

    /**
     * Copies the given users into the adapter's own list; null just empties it.
     */
    public void setItems(List<ApprovalUser> items) {
        mUserList.clear();
        if (items != null) {
            mUserList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(ApprovalUser item) {
        mUserList.add(item);
        notifyDataSetChanged();
    }

    public void add(ApprovalUser item, int position) {
        mUserList.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(List<ApprovalUser> items) {
        mUserList.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mUserList.clear();
        notifyDataSetChanged();
    }

    public void setOnTotalCntView(boolean isChecked, View view) {
        // Each toggle adds or removes one, or the ListView's whole count in all-select mode. For
        // example, with 5 rows in all-select mode a check raises totalCnt from 0 to 5 and an
        // uncheck drops it back to 0. At zero or below the view is hidden and the counter is reset
        // to 0; otherwise the view shows the formatted message with the count.
        int viewCnt = 1;

        if (bIsAllSelectType) {
            viewCnt = ((ListView) view).getCount();
        }
        if (isChecked) {
            totalCnt += viewCnt;
        } else {
            totalCnt -= viewCnt;
        }
        if (totalCnt <= 0) {
            mTotalCntView.setVisibility(View.GONE);
            totalCnt = 0;
        } else {
            mTotalCntView.setVisibility(View.VISIBLE);
            mTotalCntView.setText(String.format(mContext.getString(R.string.ea_pre_request_user_select_msg), totalCnt));
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mCheckListener = listener;
    }

    public interface OnCheckListener {
        void onCheck(int position, View view, boolean isChecked);
    }


    static class ViewHolder {

        @BindView(R.id.approve_pre_request_checker)
        CheckBox mChecker;
        @BindView(R.id.approve_pre_request_user_name)
        TextView mUserName;
        @BindView(R.id.approve_pre_request_user_department)
        TextView mUserDepartment;
        @BindView(R.id.approve_pre_request_checkable_layout)
        View mCheckAbleLayout;


        /**
         * Position this holder was last bound to; it is rewritten on every getView call.
         */
        int itemPosition;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
