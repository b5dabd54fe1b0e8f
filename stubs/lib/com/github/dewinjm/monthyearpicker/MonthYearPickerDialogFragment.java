// Stand-in for com.github.dewinjm:monthyear-picker's MonthYearPickerDialogFragment, which no
// registry here serves: a month and a year chosen within the bounds given in epoch milliseconds.
package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthYearPickerDialogFragment extends DialogFragment {

    private MonthYearPickerDialog.OnDateSetListener listener;

    public static MonthYearPickerDialogFragment getInstance(int month, int year, long minDate, long maxDate) {
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        args.putLong("minDate", minDate);
        args.putLong("maxDate", maxDate);
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(args.getLong("minDate"));
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(args.getLong("maxDate"));
        final int minYear = min.get(Calendar.YEAR);
        final int minMonth = min.get(Calendar.MONTH);
        final int maxYear = max.get(Calendar.YEAR);
        final int maxMonth = max.get(Calendar.MONTH);

        final NumberPicker monthPicker = new NumberPicker(requireContext());
        final NumberPicker yearPicker = new NumberPicker(requireContext());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(Math.max(minYear, Math.min(maxYear, args.getInt("year"))));
        monthPicker.setValue(args.getInt("month"));
        final Runnable bound = new Runnable() {
            @Override
            public void run() {
                int year = yearPicker.getValue();
                int low = year == minYear ? minMonth : 0;
                int high = year == maxYear ? maxMonth : 11;
                monthPicker.setValue(Math.max(low, Math.min(high, monthPicker.getValue())));
            }
        };
        bound.run();
        NumberPicker.OnValueChangeListener rebound = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                bound.run();
            }
        };
        yearPicker.setOnValueChangedListener(rebound);
        monthPicker.setOnValueChangedListener(rebound);

        LinearLayout layout = new LinearLayout(requireContext());
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
