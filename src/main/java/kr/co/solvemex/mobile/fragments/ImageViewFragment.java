/*
 * Shows one image file, whose path comes from the "profile" argument, loaded into the detail view
 * with Glide. The action bar always gets an OK item. Tapping it opens a non-cancelable
 * confirmation dialog. Its positive button returns the same path under "profile" with RESULT_OK
 * and finishes, which is the extra key ImageSelectFragment sends; the negative button only closes
 * the dialog.
 */
package kr.co.solvemex.mobile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ImageViewFragment extends BaseFragment{
    @BindView(R.id.image_detail_view)
    ImageView mImgDetailView;

    private String mFilePath;
    /**
     * Menu item id matched in the click listener below.
     */
    private static final int ID_CHANGE = 5530;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItems = super.getMenuItems();
            menuItems.add(new SimpleMenu(ID_CHANGE, getString(R.string.ok), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View origin, SimpleMenu menu) {
                if (menu.id == ID_CHANGE) {
                    // Back and outside taps cannot dismiss this dialog; the user must choose OK or
                    // Cancel.
                    AlertDialog hrProfileDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.hr_profile_dialog_text)
                            .setMessage(String.format(getString(R.string.hr_profile_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    // The path is read when OK is pressed, so it is whatever
                                    // onActivityCreated stored.
                                    intent.putExtra("profile", mFilePath);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    hrProfileDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(hrProfileDialog, true);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        try {
            // With no arguments the NullPointerException is caught, mFilePath stays null, and no
            // image is loaded.
            mFilePath = getArguments().getString("profile");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (mFilePath != null) {
            Glide.with(this)
                    .load(new File(mFilePath))
                    .into(mImgDetailView);
        }

        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getViewWithLoading(inflater, R.layout.fragment_image_detail, container);
        ButterKnife.bind(this, v);
        return v;
    }

}
