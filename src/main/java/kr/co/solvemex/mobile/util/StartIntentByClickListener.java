/*
 * Click listener that launches a stored Intent from a stored Context, showing a short toast when
 * no app can handle it.
 */
package kr.co.solvemex.mobile.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.co.solvemex.mobile.R;

public class StartIntentByClickListener implements View.OnClickListener {

    private final Context context;
    private final Intent intent;

    public StartIntentByClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override public void onClick(View view) {
        // A null view, context or intent makes the click do nothing.
        if (view == null) return;
        if (context == null) return;
        if (intent == null) return;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.failed_to_open_file), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Other exceptions are only printed and do not escape the click.
            e.printStackTrace();
        }
    }
}
