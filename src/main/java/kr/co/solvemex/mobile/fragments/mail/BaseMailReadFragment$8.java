/*
 * Handles a tap on one attachment of a mail. On API 23 and later it first checks write access to
 * external storage. Once that access is granted, it shows a confirmation dialog naming the file.
 * The dialog's OK button passes this listener and the tapped view to a separate handler, which
 * looks up the attachment by index and starts the download through the fragment. The base activity
 * takes the dialog through addDialog and also receives its dismiss events.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Mail;

class BaseMailReadFragment$8 implements View.OnClickListener {
    final BaseMailReadFragment fragment;
    /**
     * Raw list of Attachment entries. Index picks the entry to download, so the list and index
     * must stay in step.
     */
    final List attachments;
    final String fileName;
    /**
     * Position in attachments, read only when OK is pressed.
     */
    final int index;
    final Mail mail;

    BaseMailReadFragment$8(BaseMailReadFragment fragment, String fileName, List attachments, int index, Mail mail) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.attachments = attachments;
        this.index = index;
        this.mail = mail;
    }

    public void onClick(final View v) {
        // Runtime permission checks exist only from API 23, so older versions go straight to the
        // dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this.fragment.getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the permission and returns without downloading, so the user must tap
                // again after granting it.
                this.fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BaseMailReadFragment.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        // String.format puts fileName into the question text. Cancel has a null listener, so it
        // only closes the dialog, and setCancelable(true) also lets a back press dismiss it.
        AlertDialog downloadAttachmentDialog = new AlertDialog.Builder(this.fragment.getBaseActivity()).setTitle(R.string.download).setMessage(String.format(this.fragment.getString(R.string.download_attach_question), new Object[]{this.fileName})).setCancelable(true).setPositiveButton(R.string.ok, new BaseMailReadFragment$8$1(this, v)).setNegativeButton(R.string.cancel, null).create();
        downloadAttachmentDialog.setOnDismissListener(this.fragment.getBaseActivity().getDialogDismissListener());
        this.fragment.getBaseActivity().addDialog(downloadAttachmentDialog, true);
    }
}
