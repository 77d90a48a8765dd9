/*
 * Text field that takes over the Cut and Copy context-menu actions: it extracts the selected text
 * itself, deletes it for Cut, logs it and hands it to an optional listener instead of letting the
 * platform handle the action. saveClipboard lets a caller put text on the system clipboard
 * afterwards.
 */
package kr.co.solvemex.mobile.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import kr.co.solvemex.mobile.util.LogUtil;

public class MonitoringEditText extends EditText {

    private Context context;
    private ClipboardManager myClipboard;
    private OnMonitoringListener monitoringListener;

    public MonitoringEditText(Context context) {
        super(context);
        init(context);
    }
    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public MonitoringEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public interface OnMonitoringListener {
        public void onMonitor(MonitoringEditText view, String str);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        int min = 0;
        int max = 0;

        switch (id) {
            case android.R.id.cut:
            case android.R.id.copy:

                // The default range is the whole text, and it is kept when the field has no focus.
                max = getText().length();

                if (isFocused()) {
                    final int selStart = getSelectionStart();
                    final int selEnd = getSelectionEnd();

                    // Selection ends can come in either order, so they are sorted: a selection
                    // dragged from 7 back to 3 yields min 3 and max 7.
                    min = Math.max(0, Math.min(selStart, selEnd));
                    max = Math.max(0, Math.max(selStart, selEnd));

                }

                String selectedText = getText().subSequence(min, max).toString();

                if (id == android.R.id.cut) {
                    getText().delete(min, max);
                }

                LogUtil.Logi("copy Text = " + selectedText);

                if (monitoringListener != null)
                    monitoringListener.onMonitor(this, selectedText);

                // Returning here without calling super means the platform does not write the
                // clipboard for these two actions, and only saveClipboard does.
                return true;
        }

        return super.onTextContextMenuItem(id);
    }

    public void saveClipboard(String text){
        ClipData myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
    }

    public void setMonitoringListener(OnMonitoringListener monitoringListener) {
        this.monitoringListener = monitoringListener;
    }

}
