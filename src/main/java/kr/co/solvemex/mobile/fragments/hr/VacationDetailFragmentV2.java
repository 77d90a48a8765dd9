/*
 * Shows one vacation request as a read-only form. onActivityCreated reads the id from the
 * arguments, then init calls loadDetail, and the response data goes to bindDetail. bindDetail
 * fills the approval rows, date, users, details, reason and replies, then removes the loading
 * overlay. Every failure goes through showFailure, which toasts and finishes. loadDetail is the
 * only overridable step; a subclass can fetch the same data another way and still pass it to
 * bindDetail and showFailure.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.HRGetVacationById;
import kr.co.solvemex.mobile.networks.response.VacationDetailResponseDto;

/**
 * 휴가요청 상세보기 (HR server v2). Read only: cancelling is done from the request screen.
 */
public class VacationDetailFragmentV2 extends BaseFragment {

    /**
     * bindLine shows or hides each wrapper together with its text, so the row's label goes with
     * it.
     */
    @BindView(R.id.holiday_detail_request_wrapper)			ViewGroup	mRequestWrapper;
    @BindView(R.id.holiday_detail_request_text)				TextView	mRequestText;
    @BindView(R.id.holiday_detail_handle_wrapper)			ViewGroup	mHandleWrapper;
    @BindView(R.id.holiday_detail_handle_text)				TextView	mHandleText;
    @BindView(R.id.holiday_detail_cc_wrapper)				ViewGroup	mCCWrapper;
    @BindView(R.id.holiday_detail_cc_text)					TextView	mCCText;
    @BindView(R.id.holiday_detail_request_date_text)		TextView	mRequestDateText;
    @BindView(R.id.holiday_detail_request_date_text_title)	TextView	mRequestDateTextTitle;
    @BindView(R.id.holiday_detail_user_test)				TextView	mUserText;
    @BindView(R.id.holiday_detail_vacation_details_title)	TextView	mDetailsTitle;
    @BindView(R.id.holiday_detail_vacation_details_text)	TextView	mDetailsText;
    /**
     * Hidden together with the reason title and text when the comment is empty.
     */
    @BindView(R.id.holiday_detail_reason_divider)			View		mReasonDivider;
    @BindView(R.id.holiday_detail_reason_title)				TextView	mReasonTitleText;
    @BindView(R.id.holiday_detail_reason_text)				TextView	mReasonText;
    @BindView(R.id.holiday_detail_opinion_text)				TextView	mOpinionText;

    /** The list row's id, from the "holiday_seq" argument. */
    protected long mVacationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_vacation_detail, container);
        ButterKnife.bind(this, view);
        // The overlay stays up until bindDetail finishes. A failed load closes the screen without
        // ever revealing the half-filled form.
        showLoadingScreen();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must not be null here. Bundle.getLong gives 0 for a missing key. The id is
        // set before init, because loadDetail reads it.
        mVacationId = getArguments().getLong("holiday_seq");
        setListenersToActivity();
        init();
    }

    @Override
    public void init() {
        super.init();
        loadDetail();
    }

    protected void loadDetail() {
        // The request carries mVacationId, and its listener receives the parsed response DTO.
        Request<VacationDetailResponseDto> request = new HRGetVacationById(getBaseActivity(), mVacationId, response -> {
            // The parser gives null for a body it cannot read.
            if (response == null || response.getData() == null) {
                showFailure(getString(R.string.network_is_not_smooth));
            } else {
                bindDetail(response.getData());
            }
        }, error -> showFailure(error.getMessage()));
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * The detail cannot be shown, so the screen closes after the message.
     */
    final void showFailure(String message) {
        // An answer that arrives after the fragment has left its activity is dropped, because the
        // toast needs that activity as its context.
        if (getBaseActivity() == null) return;
        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The three approval lines fill the request, handle and cc rows; a line without users hides
     * its row, as an empty date, detail or reason hides its title.
     */
    final void bindDetail(VacationDetailResponseDto.Data data) {
        VacationDetailResponseDto.ApprovalLines lines = data.getApprovalLines();
        // A missing lines object, or a missing line inside it, counts as a line with no users, so
        // its row is hidden.
        bindLine(mRequestWrapper, mRequestText, lines == null || lines.getFirstLine() == null ? null : lines.getFirstLine().getLineUsers());
        bindLine(mHandleWrapper, mHandleText, lines == null || lines.getSecondLine() == null ? null : lines.getSecondLine().getLineUsers());
        bindLine(mCCWrapper, mCCText, lines == null || lines.getThirdLine() == null ? null : lines.getThirdLine().getLineUsers());

        // The date and its title are shown or hidden together.
        bindText(mRequestDateText, data.getRegistDate(), mRequestDateTextTitle);

        // The vacation users, or the register when none are named, after the department name.
        String users = data.getVacationUsers() == null || data.getVacationUsers().isEmpty()
                ? data.getRegister() : TextUtils.join(", ", data.getVacationUsers());
        // For example, nodeName "Dev" with users [A, B] gives "Dev A, B". An empty nodeName gives
        // "A, B".
        mUserText.setText(TextUtils.isEmpty(data.getNodeName()) ? users : data.getNodeName() + " " + users);

        bindText(mDetailsText, data.getDetailsText(), mDetailsTitle);
        // An empty comment hides the reason title and its divider as well as the text.
        bindText(mReasonText, data.getComment(), mReasonTitleText, mReasonDivider);
        // Replies are shown one per line. A null list leaves the field empty, but it stays
        // visible.
        mOpinionText.setText(data.getReplys() == null ? "" : TextUtils.join("\n", data.getReplys()));

        // The overlay is removed last, so the form appears only once every field is set.
        hideLoadingScreen();
    }

    private void bindLine(ViewGroup wrapper, TextView text, List<String> users) {
        // A null list and an empty list both count as no users.
        boolean hasUsers = users != null && !users.isEmpty();
        wrapper.setVisibility(hasUsers ? View.VISIBLE : View.GONE);
        text.setText(hasUsers ? TextUtils.join(", ", users) : "");
    }

    private void bindText(TextView text, String value, View... titles) {
        int visibility = TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE;
        // The text is set even when it is empty, so a second bind clears the old value.
        text.setText(value);
        text.setVisibility(visibility);
        // The title views are varargs. With none given, only the text's own visibility changes.
        for (View title : titles) {
            title.setVisibility(visibility);
        }
    }
}
