/*
 * The constructor stores the target field and the optional range. onCreateDialog builds a
 * DatePickerDialog with this fragment as its listener, and onDateSet writes the picked date back
 * into the field.
 */
package com.jalnolin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog that writes the chosen date as dd-MM-yyyy into its field. It opens on the arguments
 * "set_day", "set_month" (zero-based) and "set_year". The three-argument form also sets the first date that
 * may be picked (dd-MM-yyyy) and how many days after it may be picked (0: no limit).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final EditText target;
    private final String minDate;
    /**
     * The number of days after minDate that may be picked; it is used only when minDate parses.
     */
    private final int maxDays;

    public DatePickerFragment(EditText target) {
        this(target, null, 0);
    }

    public DatePickerFragment(EditText target, String minDate, int maxDays) {
        this.target = target;
        this.minDate = minDate;
        this.maxDays = maxDays;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // With no arguments, each of year, month and day falls back to today.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                args.getInt("set_year", today.get(Calendar.YEAR)),
                args.getInt("set_month", today.get(Calendar.MONTH)),
                args.getInt("set_day", today.get(Calendar.DAY_OF_MONTH)));
        if (minDate != null) {
            try {
                Calendar first = Calendar.getInstance();
                // minDate must be dd-MM-yyyy, the same format onDateSet writes.
                first.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(minDate));
                dialog.getDatePicker().setMinDate(first.getTimeInMillis());
                if (maxDays > 0) {
                    // For example, maxDays 30 allows the first date and the 30 days after it.
                    first.add(Calendar.DAY_OF_YEAR, maxDays);
                    dialog.getDatePicker().setMaxDate(first.getTimeInMillis());
                }
            } catch (java.text.ParseException e) {
                // no first date: any date may be picked
            }
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, so month 0 is written as "01"; day and month are padded to
        // two digits and the year to four.
        target.setText(String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year));
    }
}
