/*
 * Shows approval-line users as checkable ListView rows and keeps a count of checked rows in an
 * external text view. Items come in through add, addAll or setItems. getView inflates or recycles
 * a row, binds the name and department, and takes the check state from the parent ListView. A tap
 * on the checkbox or the row layout goes to the OnCheckListener and then to setOnTotalCntView.
 * setOnCheckListener must be called before any tap, since both handlers call the listener without
 * a check.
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

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ApprovalLine;

public class EAPreApproveUserListAdapter extends BaseAdapter {
    private List<ApprovalLine.User> mUserList;
    private Context mContext;

    private TextView mTotalCntView;
    /**
     * Static, so the count is shared by every instance of this adapter; setOnTotalCntView never
     * leaves it below zero.
     */
    public static int totalCnt = 0;

    private OnCheckListener mCheckListener;

    /**
     * When true, a single check counts as all rows in the list, and the row layout is tagged -1
     * instead of the user number.
     */
    public boolean bIsAllSelectType = false;

    public interface OnCheckListener{
        void onCheck(int position, View view, boolean checked);
    }

    public EAPreApproveUserListAdapter(Context context, TextView totalCntView, boolean isAllIsType) {
        this.mContext = context;
        this.mUserList = new ArrayList<>();
        this.mTotalCntView = totalCntView;
        this.bIsAllSelectType = isAllIsType;
    }

    public void add(ApprovalLine.User user) {
        mUserList.add(user);
        notifyDataSetChanged();
    }

    public void add(ApprovalLine.User user, int position){
        mUserList.add(position, user);
        notifyDataSetChanged();
    }

    public void addAll(List<ApprovalLine.User> users) {
        mUserList.addAll(users);
        notifyDataSetChanged();
    }

    public void clear() {
        mUserList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ApprovalLine.User getItem(int position) {
        if (mUserList != null && position < mUserList.size()) {
            return mUserList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the user's line number, and -1 for a position past the end.
        return position < getCount() ? getItem(position).lLineNum : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        if (mUserList == null) {
            return 0;
        } else {
            return mUserList.size();
        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder Holder;
        final ApprovalLine.User user = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ea_pre_request_list_item,
                    parent, false);
            Holder = new ViewHolder(convertView);
            convertView.setTag(Holder);
            // These listeners are attached once per inflated row and survive recycling. That is
            // why they read the position from the holder or from the checkbox tag, which each bind
            // overwrites.
            Holder.mCheckAbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap toggles the checkbox in code and reports the new state: tapping
                    // an unchecked row reports true.
                    boolean isChecked = Holder.mChecker.isChecked();
                    int pos = Holder.position;
                    Holder.mChecker.setChecked(!isChecked);
                    mCheckListener.onCheck(pos, v, !isChecked);
                    setOnTotalCntView(!isChecked, parent);
                }
            });

            Holder.mChecker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox)v;
                    boolean isChecked = box.isChecked();
                    // The tag holds the position as an Integer, which is unboxed here.
                    int position = (int)box.getTag();
                    ((ListView)parent).setItemChecked(position, isChecked);
                    mCheckListener.onCheck(position, v, isChecked);
                    setOnTotalCntView(isChecked, parent);
                }
            });
        } else {
            Holder = (ViewHolder)convertView.getTag();
        }

        // The check state comes from the ListView, so a recycled row shows the state of the
        // position it now shows. parent has to be a ListView.
        boolean isChecked = ((ListView)parent).isItemChecked(position);
        Holder.mChecker.setChecked(isChecked);
        Holder.mUserName.setText(user.sUserName);
        // The department line is the node name and the position joined by a space.
        Holder.mUserDepartment.setText(String.format("%s %s", user.sNodeName, user.sPosition));

        Holder.mChecker.setTag(position);
        Holder.position = position;
        if(bIsAllSelectType){
            Holder.mCheckAbleLayout.setTag(-1);
        }else{
            Holder.mCheckAbleLayout.setTag(user.lUserNum);
        }


        return convertView;
    }

    public void setItems(List<ApprovalLine.User> list) {
        mUserList.clear();
        if (list != null) {
            mUserList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnCheckListener(OnCheckListener listener){
        this.mCheckListener = listener;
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

        int position;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setOnTotalCntView(boolean isChecked, View view){
        int mCnt = 1;

        if(bIsAllSelectType){
            // In all-select mode the total moves by the list's row count: with 4 rows, a check
            // adds 4 and an uncheck takes 4 away.
            mCnt = ((ListView)view).getCount();
        }

        if(isChecked){
            totalCnt += mCnt;
        }else{
          totalCnt -= mCnt;
        }

        // A total at or below zero is reset to 0 and hides the count view. A positive total is
        // shown through the select-message format string.
        if(totalCnt <= 0){
            mTotalCntView.setVisibility(View.GONE);
            totalCnt = 0;
        }else{
            mTotalCntView.setVisibility(View.VISIBLE);
            mTotalCntView.setText(String.format(mContext.getString(R.string.ea_pre_request_user_select_msg), totalCnt));
        }
    }
}
