/*
 * Runs a vacation request form. At start it fetches the form data, fills the node, vacation type
 * and period spinners, and loads the approval line each time a node is chosen. The user adds dated
 * period rows through a date picker, which rejects holidays fetched for each year and dates
 * already held in mSelectedList. Each row's spinner choice feeds a running day total. Contacts
 * found by an autocomplete search can be added to approval lines, and mWholeUserNumList blocks the
 * same person across all lines. The confirm menu item gathers the reason, approvers and bucketed
 * dates into one parameter map and posts it. Saving and totals read their state back from view
 * tags, so rows and lines must keep the tags they get when they are built.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.adapters.ContactSearchAdapter;
import kr.co.solvemex.mobile.adapters.CustomGenericAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.EAWriteApprovalLineRequest;
import kr.co.solvemex.mobile.networks.requests.HRBaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CustomDragLinearLayout;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of the period expand button only, which is why onClick checks
 * just that id.
 */
public class VacationRequestFragmentV1 extends BaseFragment implements View.OnClickListener {

    /**
     * The id of the confirm item added in getMenuItems; the menu click listener compares item.id
     * with it before it starts a save.
     */
    public static final int ID_SEND = 3301;

    @BindView(R.id.vacation_request_condition) TextView mConditionTextView;
    @BindView(R.id.vacation_request_node) Spinner mKindNodeSpinner;
    @BindView(R.id.vacation_request_user_name) TextView mUserNameTextView;
    @BindView(R.id.vacation_request_period_spinner) Spinner mKindVacationSpinner;
    @BindView(R.id.vacation_request_period_expand_button) ViewGroup mPeriodSelectDateBtn;
    @BindView(R.id.vacation_request_period_expand_wrapper) ViewGroup mPeriodExpandWrapper;
    @BindView(R.id.vacation_request_period_expand_layout) ViewGroup mPeriodExpandLayout;
    @BindView(R.id.vacation_request_period_total_cnt) TextView mPeriodTotalCntView;
    @BindView(R.id.vacation_request_reason) EditText mReasonInputEditor;
    @BindView(R.id.approval_line_wrapper) ViewGroup mApprovalLineWrapper;

    /**
     * Maps a year to its holiday dates in the tag format, as filled by GetHolidayInfo. A year with
     * no entry has no list yet, so the date checks cannot reject holidays in that year.
     */
    Map<Integer, List<String>> mHolidayMap;
    /**
     * Maps a year to the new_key from the last holiday fetch; it is sent back as check_key so an
     * is_same answer leaves the cached list in place.
     */
    Map<Integer, String> mCheckKeyMap;

    private CustomGenericAdapter<HRMyInfo.Node> mNodeAdapter;
    private CustomGenericAdapter<String> mVacationAdapter;
    private CustomGenericAdapter<String> mPeriodAdapter;

    private ContactSearchAdapter mSearchAdapter;

    /**
     * Tag strings of the dates shown in period rows. onDateSet adds or replaces entries and the
     * row delete button removes them, so each date can be in at most one row.
     */
    private List<String> mSelectedList;
    /**
     * User numbers on every approval line together, rebuilt by setOnApprovalLine; a contact
     * already here cannot be added to any line.
     */
    private List<Long> mWholeUserNumList;

    /**
     * Displayed type title mapped to its server value, in insertion order; the placeholder maps to
     * -1. The spinner shows the keys and lookups use the selected text.
     */
    private Map<String, Long> mVacationMap;
    /**
     * This field, mFormNum and mNodeNum start at -1 in init. bindData sets the first two and the
     * node spinner sets mNodeNum; -1 means the value is not known yet.
     */
    private long mMyNum;
    private long mFormNum;
    private long mNodeNum;

    SideDrawerLayout mSideDrawerLayout;

    /**
     * Shared click handler for the delete touch helpers of added contacts; initListener must
     * create it before any approval line is built.
     */
    private View.OnClickListener mDeleteListener;

    /**
     * Adds one period row for a picked date. date is the display text and dateTag the key stored
     * in mSelectedList.
     */
    private void addHolidayLayout(String date, String dateTag) {
        final View wholeView = View.inflate(getActivity(), R.layout.view_period_holiday_item, null);
        final PeriodViewHolder viewHolder = new PeriodViewHolder(wholeView);
        // refreshHolidayInfo and getSaveParameter cast the tag of every child of
        // mPeriodExpandWrapper to PeriodViewHolder, so rows must be added only through this
        // method.
        wholeView.setTag(viewHolder);

        viewHolder.dateText.setText(date);
        // The text keeps the display format and the tag keeps the tag format. The tag is what
        // mSelectedList compares and what getSaveParameter converts for the request.
        viewHolder.dateText.setTag(dateTag);
        viewHolder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView v = (TextView)view;
                // Passing this view makes the picker replace this row's date instead of appending
                // a new row.
                showDatePickerDialog(v.getText().toString(), v);
            }
        });
        viewHolder.spinner.setAdapter(mPeriodAdapter);
        viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching between all day, half and quarter choices changes this row's share of
                // the total, so the total is recomputed on every selection.
                refreshHolidayInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeriodExpandWrapper.removeView(wholeView);
                String currentTag = (String) viewHolder.dateText.getTag();
                // The date is released so it can be picked again for another row.
                if (mSelectedList.contains(currentTag)) {
                    mSelectedList.remove(currentTag);
                }
                refreshHolidayInfo();
            }
        });
        mPeriodExpandWrapper.addView(wholeView);
        refreshHolidayInfo();
    }

    /**
     * Builds the save request body from the current views: reason, fixed form type, node, vacation
     * type, one entry per approval line and up to seven date buckets. SaveRequestTask calls it
     * before its background step.
     */
    private Map getSaveParameter() {
        Map<String, String> param = new HashMap<>();
        param.put("content", mReasonInputEditor.getText().toString());
        param.put("form_type", "vacation");
        // mNodeNum stays -1 until a node is selected; in that case node_id is left out of the
        // body.
        if (mNodeNum != -1) {
            param.put("node_id", String.valueOf(mNodeNum));
        }

        String vacationText = (String)mKindVacationSpinner.getSelectedItem();
        if (vacationText != null) {
            // The placeholder would map to -1, but the menu handler refuses to save while the
            // placeholder is selected.
            param.put("vacation_type", String.valueOf(mVacationMap.get(vacationText)));
        }

        for (int i = 0; i < mApprovalLineWrapper.getChildCount(); i++) {
            // Two tag hops: the line view's tag is its user list layout, and that layout's tag is
            // the ApprovalLine, as set in setOnApprovalLine.
            ViewGroup vg = (ViewGroup) mApprovalLineWrapper.getChildAt(i).getTag();
            ApprovalLine approvalLine = (ApprovalLine)vg.getTag();
            StringBuilder sb = new StringBuilder();
            // Preset members are tagged with ApprovalLine.User and searched additions with
            // Contact; both become number|node pairs joined by commas. For example, user 10 on
            // node 3 followed by contact 22 on node 5 gives 10|3,22|5.
            for (int j = 0; j < vg.getChildCount(); j++) {
                Object tag = vg.getChildAt(j).getTag();
                if (tag instanceof ApprovalLine.User) {
                    ApprovalLine.User user = (ApprovalLine.User) vg.getChildAt(j).getTag();
                    sb.append(user.lUserNum+"|"+user.lNodeNum);
                } else if (tag instanceof Contact) {
                    Contact contact = (Contact) vg.getChildAt(j).getTag();
                    sb.append(contact.no+"|"+contact.nodeId);
                }

                if (j < vg.getChildCount() - 1) {
                    sb.append(",");
                }
            }
            // Each line is sent under its sLine value, so two lines with the same sLine would
            // overwrite each other in the map.
            param.put(String.valueOf(approvalLine.sLine), sb.toString());
        }

        StringBuilder amSB = new StringBuilder();
        StringBuilder amPreSB = new StringBuilder();
        StringBuilder amAfterSB = new StringBuilder();
        StringBuilder pmSB = new StringBuilder();
        StringBuilder pmPreSB = new StringBuilder();
        StringBuilder pmAfterSB = new StringBuilder();
        StringBuilder allDaySB = new StringBuilder();

        for (int i = 0; i < mPeriodExpandWrapper.getChildCount(); i++) {
            PeriodViewHolder viewHolder = (PeriodViewHolder)mPeriodExpandWrapper.getChildAt(i).getTag();
            String spinnerText = (String)viewHolder.spinner.getSelectedItem();
            String dateString = (String)viewHolder.dateText.getTag();
            // The row tag is converted from date format 2 to format 3 before it goes into a
            // bucket.
            dateString = Util.changeDateFormat(getString(R.string.period_holiday_date_format_2), getString(R.string.period_holiday_date_format_3), dateString);
            if (spinnerText.equals(getString(R.string.hr_period_morning))) {
                amSB.append(dateString + ",");
            } else if (spinnerText.equals(getString(R.string.hr_period_morning_pre))) {
                amPreSB.append(dateString + ",");
            } else if (spinnerText.equals(getString(R.string.hr_period_morning_after))) {
                amAfterSB.append(dateString + ",");
            } else if (spinnerText.equals(getString(R.string.hr_period_afternoon))) {
                pmSB.append(dateString + ",");
            } else if (spinnerText.equals(getString(R.string.hr_period_afternoon_pre))) {
                pmPreSB.append(dateString + ",");
            } else if (spinnerText.equals(getString(R.string.hr_period_afternoon_after))) {
                pmAfterSB.append(dateString + ",");
            } else {
                allDaySB.append(dateString + ",");
            }

            // On the last row every bucket loses its trailing comma. For example, morning on d1,
            // all day on d2 and morning on d3 give am d1,d3 and one d2.
            if (i == mPeriodExpandWrapper.getChildCount() - 1) {
                if (amSB.length() > 0) {
                    amSB.deleteCharAt(amSB.length() - 1);
                }
                if (amPreSB.length() > 0) {
                    amPreSB.deleteCharAt(amPreSB.length() - 1);
                }
                if (amAfterSB.length() > 0) {
                    amAfterSB.deleteCharAt(amAfterSB.length() - 1);
                }
                if (pmSB.length() > 0) {
                    pmSB.deleteCharAt(pmSB.length() - 1);
                }
                if (pmPreSB.length() > 0) {
                    pmPreSB.deleteCharAt(pmPreSB.length() - 1);
                }
                if (pmAfterSB.length() > 0) {
                    pmAfterSB.deleteCharAt(pmAfterSB.length() - 1);
                }
                if (allDaySB.length() > 0) {
                    allDaySB.deleteCharAt(allDaySB.length() - 1);
                }
            }
        }

        // Empty buckets are left out of the body, so with no rows at all no vacation date key is
        // sent.
        if (amSB.length() > 0) {
            param.put("vacation_am", amSB.toString());
        }
        if (amPreSB.length() > 0) {
            param.put("vacation_am1", amPreSB.toString());
        }
        if (amAfterSB.length() > 0) {
            param.put("vacation_am2", amAfterSB.toString());
        }
        if (pmSB.length() > 0) {
            param.put("vacation_pm", pmSB.toString());
        }
        if (pmPreSB.length() > 0) {
            param.put("vacation_pm1", pmPreSB.toString());
        }
        if (pmAfterSB.length() > 0) {
            param.put("vacation_pm2", pmAfterSB.toString());
        }
        if (allDaySB.length() > 0) {
            param.put("vacation_one", allDaySB.toString());
        }
        return param;
    }

    /**
     * Gives the day weight of a row: 1.0 for all day, 0.5 for a plain morning or afternoon, and
     * 0.25 for every other choice, which covers the pre and after variants.
     */
    private double getSelectTime(Spinner spinner) {
        String type = (String)spinner.getSelectedItem();
        if (type.equals(getString(R.string.hr_period_all_day))) {
            return 1.0;
        } else if (type.equals(getString(R.string.hr_period_morning)) || type.equals(getString(R.string.hr_period_afternoon))) {
            return 0.5;
        } else {
            return 0.25;
        }
    }

    private void initListener() {
        mDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The touch helper's tag is the contact's delete button, set where the contact
                // view is built; performClick runs that button's own handler.
                ImageButton deleteBtn = (ImageButton) view.getTag();
                deleteBtn.performClick();
            }
        };
    }

    private void refreshHolidayInfo() {
        // With no rows, the total and the wrapper around it are hidden instead of showing zero.
        if (mPeriodExpandWrapper.getChildCount() <= 0) {
            mPeriodExpandLayout.setVisibility(View.GONE);
        } else {
            double dayCnt = 0 ;
            for (int i = 0; i < mPeriodExpandWrapper.getChildCount(); i++) {
                PeriodViewHolder viewHolder = (PeriodViewHolder)mPeriodExpandWrapper.getChildAt(i).getTag();
                dayCnt += getSelectTime(viewHolder.spinner);
            }
            // For example, rows of all day, morning and morning pre sum to 1.75 and show as 1.75.
            // Two all-day rows show as 2.0, because String.valueOf prints a double.
            mPeriodTotalCntView.setText(String.format(getString(R.string.vacation_request_total_day_cnt_format), String.valueOf(dayCnt)));
            mPeriodExpandLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every approval line view from the server list and resets the duplicate list. The
     * tags set here are what getSaveParameter reads back later.
     */
    final void setOnApprovalLine(List<ApprovalLine> approvalLineList) {
        mApprovalLineWrapper.removeAllViews();
        // Cleared together with the views so the numbers of removed lines no longer block
        // additions.
        mWholeUserNumList.clear();

        for (final ApprovalLine approvalLine : approvalLineList) {
            final View wholeView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);
            final CustomDragLinearLayout userListLayout = (CustomDragLinearLayout) wholeView.findViewById(R.id.approval_modify_line_user_list_layout);
            // The ApprovalLine on the user list layout and that layout on the line view form the
            // tag chain getSaveParameter follows.
            userListLayout.setTag(approvalLine);
            wholeView.setTag(userListLayout);
            ((TextView) wholeView.findViewById(R.id.approval_modify_line_name)).setText(approvalLine.sTitle); // 순번 이름
            final TextView userNumberView = (TextView) wholeView.findViewById(R.id.approval_modify_line_user_number);
            final CheckBox expandCheckBox = (CheckBox) wholeView.findViewById(R.id.approval_modify_line_expand);
            expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // An empty line cannot be expanded. Forcing the box back to false fires this
                    // listener once more, and that call changes nothing because the box is already
                    // unchecked.
                    if (userListLayout.getChildCount() <= 0) {
                        expandCheckBox.setChecked(false);
                    } else {
                        userNumberView.setText(String.valueOf(userListLayout.getChildCount())); // 순번 유저수
                        // Collapsed, the line shows its member count; expanded, it shows the
                        // member list instead.
                        userNumberView.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                        userListLayout.setVisibility(b ? View.VISIBLE : View.GONE);
                    }
                }
            });

            final AutoCompleteTextView addEdit = (AutoCompleteTextView) wholeView.findViewById(R.id.approval_modify_line_input_editor); //순번추가
            // Suggestions from the shared search adapter appear after a single typed character.
            addEdit.setThreshold(1);
            addEdit.setTag(userListLayout);
            addEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final ContactSearchAdapter searchAdapter = (ContactSearchAdapter) adapterView.getAdapter();
                    final Contact item = searchAdapter.getItem(i);

                    // iLimitUser caps the members per line. For example, with a limit of 3 and 3
                    // members already shown, a fourth pick only shows the limit message.
                    if (userListLayout.getChildCount() >= approvalLine.iLimitUser) {
                        Toast.makeText(getContext(), String.format(getString(R.string.ea_line_limit_user_msg_format), approvalLine.iLimitUser), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The check spans all lines, because mWholeUserNumList is shared by every
                    // line.
                    if (mWholeUserNumList.contains(item.no)) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mWholeUserNumList.add(item.no); // 아이디에 추가.
                    }

                    final View contentView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                    contentView.setTag(item); // 컨택트 정보.
                    ((AutofitTextView)contentView.findViewById(R.id.approval_name_text)).setText(item.name);
                    ((AutofitTextView)contentView.findViewById(R.id.approval_part_text)).setText(item.nodeName.length()>0?item.nodeName:item.company);
                    ((AutofitTextView)contentView.findViewById(R.id.approval_position_text)).setText(item.companyTitle);

                    View deleteView = contentView.findViewById(R.id.approval_delete_btn);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mWholeUserNumList.contains(item.no)) {
                                // Boxing to Long makes remove match by value rather than use the
                                // remove(int index) overload.
                                mWholeUserNumList.remove(Long.valueOf(item.no));
                            }
                            userListLayout.removeDragView(contentView);
                        }
                    });
                    deleteView.setVisibility(View.VISIBLE);
                    View deleteHelper = contentView.findViewById(R.id.approval_delete_touch_helper);
                    deleteHelper.setTag(deleteView);
                    // The shared listener forwards clicks on the larger touch area to deleteView
                    // through the tag set on the line above.
                    deleteHelper.setOnClickListener(mDeleteListener);

                    userListLayout.addDragView(contentView, contentView);
                    // Checking the box after adding expands the line and updates its count through
                    // the listener above.
                    expandCheckBox.setChecked(true);

                }
            });
            // All lines share one search adapter, so every input box offers the same contact
            // results.
            addEdit.setAdapter(mSearchAdapter);

            for (final ApprovalLine.User user : approvalLine.users) { // 유저 정보
                // Preset members are recorded first, so the search cannot add them to this line or
                // any other line again.
                mWholeUserNumList.add(user.lUserNum);
                final View userContentView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                userContentView.setTag(user);
                ((TextView) userContentView.findViewById(R.id.approval_name_text)).setText(user.sUserName);
                ((TextView) userContentView.findViewById(R.id.approval_part_text)).setText(user.sNodeName);
                ((TextView) userContentView.findViewById(R.id.approval_position_text)).setText(user.sPosition);

                final View deleteView = userContentView.findViewById(R.id.approval_delete_btn);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The view is removed only while the user is still in the line's server
                        // list; the number is freed in either case.
                        if (approvalLine.users != null && approvalLine.users.contains(user)) {
                            userListLayout.removeDragView(userContentView);
                        }
                        if (mWholeUserNumList.contains(user.lUserNum)) {
                            mWholeUserNumList.remove(Long.valueOf(user.lUserNum));
                        }
                    }
                });
                View deleteTouchHelper = userContentView.findViewById(R.id.approval_delete_touch_helper);
                deleteTouchHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteView.performClick();
                    }
                });
                userListLayout.addView(userContentView);
                // The signed-in user's entry is not draggable and has no delete touch area, and
                // gets a grey background. deleteView keeps the visibility its layout gives it.
                if (mMyNum != user.lUserNum) { // 본인은 드래그 될 필요가 없음.
                    userListLayout.setViewDraggable(userContentView, userContentView);
                    deleteView.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                    deleteTouchHelper.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                } else {
                    deleteTouchHelper.setVisibility(View.GONE);
                    userContentView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                }
                // Any line with preset members starts expanded.
                expandCheckBox.setChecked(true);
            }
            wholeView.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);

            mApprovalLineWrapper.addView(wholeView);
        }

        mApprovalLineWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Choosing a node hides the keyboard, records the node id and, once the form number is known
     * too, reloads the approval line for that node.
     */
    private void setOnSpinnerListener() {
        mKindNodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getBaseActivity().getCurrentFocus() != null) {
                    Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
                }
                final CustomGenericAdapter<HRMyInfo.Node> spinnerList = (CustomGenericAdapter<HRMyInfo.Node>) adapterView.getAdapter();
                mNodeNum = spinnerList.getItem(i).lId;
                // Both ids must be known before the request; a -1 in either skips the fetch.
                if (mNodeNum != -1 && mFormNum != -1) {
                    new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Opens the date picker. A null dateView adds a new row; a row's date view edits that row. An
     * empty or null dateString starts the picker on today.
     */
    private void showDatePickerDialog(String dateString, final TextView dateView) {
        int year;
        int month;
        int day;
        // Without a date string the picker opens on today's date from a new GregorianCalendar.
        if (dateString == null || dateString.length() < 1) {
            GregorianCalendar calendar = new GregorianCalendar();
            year = calendar.get(GregorianCalendar.YEAR);
            month = calendar.get(GregorianCalendar.MONTH);
            day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
        } else {
            dateString = Util.changeDateFormat(getString(R.string.period_holiday_date_format_1), getString(R.string.period_holiday_date_format_2), dateString);
            // After conversion to format 2 the text must split on dashes into year, month and day.
            // The month is lowered by one because the picker counts months from 0, so month 3
            // becomes 2.
            String splitText[] = dateString.split("-");
            year = Integer.valueOf(splitText[0]);
            month = Integer.valueOf(splitText[1]) - 1;
            day = Integer.valueOf(splitText[2]);
        }

        final SolvemexDatePickerDialog datePickerDialog = new SolvemexDatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so 1 is added back before it is put into the display and
                // tag formats.
                String showDateString = String.format(getString(R.string.period_holiday_date_showing_format), year, (monthOfYear+1), dayOfMonth);
                String tagString = String.format(getString(R.string.period_holiday_date_tag_format), year, (monthOfYear+1), dayOfMonth);
                // The same date in another row, or in this row, is refused before anything
                // changes.
                if (mSelectedList.contains(tagString)) {
                    Toast.makeText(getBaseActivity(), R.string.is_already_selected_date_msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                List<String> holidayList = mHolidayMap.get(year);
                if (holidayList != null && holidayList.contains(tagString)) {
                    Toast.makeText(getBaseActivity(), R.string.is_holiday_date_msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The new tag is added before the old one is dropped. The two differ, since an
                // equal tag returned above.
                mSelectedList.add(tagString);
                if (dateView != null) {
                    String oldTag = (String)dateView.getTag();
                    if (oldTag != null && mSelectedList.contains(oldTag)) {
                        mSelectedList.remove(oldTag);
                    }
                    dateView.setText(showDateString);
                    dateView.setTag(tagString);
                } else {
                    // No target view means this pick came from the expand button, so a new row is
                    // created.
                    addHolidayLayout(showDateString, tagString);
                }
            }
        }, year, month, day);
        datePickerDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
        getBaseActivity().addDialog(datePickerDialog, true);
    }

    /**
     * A date picker that keeps holiday lists loaded for the shown year and refuses to move onto a
     * holiday or an already selected date.
     */
    private class SolvemexDatePickerDialog extends DatePickerDialog {

        private int year;
        private int month;
        private int day;

        public SolvemexDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
            // The holiday list for the opening year is requested as soon as the dialog is built.
            new GetHolidayInfo(year).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // Moving to another year requests that year's holidays and records the year, even when
            // the day is later refused.
            if (this.year != year) {
                new GetHolidayInfo(year).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                this.year = year;
            }

            boolean isSelect = true;
            String tagString = String.format(getString(R.string.period_holiday_date_tag_format), year, (month+1), day);
            // If the year's list has not arrived yet, only the already-selected check can refuse
            // the day.
            List<String> holidayList = mHolidayMap.get(year);
            if (holidayList != null && holidayList.contains(tagString)) {
                Toast.makeText(getBaseActivity(), R.string.is_holiday_date_msg, Toast.LENGTH_SHORT).show();
                isSelect = false;
            } else if (mSelectedList.contains(tagString)) {
                Toast.makeText(getBaseActivity(), R.string.is_already_selected_date_msg, Toast.LENGTH_SHORT).show();
                isSelect = false;
            }

            if (isSelect) {
                this.month = month;
                this.day = day;
            }
            // On a refusal the base handler gets the last accepted month and day instead of the
            // rejected ones.
            super.onDateChanged(view, this.year, this.month, this.day);
        }

    }

    /**
     * Fills the form from the writeVacationForm result: user and form numbers, allowed period
     * choices, remaining balances, nodes and vacation types. A missing required key throws
     * JSONException before the rest is bound.
     */
    public void bindData(JSONObject result) throws JSONException {
        mVacationMap.clear();
        mMyNum = result.getLong("user_no");
        mFormNum = result.getLong("form_no");

        List<String> periodList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hr_choose_period_list))); // 연차 기간 리스트.
        // Half-day and quarter-day choices are removed unless the matching flag reads as yes; a
        // missing flag defaults to N and removes them.
        if (!Util.YN2Boolean(result.optString("allow_half", "N"))) { // '반차'를 사용하지 않아야 하는경우
            String[] halfArray = getResources().getStringArray(R.array.hr_choose_period_half_list);
            for (String half : halfArray) {
                periodList.remove(half);
            }
        }
        if (!Util.YN2Boolean(result.optString("allow_half_of_half", "N"))) { // '반반차'를 사용하지 않아야 하는경우
            String[] halfArray = getResources().getStringArray(R.array.hr_choose_period_half_of_half_list);
            for (String half : halfArray) {
                periodList.remove(half);
            }
        }
        // This replaces the full list set in initSpinnerAdapter; rows already built use the same
        // adapter and show the narrowed list.
        mPeriodAdapter.setItems(periodList);

        double remainVacation = result.getDouble("remain_vacation");
        double remainRegular = result.getDouble("remain_regular");
        double remainReward = result.getDouble("remain_reward");
        // A positive reward balance selects the format that shows three balances; otherwise only
        // vacation and regular are shown.
        if (remainReward > 0) {
            mConditionTextView.setText(String.format(
                    getString(R.string.vacation_request_condition_include_reward_vacation_format)
                    , String.valueOf(remainVacation)
                    , String.valueOf(remainRegular)
                    , String.valueOf(remainReward)
            ));
        } else {
            mConditionTextView.setText(String.format(
                    getString(R.string.vacation_request_condition_default_format)
                    , String.valueOf(remainVacation)
                    , String.valueOf(remainRegular)
            ));
        }

        //해당 폼에서 사용가능한 node 리스트.
        List<HRMyInfo.Node> nodeList = new ArrayList<>();
        JSONArray nodeInfoArray = result.getJSONArray("node_info");
        for (int i = 0; i < nodeInfoArray.length(); i++) {
            JSONObject nodeJSON = nodeInfoArray.getJSONObject(i);
            HRMyInfo.Node node = new HRMyInfo.Node();
            node.lId = nodeJSON.getLong("node_id");
            node.sName = nodeJSON.getString("node_name");
            nodeList.add(node);
        }
        mUserNameTextView.setText(result.getString("user_name"));
        mNodeAdapter.setItems(nodeList);
        // With one node or none there is nothing to choose, so the spinner is disabled.
        if (mNodeAdapter.getCount() <= 1) {
            mKindNodeSpinner.setEnabled(false);
        }

        // The placeholder goes in first, so in the LinkedHashMap it is the first spinner item and
        // maps to -1.
        mVacationMap.put(getString(R.string.select), -1L);
        JSONArray typeArray = result.getJSONArray("vacation_type"); // 연차 구분 리스트
        for (int i = 0 ; i < typeArray.length(); i++) {
            JSONObject type = typeArray.getJSONObject(i);
            String title = type.getString("title");
            long no = type.getInt("value");
            // A type whose value is 11 is kept only when the reward balance is positive; all other
            // types are always kept. A repeated title overwrites the earlier value in place.
            if (remainReward > 0 || no != 11) {
                mVacationMap.put(title, no);
            }
        }
        // The spinner shows the map keys in insertion order; getSaveParameter and the menu handler
        // look values up by the selected title.
        mVacationAdapter.setItems(mVacationMap.keySet());
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // Adds the confirm item to the base menu; it is handled by the listener below.
        List<SimpleMenu> items = super.getMenuItems();
        items.add(new SimpleMenu(ID_SEND, getString(R.string.ok), 0));
        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override public void onMenuItemClicked(View view, SimpleMenu item) {
                if (item.id == ID_SEND) {
                    String selectedKindVacation = (String)mKindVacationSpinner.getSelectedItem();
                    // A null result means no selection or an unmapped title, and nothing happens.
                    // -1 means the placeholder, and the user is asked to choose.
                    Long no = mVacationMap.get(selectedKindVacation);
                    if (no == null) {
                        return;
                    } else if (no == -1) {
                        Toast.makeText(getContext(), getString(R.string.vacation_please_select_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        new SaveRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();

        mSearchAdapter = new ContactSearchAdapter(getContext());
        mPeriodSelectDateBtn.setOnClickListener(this);

        mHolidayMap = new LinkedHashMap<>();
        mSelectedList = new LinkedList<>();
        mWholeUserNumList = new LinkedList<>();
        mVacationMap = new LinkedHashMap<>();
        mCheckKeyMap = new LinkedHashMap<>();
        mMyNum = -1;
        mFormNum = -1;
        mNodeNum = -1;
        // The -1 sentinels above are what setOnSpinnerListener and getSaveParameter compare
        // against.
        initListener();
        initSpinnerAdapter();
        setOnSpinnerAdapter();
        setOnSpinnerListener();
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                mSideDrawerLayout = ((MainActivity) activity).getSideMenu();
            }
            // The window resizes for the soft keyboard while this form is shown; onDetach changes
            // the mode again.
            activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The loading screen shown in onCreateView stays up until this request's response is
        // bound.
        new GetFormTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void initSpinnerAdapter() {
        // The node adapter also clears the parent background and hides the more view when there is
        // at most one node, to match the disabled spinner.
        mNodeAdapter = new CustomGenericAdapter<HRMyInfo.Node>(getBaseActivity(), HRMyInfo.Node.class) {
            @Override
            public View getMyView(int i, View convertView, ViewGroup parent, HRMyInfo.Node item, boolean hidden) {
                View v = convertView;
                CustomGenericAdapter.ViewHolder viewHolder;
                if (v == null) {
                    v = LayoutInflater.from(VacationRequestFragmentV1.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new CustomGenericAdapter.ViewHolder(v);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (CustomGenericAdapter.ViewHolder) v.getTag();
                }
                // mList is the adapter's item list; with one entry or none the dropdown look is
                // removed.
                if (mList.size() <= 1) {
                    parent.setBackground(new ColorDrawable(0));
                }
                viewHolder.textView.setText(item.sName);
                viewHolder.moreView.setVisibility((hidden || mList.size() <= 1) ? View.GONE : View.VISIBLE);
                return v;
            }
        };

        mVacationAdapter = new CustomGenericAdapter<String>(getBaseActivity(), String.class) {
            @Override
            public View getMyView(int i, View convertView, ViewGroup parent, String item, boolean hidden) {
                View v = convertView;
                CustomGenericAdapter.ViewHolder viewHolder;
                if (v == null) {
                    v = LayoutInflater.from(VacationRequestFragmentV1.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new CustomGenericAdapter.ViewHolder(v);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (CustomGenericAdapter.ViewHolder) v.getTag();
                }

                viewHolder.textView.setText(item);
                viewHolder.moreView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                return v;
            }
        };

        mPeriodAdapter = new CustomGenericAdapter<String>(getBaseActivity(), String.class) {
            @Override
            public View getMyView(int i, View convertView, ViewGroup parent, String item, boolean hidden) {
                View v = convertView;
                CustomGenericAdapter.ViewHolder viewHolder;
                if (v == null) {
                    v = LayoutInflater.from(VacationRequestFragmentV1.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new CustomGenericAdapter.ViewHolder(v);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (CustomGenericAdapter.ViewHolder) v.getTag();
                }

                viewHolder.textView.setText(item);
                viewHolder.moreView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                return v;
            }
        };
        // The full period list is set as a start; bindData narrows it once the form flags arrive.
        List<String> periodList = Arrays.asList(getResources().getStringArray(R.array.hr_choose_period_list));
        mPeriodAdapter.setItems(periodList);
    }
    /**
     * The period adapter is not set here, because each row's spinner gets it in addHolidayLayout.
     */
    public void setOnSpinnerAdapter() {
        mKindNodeSpinner.setAdapter(mNodeAdapter);
        mKindVacationSpinner.setAdapter(mVacationAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the views that ButterKnife bound in onCreateView, so it runs here rather than
        // earlier.
        init();
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_vacation_request_v1, container);
        showLoadingScreen();
        // Binding fills the @BindView fields from the inflated layout, which includes the loading
        // wrapper.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mPeriodSelectDateBtn.getId()) {
            // A null date and a null view open the picker on today and add a new row.
            showDatePickerDialog(null, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Activity activity = getBaseActivity();
        if (activity != null) {
            if (activity.getCurrentFocus() != null) {
                // The keyboard mode is changed back only when the activity still has a focused
                // view.
                activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }

    /**
     * Queues the form data request. The background step only builds and enqueues it; the listeners
     * bind the result or leave the screen on failure.
     */
    class GetFormTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener listener = new Response.Listener() {
                @Override public void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");

                        bindData(result);
                        // The loading screen is hidden only after a successful bind; on a parse
                        // error it stays visible.
                        hideLoadingScreen(500);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtil.Loge(volleyError.getMessage());
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();

                    // On a network error the side menu moves away from this form, when a side
                    // drawer is available.
                    if (mSideDrawerLayout != null) {
                        mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
                    }
                }
            };

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String errorCode, String message) {
                    // One error code gets a dialog that cannot be cancelled and leaves the form on
                    // OK; every other code shows a toast and leaves at once.
                    if (errorCode.equals("A001")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (mSideDrawerLayout != null) {
                                            mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
                                        }
                                    }
                                })
                                .create();
                        alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                        getBaseActivity().addDialog(alertDialog, true);
                    } else {
                        Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                        if (mSideDrawerLayout != null) {
                            mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
                        }
                    }
                }
            };

            HRBaseRequest request = new HRBaseRequest(getBaseActivity(), "/INSA/writeVacationForm", listener, errorListener, solvemexErrorListener);
            // Tagged with the fragment, so Volley can cancel all of the fragment's requests by
            // that tag.
            request.setTag(VacationRequestFragmentV1.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Fetches the approval line for the current mFormNum and mNodeNum and rebuilds the line views
     * on success.
     */
    class GetApprovalLineTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener listener = new Response.Listener<ApprovalFormInfo>() {
                @Override
                public void onResponse(ApprovalFormInfo formInfo) {
                    // Listeners are set on the activity again before the lines are rebuilt.
                    setListenersToActivity();
                    setOnApprovalLine(formInfo.approvalLineList);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String errorCode, String message) {
                    if (errorCode.equals("E000")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (errorCode.equals("A001")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            EAWriteApprovalLineRequest request = new EAWriteApprovalLineRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
            request.setParameter(mFormNum, mNodeNum);
            // Unlike the other requests, this one is tagged with itself, not with the fragment.
            request.setTag(request);

            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Fetches one year's holidays, sending the last check key for that year so the server can
     * report that the cached list is still current.
     */
    class GetHolidayInfo extends AsyncTask<Void, Void, Void> {

        int year;
        private Map<String, String> params;

        public GetHolidayInfo(int year) {
            this.year = year;
            this.params = new HashMap<>();
            params.put("year", String.valueOf(year));
            // The int year is boxed to Integer to match the map's keys.
            String checkKey = mCheckKeyMap.get(this.year);
            if (checkKey != null) {
                params.put("check_key", checkKey);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener listener = new Response.Listener() {
                @Override public void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");
                        boolean isSame = Util.YN2Boolean(result.getString("is_same"));
                        // When the server reports is_same, the cached list and key are kept;
                        // otherwise both are replaced for that year.
                        if (!isSame) {
                            List<String> holidayList = new LinkedList<>();
                            JSONArray jsonArray = result.getJSONArray("holidays");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                holidayList.add(jsonArray.getString(i));
                            }
                            mHolidayMap.put(GetHolidayInfo.this.year, holidayList);
                            mCheckKeyMap.put(GetHolidayInfo.this.year, result.getString("new_key"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getContext(), getString(R.string.vacation_get_info_failed_msg), Toast.LENGTH_SHORT).show();
                }
            };

            HRBaseRequest request = new HRBaseRequest(getBaseActivity(), "/INSA/getHolidays", listener, errorListener);
            request.setParameter(params);
            request.setTag(VacationRequestFragmentV1.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Holds the three views of one period row, bound by ButterKnife through the generated binding
     * class; each row view's tag is one of these.
     */
    static class PeriodViewHolder {
        @BindView(R.id.period_holiday_date_text) TextView dateText;
        @BindView(R.id.period_holiday_delete_button) ImageButton deleteBtn;
        @BindView(R.id.period_holiday_spinner) Spinner spinner;

        public PeriodViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Posts the vacation request built from the current form state and, on success, moves to the
     * vacation status menu.
     */
    class SaveRequestTask extends AsyncTask<Void, Void, Void> {
        private Map mSaveParam;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the views are read there before the
            // background step posts the request.
            mSaveParam = getSaveParameter();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener listener = new Response.Listener() {
                @Override public void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");
                        Toast.makeText(getBaseActivity(), result.getString("message"), Toast.LENGTH_SHORT).show();
                        // Navigation and hiding the keyboard happen only when a side drawer
                        // exists; the message toast is always shown.
                        if (mSideDrawerLayout != null) {
                            Util.hideSoftKeyboard(getContext(), mReasonInputEditor);
                            mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_holiday_status");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String errorCode, String message) {
                    if (errorCode.equals("A001") || errorCode.equals("A002")) {
                        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            HRBaseRequest request = new HRBaseRequest(getActivity(), "/INSA/saveVacation", listener, errorListener, solvemexErrorListener);
            request.setTag(VacationRequestFragmentV1.this);
            request.setParameter(mSaveParam);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
