/*
 * Stand-in for the library com.github.florent37:singledateandtimepicker, which no package registry
 * reachable from this build serves. It declares only the members the schedule screens call, under
 * the library's public names, and is written from those calls, not from the library's code: in
 * place of the library's wheels it shows the date as text, and a tap opens Android's date dialog
 * and then, when hours or minutes are displayed, its time dialog.
 */
package com.github.florent37.singledateandtimepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    /** The date held; it starts at now. */
    private final Calendar calendar = Calendar.getInstance();
    private boolean displayHours = true;
    private boolean displayMinutes = true;
    private int stepMinutes = 1;
    private TextView text;

    public SingleDateAndTimePicker(Context context) {
        super(context);
        init(context);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        text.setOnClickListener(v -> pickDate());
        show();
    }

    /** Listeners hear only the user's changes, not setDefaultDate. */
    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public Date getDate() {
        return calendar.getTime();
    }

    /** Shows the date without telling the listeners; null is ignored. */
    public void setDefaultDate(Date date) {
        if (date != null) {
            calendar.setTime(date);
            show();
        }
    }

    public void setDisplayHours(boolean displayHours) {
        this.displayHours = displayHours;
        show();
    }

    public void setDisplayMinutes(boolean displayMinutes) {
        this.displayMinutes = displayMinutes;
        show();
    }

    /** Minutes the user picks are rounded down to this step. */
    public void setStepSizeMinutes(int minutesStep) {
        stepMinutes = Math.max(1, minutesStep);
    }

    private void show() {
        String pattern = "yyyy.MM.dd (E)";
        if (displayHours) pattern += " HH";
        if (displayMinutes) pattern += displayHours ? ":mm" : " mm";
        text.setText(new SimpleDateFormat(pattern).format(calendar.getTime()));
    }

    private void pickDate() {
        final Calendar picked = (Calendar) calendar.clone();
        new DatePickerDialog(getContext(), (view, year, month, day) -> {
            picked.set(year, month, day);
            if (displayHours || displayMinutes) {
                pickTime(picked);
            } else {
                changed(picked);
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(final Calendar picked) {
        new TimePickerDialog(getContext(), (view, hour, minute) -> {
            if (displayHours) picked.set(Calendar.HOUR_OF_DAY, hour);
            if (displayMinutes) picked.set(Calendar.MINUTE, minute / stepMinutes * stepMinutes);
            changed(picked);
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
    }

    private void changed(Calendar picked) {
        calendar.setTime(picked.getTime());
        show();
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDateChanged(text.getText().toString(), getDate());
        }
    }
}
