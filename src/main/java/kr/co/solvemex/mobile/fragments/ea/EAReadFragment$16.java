package kr.co.solvemex.mobile.fragments.ea;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;

/**
 * Click handler for an attached file row that asks for confirmation before downloading the file.
 */
class EAReadFragment$16 implements View.OnClickListener
{
    final EAReadFragment fragment;
    final String fileName;
    final Approval.AttachedFile file;

    EAReadFragment$16(EAReadFragment fragment, String fileName, Approval.AttachedFile file)
    {
        super();
        this.fragment = fragment;
        this.file = file;
        this.fileName = fileName;
    }

    /**
     * While the storage permission is not granted on API 23 or later, this click only requests the
     * permission under REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE and returns, so no dialog appears
     * until a later click.
     */
    @Override
    public void onClick(final View view)
    {
        // Storage permission is needed before the download can be offered
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(fragment.getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            fragment.requestPermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, EAReadFragment.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            return;
        }
        // The download prompt takes exactly one format argument, the file name.
        AlertDialog dialog = (new android.app.AlertDialog.Builder(fragment.getBaseActivity())).setTitle(R.string.download).setMessage(String.format(fragment.getString(R.string.download_attach_question), new Object[] {
            fileName
        })).setCancelable(true).setPositiveButton(R.string.ok, new EAReadFragment$16$1(this, view)).setNegativeButton(R.string.cancel, null).create();
        // The base activity's dismiss listener is attached before addDialog takes the dialog.
        dialog.setOnDismissListener(fragment.getBaseActivity().getDialogDismissListener());
        fragment.getBaseActivity().addDialog(dialog, true);
    }
}
