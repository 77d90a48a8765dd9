/*
 * Backs a ListView with rows of post-approval users that can be checked, and keeps a count of
 * checked rows in an external text view. The list is filled through add, addAll or setItems.
 * getView inflates or recycles a row, binds the user's text and takes the check state from the
 * parent ListView. A tap on the checkbox or on the row layout is passed to the OnCheckListener and
 * then to setOnTotalCntView. Both click handlers call the listener directly, so setOnCheckListener
 * must be called before any row is tapped.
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
import kr.co.solvemex.mobile.models.PostApprovalViewUser;

public class EAPostApproveUserListAdapter extends BaseAdapter {
    private List<PostApprovalViewUser> mUserList;
    private Context                    mContext;

    private TextView mTotalCntView;
    /**
     * Static, so every instance of this adapter shares one count; setOnTotalCntView keeps it at
     * zero or above.
     */
    public static int totalCnt = 0;

    private OnCheckListener mCheckListener;

    /**
     * When true, one check stands for every row in the list, and the row layout is tagged -1
     * instead of the user number.
     */
    public boolean bIsAllSelectType = false;

    public interface OnCheckListener{
        void onCheck(int position, View view, boolean checked);
    }

    public EAPostApproveUserListAdapter(Context context, TextView totalCntView, boolean isAllIsType) {
        this.mContext = context;
        this.mUserList = new ArrayList<>();
        this.mTotalCntView = totalCntView;
        this.bIsAllSelectType = isAllIsType;
    }

    public void add(PostApprovalViewUser user) {
        mUserList.add(user);
        notifyDataSetChanged();
    }

    public void add(PostApprovalViewUser user, int position){
        mUserList.add(position, user);
        notifyDataSetChanged();
    }

    public void addAll(List<PostApprovalViewUser> users) {
        mUserList.addAll(users);
        notifyDataSetChanged();
    }

    public void clear() {
        mUserList.clear();
        notifyDataSetChanged();
    }

    @Override
    public PostApprovalViewUser getItem(int position) {
        if (mUserList != null && position < mUserList.size()) {
            return mUserList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The user number is parsed from a string, and a null or non-numeric value gives -1: "123"
        // gives 123, and "abc" gives -1.
        return position < getCount() ? NumberUtils.toLong(getItem(position).getNo(), -1L) : -1L;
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
        final PostApprovalViewUser user = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ea_pre_request_list_item,
                    parent, false);
            Holder = new ViewHolder(convertView);
            convertView.setTag(Holder);
            // Listeners are attached only when a row is first inflated. They therefore read the
            // position from the holder or from the checkbox tag, which getView rewrites on every
            // bind, and not from this call's position.
            Holder.mCheckAbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the checkbox itself and reports the new state, so tapping a
                    // checked row reports false.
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
                    // The tag holds the bound position as an Integer, which is unboxed here.
                    int position = (int)box.getTag();
                    ((ListView)parent).setItemChecked(position, isChecked);
                    mCheckListener.onCheck(position, v, isChecked);
                    setOnTotalCntView(isChecked, parent);
                }
            });
        } else {
            Holder = (ViewHolder)convertView.getTag();
        }

        // The check state is kept in the ListView, not in the row, so a recycled row shows the
        // state of the position it now displays. parent must be a ListView, or the cast fails.
        boolean isChecked = ((ListView)parent).isItemChecked(position);
        Holder.mChecker.setChecked(isChecked);
        Holder.mUserName.setText(user.getUserName());
        Holder.mUserDepartment.setText(String.format("%s %s", user.getNodeName(), user.getPosition()));

        // These tags and the stored position must be reset on every bind, because the click
        // handlers read them later.
        Holder.mChecker.setTag(position);
        Holder.position = position;
        if(bIsAllSelectType){
            Holder.mCheckAbleLayout.setTag(-1);
        }else{
            Holder.mCheckAbleLayout.setTag(user.getNo());
        }


        return convertView;
    }

    public void setItems(List<PostApprovalViewUser> list) {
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
            // In all-select mode one change moves the total by the list's row count: with 5 rows,
            // checking adds 5 and unchecking subtracts 5.
            mCnt = ((ListView)view).getCount();
        }

        if(isChecked){
            totalCnt += mCnt;
        }else{
          totalCnt -= mCnt;
        }

        // A total at zero or below is reset to 0 and its view hidden. Otherwise the view shows the
        // total through the select-message format string.
        if(totalCnt <= 0){
            mTotalCntView.setVisibility(View.GONE);
            totalCnt = 0;
        }else{
            mTotalCntView.setVisibility(View.VISIBLE);
            mTotalCntView.setText(String.format(mContext.getString(R.string.ea_pre_request_user_select_msg), totalCnt));
        }
    }
}
