package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Mail;

/**
 * Click handler for one attachment. On API 23 and later it first checks the storage write
 * permission, then asks for confirmation before downloading.
 */
class BaseMailReadFragment$8 implements View.OnClickListener {
    final BaseMailReadFragment this$0;
    final List val$attachments;
    final String val$fileName;
    final int val$index;
    final Mail val$mail;

    BaseMailReadFragment$8(BaseMailReadFragment baseMailReadFragment, String str, List list, int i, Mail mail) {
        this.this$0 = baseMailReadFragment;
        this.val$fileName = str;
        this.val$attachments = list;
        this.val$index = i;
        this.val$mail = mail;
    }

    public void onClick(final View v) {
        // Runtime permission checks only apply from API 23 on. Below that, the dialog is shown
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this.this$0.getBaseActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                // Asks for the permission and returns without downloading, so the user must tap
                // again after granting it. The result comes back with request code 17.
                this.this$0.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
                return;
            }
        }
        AlertDialog downloadAttachmentDialog = new AlertDialog.Builder(this.this$0.getBaseActivity()).setTitle(R.string.download).setMessage(String.format(this.this$0.getString(R.string.download_attach_question), new Object[]{this.val$fileName})).setCancelable(true).setPositiveButton(R.string.ok, new BaseMailReadFragment$8$1(this, v)).setNegativeButton(R.string.cancel, null).create();
        // The activity's dismiss listener and addDialog let the activity track this dialog.
        downloadAttachmentDialog.setOnDismissListener(this.this$0.getBaseActivity().getDialogDismissListener());
        this.this$0.getBaseActivity().addDialog(downloadAttachmentDialog, true);
    }
}
