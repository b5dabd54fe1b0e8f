// Stand-in for com.github.dewinjm:monthyear-picker's MonthYearPickerDialog: the app uses only its
// listener type. The month is zero-based, as in Calendar.
package com.github.dewinjm.monthyearpicker;

public class MonthYearPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }
}
