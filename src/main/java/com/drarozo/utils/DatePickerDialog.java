/*
 * A platform date picker dialog with the day column hidden, so only year and month are picked; the
 * day view is found by the system's internal "day" id, and a layout without that view shows every
 * column.
 */
package com.drarozo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 只选年月的日期对话框：隐藏日的滚轮
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
