/*
 * Lets a user pick days on a week calendar to request or cancel vacation, edit the approval lines,
 * attach files and send the result to the server. init creates the policy, adapters and lists,
 * wires the calendar and list listeners, then starts three independent loads (form, calendar
 * range, vacation info) whose responses fill the node spinner, approval lines, calendar days and
 * remaining-day text. Each calendar tap is checked by VacationRequestPolicy against the items
 * already held by RequestVacationsAdapter, and that adapter's items later become the request or
 * cancel DTO. currentMode records whether the current selection is a request or a cancel, and
 * uploaded attachment ids travel with the DTO.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.adapters.ContactSearchAdapter;
import kr.co.solvemex.mobile.adapters.RequestVacationsAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.models.CalendarDisplayDates;
import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.models.CalendarTask;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.Dates;
import kr.co.solvemex.mobile.models.DayAndHours;
import kr.co.solvemex.mobile.models.Direction;
import kr.co.solvemex.mobile.models.FileUploadTask;
import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.models.VacationRequestMetaData;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.HRGetVacationCalendarRequest;
import kr.co.solvemex.mobile.networks.requests.HRGetVacationRequestForm;
import kr.co.solvemex.mobile.networks.requests.HRGetVacationRequestFormByNode;
import kr.co.solvemex.mobile.networks.requests.HRGetVacationRequestInfo;
import kr.co.solvemex.mobile.networks.requests.HRPostVacationRequest;
import kr.co.solvemex.mobile.networks.requests.HRPostVacationRequestCancel;
import kr.co.solvemex.mobile.networks.requests.HRPostVacationRequestCheck;
import kr.co.solvemex.mobile.networks.requests.vacation.VacationCancelRequestDto;
import kr.co.solvemex.mobile.networks.requests.vacation.VacationRequestDto;
import kr.co.solvemex.mobile.networks.response.VacationCheckResponseDto;
import kr.co.solvemex.mobile.networks.response.VacationGetFormDto;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.networks.response.VacationRequestInfoDto;
import kr.co.solvemex.mobile.service.VacationRequestPolicy;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.SelectSpinner;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CustomDragLinearLayout;
import kr.co.solvemex.mobile.views.SideDrawerLayout;
import kr.co.solvemex.mobile.views.WeekendCalendar;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each nested AsyncTask only builds a Volley request and adds it to the shared queue in
 * doInBackground; all UI work happens in the response and error listeners passed to those
 * requests.
 */
public class VacationRequestFragmentV2 extends BaseFragment {
    /**
     * Delay in milliseconds passed to hideLoadingScreen after most responses, so the loading
     * overlay stays up briefly before the updated screen shows.
     */
    private static final int BASE_UI_LOADING_MILS = 500;
    /**
     * Menu id of the confirm item; getOnMenuItemClickListener sends either a cancel or a
     * check-then-save request when it is tapped.
     */
    public static final int ID_SEND = 3301;
    /**
     * Always three lines once a form is bound, in first, second, third order; rebuilt on every
     * bindRequestForm and read by both DTO builders.
     */
    private ArrayList<ApprovalLine> approvalLines;

    @BindView(R.id.vacation_request_approval_line_wrapper)
    ViewGroup mApprovalLineWrapper;
    @BindView(R.id.vacation_request_attach_container)
    LinearLayout mAttachContainerView;
    @BindView(R.id.vacation_request_attach_container_wrapper)
    View mAttachContainerWrapper;
    @BindView(R.id.vacation_request_attach_total_info)
    TextView mAttachTotalInfoView;
    /**
     * Holds an entry only after an upload succeeds, mapping the thumbnail view to the file id the
     * server returned, so its values are exactly the attachment ids sent; keyed by view so
     * removeAttachment can drop the right entry.
     */
    protected Map<View, Long> mAttachedFileMap;
    @BindView(R.id.vacation_request_condition_abstract)
    AppCompatTextView mConditionAbstractTextView;
    @BindView(R.id.vacation_request_condition_full)
    AppCompatTextView mConditionFullTextView;
    /**
     * -1 from init until the first form response arrives, then the form number copied from that
     * response.
     */
    private long mFormNum;
    @BindView(R.id.vacation_request_node_spinner)
    SelectSpinner mKindNodeSpinner;
    /**
     * Spinner that already carries the selection listener, so a second bindRequestForm call
     * replaces the adapter without adding a duplicate listener.
     */
    private SelectSpinner mListenedNodeSpinner;
    /**
     * Node id of the bound form; a user spinner pick only reloads the form when the picked node
     * differs from this value.
     */
    private long mNodeNum;
    @BindView(R.id.vacation_request_period_layout)
    ViewGroup mPeriodExpandLayout;
    @BindView(R.id.vacation_request_period_expand_wrapper)
    ViewGroup mPeriodExpandWrapper;
    @BindView(R.id.vacation_request_period_total_cnt)
    TextView mPeriodTotalCntView;
    private ContactSearchAdapter mSearchAdapter;
    private SideDrawerLayout mSideDrawerLayout;
    /**
     * Output path from the camera action; it is cropped under REQUEST_PHOTO_CROP, uploaded, and
     * the file is deleted and the field cleared when an upload finishes or is cancelled.
     */
    private String mUploadFilePath;
    /**
     * Uploads still running; each task removes itself on success, failure or cancel.
     */
    private List<AsyncTask> mUploadTaskList;
    @BindView(R.id.vacation_request_user_name_text)
    TextView mUserNameTextView;
    @BindView(R.id.weekendCalendar)
    WeekendCalendar mWeekendCalendar;
    /**
     * User numbers of everyone currently placed on any approval line; it blocks adding the same
     * contact twice and filters which line users go into the request DTOs.
     */
    private List<Long> mWholeUserNumList;
    /**
     * Same order as the spinner entries, so a spinner position indexes straight into this list.
     */
    private List<HRMyInfo.Node> nodeList;
    @BindView(R.id.vacation_request_reason_input_editor)
    EditText reasonInputEditor;
    @BindView(R.id.vacation_request_reason_title)
    AppCompatTextView reasonTitleTextView;
    RequestVacationsAdapter requestVacationsAdapter;
    @BindView(R.id.vacation_request_description)
    AppCompatTextView vacationRequestDescription;
    private VacationRequestPolicy vacationRequestPolicy;
    @BindView(R.id.vacation_request_recyclerview)
    RecyclerView vacationRequestRecyclerview;
    @BindView(R.id.vacation_request_title)
    AppCompatTextView vacationRequestTitle;

    /**
     * Menu ids for the attachment actions; only the first three are added as menu items and
     * handled in the click listener.
     */
    public final int ID_TAKE_PHOTO = 5002;
    public final int ID_EXPLORER_GALLERY = 5003;
    public final int ID_EXPLORER_FILE = 5004;
    public final int ID_RELATED_DOC = 5005;
    /**
     * Sum in bytes of the files whose upload succeeded; shown in kilobytes by
     * refreshAttachContainer and reduced in removeAttachment.
     */
    protected long mAttachTotalSize = 0L;
    /**
     * Date window the calendar currently covers; calculateDates uses it with a scroll direction to
     * produce the next range to fetch, and setToday resets it.
     */
    private final CalendarDisplayDates currentDisplayedDates = new CalendarDisplayDates();
    /**
     * Stays null until the vacation info response arrives; onLayoutClick then falls back to an
     * empty vacation type number.
     */
    VacationRequestMetaData vacationRequestMetaData = null;
    /**
     * Set to REQUEST or CANCEL by the first tap the policy accepts; chooses the mode-conflict
     * message and the wording of the description text.
     */
    private Mode currentMode = Mode.NONE;
    /**
     * Shared by the form, calendar and info error paths so a burst of failures shows a single
     * alert.
     */
    private boolean alreadyPopupError = false;

    /**
     * The flag is set before the dialog exists, so any other error arriving before this alert is
     * dismissed is dropped. The alert is not cancelable; OK moves the side drawer to the personnel
     * type list menu.
     */
    private void alertError(final String message) {
        if(alreadyPopupError)
            return;

        alreadyPopupError = true;

        // Posted 50 ms later rather than shown at once; the dialog is built with getContext() at
        // that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(mSideDrawerLayout != null) {
                                    mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
                                    // The flag is only reset here when a side drawer exists; the
                                    // dismiss listener below resets it in every case.
                                    alreadyPopupError = false;
                                }

                            }
                        })
                        .create();

                // Replaces the activity's shared dismiss listener on this dialog, so that listener
                // is called explicitly after the flag is cleared.
                alertDialog.setOnDismissListener(dialog -> {
                    alreadyPopupError = false;
                    getBaseActivity().getDialogDismissListener().onDismiss(dialog);
                });

                // Handed to the base activity rather than shown directly, matching how the other
                // dialogs in this fragment are displayed.
                getBaseActivity().addDialog(alertDialog, true);
            }
        }, 50);
    }

    /**
     * Shows the remaining-days total, and either the detail text or nothing when the detail is
     * null or empty; returns early if the fragment is detached or metadata is missing.
     */
    final void bindRemainDays(VacationRequestMetaData metaData) {
        if (!isAdded()) return;
        if (metaData == null) return;

        mConditionAbstractTextView.setText(metaData.getRemainDaysSum());

        String remainDaysDetail = metaData.getRemainDaysText();
        if(remainDaysDetail == null || remainDaysDetail.isEmpty()) {
            mConditionFullTextView.setVisibility(View.GONE);
        } else {
            mConditionFullTextView.setText(remainDaysDetail);
        }
    }

    /**
     * Rebuilds node list, spinner and approval lines from a form response; used both for the first
     * load and after the user picks another node. For nodes with ids 10, 20, 30 and a form nodeId
     * of 20, the spinner opens on position 1.
     */
    private void bindRequestForm(VacationGetFormDto dto) {
        if (!isAdded()) return;

        if (dto == null) return;

        mFormNum = dto.getFormNo();
        mNodeNum = dto.getNodeId();

        nodeList = new ArrayList<>();

        // Rebuilt from scratch so a node change never leaves entries from the previous form.
        for(VacationGetFormDto.UserNode userNode : dto.getUserNodes()) {
            nodeList.add(HRMyInfo.Node.of(userNode));
        }

        ArrayList<String> nodeNames = new ArrayList<>();
        int selection = 0;

        for(int i = 0; i<nodeList.size(); i++) {
            HRMyInfo.Node node = nodeList.get(i);
            nodeNames.add(node.sName);

            // When no node id matches, selection stays 0 and the first node is shown.
            if(node.lId == mNodeNum) selection = i;
        }

        setSelectedNodeAdapter(selection, nodeNames);

        approvalLines = new ArrayList<>();
        approvalLines.add(ApprovalLine.of(dto.getApprovalLine().getFirstLine()));
        approvalLines.add(ApprovalLine.of(dto.getApprovalLine().getSecondLine()));
        approvalLines.add(ApprovalLine.of(dto.getApprovalLine().getThirdLine()));

        setListenersToActivity();
        // setOnApprovalLines clears and refills mWholeUserNumList, so the duplicate check and DTO
        // filter match the new lines.
        setOnApprovalLines(approvalLines);

        mUserNameTextView.setText(dto.getUserName());
    }

    /**
     * Resets the selection and attachments after a submit or a rejected check: calendar marks,
     * request items, attachment ids, size and thumbnails. The recycled view pool is emptied first
     * so no holder from the old list is reused. Reason text, approval lines and currentMode are
     * not touched.
     */
    private void clearRequestData() {
        vacationRequestRecyclerview.getRecycledViewPool().clear();
        mWeekendCalendar.clear();
        requestVacationsAdapter.clear();
        mAttachedFileMap.clear();
        mAttachTotalSize = 0L;
        mAttachContainerView.removeAllViews();
    }

    /**
     * Builds the cancel body from the same comment, form, node, attachments and line users as a
     * request, plus the detail numbers of the items marked for cancel.
     */
    private VacationCancelRequestDto createVacationCancelRequestDto() {
        VacationCancelRequestDto dto = new VacationCancelRequestDto();
        VacationCancelRequestDto.Data data = new VacationCancelRequestDto.Data();
        data.setComment(reasonInputEditor.getText().toString());
        data.setFormId(mFormNum);
        data.setNodeId(mNodeNum);
        // Copies the uploaded file ids into a new list; thumbnails still uploading have no entry
        // and are not sent.
        data.setAttachedFiles((new ArrayList<>(mAttachedFileMap.values())));

        ArrayList<VacationCancelRequestDto.Data.LineUser> lineUsers = new ArrayList<>();

        if (approvalLines != null) {
            for (ApprovalLine line : approvalLines) {
                for (ApprovalLine.User user : line.users) {
                    // Only users whose number is in mWholeUserNumList are sent, each tagged with
                    // its line's approve type.
                    if (hasUserNo(user.lUserNum)) {
                        VacationCancelRequestDto.Data.LineUser lineUser
                                = VacationCancelRequestDto.Data.LineUser.of(line.sApproveType, user);
                        lineUsers.add(lineUser);
                    }
                }
            }
        }

        data.setLineUsers(lineUsers);

        List<Long> cancelIds = requestVacationsAdapter.getRequestItems().getCancelIdList();
        data.setVacationRequestDetailNos(cancelIds);

        dto.setData(data);
        return dto;
    }

    /**
     * Same shape as the cancel DTO, except the details come from the adapter's request items
     * instead of cancel ids.
     */
    private VacationRequestDto createVacationRequestDto() {
        VacationRequestDto dto = new VacationRequestDto();
        VacationRequestDto.Data data = new VacationRequestDto.Data();
        data.setComment(reasonInputEditor.getText().toString());
        data.setFormId(mFormNum);
        data.setNodeId(mNodeNum);
        data.setAttachedFiles((new ArrayList<>(mAttachedFileMap.values())));

        ArrayList<VacationRequestDto.Data.LineUser> lineUsers = new ArrayList<>();

        if (approvalLines != null) {
            for (ApprovalLine line : approvalLines) {
                for (ApprovalLine.User user : line.users) {
                    if (hasUserNo(user.lUserNum)) {
                        VacationRequestDto.Data.LineUser lineUser
                                = VacationRequestDto.Data.LineUser.of(line.sApproveType, user);
                        lineUsers.add(lineUser);
                    }
                }
            }
        }

        data.setLineUsers(lineUsers);

        // getDetails turns the selected calendar items into request details, including the
        // vacation type and time type set on each.
        List<VacationRequestDto.Data.Detail> details = requestVacationsAdapter.getRequestItems().getDetails();
        data.setDetails(details);

        dto.setData(data);
        return dto;
    }

    /**
     * Removes one chosen task of a day. A day marked for cancel goes back to request UI unless it
     * is a summary day that still holds more than one adapter item; the count is taken before
     * removal, so with two cancel items on a summary day the first delete keeps the cancel UI and
     * the second reverts it. A day without a cancel task just loses its SELECT marks.
     */
    private void deleteSingleDayData(CalendarDay calendarDay, CalendarTask calendarTask) {
        if(calendarDay.hasCancelTask()) {
            boolean hasMoreResult = calendarDay.hasSummary() && requestVacationsAdapter.count(calendarDay) > 1;
            if (!hasMoreResult)
                mWeekendCalendar.setUItoRequest(calendarDay);
        } else {
            mWeekendCalendar.removeTasksByTaskType(calendarDay, CalendarTask.TaskType.SELECT);
        }

        requestVacationsAdapter.removeItem(calendarDay, calendarTask);
    }

    /**
     * For summary days every item of the day is removed at once, and a day in cancel state is
     * returned to request UI.
     */
    private void deleteSummaryDayData(CalendarDay calendarDay) {
        if(calendarDay.hasCancelTask()) {
            mWeekendCalendar.setUItoRequest(calendarDay);
        }

        requestVacationsAdapter.removeItems(calendarDay);
    }

    /**
     * Linear scan; userNo is a primitive, so each Long is unboxed and compared by value.
     */
    private boolean hasUserNo(long userNo) {
        for (Long no : this.mWholeUserNumList) {
            if (no == userNo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wires calendar paging, day taps and list events, then attaches the adapter; init calls it
     * after the adapter exists.
     */
    private void initCalendarAdapter() {
        // Scrolling to an edge fetches the neighbouring date range in that direction.
        mWeekendCalendar.setOnScrollLoadMoreListener(direction -> requestCalender(direction));
        mWeekendCalendar.setDayClickListener(new WeekendCalendar.DayClickListener() {
                                                 @Override
                                                 public void onItemClick(CalendarDay data, CalendarTask task) {

                                                     CalendarRequestItem cancelRequestItem = new CalendarRequestItem(data, task, CalendarRequestItem.RequestType.CANCEL);
                                                     // policy results are matched by ordinal
                                                     switch (vacationRequestPolicy.can(requestVacationsAdapter.getRequestItems(), cancelRequestItem).ordinal()) {
                                                         // Accepted cancel. A summary detail expands into one
                                                         // cancel item per task returned by getTasksForData;
                                                         // any other detail adds just the tapped task. The
                                                         // day then gets cancel UI and the mode becomes
                                                         // CANCEL.
                                                         case 0:
                                                             VacationRequestCalendarDto.CalendarData.Detail detail2 = (VacationRequestCalendarDto.CalendarData.Detail) task.getData();
                                                             List<CalendarTask> tasksList;
                                                             if(detail2.getTimeType() == VacationRequestCalendarDto.TimeType.Summary) {
                                                                 tasksList = data.getTasksForData();

                                                                 for(CalendarTask taskItem : tasksList) {
                                                                     CalendarRequestItem cancelRequestItem2 = new CalendarRequestItem(data, taskItem, CalendarRequestItem.RequestType.CANCEL);
                                                                     requestVacationsAdapter.addItem(cancelRequestItem2);
                                                                 }
                                                             } else {
                                                                 requestVacationsAdapter.addItem(cancelRequestItem);
                                                             }

                                                             mWeekendCalendar.setCancelUI(data, task);

                                                             currentMode = Mode.CANCEL;
                                                             updateVacationRequestTitle(getString(R.string.cancel_vacation));
                                                             updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
                                                             break;
                                                         case 1:
                                                             showImpossibleDayError();
                                                             break;
                                                         // Tapping a task that is already in the selection
                                                         // removes it again, except that in request mode a
                                                         // tap on an ALREADY task shows the mode-conflict
                                                         // message instead.
                                                         case 2:
                                                             VacationRequestCalendarDto.CalendarData.Detail detail = (VacationRequestCalendarDto.CalendarData.Detail) task.getData();

                                                             if(currentMode == Mode.REQUEST && task.getType() == CalendarTask.TaskType.ALREADY) {
                                                                 showAnotherTypeError();
                                                                 break;
                                                             }

                                                             if(detail.getTimeType() == VacationRequestCalendarDto.TimeType.Summary) {
                                                                 deleteSummaryDayData(data);
                                                             } else {
                                                                 // The day-only overload removes the item by day, not
                                                                 // by task.
                                                                 deleteSingleDayData(data);
                                                             }
                                                             break;
                                                         case 3:
                                                             showAnotherTypeError();
                                                             break;
                                                     }
                                                 }

                                                 @Override
                                                 public void onLayoutClick(CalendarDay calendarDay) {
                                                     CalendarRequestItem.RequestType requestType = CalendarRequestItem.RequestType.REQUEST_DAY;
                                                     CalendarTask task;

                                                     if (calendarDay.getTasks().size() > 0) {
                                                         requestType = CalendarRequestItem.RequestType.REQUEST_HALF;
                                                         VacationRequestCalendarDto.CalendarData.Detail detail = VacationRequestCalendarDto.CalendarData.Detail.newEmpty(VacationRequestCalendarDto.TimeType.Half);
                                                         task = new CalendarTask<>(CalendarTask.TaskType.SELECT, detail);

                                                     } else {
                                                         VacationRequestCalendarDto.CalendarData.Detail detail = VacationRequestCalendarDto.CalendarData.Detail.newEmpty(VacationRequestCalendarDto.TimeType.Day);
                                                         task = new CalendarTask<>(CalendarTask.TaskType.SELECT, detail);
                                                     }

                                                     // The first usable vacation type becomes the item's
                                                     // default type, turned into a string; empty when
                                                     // metadata has not loaded or lists no types.
                                                     String primaryVacationTypeNo = vacationRequestMetaData != null && vacationRequestMetaData.getUsableTypes().size() > 0 ? vacationRequestMetaData.getUsableType(0).getTypeNo() + "" : "";

                                                     CalendarRequestItem requestItem = new CalendarRequestItem(calendarDay, task, requestType);
                                                     requestItem.setVacationTypeNo(primaryVacationTypeNo);

                                                     // policy results are matched by ordinal
                                                     switch (vacationRequestPolicy.can(requestVacationsAdapter.getRequestItems(), requestItem).ordinal()) {
                                                         // Accepted request: the SELECT task is drawn on the
                                                         // calendar, the item is added to the list, and the
                                                         // mode becomes REQUEST.
                                                         case 0:
                                                             mWeekendCalendar.addTask(calendarDay, task);
                                                             requestVacationsAdapter.addItem(requestItem);

                                                             currentMode = Mode.REQUEST;
                                                             updateVacationRequestTitle(getString(R.string.request_vacation));
                                                             updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
                                                             break;
                                                         // A rejected day in cancel mode shows both the
                                                         // impossible-day message and the mode-conflict
                                                         // message.
                                                         case 1:
                                                             showImpossibleDayError();
                                                             // falls through
                                                         case 2:
                                                             if(currentMode == Mode.CANCEL) {
                                                                 showAnotherTypeError();
                                                             }
                                                             break;
                                                         case 3:
                                                             showAnotherTypeError();
                                                             break;
                                                     }
                                                 }
                                             }

        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);


        // Keeps calendar, list and description in step when list rows change.
        requestVacationsAdapter.setOnEventListener(new RequestVacationsAdapter.EventListener() {
            @Override
            public void onDataTypeChanged(CalendarRequestItem calendarRequestItem) {
                // A type change in a row is pushed to the calendar mark and to that row, then the
                // totals are recomputed.
                mWeekendCalendar.notifyDataChanged(calendarRequestItem);
                requestVacationsAdapter.requestNotifyDataChanged(calendarRequestItem);
                updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
            }

            @Override
            public void onDataUpdated(CalendarRequestItem item) {
                updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
            }

            @Override
            public void onItemDeleteClick(CalendarRequestItem item) {
                // Deleting a summary row removes every item of its day; any other row removes only
                // its own task.
                if(item.getDetailData().isSummaryData()) {
                    deleteSummaryDayData(item.getCalendarDay());
                } else {
                    deleteSingleDayData(item.getCalendarDay(), item.getTask());
                }
                updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
            }

            @Override
            public void onItemClick(CalendarRequestItem item) {
            }
        });

        // A count of -1 is ignored; zero hides the reason, title and description, any other count
        // shows them.
        requestVacationsAdapter.setListListener((type, count) -> {
            if (count > -1) {
                updateVacationRequestLayoutVisibility(count == 0 ? View.GONE : View.VISIBLE);
                updateVacationRequestDescriptionText(requestVacationsAdapter.getSumOfRequestDaysAndHours());
            }
        });

        // Rows change without animations.
        vacationRequestRecyclerview.setItemAnimator(null);
        vacationRequestRecyclerview.setLayoutManager(layoutManager);

        vacationRequestRecyclerview.setAdapter(requestVacationsAdapter);

    }

    /**
     * Lets the window resize for the soft keyboard so the reason editor stays reachable.
     */
    private void initWindow() {
        Activity activity;
        if ((activity = getActivity()) != null) {
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Adds a thumbnail at once with a progress bar, then uploads the file in the background. On
     * success the server id and size are recorded and the thumbnail becomes removable; on failure
     * the thumbnail is removed.
     */
    private void insertAttachment(String pickedFilePath) {
        final File attachedFile;
        View view;
        Bitmap bitmap;

        attachedFile = new File(pickedFilePath);
        // A missing or empty file gives length 0 and is rejected with a toast before any view is
        // created.
        if (attachedFile.length() <= 0) {
            Toast.makeText(getContext(), getString(R.string.ea_invalid_file_message), Toast.LENGTH_SHORT).show();
            return;
        }

        final View thumbView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.view_ea_attach_thumbnail, this.mAttachContainerView, false);

        // Image files are decoded at the thumbnail width; other files, or images that fail to
        // decode, get an icon chosen by file name.
        if (Util.isImage(attachedFile.getName())) {
            bitmap = Util.loadBitmapFromFile(attachedFile.getAbsolutePath(),
                    this.getResources().getDimensionPixelSize(R.dimen.mail_read_thumbnail_width), 0);
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            ((ImageView) thumbView.findViewById(R.id.approval_thumbnail_img)).setImageResource(this.getThumbnail(attachedFile.getName()));
        } else {
            ((ImageView) thumbView.findViewById(R.id.approval_thumbnail_img)).setImageBitmap(bitmap);
        }
        view = thumbView.findViewById(R.id.approval_attach_name);
        ((TextView) view).setText(attachedFile.getName());
        // Name hidden and progress shown until the upload ends; removeAttachment ignores taps
        // while the progress bar is visible.
        view.setVisibility(View.INVISIBLE);
        thumbView.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.VISIBLE);

        // The File tag is removeAttachment's last fallback for the size to subtract.
        thumbView.setTag(attachedFile);
        this.mAttachContainerView.addView(thumbView);
        this.refreshAttachContainer();

        FileUploadTask task = new FileUploadTask(this.getActivity()) {
            // Sends the file as the multipart part named "file", on top of the parameters from the
            // base task.
            public Map<String, File> getFileParams() {
                Map<String, File> fileParams = super.getFileParams();
                fileParams.put("file", attachedFile);
                return fileParams;
            }

            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>(5);
                // Token read from local preferences, empty when absent, sent as "Device <token>".
                String preAccessToken = String.format("Device %s", ((BaseApplication) requireActivity().getApplicationContext()).getLocalPreference().getString("pref_raw_request_token", ""));
                header.put("Authorization", preAccessToken);
                String versionName = Util.getApplicationVersion(requireActivity());
                int versionCode = Util.getApplicationVersionCode(requireActivity());
                header.put("X-HW-APP-VERSION", String.format("android %s.%s", versionName, versionCode));
                return header;
            }

            public String getUrl() {
                return Urls.makeApprovalV4Url(VacationRequestFragmentV2.this.getContext(), "/attached-files");
            }

        };

        task.setOnPostExecuteHandler(new FileUploadTask.onPostExecuteHandler() {
            public void onPostExecute(String result) {
                // When the fragment is detached the result is dropped before the task is removed
                // from the list and before the camera file is cleaned up.
                if (!isAdded()) return;

                VacationRequestFragmentV2.this.mUploadTaskList.remove(task);
                try {
                    JSONObject json = new JSONObject(result);
                    // Expects a body shaped like {"data":{"id":"..."}}; a non-JSON body or missing
                    // key lands in the catch and removes the thumbnail.
                    long fileNo = Long.valueOf(json.getJSONObject("data").getString("id"));

                    if (thumbView != null) {
                        VacationRequestFragmentV2.this.mAttachedFileMap.put(thumbView, Long.valueOf(fileNo));
                        thumbView.findViewById(R.id.approval_attach_name).setVisibility(View.VISIBLE);
                        thumbView.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.INVISIBLE);
                        // Rounded to whole kilobytes: 1536 bytes gives 1.5, rounded to 2.
                        long fileSizeKb = Math.round(attachedFile.length() / 1024.0F);
                        ((TextView) thumbView.findViewById(R.id.approval_attach_size)).setText(String.format(VacationRequestFragmentV2.this.getString(R.string.ea_file_size_format), Util.formatNumber(fileSizeKb)));
                        VacationRequestFragmentV2.this.mAttachTotalSize += attachedFile.length();
                        // Stores the length counted into the total so removal subtracts the same
                        // amount even if the file changes later.
                        thumbView.setTag(R.id.approval_attach_size, attachedFile.length());
                        // The thumbnail only becomes clickable for removal after a successful
                        // upload.
                        thumbView.setOnClickListener(v -> removeAttachment(v));
                    }

                    VacationRequestFragmentV2.this.refreshAttachContainer();
                } catch (JSONException err) {
                    err.printStackTrace();
                    // That exact result string gets an out-of-memory dialog; any other failure
                    // gets a short toast.
                    if ("M100".equals(result)) {
                        (new AlertDialog.Builder(VacationRequestFragmentV2.this.getBaseActivity())).setTitle(R.string.error)
                                .setMessage(VacationRequestFragmentV2.this.getResources()
                                        .getString(R.string.out_of_memory)).setNegativeButton(R.string.ok, null).create().show();
                    } else {
                        Toast.makeText(VacationRequestFragmentV2.this.getContext(), VacationRequestFragmentV2.this.getString(R.string.fail_attachment_upload), Toast.LENGTH_SHORT).show();
                    }

                    VacationRequestFragmentV2.this.mAttachContainerView.removeView(thumbView);
                    VacationRequestFragmentV2.this.refreshAttachContainer();
                }

                // After any upload result the camera file at mUploadFilePath, if set, is deleted
                // and the path cleared.
                if (VacationRequestFragmentV2.this.mUploadFilePath != null && VacationRequestFragmentV2.this.mUploadFilePath.length() > 0) {
                    File f = new File(VacationRequestFragmentV2.this.mUploadFilePath);
                    if (f.exists()) {
                        f.delete();
                    }

                    VacationRequestFragmentV2.this.mUploadFilePath = null;
                }

            }
        });
        // On cancel the camera file is cleaned up, the thumbnail removed and the task dropped from
        // the pending list.
        task.setOnCancelledHandler(new FileUploadTask.onCancelledHandler() {
            public void onCancelled(String result) {
                if (thumbView == null) {
                    return;
                }

                if (VacationRequestFragmentV2.this.mUploadFilePath != null && VacationRequestFragmentV2.this.mUploadFilePath.length() > 0) {
                    File f = new File(VacationRequestFragmentV2.this.mUploadFilePath);
                    if (f.exists()) {
                        f.delete();
                    }

                    VacationRequestFragmentV2.this.mUploadFilePath = null;
                }

                VacationRequestFragmentV2.this.mAttachContainerView.removeView(thumbView);
                if (VacationRequestFragmentV2.this.mUploadTaskList.contains(task)) {
                    VacationRequestFragmentV2.this.mUploadTaskList.remove(task);
                }

                VacationRequestFragmentV2.this.refreshAttachContainer();
            }
        });
        mUploadTaskList.add(task);
        // Runs on the thread pool so several uploads proceed in parallel.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Resets the calendar window to today, then starts the form, calendar and info loads; their
     * responses can arrive in any order. Also used to reload after a check that fails.
     */
    private void loadVacationDataFromServer() {
        currentDisplayedDates.setToday();
        requestForm();
        requestCalender(Direction.None);
        requestVacationInfo();
    }

    private void moveToListFragment() {
        mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_holiday_status");
    }

    /**
     * When the computed range is empty, today is used for both start and end.
     */
    private void requestCalender(Direction direction) {
        Dates dates = currentDisplayedDates.calculateDates(direction);
        Date today = new Date();
        Date startDate = dates.firstOrDefault(today);
        Date endDate = dates.lastOrDefault(today);

        new GetVacationCalendarTask(startDate, endDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void requestForm() {
        new GetFormTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void requestVacationInfo() {

        new GetVacationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Rebuilds every approval line view and refills mWholeUserNumList from the lines' users. Each
     * line gets a drag list whose reordering swaps entries in line.users, an expand checkbox, and
     * an autocomplete field for adding contacts.
     */
    private void setOnApprovalLines(List<ApprovalLine> lines) {
        this.mApprovalLineWrapper.removeAllViews();
        this.mWholeUserNumList.clear();

        for (final ApprovalLine line : lines) {
            // Inflated without a parent; it is attached to mApprovalLineWrapper at the end of the
            // loop body.
            View lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);

            final CustomDragLinearLayout dragLayout = (CustomDragLinearLayout) lineView.findViewById(R.id.approval_modify_line_user_list_layout);
            dragLayout.setTag(line);
            dragLayout.setOnViewSwapListener(new CustomDragLinearLayout.OnViewSwapListener() {
                public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                    // A swap that Util.swap refuses only produces a toast.
                    if (!Util.swap(line.users, firstPosition, secondPosition)) {
                        Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            lineView.setTag(dragLayout);

            ((TextView) lineView.findViewById(R.id.approval_modify_line_name)).setText(line.sTitle);
            final TextView userNumberView = (TextView) lineView.findViewById(R.id.approval_modify_line_user_number);
            final CheckBox expandCheckBox = (CheckBox) lineView.findViewById(R.id.approval_modify_line_expand);
            expandCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An empty line can never be left checked; when collapsed the user count is
                    // shown instead of the list.
                    if (dragLayout.getChildCount() <= 0) {
                        expandCheckBox.setChecked(false);
                    } else {
                        userNumberView.setText(String.valueOf(dragLayout.getChildCount()));
                        userNumberView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                        dragLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
            });

            final AutoCompleteTextView inputEditor = (AutoCompleteTextView) lineView.findViewById(R.id.approval_modify_line_input_editor);
            // Suggestions appear after the first typed character.
            inputEditor.setThreshold(1);
            inputEditor.setTag(dragLayout);
            inputEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    final Contact item = ((ContactSearchAdapter) adapterView.getAdapter()).getItem(position);

                    // The line's user limit is checked before the duplicate check, which spans all
                    // lines: with a limit of 2 and two users already listed, a third pick only
                    // shows the limit toast.
                    if (dragLayout.getChildCount() >= line.iLimitUser) {
                        Toast.makeText(getContext(), String.format(getString(R.string.ea_line_limit_user_msg_format), line.iLimitUser), Toast.LENGTH_SHORT).show();
                    } else if (VacationRequestFragmentV2.this.mWholeUserNumList.contains(Long.valueOf(item.no))) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    } else {
                        VacationRequestFragmentV2.this.mWholeUserNumList.add(Long.valueOf(item.no));
                        final View contentView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                        contentView.setTag(item);
                        ((AutofitTextView) contentView.findViewById(R.id.approval_name_text)).setText(item.name);
                        ((AutofitTextView) contentView.findViewById(R.id.approval_part_text)).setText(item.nodeName.length() > 0 ? item.nodeName : item.company);
                        ((AutofitTextView) contentView.findViewById(R.id.approval_position_text)).setText(item.companyTitle);
                        View deleteBtn = contentView.findViewById(R.id.approval_delete_btn);
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // Deleting removes the number from the shared list, the user from
                                // the line and the row, so the DTO no longer includes that person.
                                VacationRequestFragmentV2.this.mWholeUserNumList.remove(Long.valueOf(item.no));
                                line.removeUserBy(item.no);
                                dragLayout.removeDragView(contentView);
                            }
                        });
                        deleteBtn.setVisibility(View.VISIBLE);
                        View view = contentView.findViewById(R.id.approval_delete_touch_helper);
                        view.setTag(deleteBtn);
                        view.setOnClickListener(ImageButtonTagClickListener.INSTANCE);
                        // Users added here are never the current user and are always deletable.
                        ApprovalLine.User addedUser = new ApprovalLine.User();
                        addedUser.isMe = false;
                        addedUser.bCanDelete = true;
                        addedUser.sUserName = item.name;
                        addedUser.lUserNum = item.no;
                        addedUser.lNodeNum = item.nodeId;
                        line.users.add(addedUser);
                        dragLayout.addDragView(contentView, contentView);
                        // Expands the line so the new row is visible.
                        expandCheckBox.setChecked(true);
                    }

                }
            });

            // 디테일 정의
            inputEditor.setAdapter(this.mSearchAdapter);
            for (final ApprovalLine.User user : line.users) {
                // Every existing line user is registered, so a contact already on any line cannot
                // be added again.
                this.mWholeUserNumList.add(Long.valueOf(user.lUserNum));
                final View userView = View.inflate(this.getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                userView.setTag(user);
                ((TextView) userView.findViewById(R.id.approval_name_text)).setText(user.sUserName);
                ((TextView) userView.findViewById(R.id.approval_part_text)).setText(user.sNodeName);
                ((TextView) userView.findViewById(R.id.approval_position_text)).setText(user.sPosition);
                final View deleteButton = userView.findViewById(R.id.approval_delete_btn);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The row is removed only if the user is still in the line, while the
                        // number and the user entry are removed on every tap.
                        if (line.users != null && line.users.contains(user)) {
                            dragLayout.removeDragView(userView);
                        }
                        VacationRequestFragmentV2.this.mWholeUserNumList.remove(Long.valueOf(user.lUserNum));
                        line.removeUserBy(user.lUserNum);
                    }
                });
                View deleteTouchHelper = userView.findViewById(R.id.approval_delete_touch_helper);
                deleteTouchHelper.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Routes taps on the larger touch area to the delete button.
                        deleteButton.performClick();
                    }
                });
                dragLayout.addView(userView);
                // Other users can be dragged and show delete controls according to bCanDelete; the
                // current user's row is not draggable, has no delete touch area and gets a
                // different background.
                if (!user.isMe) {
                    dragLayout.setViewDraggable(userView, userView);
                    deleteButton.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                    deleteTouchHelper.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);

                } else {
                    deleteTouchHelper.setVisibility(View.GONE);
                    userView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                }
                expandCheckBox.setChecked(true);
            }

            (lineView.findViewById(R.id.approval_separator_view)).setVisibility(View.GONE);
            mApprovalLineWrapper.addView(lineView);
        }

        // Shown only after all lines are built.
        mApprovalLineWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * 근무지 선택
     */
    private void setSelectedNodeAdapter(int selection, ArrayList<String> nodeNames) {
        // A new adapter is set on every bind, while the selection listener is added only once.
        ArrayAdapter<String> colorAdapter;

        colorAdapter = new ArrayAdapter<String>(getBaseActivity(), R.layout.spinner_item, nodeNames);
        colorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mKindNodeSpinner.setAdapter(colorAdapter);
        mKindNodeSpinner.setSelection(selection);

        if (mListenedNodeSpinner == mKindNodeSpinner) return;
        mListenedNodeSpinner = mKindNodeSpinner;

        mKindNodeSpinner.addOnSelectSpinnerListener(new SelectSpinner.OnSelectSpinnerListener() {
            @Override
            public void onItemSelectByUser(AdapterView<?> parent, View view, int position, long id) {
                // Only a user pick of a different node loads that node's form; bindRequestForm
                // then updates mNodeNum.
                HRMyInfo.Node node = nodeList.get(position);
                boolean changed = mNodeNum != node.lId;
                if (changed) {
                    showLoadingScreen();
                    new GetFormByNodeTask(node.lId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });
    }

    /**
     * The message names the mode already in use, so the user knows which kind of selection blocks
     * the tap.
     */
    private void showAnotherTypeError() {
        Context context = getContext();
        if(context != null) {
            if (currentMode == Mode.CANCEL) {
                showToast(context.getResources().getString(R.string.vacation_another_cancel_mode_err));
            } else {
                showToast(context.getResources().getString(R.string.vacation_another_request_mode_err));
            }
        }
    }

    /**
     * Skipped when the fragment has no context.
     */
    private void showImpossibleDayError() {
        Context context = getContext();
        if(context != null) {
            showToast(context.getResources().getString(R.string.impossible_request_day_err));
        }
    }

    /**
     * DayAndHours builds the summary text for the current mode.
     */
    private void updateVacationRequestDescriptionText(DayAndHours dayAndHours) {
        String requestDescription = dayAndHours.getVacationRequestDescriptionText(getContext(), currentMode);
        vacationRequestDescription.setText(requestDescription);
    }

    /**
     * Reason, title and description are hidden or shown together.
     */
    private void updateVacationRequestLayoutVisibility(int visible) {
        reasonTitleTextView.setVisibility(visible);
        reasonInputEditor.setVisibility(visible);
        vacationRequestTitle.setVisibility(visible);
        vacationRequestDescription.setVisibility(visible);
    }

    private void updateVacationRequestTitle(String title) {
        vacationRequestTitle.setText(title);
    }

    /**
     * Adds the three attachment actions and the confirm item to the base menu.
     */
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menus = super.getMenuItems();
        menus.add(new SimpleMenu(ID_TAKE_PHOTO, getString(R.string.ea_attachment_take_photo), 0, true));
        menus.add(new SimpleMenu(ID_EXPLORER_GALLERY, getString(R.string.ea_attachment_explore_gallery), 0, true));
        menus.add(new SimpleMenu(ID_EXPLORER_FILE, getString(R.string.ea_attachment_explore_file), 0, true));
        menus.add(new SimpleMenu(ID_SEND, getString(R.string.ok), 0));
        return menus;
    }

    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                switch (menu.id) {
                    case ID_TAKE_PHOTO:
                        // Only the camera action sets mUploadFilePath. Its result comes back under
                        // request code REQUEST_TAKE_PHOTO.
                        mUploadFilePath = Util.takeCameraAction(VacationRequestFragmentV2.this.getActivity());
                        break;
                    case ID_EXPLORER_GALLERY:
                        Util.takeGalleryAction(VacationRequestFragmentV2.this.getActivity(), 10);
                        break;
                    case ID_EXPLORER_FILE:
                        Util.takeFileExplorerAction(VacationRequestFragmentV2.this.getActivity());
                        break;
                    // The loading screen shown here is hidden by the response listeners. Any
                    // cancel item sends the whole selection as a cancel; otherwise the request is
                    // checked before it is saved.
                    case ID_SEND:
                        showLoadingScreen();
                        if(requestVacationsAdapter.getRequestItems().hasCancelItem()) {
                            new CancelVacationRequestTask(createVacationCancelRequestDto()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } else {
                            new CheckSaveRequestTask(createVacationRequestDto()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Order matters: adapters and collections must exist before initCalendarAdapter wires them and
     * before the loads whose responses use them. mNodeNum and mFormNum start at -1 until a form is
     * bound, and the request fields stay hidden until the list holds items.
     */
    public void init() {
        super.init();
        vacationRequestPolicy = new VacationRequestPolicy();
        mSearchAdapter = new ContactSearchAdapter(getContext());

        requestVacationsAdapter = new RequestVacationsAdapter(getContext());

        mWholeUserNumList = new LinkedList<>();
        mNodeNum = mFormNum = -1;
        mUploadTaskList = new LinkedList<>();
        mAttachedFileMap = new HashMap<>();

        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                mSideDrawerLayout = ((MainActivity) activity).getSideMenu();
            }

            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        initCalendarAdapter();
        initWindow();
        loadVacationDataFromServer();
        updateVacationRequestLayoutVisibility(View.GONE);
    }

    /**
     * Runs after onCreateView has bound the views, which init and the listeners rely on.
     */
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        this.init();
        setListenersToActivity();
    }

    /**
     * Results other than RESULT_OK are ignored. Gallery and file picks are uploaded only after the
     * user confirms a dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        AlertDialog confirmDialog;
        switch (requestCode) {
            case Constants.REQUEST_EXPLORER_GALLERY:
                confirmDialog = (new AlertDialog.Builder(getContext()))
                        .setTitle(R.string.ea_dialog_photo_add_title)
                        .setMessage(String.format(this.getString(R.string.ea_attachment_alert_msg)))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The gallery result carries a list of file paths under
                                        // the "data" extra; each path is uploaded separately.
                                        ArrayList<String> imageUrls = data.getStringArrayListExtra("data");
                                        for (int index = 0; index < imageUrls.size(); ++index) {
                                            VacationRequestFragmentV2.this.insertAttachment(imageUrls.get(index));
                                        }

                                    }
                                }
                        ).setNegativeButton(R.string.cancel, null).setCancelable(false).setCancelable(false).create();
                confirmDialog.setOnDismissListener(this.getBaseActivity().getDialogDismissListener());
                this.getBaseActivity().addDialog(confirmDialog, true);

                break;
            case Constants.REQUEST_EXPLORER_FILE:
                confirmDialog = (new AlertDialog.Builder(getContext())).setTitle(R.string.ea_dialog_file_add_title).setMessage(String.format(this.getString(R.string.ea_attachment_alert_msg)))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The picked Uri is turned into a file path before upload.
                                        Uri uri = data.getData();
                                        String selectedPath = FileUtils.getPathFromUri(getBaseActivity(), uri);
                                        VacationRequestFragmentV2.this.insertAttachment(selectedPath);
                                    }
                                }
                        ).setNegativeButton(R.string.cancel, null).setCancelable(false).create();
                confirmDialog.setOnDismissListener(this.getBaseActivity().getDialogDismissListener());
                this.getBaseActivity().addDialog(confirmDialog, true);
                break;
            case Constants.REQUEST_PHOTO_CROP:
                confirmDialog = (new AlertDialog.Builder(getContext())).setTitle(R.string.ea_dialog_photo_add_title).setMessage(String.format(this.getString(R.string.ea_attachment_alert_msg)))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uploads the cropped camera file saved at
                                        // mUploadFilePath.
                                        insertAttachment(mUploadFilePath);
                                    }
                                }
                        ).setNegativeButton(R.string.cancel, null).setCancelable(false).create();
                confirmDialog.setOnDismissListener(this.getBaseActivity().getDialogDismissListener());
                this.getBaseActivity().addDialog(confirmDialog, true);
                break;
            // The camera result is not uploaded directly. The photo goes to crop, and the cropped
            // file at mUploadFilePath comes back under REQUEST_PHOTO_CROP.
            case Constants.REQUEST_TAKE_PHOTO:
                File f = new File(this.mUploadFilePath);
                Util.takePhotoCropAction(this.getActivity(), f, Constants.REQUEST_PHOTO_CROP);
                break;
        }

    }

    /**
     * The loading screen is shown before binding and is hidden later by the form response.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = getViewWithLoading(inflater, R.layout.fragment_vacation_request, container);
        showLoadingScreen();
        ButterKnife.bind(this, contentView);
        return contentView;

    }

    /**
     * Switches the window back to ADJUST_NOTHING, but only while some view in the activity has
     * focus.
     */
    public void onDetach() {
        super.onDetach();
        Activity activity;
        if ((activity = this.getBaseActivity()) != null && activity.getCurrentFocus() != null) {
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

    }

    /**
     * The wrapper stays visible while any thumbnail exists, including ones still uploading; the
     * total line appears only once a file has uploaded. Three uploaded files of 5,120,000 bytes in
     * all show a total of 5000 KB.
     */
    protected void refreshAttachContainer() {
        if (!isAdded()) return;

        if (this.mAttachContainerView.getChildCount() > 0) {
            long size = Math.round((float) this.mAttachTotalSize / 1024.0F);
            String sizeMsg;

            if (this.mAttachedFileMap.size() > 0) {
                sizeMsg = String.format(this.getResources().getString(R.string.ea_read_attach_total_format_2),
                        this.mAttachedFileMap.size(), Util.formatNumber(size));
            } else {
                sizeMsg = null;
            }

            this.mAttachTotalInfoView.setText(sizeMsg);
            this.mAttachContainerWrapper.setVisibility(View.VISIBLE);
        } else {
            this.mAttachContainerWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * Ignores taps during upload, then asks for confirmation before subtracting the file's size,
     * forgetting its id and removing the thumbnail.
     */
    protected void removeAttachment(final View attachView) {
        if (attachView.findViewById(R.id.approval_attach_progress_bar).getVisibility() == View.VISIBLE) {
            return;
        }

        AlertDialog confirmDialog = (new AlertDialog.Builder(this.getBaseActivity())).setTitle(R.string.delete).setMessage(this.getString(R.string.do_you_want_to_delete_attachment))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (attachView != null) {
                                    // Thumbnails tagged with Approval.AttachedFile subtract their
                                    // stored size. Those tagged with a File subtract the length
                                    // recorded at upload, or else its current length.
                                    if (attachView.getTag() instanceof Approval.AttachedFile) {
                                        VacationRequestFragmentV2.this.mAttachTotalSize -= ((Approval.AttachedFile) attachView.getTag()).lSize;
                                    } else if (attachView.getTag(R.id.approval_attach_size) instanceof Long) {
                                        VacationRequestFragmentV2.this.mAttachTotalSize -= (Long) attachView.getTag(R.id.approval_attach_size);
                                    } else {
                                        VacationRequestFragmentV2.this.mAttachTotalSize -= ((File) attachView.getTag()).length();
                                    }
                                    VacationRequestFragmentV2.this.mAttachedFileMap.remove(attachView);
                                    mAttachContainerView.removeView(attachView);
                                    VacationRequestFragmentV2.this.refreshAttachContainer();
                                }

                            }
                        }
                ).setNegativeButton(R.string.cancel, null).setCancelable(false).create();
        confirmDialog.show();
    }

    /**
     * Same rules as the two-argument overload, but the adapter removes the item by day alone.
     */
    private void deleteSingleDayData(CalendarDay calendarDay) {
        if(calendarDay.hasCancelTask()) {
            boolean hasMoreResult = calendarDay.hasSummary() && requestVacationsAdapter.count(calendarDay) > 1;
            if (!hasMoreResult)
                mWeekendCalendar.setUItoRequest(calendarDay);
        } else {
            mWeekendCalendar.removeTasksByTaskType(calendarDay, CalendarTask.TaskType.SELECT);
        }

        requestVacationsAdapter.removeItem(calendarDay);
    }

    @Override
    protected int getCollapseIcon() {
        return R.drawable.p82_attachment;
    }

    /**
     * NONE until the first accepted tap; clearRequestData does not reset it.
     */
    public enum Mode {
        NONE, REQUEST, CANCEL
    }

    /**
     * Sends the cancel DTO built when send was tapped. A null response only shows a toast; success
     * clears the selection and moves to the holiday status list.
     */
    class CancelVacationRequestTask extends AsyncTask {
        private VacationCancelRequestDto cancelDto;

        public CancelVacationRequestTask(VacationCancelRequestDto cancelDto) {
            this.cancelDto = cancelDto;
        }

        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            HRPostVacationRequestCancel request = new HRPostVacationRequestCancel(getActivity(), cancelDto, response -> {
                if (response == null) {
                    showToast(R.string.network_is_not_smooth);
                    hideLoadingScreen(BASE_UI_LOADING_MILS);
                    return;
                }

                clearRequestData();
                hideLoadingScreen(BASE_UI_LOADING_MILS);
                showToast("신청 되었습니다.");
                moveToListFragment();
            }, error -> {
                hideLoadingScreen(BASE_UI_LOADING_MILS);
                showToast(error.getMessage());
            });

            MyVolley.getRequestQueue().add(request);

            return null;
        }
    }
    /**
     * Asks the server whether the request may be saved. If so, SaveRequestTask sends the same DTO;
     * if not, the selection is cleared, everything is reloaded and the server's text is shown.
     */
    class CheckSaveRequestTask extends AsyncTask {
        private VacationRequestDto requestDto;

        public CheckSaveRequestTask(VacationRequestDto requestDto) {
            this.requestDto = requestDto;
        }

        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;


            HRPostVacationRequestCheck request = new HRPostVacationRequestCheck(getActivity(), requestDto, new Response.Listener<VacationCheckResponseDto>() {
                @Override
                public void onResponse(VacationCheckResponseDto response) {
                    if(response == null) {
                        showToast(R.string.network_is_not_smooth);
                        hideLoadingScreen(BASE_UI_LOADING_MILS);
                        return;
                    }

                    if(response.available() == true){
                        // The save call sends the checked requestDto, so the saved request is the
                        // one the server approved.
                        new SaveRequestTask(requestDto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        clearRequestData();
                        loadVacationDataFromServer();
                        hideLoadingScreen(BASE_UI_LOADING_MILS);
                        showToast(response.text());
                    }
                }
            }, error -> {
                // This error path hides the loading screen without the usual delay.
                hideLoadingScreen();
                showToast(error.getMessage());
            });

            MyVolley.getRequestQueue().add(request);

            return null;
        }
    }

    /**
     * Loads the form for the node picked in the spinner and rebinds nodes and approval lines from
     * it; failures only toast, leaving the previous form bound.
     */
    class GetFormByNodeTask extends AsyncTask {
        private long nodeId;

        public GetFormByNodeTask(long nodeId) {
            this.nodeId = nodeId;
        }

        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            MyVolley.getRequestQueue().add(new HRGetVacationRequestFormByNode(getBaseActivity(), nodeId, new Response.Listener<VacationGetFormDto>() {
                @Override
                public void onResponse(VacationGetFormDto response) {
                    if(response == null) {
                        LogUtil.Loge("get from error");
                        showToast(R.string.network_is_not_smooth);
                        hideLoadingScreen();
                        return;
                    }

                    bindRequestForm(response);
                    hideLoadingScreen(BASE_UI_LOADING_MILS);
                }
            }, error -> {
                showToast(error.getMessage());
                hideLoadingScreen(BASE_UI_LOADING_MILS);
            }));
            return null;
        }
    }

    /**
     * Initial form load; a failure opens the blocking alertError dialog instead of a toast.
     */
    class GetFormTask extends AsyncTask {
        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            MyVolley.getRequestQueue().add(new HRGetVacationRequestForm(getBaseActivity(), new Response.Listener<VacationGetFormDto>() {
                @Override
                public void onResponse(VacationGetFormDto response) {
                    if(response == null) {
                        LogUtil.Loge("get from error");
                        showToast(R.string.network_is_not_smooth);
                        hideLoadingScreen(BASE_UI_LOADING_MILS);
                        return;
                    }

                    bindRequestForm(response);
                    hideLoadingScreen(BASE_UI_LOADING_MILS);
                }
            }, error -> alertError(error.getMessage())));
            return null;
        }
    }

    /**
     * Fetches calendar days for one date range and appends them to the calendar; a detached
     * fragment drops the response.
     */
    class GetVacationCalendarTask extends AsyncTask {
        private final Date endDate;
        private final Date startDate;

        public GetVacationCalendarTask(Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            MyVolley.getRequestQueue().add(new HRGetVacationCalendarRequest(getBaseActivity(), startDate, endDate, new Response.Listener<VacationRequestCalendarDto>() {
                @Override
                public void onResponse(VacationRequestCalendarDto dto) {
                    if (!isAdded()) return;

                    if (dto == null) {
                        showToast(R.string.network_is_not_smooth);
                        return;
                    }

                    mWeekendCalendar.addCalendarDayList(dto.getCalendarDays());
                }
            }, error -> alertError(error.getMessage())));
            return null;
        }
    }

    /**
     * Loads remaining-day metadata, passes it to the adapter for its type choices, and fills the
     * remaining-days text.
     */
    class GetVacationInfoTask extends AsyncTask {
        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            HRGetVacationRequestInfo request = new HRGetVacationRequestInfo(getBaseActivity(), new Response.Listener<VacationRequestInfoDto>() {
                @Override
                public void onResponse(VacationRequestInfoDto response) {
                    if(response == null) {
                        showToast(R.string.network_is_not_smooth);
                    } else {
                        vacationRequestMetaData = VacationRequestMetaData.of(response);
                        requestVacationsAdapter.setVacationRequestMetaData(vacationRequestMetaData);
                        bindRemainDays(vacationRequestMetaData);
                    }
                }
            }, error -> {
                alertError(error.getMessage());
            });

            // Tagged with the fragment, so the queue can cancel it by that tag.
            request.setTag(VacationRequestFragmentV2.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Final save of a checked request; success clears the selection, shows a toast when a context
     * exists and moves to the holiday status list.
     */
    class SaveRequestTask extends AsyncTask {
        private VacationRequestDto requestDto;

        public SaveRequestTask(VacationRequestDto requestDto) {
            this.requestDto = requestDto;
        }

        protected Object doInBackground(Object[] objects) {
            Void[] voids = (Void[]) objects;

            MyVolley.getRequestQueue().add(new HRPostVacationRequest(getActivity(), requestDto, result -> {
                if(result == null) {
                    showToast(R.string.network_is_not_smooth);
                    hideLoadingScreen(BASE_UI_LOADING_MILS);
                    return;
                }

                clearRequestData();
                hideLoadingScreen(BASE_UI_LOADING_MILS);
                Context context = getContext();
                if(context != null)
                    showToast(context.getString(R.string.request_succeed));
                moveToListFragment();
            }, error -> {
                hideLoadingScreen(BASE_UI_LOADING_MILS);
                showToast(error.getMessage());
            }));
            return null;
        }
    }
}
