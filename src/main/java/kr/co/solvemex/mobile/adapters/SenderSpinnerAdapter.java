package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import kr.co.solvemex.mobile.R;

/**
 * The sender addresses of the compose screen, one line of pref_sender_mail each; getSelectedItem
 * gives the chosen line as a String, which the screen tokenizes as an address.
 */
public class SenderSpinnerAdapter extends ArrayAdapter<String> {

    public SenderSpinnerAdapter(Context context, List<String> senders) {
        super(context, R.layout.spinner_item, senders);
        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
