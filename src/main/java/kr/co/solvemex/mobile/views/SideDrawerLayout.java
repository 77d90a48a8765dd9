/*
 * A drawer holding a two-level side menu. Choosing a first-level tag in the parent list fills the
 * second list, first from any cached rows, then from SQLite rows loaded on a background thread,
 * then for some tags from a server request. Choosing a second-level row goes to navigateTo, which
 * maps the first and second tags to a fragment or an activity and passes the fragment to
 * MainActivity. init must run first: it sets mActivity, binds the views and builds the adapters
 * that almost every other method uses. The methods share the selection fields, the per-tag item
 * cache and the "solvemex_office" preferences.
 */
package kr.co.solvemex.mobile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.MessengerActivity;
import kr.co.solvemex.mobile.activities.SettingActivity;
import kr.co.solvemex.mobile.activities.ShowAllActivity;
import kr.co.solvemex.mobile.adapters.SideParentMenuAdapter;
import kr.co.solvemex.mobile.adapters.SideSecondMenuAdapter;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.OfficeWebViewFragment;
import kr.co.solvemex.mobile.fragments.contact.BaseContactListFragment;
import kr.co.solvemex.mobile.fragments.contact.EditableContactListFragment;
import kr.co.solvemex.mobile.fragments.contact.TagListFragment;
import kr.co.solvemex.mobile.fragments.ea.EABoxListFragment;
import kr.co.solvemex.mobile.fragments.ea.EAListFragment;
import kr.co.solvemex.mobile.fragments.hr.PassCheckFragment;
import kr.co.solvemex.mobile.fragments.hr.PersonnelListFragment;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;
import kr.co.solvemex.mobile.fragments.hr.VacationListFragmentV1;
import kr.co.solvemex.mobile.fragments.hr.VacationListFragmentV2;
import kr.co.solvemex.mobile.fragments.hr.VacationRequestFragmentV1;
import kr.co.solvemex.mobile.fragments.hr.VacationRequestFragmentV2;
import kr.co.solvemex.mobile.fragments.mail.ApprovalAcceptedMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.ApprovalRecallMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.ApprovalRejectMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.ApprovalWaitMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.ImportantMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.NormalMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.SendedMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.SpamMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.TempMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.TrashMailListFragment;
import kr.co.solvemex.mobile.fragments.mail.WillSendMailListFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleCalendarFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.models.LeftMenus;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.ApprovalSummaryRequest;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.BoardRequest;
import kr.co.solvemex.mobile.networks.requests.MailBoxListRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.GetScheduleMenuListRequest;
import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;
import kr.co.solvemex.mobile.service.LeftMenuRepository;
import kr.co.solvemex.mobile.service.RepositoryContainer;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.util.Util;

/**
 * The layout also acts as its own click listener. In the code shown, only the alarm icon registers
 * it.
 */
public class SideDrawerLayout extends DrawerLayout implements View.OnClickListener {
    /**
     * First-level tags that have a second menu. They are compared with the tags of the parent menu
     * items and stored as firstTag on SecondMenuItem rows.
     */
    public static final String TAG_MAIL     = "MAIL_LINK";
    public static final String TAG_CONTACT  = "ADDR_LINK";
    public static final String TAG_APPROVAL = "EA_LINK";
    public static final String TAG_BOARD    = "BOARD_LINK";
    public static final String TAG_SCHEDULE = "SCHEDULE_LINK";
    public static final String TAG_HR_MANAGE = "ORG_LINK";

    /**
     * Tags that selectMenu, showJustActivity and onClick turn into activity launches instead of a
     * second menu.
     */
    public static final String TAG_SETTING      = "tag_setting";
    public static final String TAG_SHOW_ALL     = "tag_show_all";
    public static final String TAG_MESSENGER    = "tag_messenger";
    public static final String TAG_ATTENDANCE   = "tag_attendance";

    /**
     * Set by init. Almost every method dereferences it, so they must not run before init.
     */
    private MainActivity mActivity;

    /**
     * First tag of the screen last opened by navigateTo. The drawer listener selects it again on
     * open and on close, so the second list matches the visible screen even if the user browsed
     * another section without choosing a row.
     */
    private String mShowingFirstTag = null;

    /**
     * Stays true until the first navigation. While it is true, onSuccessLoadSecondMenu opens the
     * first non-header row of whichever list it accepts.
     */
    private boolean mIsFirstLoad = true;

    private SideParentMenuAdapter   mSideParentMenuAdapter;
    private SideSecondMenuAdapter   mSecondMenuAdapter;
    /**
     * Last accepted item list per first tag. loadSecondMenu shows it right away while fresh rows
     * load, and getMailBoxList reads the mail entry from it. It is null until init creates it, and
     * loadSecondMenu does nothing before then.
     */
    private Map<String, List<SecondMenuItem>> mWholeSecondMenuMap;
    private View mSideMenuContainer;
    private View mSideMenuView;
    private OfficeWebViewFragment   mWebViewFragment;
    private LeftMenuRepository      repository;

    @BindView(R.id.user_mail_addr_view)
    TextView mUserMailView;
    @BindView(R.id.user_name_view)
    TextView mUserNameView;
    @BindView(R.id.side_parent_menu)
    RecyclerView mParentMenu;
    @BindView(R.id.side_second_menu_list)
    ListView mSecondMenuList;
    @BindView(R.id.side_alarm_list)
    ImageView mAlarmListView;
    @BindView(R.id.side_bottom_arrow_img)
    ImageView mBottomIndicator;
    @BindView(R.id.side_setting_menu)
    AppCompatImageView mSettingMenu;

    /**
     * Previous first tag. The approval request's negative-button callback uses it to return to the
     * menu that was showing before approval.
     */
    private String mPrevSelectMenu = null;
    /**
     * First tag whose second menu is showing. Async results for any other tag are dropped in
     * onSuccessLoadSecondMenu.
     */
    private String mSelectedMenu = null;
    @BindView(R.id.side_top_arrow_img)
    ImageView mTopIndicator;

    /**
     * Chosen in init from preferences. Only Normal asks the LeftMenuRepository for menus. The
     * other types keep the list built by LeftMenus.createMenu.
     */
    public enum MenuType {
        Normal,
        Standard,
        Hid
    }

    private MenuType menuType = MenuType.Normal;

    /**
     * Set while a schedule calendar is showing. This stops schedule menu loads from jumping back
     * to the all-calendar view.
     */
    boolean mIsInnerSchedule = false;

    /**
     * Zero means not yet measured. calculateCutoutHeight fills it once, and onConfigurationChanged
     * adds it to the drawer height in portrait.
     */
    private int mCutoutHeightCache = 0;

    public SideDrawerLayout(Context context) {
        super(context);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures only on API 28 or later, on a display with a cutout, and only while the cache is
     * still 0. A device without a cutout keeps 0, so adding the cache changes nothing.
     */
    private void calculateCutoutHeight() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && Util.hasCutoutDisplay(mActivity)
                && mCutoutHeightCache == 0){
            mCutoutHeightCache = Util.getCutoutHeight(mActivity);
        }
    }

    /**
     * Returns the width in px that the drawer leaves uncovered. onConfigurationChanged subtracts
     * it from the screen width.
     */
    private int calculateOffset() {
        boolean isVertical = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // On tablets the share is worked out in dp and converted back to px. For example, a
        // portrait width of 800 dp gives 800 × 2 / 5 = 320 dp. A landscape width of 1280 dp gives
        // 1280 × 4 / 7 ≈ 731.4, rounded to 731 dp.
        if (Util.isTablet(mActivity)) {
            //px -> dp
            float width = Util.pxToDp(mActivity.getResources().getDisplayMetrics().widthPixels);
            if(isVertical) {
                //dp -> px
                return Util.dpToPx(Math.round(width * 2 / 5));
            }else {
                return Util.dpToPx(Math.round(width * 4 / 7));
            }
        }else{
            // Phones leave the action_height dimension uncovered in portrait. In landscape they
            // leave 2/5 of the width, for example 800 px of a 2000 px wide screen.
            if(isVertical) {
                return Math.round(getResources().getDimension(R.dimen.action_height));
            }else {
                return Math.round(mActivity.getResources().getDisplayMetrics().widthPixels * 2.0F / 5.0F);
            }
        }
    }

    /**
     * Returns the first row that is not a section header, or null for an empty list or one with
     * only headers. The caller then skips auto-navigation.
     */
    private SecondMenuItem findFirstMenu(List<SecondMenuItem> secondMenuItems) {
        for (SecondMenuItem menuItem : secondMenuItems) {
            if (!menuItem.isSectionHeader) {
                return menuItem;
            }
        }
        return null;
    }



    /**
     * The personnel and contact second menus have no server list; their rows are stored here
     * before any menu is selected, for loadSecondMenu and goSecondMenu to read.
     */
    private void saveFixedSecondMenus() {
        // Parallel arrays: tags[i] is stored with the label names[i], so both must keep the same
        // length and order. The first four entries (i < 4) are filed under TAG_HR_MANAGE and the
        // rest under TAG_CONTACT.
        String[] tags = {"personnel_type_list", "personnel_type_myinfo", "personnel_type_request_holiday",
                "personnel_type_holiday_status", "contact_type_org", "contact_type_private",
                "contact_type_shared", "contact_type_label", "contact_type_tag_list"};
        int[] names = {R.string.personnel_info, R.string.my_info, R.string.request_vacation,
                R.string.holiday_status, R.string.organization_contact, R.string.private_contact,
                R.string.shared_contact, R.string.label_contact, R.string.tag_contact};
        // Runs on the calling thread, which is the init caller. Every getHelper is paired with
        // releaseHelper in the finally block, including when an SQLException is caught and only
        // printed.
        DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
        try {
            Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
            for (int i = 0; i < tags.length; i++) {
                // createOrUpdate is used rather than create because init calls this on every setup
                // and the rows may already be stored.
                dao.createOrUpdate(new SecondMenuItem(mActivity.getString(names[i]),
                        i < 4 ? TAG_HR_MANAGE : TAG_CONTACT, tags[i], false, false, 0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Builds the parent menu list and its scroll arrows. For the Normal menu type it also starts
     * the repository load that later replaces the list.
     */
    private void initLeftParentMenu(boolean existMail){
        if(menuType == MenuType.Normal){
            repository = RepositoryContainer.getInstance().getLeftMenuRepository();

            reloadMenu(existMail);
        }


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mParentMenu.setLayoutManager(mLayoutManager);
        // The list starts from LeftMenus.createMenu for the current menu type. A tapped item goes
        // through selectMenu, so activity tags open activities and the others load a second menu.
        mSideParentMenuAdapter = new SideParentMenuAdapter(LeftMenus.createMenu(mActivity, menuType), menu -> selectMenu(menu));
        mParentMenu.setAdapter(mSideParentMenuAdapter);
        // When mail is not in use, the mail entry is taken out of the list. reloadMenu does the
        // same again each time it replaces the menus.
        if(!existMail) mSideParentMenuAdapter.removeMail();
        mSideParentMenuAdapter.notifyDataSetChanged();

        // Recomputes the up and down arrows on every scroll, using the list's computed vertical
        // scroll offset as the top value.
        mParentMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                setIndicatorVisibiliy(recyclerView, recyclerView.computeVerticalScrollOffset());
            }
        });
        setIndicatorVisibiliy(mParentMenu, mParentMenu.getScrollY());

        // The settings icon goes through selectMenu(TAG_SETTING), which opens SettingActivity
        // without changing the selected first tag.
        mSettingMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(TAG_SETTING);
            }
        });
    }

    /**
     * Does not check for a cutout itself. It relies on mCutoutHeightCache staying 0 on devices
     * without one.
     */
    private boolean isNeedToAddCutoutHeight(Configuration newConfig){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Shows and refreshes the second menu for a first tag. Most branches first apply the stored
     * rows from a background query, then, for mail, approval, board and schedule, queue a server
     * request whose response goes through onSuccessLoadSecondMenu again.
     */
    private void loadSecondMenu(final String tag) {
        if (mWholeSecondMenuMap == null) {
            return;
        }

        // The previous tag changes only on a real switch. The drawer listener reselects the same
        // tag on every open and close, and without this check it would overwrite mPrevSelectMenu
        // with the current tag.
        if (!tag.equals(mSelectedMenu)) mPrevSelectMenu = mSelectedMenu;
        mSelectedMenu = tag;

        // Cached rows are shown at once so the list is not empty while the background query runs.
        List<SecondMenuItem> menuItems = mWholeSecondMenuMap.get(tag);
        if (menuItems != null) mSecondMenuAdapter.setItems(menuItems);

        Response.Listener<List<SecondMenuItem>> listener;
        Response.ErrorListener errorListener;
        // Mail: stored rows are applied first, and the mailbox request is queued only afterwards
        // in onPostExecute. The listener is therefore ready when the response arrives.
        if (TAG_MAIL.equals(tag)) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            listener = new Response.Listener<List<SecondMenuItem>>() {
                @Override
                public void onResponse(List<SecondMenuItem> response) {
                    onSuccessLoadSecondMenu(tag, response);
                    // After the server list replaces the rows, the activity title follows the name
                    // of the mailbox that is still selected. It is skipped when nothing is
                    // selected.
                    String selectedMenuTag = mSecondMenuAdapter.getSelected();
                    if(selectedMenuTag == null || selectedMenuTag.length() < 1) return;
                    for (SecondMenuItem sitem : response) {
                        if (selectedMenuTag.equals(sitem.secondTag)) {
                            mActivity.setTitle(sitem.name);
                            break;
                        }
                    }
                }
            };
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.Logi(error.getMessage());
                }
            };
            AsyncTask<Void, Void, List<SecondMenuItem>> task = new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> secondMenuItems = null;

                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                        secondMenuItems = dao.queryForEq("firstTag", TAG_MAIL);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return secondMenuItems;
                }

                protected void onPostExecute(List<SecondMenuItem> secondMenuItems) {
                    onSuccessLoadSecondMenu(tag, secondMenuItems);
                    MailBoxListRequest request = new MailBoxListRequest(mActivity, listener, errorListener);
                    MyVolley.getRequestQueue().add(request);
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else if (TAG_CONTACT.equals(tag)) {
            // Contacts need no server call. Each row's count is the number of Contact rows whose
            // contactType equals that row's secondTag, counted on the background thread.
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            AsyncTask<Void, Void, List<SecondMenuItem>> task = new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> secondMenuItems = null;

                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                        secondMenuItems = dao.queryForEq("firstTag", TAG_CONTACT);
                        for (SecondMenuItem item : secondMenuItems) {
                            item.count = dbHelper.getDao(Contact.class).queryBuilder().where().eq("contactType", item.secondTag).countOf();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return secondMenuItems;
                }

                protected void onPostExecute(List<SecondMenuItem> secondMenuItems) {
                    onSuccessLoadSecondMenu(tag, secondMenuItems);
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else if (TAG_APPROVAL.equals(tag)) {
            // The approval endpoint is chosen from pref_use_new_approval, which defaults to true.
            // For example, the default gives "/APPROVAL/getApprovalCount", and a stored false
            // gives "/EA/getSummary".
            SharedPreferences myPrefs = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
            boolean useOldApi = !myPrefs.getBoolean("pref_use_new_approval", true);
            String path = useOldApi ? "/EA/getSummary" : "/APPROVAL/getApprovalCount";

            listener = new Response.Listener<List<SecondMenuItem>>() {
                public void onResponse(List<SecondMenuItem> items) {
                    onSuccessLoadSecondMenu(tag, items);
                }
            };
            // on failure, switch to the other approval API for the next attempt
            BaseRequest.SolvemexErrorListener solvemexErrorListener =
                    new BaseRequest.SolvemexErrorListener() {
                        public void onSolvemexError(String statusCode, String msg) {
                            SharedPreferences myPrefs = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
                            boolean isOldApi = !myPrefs.getBoolean("pref_use_new_approval", true);
                            myPrefs.edit().putBoolean("pref_use_new_approval", isOldApi).apply();
                        }
            };
            // Both a transport error and an application error flip the preference. After one
            // failure under the default, the next load of this menu asks the old endpoint, and a
            // failure there switches back.
            errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    SharedPreferences myPrefs = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
                    boolean isOldApi = !myPrefs.getBoolean("pref_use_new_approval", true);
                    myPrefs.edit().putBoolean("pref_use_new_approval", isOldApi).apply();

                    LogUtil.Logi(error.getMessage());
                }
            };
            // Handed to the request as its negative-button callback. It reselects the first tag
            // that was showing before approval, if there was one.
            DialogInterface.OnClickListener onNo = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mPrevSelectMenu != null) selectMenu(mPrevSelectMenu);
                }
            };

            new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> secondMenuItems = null;
                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        secondMenuItems = dbHelper.getDao(SecondMenuItem.class).queryForEq("firstTag", TAG_APPROVAL);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return secondMenuItems;
                }
                protected void onPostExecute(List<SecondMenuItem> secondMenuItems) {
                    onSuccessLoadSecondMenu(tag, secondMenuItems);
                    // The request is created after the stored rows are applied, so its listener's
                    // result replaces them and does not race them.
                    ApprovalSummaryRequest request = new ApprovalSummaryRequest(mActivity, path, listener, errorListener, solvemexErrorListener, onNo);
                    MyVolley.getRequestQueue().add(request);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } else if (TAG_BOARD.equals(tag)) {
            // Board rows come from the database, then from "/BBS/getBoardList". Both results go
            // through the same acceptance check on the selected tag.
            listener = new Response.Listener<List<SecondMenuItem>>() {
                public void onResponse(List<SecondMenuItem> response) {
                    onSuccessLoadSecondMenu(tag, response);
                }
            };
            errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    LogUtil.Logi(error.getMessage());
                }
            };

            new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> menuItems = null;
                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity,DBHelper.class);
                    try {
                        Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                        menuItems = dao.queryForEq("firstTag", TAG_BOARD);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return menuItems;
                }
                protected void onPostExecute(List<SecondMenuItem> result) {
                    onSuccessLoadSecondMenu(tag, result);
                    BoardRequest request = new BoardRequest(mActivity, "/BBS/getBoardList", listener, errorListener);
                    MyVolley.getRequestQueue().add(request);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } else if (TAG_HR_MANAGE.equals(tag)) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Personnel rows come only from the database, where saveFixedSecondMenus stored them
            // during init.
            new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> menuItems = null;
                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity,DBHelper.class);
                    try {
                        Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                        menuItems = dao.queryForEq("firstTag", TAG_HR_MANAGE);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return menuItems;
                }
                protected void onPostExecute(List<SecondMenuItem> result) {
                    onSuccessLoadSecondMenu(tag, result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } else if (TAG_SCHEDULE.equals(tag)) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            new AsyncTask<Void, Void, List<SecondMenuItem>>() {
                protected List<SecondMenuItem> doInBackground(Void... params) {
                    List<SecondMenuItem> menuItems = null;
                    DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                    try {
                        Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                        menuItems = dao.queryForEq("firstTag", TAG_SCHEDULE);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    return menuItems;
                }
                protected void onPostExecute(List<SecondMenuItem> result) {
                    // Builds "schedule_type_all_calendar||-1||-1". goSecondMenu uses it as the
                    // menuId of the row to open.
                    String additionalString = new StringBuilder("schedule_type_all_calendar||")
                                                .append(String.valueOf(-1))
                                                .append("||")
                                                .append(String.valueOf(-1))
                                                .toString();
                    onSuccessLoadSecondMenu(tag, result);
                    // Unless a calendar is already showing, the all-calendar row opens and the
                    // drawer closes. The same happens again after the server list arrives, because
                    // that list replaces the rows and may add the matching one.
                    if (mIsInnerSchedule == false) {
                        goSecondMenu(TAG_SCHEDULE, additionalString);
                        if (isDrawerOpen() == true) closeDrawers();
                    }
                    Response.Listener<List<SecondMenuItem>> listener =
                            new Response.Listener<List<SecondMenuItem>>() {
                        @Override public void onResponse(List<SecondMenuItem> response) {
                            onSuccessLoadSecondMenu(tag, response);
                            if (mIsInnerSchedule == false) {
                                goSecondMenu(TAG_SCHEDULE, additionalString);
                                if (isDrawerOpen() == true) closeDrawers();
                            }
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            LogUtil.Logi(error.getMessage());
                        }
                    };
                    GetScheduleMenuListRequest request = new GetScheduleMenuListRequest
                        (mActivity, "/SCHEDULE/getCalendar", listener, errorListener);
                    MyVolley.getRequestQueue().add(request);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        } else {
            // Tags without a branch get an empty second list. Going through
            // onSuccessLoadSecondMenu still caches that list under the tag.
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            onSuccessLoadSecondMenu(tag, new ArrayList<>());
        }
    }

    /**
     * Uses readPolicy "Y", so calls through this overload (first-load auto-navigation and
     * goSecondMenu) never show the read-policy alert.
     */
    private void navigateTo(final String firstTag, final String secondTag, final String menuName,
                           boolean isPasswordProtected) {
        navigateTo(firstTag, secondTag, menuName, isPasswordProtected, "Y");
    }

    /**
     * Maps the first and second tags to a fragment, sets its arguments and the title, then posts
     * the fragment swap. Some cases return early without swapping: an approval status not in the
     * table, and a board or old-style approval row whose readPolicy is not "Y".
     */
    private void navigateTo(final String firstTag, final String secondTag, final String menuName,
                            boolean isPasswordProtected, final String readPolicy) {
        // The back stack is cleared before the branch is chosen, so even the cases that return
        // early leave it empty.
        if (mActivity != null) mActivity.clearFragmentBackStack(null);
        String realMenuName = menuName;
        BaseFragment fragment = null;

        // Each navigation first clears the schedule flag, and only the schedule branch sets it
        // again. It also ends the first-load auto-navigation and records the section for the
        // drawer listener.
        mIsInnerSchedule = false;
        mIsFirstLoad = false;

        mShowingFirstTag = firstTag;
        mSecondMenuAdapter.setSelected(secondTag);
        if (TAG_MAIL.equals(firstTag)) {
            Bundle args = null;
            // Fixed mailbox ids select dedicated list fragments. For example, "b1" opens
            // SendedMailListFragment and "im0" opens ImportantMailListFragment with the special
            // tag "star". Every mail branch creates a bundle, so the MAIL_BOX_NO put below always
            // has a target.
            if (secondTag.equals("b1")) {
                fragment = new SendedMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("b3")) {
                fragment = new TempMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("b2")) {
                fragment = new WillSendMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("b4")) {
                fragment = new SpamMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("b5")) {
                fragment = new TrashMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("im0")) {
                fragment = new ImportantMailListFragment();
                args = new Bundle();
                args.putString("MAIL_BOX_SPECIAL_TAG", "star");
            } else if (secondTag.equals("a0")) {
                fragment = new ApprovalWaitMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("a1")) {
                fragment = new ApprovalAcceptedMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("a3")) {
                fragment = new ApprovalRejectMailListFragment();
                args = new Bundle();
            } else if (secondTag.equals("a2")) {
                fragment = new ApprovalRecallMailListFragment();
                args = new Bundle();
            } else if (isPasswordProtected) {
                fragment = new PassCheckFragment();
                args = new Bundle();
            } else {
                fragment = new NormalMailListFragment();
                args = new Bundle();
                // The launch intent's start_type is passed on to the normal mail list. For
                // "start_type_mail_read" the mail number from start_data_long is added too,
                // defaulting to 0 when absent.
                if (mActivity.getIntent().hasExtra("start_type")) {
                    args.putString("start_type",
                            mActivity.getIntent().getStringExtra("start_type"));
                    if (mActivity.getIntent().getStringExtra("start_type").equals("start_type_mail_read")) {
                        args.putLong("MAIL_NO", mActivity.getIntent().getLongExtra("start_data_long", 0));
                    }
                }
            }
            args.putString("MAIL_BOX_NO", secondTag);
            fragment.setArguments(args);
        } else if (TAG_CONTACT.equals(firstTag)) {
            Bundle args = null;
            // The organization list loads from the server. The tag list gets no argument bundle.
            // Label contacts use the read-only base list, and the other contact types (private and
            // shared) use the editable list.
            if (secondTag.equals("contact_type_org")) {
                fragment = new BaseContactListFragment();
                args = new Bundle();
                args.putString("contact_type", secondTag);
                args.putBoolean("contact_use_server_connection", true);
            } else if (secondTag.equals("contact_type_tag_list")) {
                fragment = new TagListFragment();
            } else {
                if (secondTag.equals("contact_type_label")) {
                    fragment = new BaseContactListFragment();
                } else {
                    fragment = new EditableContactListFragment();
                }
                args = new Bundle();
                args.putString("contact_type", secondTag);
            }
            fragment.setArguments(args);
        } else if (TAG_HR_MANAGE.equals(firstTag)) {
            if ("personnel_type_list".equals(secondTag)) {
                fragment = new PersonnelListFragment();
            } else if ("personnel_type_myinfo".equals(secondTag)) {
                fragment = new PersonnelMyInfoFragment();
                realMenuName = getContext().getString(R.string.my_info);
            } else if ("personnel_type_request_holiday".equals(secondTag)) {
                // getFlag defaults to false, so the V1 vacation screens open unless
                // pref_use_insa_v2 is stored as true.
                if (getFlag("pref_use_insa_v2") == true) {
                    fragment = new VacationRequestFragmentV2();
                } else {
                    fragment = new VacationRequestFragmentV1();
                }
            } else if ("personnel_type_holiday_status".equals(secondTag)) {
                if (getFlag("pref_use_insa_v2") == true) {
                    fragment = new VacationListFragmentV2();
                } else {
                    fragment = new VacationListFragmentV1();
                }
            } else if ("personnel_type_nfc".equals(secondTag)) {
                showJustActivity(TAG_ATTENDANCE);
                return;
            }
        } else if (TAG_APPROVAL.equals(firstTag)) {
            // The same preference that loadSecondMenu uses decides here whether approval opens
            // native lists or the web view.
            boolean useNewApi = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE)
                    .getBoolean("pref_use_new_approval", true);
            if (useNewApi == true) {
                Bundle args = new Bundle();
                args.putString("approval_status", secondTag);
                int mode = -1;
                // The mode table turns the status string into a number. Modes 0–4 (A, W, E, P, V)
                // open EAListFragment, and modes 5–12 (box names such as "all" or "temp") open
                // EABoxListFragment. For example, "refer" becomes mode 8 and opens the box list.
                switch (secondTag) {
                case "A"        : mode = 0  ; break;
                case "W"        : mode = 1  ; break;
                case "E"        : mode = 2  ; break;
                case "P"        : mode = 3  ; break;
                case "V"        : mode = 4  ; break;
                case "all"      : mode = 5  ; break;
                case "writer"   : mode = 6  ; break;
                case "approval" : mode = 7  ; break;
                case "refer"    : mode = 8  ; break;
                case "read"     : mode = 9  ; break;
                case "return"   : mode = 10 ; break;
                case "favorites": mode = 11 ; break;
                case "temp"     : mode = 12 ; break;
                default: mode = - 1; break;
                }
                switch (mode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    fragment = new EAListFragment();
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    fragment = new EABoxListFragment();
                    // Box lists get a two-part title: the documentation string, " > ", then the
                    // row name.
                    realMenuName = getContext().getString(R.string.ea_documentation)
                                     + " > " + realMenuName;
                    break;
                }
                }
                // An unknown status keeps mode -1 and no fragment. Navigation stops here, before
                // the title changes.
                if (fragment == null) return;
                fragment.setArguments(args);
            } else {
                // The old approval web view and the board open only for rows whose readPolicy is
                // "Y". Any other value shows an alert and stays on the current screen.
                if ("Y".equals(readPolicy) == false) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
                    ab.setMessage(R.string.not_read_policy);
                    ab.setPositiveButton(R.string.ok, null);
                    ab.create().show();
                    return;
                }
                Bundle args;
                // A single web view fragment is created on first use and reused afterwards. Each
                // navigation only overwrites webview_url in its existing argument bundle.
                if (mWebViewFragment == null) {
                    args = new Bundle();
                    mWebViewFragment = new OfficeWebViewFragment();
                    mWebViewFragment.setArguments(args);
                }
                fragment = mWebViewFragment;
                args = fragment.getArguments();
                args.putString("webview_url", Util.getWebViewUrl(mActivity, secondTag));
            }
        } else if (TAG_BOARD.equals(firstTag)) {
            if ("Y".equals(readPolicy) == false) {
                AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
                ab.setMessage(R.string.not_read_policy);
                ab.setPositiveButton(R.string.ok, null);
                ab.create().show();
                return;
            }
            Bundle args;
            if (mWebViewFragment == null) {
                args = new Bundle();
                mWebViewFragment = new OfficeWebViewFragment();
                mWebViewFragment.setArguments(args);
            }
            fragment = mWebViewFragment;
            args = fragment.getArguments();
            args.putString("webview_url", Util.getWebViewUrl(mActivity, secondTag));
        } else if (TAG_SCHEDULE.equals(firstTag)) {
            // The flag is set before the fragment is built, so schedule menu loads while this
            // calendar shows do not navigate away from it.
            mIsInnerSchedule = true;
            try {
                Bundle args = new Bundle();
                // The second tag is split on the literal "||" into the calendar info array. The
                // pipes are escaped because split takes a regular expression.
                args.putStringArray("args_calendar_info", secondTag.split("\\|\\|"));
                fragment = new ScheduleCalendarFragment();
                fragment.setArguments(args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The fragment is copied to a final local so the posted Runnable can capture it. The
        // replacement runs 200 ms later on the Handler of the thread that called navigateTo.
        mActivity.setTitle(realMenuName);
        final BaseFragment target = fragment;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mActivity.replaceFragment(target, 2, false);
            }
        }, 200);
    }

    /**
     * Null and empty tags are ignored. Settings and messenger open activities without touching the
     * parent selection or mSelectedMenu.
     */
    private void selectMenu(String tag) {
        if (tag == null) return;
        if (tag.isEmpty()) return;
        if (tag.equals(TAG_SETTING)) {
            showJustActivity(TAG_SETTING);
        } else if (tag.equals(TAG_MESSENGER)) {
            showJustActivity(TAG_MESSENGER);
        } else {
            // The adapter may still be null during init, so only the second-menu load is certain
            // to run.
            if (mSideParentMenuAdapter != null) mSideParentMenuAdapter.checkMenu(tag);
            loadSecondMenu(tag);
        }
    }

    private void selectMenu(final LeftMenu menu) {
        if (menu == null) return;
        selectMenu(menu.getTag());
    }

    /**
     * The messenger tag opens the separate messenger app when the package manager returns a launch
     * intent for it. When it returns null, the in-app MessengerActivity opens instead.
     */
    private void showJustActivity(String tag) {
        if (tag.equals(TAG_SHOW_ALL)) {
            Intent intent = new Intent(mActivity, ShowAllActivity.class);
            mActivity.startActivity(intent);
        } else if (tag.equals(TAG_SETTING)) {
            Intent intent = new Intent(mActivity, SettingActivity.class);
            mActivity.startActivity(intent);
        } else if (tag.equals(TAG_MESSENGER)) {
            Intent intent =
                    mActivity.getPackageManager().getLaunchIntentForPackage
                    ("kr.co.solvemex.messenger");
            if (intent == null) {
                intent = new Intent(mActivity, MessengerActivity.class);
            }
            mActivity.startActivity(intent);
        }
    }

    /**
     * Posts to the UI thread, because repository callbacks may arrive on another thread.
     */
    private void toast(String msg) {
        mActivity.runOnUiThread(
            new Runnable() {
                public void run() {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        );
    }

    /**
     * Connects the repository's stored and server menu lists to the parent adapter. Both callbacks
     * move to the UI thread before touching views.
     */
    private void reloadMenu(boolean existMail) {
        LeftMenuRepository.ResponseListener listener = new LeftMenuRepository.ResponseListener() {
            // A null argument keeps the current items but still hides mail when needed, refreshes
            // the list and selects the first entry. An error therefore still leaves a usable menu.
            private void applyMenus(LeftMenus menus) {
                if (menus != null) {
                    mSideParentMenuAdapter.replaceMenus(menus);
                }

                if (!existMail) mSideParentMenuAdapter.removeMail();
                mSideParentMenuAdapter.notifyDataSetChanged();
                LeftMenu first = mSideParentMenuAdapter.getFirst();

                // A first entry that is the messenger is not auto-selected, because selecting it
                // would launch an activity.
                if (first != null && !first.getTag().equals(SideDrawerLayout.TAG_MESSENGER)) {
                    selectMenu(first);
                }
            }

            @Override
            public void onErrorResponse(BaseErrorResponse errorResponse) {
                mActivity.runOnUiThread(() -> applyMenus(null));

                String msg = errorResponse.getMessage();
                // An empty server message is replaced by the network_is_not_smooth string so the
                // toast is never blank.
                if (msg.isEmpty()) {
                    msg = getContext().getResources().getString(R.string.network_is_not_smooth);
                }

                toast(msg);
            }

            @Override
            public void onResponse(LeftMenus menus) {
                mActivity.runOnUiThread(() -> applyMenus(menus));
            }
        };
        // The stored menus are shown first; the menu server's set then replaces them and is
        // applied again through the same listener.
        repository.getMenusFromDb(listener);
        repository.loadAndSaveMenus(listener);
    }

    /**
     * Single entry point for second-menu results from the cache, the database and the server. A
     * result is accepted only for the selected tag (or when nothing is selected yet). For example,
     * if Mail is chosen and then Board before the mail response arrives, the mail list is neither
     * shown nor cached.
     */
    final void onSuccessLoadSecondMenu(final String tag, List<SecondMenuItem> items) {
        if (mSelectedMenu != null && !tag.equals(mSelectedMenu)) return;
        mSecondMenuAdapter.setItems(items);
        mWholeSecondMenuMap.put(tag, items);
        // The first list accepted after init opens its first non-header row. If it has none, the
        // flag stays set for the next list.
        if (mIsFirstLoad) {
            SecondMenuItem firstMenu = findFirstMenu(items);
            if (firstMenu != null) {
                navigateTo(firstMenu.firstTag, firstMenu.secondTag, firstMenu.name, firstMenu.isSecure);
                mIsFirstLoad = false;
            }
        }
        // Every accepted mail list also updates the mailbox list held by MailListSingleton.
        if (tag.equals(TAG_MAIL)) {
            MailListSingleton.INSTANCE.setMailBoxList(getMailBoxList());
        }
    }

    public void changeAlarmStatusIcon(boolean isOn) {
        if (isOn) {
            mAlarmListView.setImageResource(R.drawable.ic_left_menu_alarm_new);
        } else {
            mAlarmListView.setImageResource(R.drawable.ic_left_menu_alarm);
        }
    }

    /**
     * Reads a boolean from "solvemex_office" with a default of false, unlike the approval
     * preference, which defaults to true.
     */
    public boolean getFlag(String key) {
        SharedPreferences pref = mActivity.getSharedPreferences("solvemex_office",
            Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Returns a new list holding only the non-header rows of the cached mail menu. It needs a mail
     * entry already in the cache.
     */
    public List<SecondMenuItem> getMailBoxList() {
        List<SecondMenuItem> retval = new ArrayList<>();
        for (SecondMenuItem item : mWholeSecondMenuMap.get(SideDrawerLayout.TAG_MAIL)) {
            if (item.isSectionHeader == false) retval.add(item);
        }
        return retval;
    }

    /**
     * Finds the stored row whose firstTag and menuId both match, then opens it with navigateTo.
     * Nothing happens when no row matches. This task runs with execute() on the default executor,
     * unlike loadSecondMenu's tasks, which run on the thread pool.
     */
    public void goSecondMenu(final String firstMenuTag, final String secondMenuId) {
        AsyncTask<Void, Void, SecondMenuItem> task = new AsyncTask<Void, Void, SecondMenuItem>() {
            protected SecondMenuItem doInBackground(Void... params) {
                SecondMenuItem secondMenuItem = null;
                DBHelper dbHelper = OpenHelperManager.getHelper(mActivity, DBHelper.class);
                try {
                    Dao<SecondMenuItem, ?> dao = dbHelper.getDao(SecondMenuItem.class);
                    Where<SecondMenuItem, ?> where = dao.queryBuilder().where();
                    where.eq("firstTag", firstMenuTag);
                    where.and();
                    where.eq("menuId", secondMenuId);
                    secondMenuItem = (SecondMenuItem) where.queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                return secondMenuItem;
            }
            protected void onPostExecute(SecondMenuItem result) {
                if (result != null) {
                    navigateTo(result.firstTag, result.secondTag, result.name, result.isSecure);
                }
            }
        };
        task.execute((Void[]) null);
    }

    /**
     * Setup entry point, and it must be called before any other method. The order matters:
     * mActivity is needed by every helper, and the fixed rows are saved before the first menu
     * load.
     */
    public void init(MainActivity activity, View sideMenuView) {
        mActivity = activity;
        mSideMenuView = sideMenuView;
        final SharedPreferences prefs = mActivity.getSharedPreferences("solvemex_office",
            Context.MODE_PRIVATE);

        mSideMenuView.bringToFront();
        // Reselecting the shown section on open and on close reloads its second menu and puts the
        // parent check mark back on the visible screen.
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if(mShowingFirstTag != null) selectMenu(mShowingFirstTag);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                if(mShowingFirstTag != null) selectMenu(mShowingFirstTag);
            }
            @Override public void onDrawerStateChanged(int newState) { }
            @Override public void onDrawerSlide(View drawerView,
                             float slideOffset) { }
        });
        mSideMenuContainer = mSideMenuView.findViewById(R.id.side_menu_container);
        // Sizes the container once after the first layout pass, using the current configuration,
        // then removes the listener so it runs only once.
        mSideMenuContainer.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    onConfigurationChanged(mActivity.getResources().getConfiguration());
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        // The menu layout is inflated into the container, and ButterKnife binds its views to this
        // layout's fields. All @BindView fields are null before this line.
        View view = View.inflate(mActivity, R.layout.fragment_side_menu, (FrameLayout) mSideMenuContainer);
        ButterKnife.bind(this, view);


        // Mode "S" gives Standard. Otherwise a stored pref_is_kid of false gives Hid, and
        // everything else gives Normal. For example, the defaults "A" and true give Normal.
        String mode = prefs.getString("pref_app_mode", "A");
        if (mode.equals("S")) {
            menuType = MenuType.Standard;
        } else if (!prefs.getBoolean("pref_is_kid", true)) {
            menuType = MenuType.Hid;
        } else {
            menuType = MenuType.Normal;
        }

        // Mail counts as present when pref_use_mail (default true) or pref_use_office_mail is set,
        // or else when pref_use_office_usage is above 0. For example, false, false and 3 still
        // give true.
        boolean existmail = prefs.getBoolean("pref_use_mail", true) || prefs.getBoolean("pref_use_office_mail", false);
        if (!existmail && !prefs.getBoolean("pref_use_mail", true)) {
            if (prefs.getLong("pref_use_office_usage", 0) > 0) {
                existmail = true;
            }
        }

        // Stores the fixed personnel and contact rows before initLeftParentMenu, so they exist
        // before any second-menu load reads them.
        saveFixedSecondMenus();
        initLeftParentMenu(existmail);
        mWholeSecondMenuMap = new HashMap<>();

        changeAlarmStatusIcon(FcmUtil.hasAlarmPreference(mActivity));
        mAlarmListView.setTag(TAG_SHOW_ALL);
        mAlarmListView.setOnClickListener(this);

        mSecondMenuAdapter = new SideSecondMenuAdapter(mActivity,
            new ArrayList<SecondMenuItem>());

        mSecondMenuList.setAdapter(mSecondMenuAdapter);
        // Tapping a row either switches the approval mode or opens the row. The drawer closes and
        // any action or search mode ends before navigateTo runs.
        mSecondMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SecondMenuItem item = (SecondMenuItem) mSecondMenuAdapter.getItem(position);
                // The "change_ea_type" row flips pref_use_new_approval and reloads the current
                // second menu instead of navigating.
                if (item.secondTag.equals("change_ea_type") == true) {
                    if (prefs.getBoolean("pref_use_new_approval", true) == true) {
                        prefs.edit().putBoolean("pref_use_new_approval", false).apply();
                    } else {
                        prefs.edit().putBoolean("pref_use_new_approval", true).apply();
                    }
                    loadSecondMenu(mSelectedMenu);
                } else {
                    closeDrawer(mSideMenuView);
                    mActivity.finishMyActionMode();
                    mActivity.finishSearchMode();
                    navigateTo(item.firstTag, item.secondTag, item.name, item.isSecure,
                        item.readPolicy);
                }
            }
        });
        mUserNameView.setText(prefs.getString("pref_user_info_name", ""));
        // With pref_is_kid true (the default) the header shows the mail address. Otherwise it
        // shows the user id.
        if (prefs.getBoolean("pref_is_kid", true) == true) {
            mUserMailView.setText(prefs.getString("pref_user_mail", ""));
        } else {
            mUserMailView.setText(prefs.getString("pref_user_id", ""));
        }

        // The first parent entry is selected to load the starting second menu, unless it is the
        // messenger. Through onSuccessLoadSecondMenu this also opens the first screen.
        LeftMenu first = mSideParentMenuAdapter.getFirst();
        if(first != null && !first.getTag().equals(SideDrawerLayout.TAG_MESSENGER))
            selectMenu(first);

        // A launch intent with start_type "start_type_messenger" opens the messenger straight
        // after setup.
        if (mActivity.getIntent().hasExtra("start_type")) {
            String startType = mActivity.getIntent().getStringExtra("start_type");
            if (startType != null) {
                if (startType.equals("start_type_messenger")) {
                    showJustActivity(TAG_MESSENGER);
                }
            }
        }
    }

    /**
     * Returns false before init, so callers such as the schedule load can use it at any time.
     */
    public boolean isDrawerOpen() {
        if(mSideMenuView == null)
            return false;
        return super.isDrawerOpen(mSideMenuView);
    }

    @Override
    public void onClick(View v) {
        // Opening the alarm list also cancels all notifications and resets the icon to its
        // no-alarm state before ShowAllActivity starts.
        if (v.getTag().equals(TAG_SHOW_ALL)) {
            FcmUtil.cancelAllNotification(mActivity);
            changeAlarmStatusIcon(false);
            showJustActivity(TAG_SHOW_ALL);
        } else if (v.getTag().equals(TAG_SETTING)) {
            showJustActivity(TAG_SETTING);
        } else if (v.getTag().equals(TAG_MESSENGER)) {
            showJustActivity(TAG_MESSENGER);
        } else {
            loadSecondMenu((String) v.getTag());
        }
    }

    /**
     * Sizes the drawer content from the display metrics. It is called from init's layout listener
     * and on configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int statuBarHeight = Util.getStatusBarHeight(mActivity);

        DisplayMetrics dm   = mActivity.getResources().getDisplayMetrics();
        int offset = calculateOffset();

        // For example, on a 1080 × 2340 px portrait phone with action_height 168 px and a 63 px
        // status bar, the size is 912 × 2277. A cached 80 px cutout makes the height 2357.
        int width = dm.widthPixels - offset;
        int height = dm.heightPixels - statuBarHeight;

        calculateCutoutHeight();

        if(isNeedToAddCutoutHeight(newConfig)){
            height += mCutoutHeightCache;
        }

        // The container's existing layout params are changed and set again, so the new size takes
        // effect on the next layout.
        ViewGroup.LayoutParams lp = mSideMenuContainer.getLayoutParams();
        lp.width  = width;
        lp.height = height;
        mSideMenuContainer.setLayoutParams(lp);
    }

    /**
     * Bottom arrow: shown when the last visible child ends at least 10 px past the visible height,
     * or when there are no children. For example, height 800 and child bottom 850 give 50, so it
     * is shown. Child positions already follow the scroll. Top arrow: shown when scrollY is at
     * least 10.
     */
    public void setIndicatorVisibiliy(RecyclerView recyclerView, int scrollY) {
        int mode = android.view.View.INVISIBLE;

        if (mBottomIndicator != null) {
            View listItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

            if (listItem != null) {
                if (recyclerView.getHeight() < listItem.getBottom()
                        && listItem.getBottom() - recyclerView.getHeight() >= 10) {
                    mBottomIndicator.setVisibility(android.view.View.VISIBLE);
                } else {
                    mBottomIndicator.setVisibility(android.view.View.INVISIBLE);
                }
            } else {
                mBottomIndicator.setVisibility(android.view.View.VISIBLE);
            }
        }

        // The top arrow starts hidden and appears only from an offset of 10. For example, 9 keeps
        // it hidden.
        if (mTopIndicator != null) {
            if(scrollY >= 10) {
                mode = android.view.View.VISIBLE;
            }

            mTopIndicator.setVisibility(mode);
        }
    }

    /**
     * Does nothing before init. Otherwise it opens or closes the side menu view according to its
     * current state.
     */
    public void toggle() {
        if(mSideMenuView == null) return;
        if(isDrawerOpen(mSideMenuView)) {
            closeDrawer(mSideMenuView);
        }else{
            openDrawer(mSideMenuView);
        }
    }
}
