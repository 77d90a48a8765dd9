/*
 * Lets the user view and edit their HR profile record and change or reset their profile photo. An
 * HRMyInfo parcel from the "DATA_MY_INFO" argument is read in onActivityCreated, and its lNum is
 * replaced with the stored user sequence. init then wires the listeners and the birthday adapter,
 * and setDataBinding fills every widget from the model. The action-bar save item copies the
 * widgets back into the same model through saveMyInfo and posts it with HRPersonnelSaveRequest; on
 * success the local Contact row is updated and the host activity finishes. Photo changes go
 * through a chooser dialog, then onActivityResult, then uploadImgFile, which either posts the file
 * or asks the server for a reset.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ZipcodeFindActivity;
import kr.co.solvemex.mobile.adapters.CustomGenericAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.FileUploadTask;
import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.HRBaseRequest;
import kr.co.solvemex.mobile.networks.requests.HRPersonnelSaveRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;
import kr.co.solvemex.mobile.views.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are filled by ButterKnife in onCreateView. The fragment is its own click and
 * checked-change listener, so onClick dispatches by view id and onCheckedChanged relabels any of
 * the privacy switches.
 */
public class PersonnelModifyFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Id of the only action-bar menu item; getMenuItems creates it and the menu listener matches
     * on it.
     */
    public static final int ID_SAVE = 3410;
    /**
     * Request code for ZipcodeFindActivity, matched in the onActivityResult switch.
     */
    private static final int FIND_ZIPCODE_REQUEST = 4973;
    @BindView(R.id.hr_modify_profile_image)
    CircularNetworkImageView mProfileImageView;
    @BindView(R.id.hr_modify_profile_set_btn)
    ImageButton mProfileSetBtn;
    @BindView(R.id.hr_modify_name_text)
    TextView mNameText;
    @BindView(R.id.hr_modify_node_text)
    TextView mNodeText;
    @BindView(R.id.hr_modify_position_text)
    TextView mPositionText;
    @BindView(R.id.hr_modify_phone_number)
    ClearEditText mPhoneNumberText;
    @BindView(R.id.hr_modify_cell_phone_number)
    ClearEditText mCellPhoneNumberEdit;
    @BindView(R.id.hr_modify_cell_phone_number_private_check)
    SwitchMaterial mCellPhoneNumberPrivateCheck;
    @BindView(R.id.hr_modify_email_text)
    TextView mEmailText;
    @BindView(R.id.hr_modify_personal_email)
    ClearEditText mPersonalMailEdit;
    @BindView(R.id.hr_modify_personal_email_private_check)
    SwitchMaterial mPersonalMailPrivateCheck;
    @BindView(R.id.hr_modify_identify_number_text)
    TextView mIdentifyNumberText;
    @BindView(R.id.hr_modify_identify_number_private_check)
    SwitchMaterial mIdentifyNumberPrivateCheck;
    @BindView(R.id.hr_modify_join_company_date)
    TextView mJoinCompanyDateText;
    @BindView(R.id.hr_modify_birthday_spinner)
    Spinner mBirthdaySpinner;
    @BindView(R.id.hr_modify_birthday_text)
    TextView mBirthdayText;
    @BindView(R.id.hr_modify_birthday_private_check)
    SwitchMaterial mBirthdayPrivateCheck;
    @BindView(R.id.hr_modify_job_spinner)
    Spinner mJobSpinner;
    @BindView(R.id.hr_modify_home_address_zipcode)
    EditText mHomeAddressZipcodeEdit;
    @BindView(R.id.hr_modify_home_address)
    ClearEditText mHomeAddressEdit;
    @BindView(R.id.hr_modify_home_address_private_check)
    SwitchMaterial mHomeAddressPrivateCheck;
    @BindView(R.id.hr_modify_find_zipcode_btn)
    Button mFindZipcodeBtn;
    @BindView(R.id.hr_modify_address_layout)
    LinearLayout mAddrLayout;
    @BindView(R.id.hr_modify_etc_info)
    ClearEditText mEtcInfoEdit;
    @BindView(R.id.hr_modify_etc_info_private_check)
    SwitchMaterial mEtcInfoPrivateCheck;
    @BindView(R.id.personnel_modify_birthday_clear_btn)
    ImageButton mBirthDayClearBtn;

    /**
     * Shared model. setDataBinding reads it, saveMyInfo and the photo callbacks write it, and the
     * save request sends it whole. It stays null until onActivityCreated assigns it.
     */
    HRMyInfo mMyInfo;
    /**
     * Camera photo path returned by Util.takeCameraAction. It must survive the camera and crop
     * round trips, because onActivityResult crops, uploads or deletes this file, and uploadImgFile
     * clears it afterwards.
     */
    private String mPhotoFilePath;
    private CustomGenericAdapter<String> mBirthAdapter;
    private CustomGenericAdapter<HRMyInfo.Job> mJobAdapter;
    private List<String> jobName;

    /**
     * Returns null when there is no job list or pos is negative or at or past its end, so
     * saveMyInfo can skip the job fields.
     */
    public HRMyInfo.Job indexOf(int pos) {
        if (mMyInfo.jobList == null || pos < 0 || mMyInfo.jobList.size() <= pos)
            return null;
        return mMyInfo.jobList.get(pos);
    }

    /**
     * Linear, case-insensitive scan that keeps going after a hit, so it returns the last matching
     * index, or -1 when nothing matches. Example: names [A, b, B] with j = "b" gives 2.
     */
    private int indexOf(List<HRMyInfo.Job> jobList, String j) {
        int i = -1;
        for (int cnt = 0; cnt < jobList.size(); cnt++) {
            if (jobList.get(cnt).name.equalsIgnoreCase(j))
                i = cnt;
        }
        return i;
    }

    /**
     * Copies every editable widget into mMyInfo and must run before the save request takes the
     * model. Job fields are overwritten only when the spinner position maps to a real job.
     * Otherwise selectedJobNo keeps the "" that setJobSpinnerAdapter left and sJob keeps its old
     * value.
     */
    private void saveMyInfo() {
        mMyInfo.bIsIdentifyVisible = mIdentifyNumberPrivateCheck.isChecked();
        mMyInfo.sPhone = mPhoneNumberText.getText().toString();
        mMyInfo.sCellPhone = mCellPhoneNumberEdit.getText().toString();
        mMyInfo.bIsCellVisible = mCellPhoneNumberPrivateCheck.isChecked();
        mMyInfo.sPerEmail = mPersonalMailEdit.getText().toString();
        mMyInfo.bIsPerEmailVisible = mPersonalMailPrivateCheck.isChecked();
        mMyInfo.sBirthDay = mBirthdayText.getText().toString();
        String a = (String) mBirthdaySpinner.getSelectedItem();      //양력/음력
        HRMyInfo.Job b = indexOf(mJobSpinner.getSelectedItemPosition());
        if (b != null) {
            mMyInfo.selectedJobNo = b.no;
            mMyInfo.sJob = b.name;     //spinner
        }
        // The birthday type comes from the spinner's selected text through Str2SM, not from its
        // position.
        mMyInfo.sBirthDayType = mMyInfo.Str2SM(a);
        mMyInfo.bIsBirthVisible = mBirthdayPrivateCheck.isChecked();
        mMyInfo.sZipCode = mHomeAddressZipcodeEdit.getText().toString();
        mMyInfo.sAddress = mHomeAddressEdit.getText().toString();
        mMyInfo.bIsAddressVisible = mHomeAddressPrivateCheck.isChecked();
        mMyInfo.sIntroduce = mEtcInfoEdit.getText().toString();
        mMyInfo.bIsIntroVisible = mEtcInfoPrivateCheck.isChecked();
    }

    /**
     * Builds the job spinner adapter, recycling rows through a ViewHolder on view_ea_spinner_item,
     * then selects the entry whose name matches job.
     */
    private void setJobSpinnerAdapter(List<HRMyInfo.Job> jobName, String job) {
        mJobAdapter = new CustomGenericAdapter<HRMyInfo.Job>(getBaseActivity(), HRMyInfo.Job.class) {
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, HRMyInfo.Job item, boolean last) {
                CustomGenericAdapter.ViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(PersonnelModifyFragment.this.getContext()).inflate(
                            R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new CustomGenericAdapter.ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CustomGenericAdapter.ViewHolder) convertView.getTag();
                }
                // moreView is hidden only on the last row.
                viewHolder.moreView.setVisibility(last ? View.GONE : View.VISIBLE);
                viewHolder.textView.setText(item.name);
                viewHolder.textView.setVisibility(View.VISIBLE);
                return convertView;
            }
        };
        // An empty list gets one entry from createFakeData(job), so the current job name still
        // shows. setDataBinding passes mMyInfo.jobList, so this entry joins the model, and
        // indexOf(int) can later return it on save.
        if (jobName.isEmpty()) {
            jobName.add(HRMyInfo.Job.createFakeData(job));
        }
        mJobAdapter.setItems(jobName);
        mJobSpinner.setAdapter(mJobAdapter);

        // Index of the current job by name, or -1 when no entry matches.
        int a = indexOf(jobName, job);
        // Cleared here; saveMyInfo fills it again from whichever job the spinner holds at save
        // time.
        mMyInfo.selectedJobNo = "";
        mJobSpinner.setSelection(a);
    }

    /**
     * Covers only these three views. The birthday clear button and the privacy switches get their
     * listeners in setDataBinding.
     */
    private void setListenersToViews() {
        mFindZipcodeBtn.setOnClickListener(this);
        mBirthdayText.setOnClickListener(this);
        mProfileSetBtn.setOnClickListener(this);
    }

    /**
     * Fills the birthday type spinner from R.array.calendar_list using the same row layout as the
     * job spinner. It must run before setDataBinding, which looks up the selection with
     * mBirthAdapter.getIndex.
     */
    private void setSpinnerAdapter() {
        mBirthAdapter = new CustomGenericAdapter<String>(getBaseActivity(), String.class) {
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, String item, boolean last) {
                CustomGenericAdapter.ViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(PersonnelModifyFragment.this.getContext()).inflate(
                            R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new CustomGenericAdapter.ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CustomGenericAdapter.ViewHolder) convertView.getTag();
                }
                viewHolder.moreView.setVisibility(last ? View.GONE : View.VISIBLE);
                viewHolder.textView.setText(item);
                viewHolder.textView.setVisibility(View.VISIBLE);
                return convertView;
            }
        };
        mBirthAdapter.setItems(Arrays.asList(getResources().getStringArray(R.array.calendar_list)));
        mBirthdaySpinner.setAdapter(mBirthAdapter);
    }

    /**
     * Labels a privacy switch with the open string when checked and the private string otherwise.
     * Used at bind time and on every toggle.
     */
    private void setSwitchButtonText(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setText(buttonView.getContext().getResources().getString(R.string.personal_myinfo_open));
        } else {
            buttonView.setText(buttonView.getContext().getResources().getString(R.string.personal_myinfo_private));
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> memuList = new ArrayList<>();
        memuList.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        return memuList;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menuItem) {
                if (menuItem.id == ID_SAVE) {
                    saveMyInfo();
                    Response.Listener<String> succesListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Shows the server's response text, writes phone and profile fields to
                            // the local Contact table, then closes the host activity. saveDBInfo
                            // runs first because it still needs getBaseActivity().
                            Toast.makeText(getBaseActivity(), result, Toast.LENGTH_SHORT).show();
                            saveDBInfo();

                            getBaseActivity().finish();
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure is only printed; the user sees nothing and the
                            // screen stays open.
                            error.printStackTrace();
                        }
                    };
                    BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                        @Override
                        public void onSolvemexError(String errorCode, String errorMsg) {
                            // Codes E000, A001 and A002 show the server's own message; any other
                            // code shows the generic network_is_not_smooth text.
                            if (errorCode.equals("E000")) {
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            } else if (errorCode.equals("A001") || errorCode.equals("A002")) {
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.network_is_not_smooth), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    HRPersonnelSaveRequest request = new HRPersonnelSaveRequest(getBaseActivity(), succesListener, errorListener, solvemexErrorListener);
                    request.setParameter(mMyInfo);
                    request.setTag(PersonnelModifyFragment.this);
                    MyVolley.getRequestQueue().add(request);
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();
        mProfileImageView.setDefaultImageResId(R.drawable.no_img);

        setListenersToViews();
        setListenersToActivity();
        setSpinnerAdapter();
        setDataBinding();
    }

    /**
     * Asks the server to drop the profile photo by posting reset=Y to /INSA/setProfileImage. The
     * request is only built and queued inside the background task; Volley delivers the callbacks
     * on the main thread. On success the image view is cleared, bHasProfile turns false and the
     * "message" from "result" is toasted. Errors are ignored.
     */
    public void initProfileImg() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Response.Listener<JSONObject> succesListener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            JSONObject jsonObject = result.getJSONObject("result");
                            mProfileImageView.setImageUrl(null, MyVolley.getImageLoader(getContext()));
                            mMyInfo.bHasProfile = false;
                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                };
                HRBaseRequest hrBaseRequest = new HRBaseRequest(getBaseActivity(), "/INSA/setProfileImage", succesListener, errorListener);
                HashMap<String, String> params = new HashMap<>();
                params.put("reset", "Y");
                hrBaseRequest.setParameter(params);
                hrBaseRequest.setTag(PersonnelModifyFragment.this);
                MyVolley.getRequestQueue().add(hrBaseRequest);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getViewWithLoading(inflater, R.layout.fragment_personnel_modify, container);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads the model from the arguments, where a failure is only printed, then overwrites
        // lNum with pref_userseq from the "solvemex_office" preferences, which defaults to 0. lNum
        // later keys the Contact update in saveDBInfo.
        super.onActivityCreated(savedInstanceState);
        try {
            mMyInfo = getArguments().getParcelable("DATA_MY_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = getContext().getSharedPreferences("solvemex_office", getContext().MODE_PRIVATE);
        long a = preferences.getLong("pref_userseq", 0);
        mMyInfo.lNum = a;
        init();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setSwitchButtonText(buttonView, isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hr_modify_birthday_text:
                String currText = mBirthdayText.getText().toString();
                int year, month, day;
                // An empty birthday opens the picker on today's date. Otherwise the text is split
                // on "-" into year, month and day. Example: "1990-03-07" gives year 1990, month 2
                // (DatePickerDialog months are zero-based) and day 7.
                if (currText.length() < 1) {
                    GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    year = gregorianCalendar.get(GregorianCalendar.YEAR);
                    month = gregorianCalendar.get(GregorianCalendar.MONTH);
                    day = gregorianCalendar.get(GregorianCalendar.DATE);
                } else {
                    String[] chunk = currText.split("-");
                    year = Integer.valueOf(chunk[0]);
                    month = Integer.valueOf(chunk[1]) - 1;
                    day = Integer.valueOf(chunk[2]);
                }
                DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's zero-based month gets +1 before formatting. The format
                        // string must keep three dash-separated numbers, or the split above fails
                        // the next time the text is tapped.
                        String set = String.format(getString(R.string.period_holiday_date_tag_format), year, month + 1, day);
                        mBirthdayText.setText(set);
                        mBirthDayClearBtn.setVisibility(View.VISIBLE);
                    }
                }, year, month, day);
                dialog.show();
                break;
            case R.id.hr_modify_find_zipcode_btn:
                Intent intent = new Intent(getActivity(), ZipcodeFindActivity.class);
                startActivityForResult(intent, FIND_ZIPCODE_REQUEST);
                break;
            case R.id.hr_modify_profile_set_btn:
                // The chooser list depends on bHasProfile, list_2 when a photo exists. Item 0
                // opens the gallery, item 1 the camera, and item 2 a delete confirmation.
                String links[] = getResources().getStringArray(mMyInfo.bHasProfile ? R.array.hr_choose_file_source_list_2 : R.array.hr_choose_file_source_list_1);
                AlertDialog choosingFileDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.hr_profile_dialog_text).setItems(links, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int sc) {
                        switch (sc) {
                            case 0:
                                Util.takeGalleryAction(getActivity(), 1);
                                break;
                            case 1:
                                // The returned path is kept so the REQUEST_TAKE_PHOTO branch of
                                // onActivityResult can find the photo.
                                mPhotoFilePath = Util.takeCameraAction(getActivity());
                                break;
                            case 2:
                                AlertDialog deleteDialog = new AlertDialog.Builder(getContext())
                                        .setMessage(getString(R.string.hr_profile_delete_msg))
                                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // A null path makes uploadImgFile call
                                                // initProfileImg, the server-side reset.
                                                uploadImgFile(null);
                                            }
                                        }).setNegativeButton(getString(R.string.cancel), null).create();
                                // Dialogs are handed to the host activity with its shared dismiss
                                // listener, not shown directly.
                                deleteDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                                getBaseActivity().addDialog(deleteDialog, true);
                                break;
                        }
                    }
                }).create();
                choosingFileDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(choosingFileDialog, true);
                break;
        }
    }

    /**
     * Sets profileUrl, phoneNumber and celPhoneNumber on the Contact rows whose userSeq equals
     * mMyInfo.lNum. Each getHelper is paired with releaseHelper in finally, even when the update
     * throws. Errors are only printed. Called after a successful save and after a successful photo
     * upload.
     */
    public void saveDBInfo() {
        DBHelper helper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
        try {
            Dao<Contact, Long> dao = helper.getDao(Contact.class);
            UpdateBuilder<Contact, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("profileUrl", mMyInfo.sProfileImg);
            updateBuilder.updateColumnValue("phoneNumber", mMyInfo.sPhone);
            updateBuilder.updateColumnValue("celPhoneNumber", mMyInfo.sCellPhone);
            Where<Contact, Long> where = updateBuilder.where();
            where.eq("userSeq", mMyInfo.lNum);
            updateBuilder.setWhere(where);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK ends here; for REQUEST_PHOTO_CROP the photo file taken earlier
        // is removed so a cancelled crop leaves no file behind.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == Constants.REQUEST_PHOTO_CROP) {
                if (mPhotoFilePath != null && mPhotoFilePath.length() > 0) {
                    File temp = new File(mPhotoFilePath);
                    if (temp.exists()) {
                        temp.delete();  //사진 찍고 나서 작업 취소하면 파일 삭제
                    }
                }
            }
            return;
        }
        switch (requestCode) {
            case Constants.REQUEST_PHOTO_CROP:
                // After a successful crop, a non-cancelable notice asks for confirmation and OK
                // uploads the cropped camera file. Cancel uploads nothing.
                AlertDialog noticeDialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.hr_profile_dialog_text)
                        .setMessage(String.format(getString(R.string.hr_profile_alert_msg)))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                uploadImgFile(mPhotoFilePath);
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .create();
                noticeDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(noticeDialog, true);
                break;
            case Constants.REQUEST_EXPLORER_GALLERY:
                // The gallery result carries a file path in the "profile" extra, which is uploaded
                // without a crop step.
                String file = data.getStringExtra("profile");
                uploadImgFile(file);
                break;
            case Constants.REQUEST_TAKE_PHOTO:
                // The camera photo at mPhotoFilePath is handed to the crop step, which reports
                // back as REQUEST_PHOTO_CROP.
                File a = new File(mPhotoFilePath);
                Util.takePhotoCropAction(getActivity(), a, Constants.REQUEST_PHOTO_CROP);
                break;
            case FIND_ZIPCODE_REQUEST:
                // Fills zipcode and address from the finder, puts the caret at the end of the
                // address, reveals the address layout that setDataBinding hides for an empty
                // address, and opens the keyboard for editing.
                String zipcode = data.getStringExtra("zipcode");
                String address = data.getStringExtra("address");

                mHomeAddressZipcodeEdit.setText(zipcode);
                mHomeAddressEdit.setText(address);
                mHomeAddressEdit.setSelection(address.length());
                mHomeAddressEdit.requestFocus();
                mAddrLayout.setVisibility(View.VISIBLE);

                Util.showSoftKeyboard(getActivity(), mHomeAddressEdit);
                break;
        }
    }

    /**
     * Does nothing without info. Each run rebuilds the job adapter.
     */
    public void setDataBinding() {
        if (mMyInfo == null) {
            return;
        }
        // Loads the current photo from sProfileImgPath; init has already set no_img as the
        // default.
        mProfileImageView.setImageUrl(mMyInfo.sProfileImgPath, MyVolley.getImageLoader(getContext()));
        mNameText.setText(mMyInfo.sName);
        mNodeText.setText(mMyInfo.sNode);
        mPositionText.setText(mMyInfo.sPosition);
        mPhoneNumberText.setText(mMyInfo.sPhone);
        mCellPhoneNumberEdit.setText(mMyInfo.sCellPhone);
        mCellPhoneNumberPrivateCheck.setChecked(mMyInfo.bIsCellVisible);
        setSwitchButtonText(mCellPhoneNumberPrivateCheck, mMyInfo.bIsCellVisible);
        mEmailText.setText(mMyInfo.sEmail);
        mPersonalMailEdit.setText(mMyInfo.sPerEmail);
        mPersonalMailPrivateCheck.setChecked(mMyInfo.bIsPerEmailVisible);
        setSwitchButtonText(mPersonalMailPrivateCheck, mMyInfo.bIsPerEmailVisible);
        mIdentifyNumberText.setText(mMyInfo.sIdentifyNum);
        mIdentifyNumberPrivateCheck.setChecked(mMyInfo.bIsIdentifyVisible);
        setSwitchButtonText(mIdentifyNumberPrivateCheck, mMyInfo.bIsIdentifyVisible);
        mJoinCompanyDateText.setText(mMyInfo.sJoinDate);
        mBirthdayText.setText(mMyInfo.sBirthDay);
        // The clear button shows only while a birthday is set; onDateSet shows it again after a
        // pick.
        if (mMyInfo.sBirthDay.isEmpty()) {
            mBirthDayClearBtn.setVisibility(View.GONE);
        } else {
            mBirthDayClearBtn.setVisibility(View.VISIBLE);
        }
        // Clearing sets the text to "", which saveMyInfo then sends as the birthday and which
        // makes the picker start at today.
        mBirthDayClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBirthdayText.setText("");
                mBirthDayClearBtn.setVisibility(View.GONE);
            }
        });
        mBirthdayPrivateCheck.setChecked(mMyInfo.bIsBirthVisible);
        setSwitchButtonText(mBirthdayPrivateCheck, mMyInfo.bIsBirthVisible);
        // Selects the birthday type by mapping the stored sBirthDayType through SM2Str and finding
        // that string in the adapter.
        int a = mBirthAdapter.getIndex(mMyInfo.SM2Str(mMyInfo.sBirthDayType));
        mBirthdaySpinner.setSelection(a);
        setJobSpinnerAdapter(mMyInfo.jobList, mMyInfo.sJob);      //채용 직무
        mHomeAddressZipcodeEdit.setText(mMyInfo.sZipCode);
        mHomeAddressEdit.setText(mMyInfo.sAddress);
        // The address layout stays hidden for an empty address until a zipcode lookup fills it.
        if (mMyInfo.sAddress.equalsIgnoreCase("")) {
            mAddrLayout.setVisibility(View.GONE);
        } else {
            mAddrLayout.setVisibility(View.VISIBLE);
        }
        mHomeAddressPrivateCheck.setChecked(mMyInfo.bIsAddressVisible);
        setSwitchButtonText(mHomeAddressPrivateCheck, mMyInfo.bIsAddressVisible);
        mEtcInfoEdit.setText(mMyInfo.sIntroduce);
        mEtcInfoPrivateCheck.setChecked(mMyInfo.bIsIntroVisible);
        setSwitchButtonText(mEtcInfoPrivateCheck, mMyInfo.bIsIntroVisible);

        // Listeners are attached only after the setChecked calls above, so binding never triggers
        // onCheckedChanged; the labels were set explicitly instead.
        mCellPhoneNumberPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
        mPersonalMailPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
        mIdentifyNumberPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
        mHomeAddressPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
        mEtcInfoPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
        mBirthdayPrivateCheck.setOnCheckedChangeListener(PersonnelModifyFragment.this);
    }

    /**
     * A null path resets the photo through initProfileImg. Any other path is posted as the
     * multipart file "profile" by a FileUploadTask to the same /INSA/setProfileImage endpoint on
     * MyVolley.API_SERVER.
     */
    public void uploadImgFile(final String filePath) {
        if (filePath == null) {
            //init img file
            initProfileImg();
        } else {
            final File file = new File(filePath);

            FileUploadTask dataPost = new FileUploadTask(getActivity()) {
                @Override
                public Map<String, File> getFileParams() {
                    // Starts from the base task's file map and adds the photo under "profile".
                    Map<String, File> params = super.getFileParams();
                    params.put("profile", file);
                    return params;
                }

                @Override
                public String getUrl() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(MyVolley.API_SERVER);
                    sb.append("/INSA/setProfileImage");
                    return sb.toString();
                }
            };
            dataPost.setOnPostExecuteHandler(new FileUploadTask.onPostExecuteHandler() {
                @Override
                public void onPostExecute(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The response's "code" field decides the outcome below.
                        String message = object.getString("code");

                        // The uploaded file is deleted only when it is the pending camera path,
                        // whatever code the server returns, and the path is then cleared; a file
                        // picked through the REQUEST_EXPLORER_GALLERY result has another path and
                        // is kept.
                        if (filePath.equals(mPhotoFilePath)) {
                            if (file.exists()) {
                                file.delete();
                            }
                            mPhotoFilePath = null;
                        }

                        // "0000" is the success code: the new profile_link is stored, turned into
                        // a full image URL, shown in the profile image view and written to the
                        // local contact table.
                        if (message.equals("0000")) {       //성공 : 0000
                            JSONObject jsonObject = object.getJSONObject("result");
                            mMyInfo.sProfileImg = jsonObject.getString("profile_link");
                            mMyInfo.sProfileImgPath = Util.makeProfileImageUrl(mMyInfo.sProfileImg);
                            mMyInfo.bHasProfile = true;
                            mProfileImageView.setImageUrl(mMyInfo.sProfileImgPath, MyVolley.getImageLoader(getContext()));
                            saveDBInfo();
                        } else {
                            // Failure shows the server's "mesg" text, or a fixed fallback string
                            // when it is absent.
                            String errorMsg = object.optString("mesg", "프로필 변경 실패");
                            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not JSON but exactly "M100" brings up an
                        // out-of-memory error dialog. Any other parse failure is only printed.
                        if ("M100".equals(result)) {
                            new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(R.string.error)
                                    .setMessage(getResources().getString(R.string.out_of_memory))
                                    .setNegativeButton(R.string.ok, null)
                                    .create().show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Starts the upload; the handler above runs with the server's raw response text.
            dataPost.execute();
        }
    }
}
