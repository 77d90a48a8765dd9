/*
 * Finishes one attachment upload on the fragment's side. It turns the progress row into a finished
 * row and adds the file to the fragment's total attachment size. It then reads the server's JSON
 * reply and either records the uploaded file or takes the row back out. Each handler is tied to
 * one FileUploadTask, one row view and one local file, and it removes its task from the fragment's
 * upload list. After either reply path, the fragment's temporary upload path is deleted and
 * cleared.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.FileUploadTask;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

class EAReadFragment$25
    implements FileUploadTask.onPostExecuteHandler
{
    final EAReadFragment fragment;
    final View view;
    final File localFile;
    final FileUploadTask task;

    EAReadFragment$25(EAReadFragment fragment, FileUploadTask task, View view, File localFile)
    {
        super();
        this.fragment = fragment;
        this.view = view;
        this.localFile = localFile;
        this.task = task;
    }

    @Override
    public void onPostExecute(String response)
    {
        // If the fragment is no longer attached, the handler returns at once, so the task stays in
        // mUploadTaskList and the temporary file is not removed.
        if (!fragment.isAdded())
        {
            return;
        }
        fragment.mUploadTaskList.remove(task);
        if (view != null)
        {
            view.findViewById(R.id.approval_attach_name).setVisibility(View.VISIBLE);
            view.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.INVISIBLE);
            // Bytes are rounded to the nearest kilobyte: a 1,536-byte file gives 1.5 and shows 2,
            // and a 300-byte file gives about 0.29 and shows 0.
            long sizeKb = Math.round((float)localFile.length() / 1024F);
            ((TextView)view.findViewById(R.id.approval_attach_size)).setText(String.format(fragment.getString(R.string.ea_file_size_format), new Object[] {
                Util.formatNumber(sizeKb)
            }));
            // The size is added before the reply is read; the failure branches that drop the row
            // subtract the same length again.
            fragment.mAttachTotalSize = fragment.mAttachTotalSize + localFile.length();
            final ImageButton deleteButton = (ImageButton)view.findViewById(R.id.approval_attach_delete_btn);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new EAReadFragment$25$1(this));
            // The larger touch area forwards taps to the delete button
            View touchHelper = view.findViewById(R.id.approval_attach_delete_touch_helper);
            touchHelper.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    deleteButton.performClick();
                }
            });
        }
        try
        {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // Code 0000 marks success; the server's file number, original name and size are stored
            // in mAttachedFileMap under the row view.
            if ("0000".equals(code))
            {
                json = json.getJSONObject("result");
                Approval.AttachedFile attachedFile = new Approval.AttachedFile();
                attachedFile.lFileNo = json.getLong("file_no");
                attachedFile.sFileName = json.getString("org_file_name");
                attachedFile.lSize = json.getLong("size");
                if (view != null)
                {
                    fragment.mAttachedFileMap.put(view, attachedFile);
                }
                fragment.new ReplyTask(3, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else
            {
                // Any other code drops the row; E000 gets a too-large message naming the local
                // file, and every other code gets a generic upload-failure toast.
                fragment.mAttachContainerView.removeView(view);
                fragment.mAttachTotalSize = fragment.mAttachTotalSize - localFile.length();
                if (code.equals("E000"))
                {
                    Toast.makeText(fragment.getContext(), String.format(fragment.getString(R.string.ea_file_size_over_msg_format), new Object[] {
                        localFile.getName()
                    }), Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.fail_attachment_upload), Toast.LENGTH_SHORT).show();
                }
            }
            // The refresh runs after both JSON outcomes, so the container shows the row that was
            // kept or removed.
            fragment.refreshAttachContainer();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A reply of "M100" that isn't JSON shows an out-of-memory dialog; any other parse
            // failure removes the row, takes back its size and shows a generic toast.
            if ("M100".equals(response))
            {
                (new android.app.AlertDialog.Builder(fragment.getBaseActivity())).setTitle(R.string.error).setMessage(fragment.getResources().getString(R.string.out_of_memory)).setNegativeButton(R.string.ok, null).create().show();
            } else
            {
                fragment.mAttachContainerView.removeView(view);
                fragment.mAttachTotalSize = fragment.mAttachTotalSize - localFile.length();
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.fail_attachment_upload), Toast.LENGTH_SHORT).show();
                fragment.refreshAttachContainer();
            }
        }
        // Remove the temporary upload file
        if (fragment.mUploadFilePath != null && fragment.mUploadFilePath.length() > 0)
        {
            File file = new File(fragment.mUploadFilePath);
            if (file.exists())
            {
                file.delete();
            }
            // Clearing the path stops a later handler from trying to delete the same file again.
            fragment.mUploadFilePath = null;
        }
    }
}
