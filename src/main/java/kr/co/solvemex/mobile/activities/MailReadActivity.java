/*
 * Shows mails in a swipeable pager with one read fragment per mail, choosing the fragment class
 * from the mailbox code in the launch intent. onCreate reads the intent extras. When no box code
 * is present, as on a launch carrying "start_type" or one without "MAIL_BOX_NO", it puts a
 * one-mail list into MailListSingleton and keeps the previous list and adapter, which onDestroy
 * restores. The pager adapter is built over the singleton's list and reports the current fragment.
 * The context menu uses that fragment to offer downloading the attachment behind a long-pressed
 * WebView image. Fragments register their error callbacks per pager position through this
 * activity, which forwards them to the adapter.
 */
package kr.co.solvemex.mobile.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.MailReadViewPagerAdapter;
import kr.co.solvemex.mobile.fragments.mail.ApprovalAcceptedMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.ApprovalRejectMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.ApprovalWaitMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.BaseMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.ImportantMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.NormalMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.SendedMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.SpamMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.TrashMailReadFragment;
import kr.co.solvemex.mobile.fragments.mail.WillSendMailReadFragment;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.EmailReadViewpager;

public class MailReadActivity extends BaseActivity {

    /**
     * Callback a read fragment hands to setErrorListenerToAdapter, which passes it to the
     * adapter's setErrorListener for one pager position.
     */
    public static interface MailReadErrorListener {
        void onMailReadError();
    }

    /**
     * Registered per pager position through setSolvemexErrorListenerToAdapter.
     */
    public static interface MailReadSolvemexErrorListener {
        void onMailReadSolvemexError();
    }

    /**
     * Request code that lets onRequestPermissionsResult recognise the storage permission request
     * made from onCreateContextMenu.
     */
    private final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    @BindView(R.id.mail_read_view_pager) EmailReadViewpager mViewPager;

    private MailReadViewPagerAdapter mAdapter;
    /**
     * Singleton state saved by onCreate before it installs a one-mail list. Each field is non-null
     * only when that swap happened, and onDestroy uses that to decide what to restore.
     */
    private WeakReference<BaseAdapter> tempAdapter = null;
    private List<MailListItem> tempMailList = null;

    /**
     * Picks the fragment class from the box code and passes every other argument through
     * unchanged. For example, "b4" gives SpamMailReadFragment, while null, "" or any unlisted code
     * gives NormalMailReadFragment. The list is read from the singleton at call time, so onCreate
     * must install the one-mail list before calling this.
     */
    private MailReadViewPagerAdapter getPagerAdapter(String boxNo, int position, String filterString, Long mailNo) {
        FragmentManager fm = getSupportFragmentManager();
        List<MailListItem> mailList = MailListSingleton.INSTANCE.getList();

        MailReadViewPagerAdapter adapter;
        // Null is tested first so the equals calls below cannot throw.
        if (boxNo == null) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, NormalMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("b1")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, SendedMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("b2")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, WillSendMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("b4")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, SpamMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("im0")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, ImportantMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("a0")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, ApprovalWaitMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if(boxNo.equals("a1")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, ApprovalAcceptedMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if(boxNo.equals("a3")) {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, ApprovalRejectMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else if (boxNo.equals("b5")){
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, TrashMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        } else {
            adapter = new MailReadViewPagerAdapter<>(this, mViewPager, NormalMailReadFragment.class, fm, mailList, position, filterString, mailNo);
        }

        return adapter;
    }

    /**
     * Refreshes the pager after the shared list changes. mAdapter exists only once onCreate has
     * run.
     */
    public void notifyPagerAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_read);
        init();
        // Binding must come after setContentView so the pager view exists, and before
        // getPagerAdapter, which passes mViewPager to the adapter.
        ButterKnife.bind(this);

        long mailNo = 0;
        String filterString = null;
        // Defaults to "" rather than null, so a "start_type" launch, which never sets a box code,
        // still reaches the one-mail branch below.
        String boxNo = "";
        int position = 0;

        // A "start_type" launch takes the mail number from "start_data_long" and falls back to
        // "MAIL_NO". The filter, position and box code keep their defaults.
        if (getIntent().hasExtra("start_type")) {
            if (getIntent().hasExtra("start_data_long")) {
                mailNo = getIntent().getLongExtra("start_data_long", 0);
            } else {
                mailNo = getIntent().getLongExtra("MAIL_NO", 0);
            }
        } else {
            // On a list launch, missing string extras come back as null and a missing position as
            // 0.
            filterString = getIntent().getStringExtra("MAIL_BOX_PASS");
            position = getIntent().getIntExtra("MAIL_POSITION", 0);

            boxNo = getIntent().getStringExtra("MAIL_BOX_NO");
            mailNo = getIntent().getLongExtra("MAIL_NO", 0);
        }

        // One-mail case: builds a single item with box "b0" and isNew set, saves the singleton's
        // adapter and list for onDestroy, and clears the singleton's adapter and list-fragment
        // references. The position is reset to 0 because the new list holds one item.
        if (boxNo == null || boxNo.length() == 0) {
            List<MailListItem> list = new ArrayList<>();
            MailListItem mailListItem = new MailListItem();
            mailListItem.no = mailNo;
            mailListItem.boxNo = "b0";
            mailListItem.isNew = true;
            list.add(mailListItem);

            tempAdapter = MailListSingleton.INSTANCE.getAdapter();
            tempMailList = MailListSingleton.INSTANCE.getList();
            MailListSingleton.INSTANCE.setList(list);
            MailListSingleton.INSTANCE.setAdapter(null);
            MailListSingleton.INSTANCE.setMailListFragment(null);
            position = 0;
        }

        LogUtil.Logi("%s, %d, %s", boxNo, position, filterString);
        // Here boxNo is still null or "" in the one-mail case, so the normal read fragment is
        // used.
        mAdapter = getPagerAdapter(boxNo, position, filterString, mailNo);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Acts only on a long-press of an image, or an image inside a link, in a WebView while the
     * current page is a BaseMailReadFragment. On Android M and later without storage permission,
     * it requests the permission and returns without a dialog, so the user has to long-press again
     * after granting it.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Fragment fragment = mAdapter.getCurrentMailReadFragment();

        if (v instanceof WebView && fragment instanceof BaseMailReadFragment) {
            WebView rv = (WebView)v;
            WebView.HitTestResult r = rv.getHitTestResult();

            if (r != null) {
                int t = r.getType();
                if (t == WebView.HitTestResult.IMAGE_TYPE || t == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }

                    // For image hit types, getExtra holds the image URL. The attachment key is its
                    // last path segment, or the second-to-last when MyVolley.API_SERVER starts
                    // with that prefix. For example, ".../p/k/i" gives "i", or "k" for that
                    // server.
                    String ss[] = r.getExtra().split("/");
                    String hash = ss[ss.length - 1];
                    if (MyVolley.API_SERVER.startsWith("http://solvemex-api")) {
                        hash = ss[ss.length - 2];
                    }

                    BaseMailReadFragment f = (BaseMailReadFragment)fragment;
                    final Attachment e = f.getAttachment(hash);

                    // An image that does not match any of the fragment's attachments gets no menu.
                    if (e == null) {
                        return;
                    }

                    final AlertDialog dialog = new AlertDialog.Builder(MailReadActivity.this)
                        .setTitle(R.string.download)
                        .setMessage(String.format(getString(R.string.download_attach_question), e.fileName))
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // The current fragment is fetched again at click time, because the
                                // pager may have moved since the dialog opened.
                                Fragment f = mAdapter.getCurrentMailReadFragment();
                                if (f instanceof BaseMailReadFragment) {
                                    BaseMailReadFragment p = (BaseMailReadFragment)f;
                                    p.downloadAttachment(null, e.fileName, e.size, e.mail.no, e.part);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();

                    dialog.setOnDismissListener(getDialogDismissListener());
                    addDialog(dialog, true);
                }
            }
        }
    }

    /**
     * Restores the singleton only when onCreate swapped it. The adapter is restored after clear(),
     * and the list is set last so clear() cannot drop it.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (tempAdapter != null) {
            MailListSingleton.INSTANCE.clear();
            MailListSingleton.INSTANCE.setWeakAdapter(tempAdapter);
        }

        if(tempMailList != null)
            MailListSingleton.INSTANCE.setList(tempMailList);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty result array counts as a denial. On denial, a dialog that cannot be
            // cancelled by touch offers the app's details page in system settings. A grant does
            // nothing further.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog d = new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.not_permission), getString(R.string.save_permission)))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse(new StringBuilder("package:").append(getPackageName()).toString()));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
                addDialog(d, true);
            }
        }
    }

    /**
     * Forwards to the adapter, so it is only valid after onCreate has set mAdapter.
     */
    public void setErrorListenerToAdapter(int position, MailReadErrorListener listener) {
        mAdapter.setErrorListener(position, listener);
    }

    /**
     * Same forwarding as setErrorListenerToAdapter, for the second callback type.
     */
    public void setSolvemexErrorListenerToAdapter(int position, MailReadSolvemexErrorListener listener) {
        mAdapter.setSolvemexErrorListener(position, listener);
    }
}
