/*
 * Shows two date pickers side by side, each under a text that echoes its date as yyyy-MM-dd. Both
 * start at the given date and report changes to onDateChanged, which writes the formatted date
 * into the matching text; tapping a text writes its picker's current date without scrolling. The
 * positive button passes only the start picker and its date to the callback; the end date shows in
 * the public TV_Right.
 */
package com.drarozo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择开始和结束日期的对话框，TV_Left/TV_Right显示yyyy-MM-dd，未选择时为0000-00-00
 */
public class DubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * Called on the positive button; monthOfYear is zero-based, as in DatePicker.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateSetListener mCallBack;
    private final DatePicker mDatePickerStart;
    private final DatePicker mDatePickerEnd;
    /**
     * Public, so callers can read the shown dates; each keeps 0000-00-00 until its picker changes
     * or the text is tapped.
     */
    public TextView TV_Left;
    public TextView TV_Right;

    public DubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);

        // getContext() gives the dialog's themed context, so the built views take the dialog's
        // theme.
        Context themeContext = getContext();
        TV_Left = newDateText(themeContext);
        TV_Right = newDateText(themeContext);
        LinearLayout texts = new LinearLayout(themeContext);
        // Zero width with weight 1 splits the row in halves, keeping each text above its picker.
        texts.addView(TV_Left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        texts.addView(TV_Right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mDatePickerStart = new DatePicker(themeContext);
        mDatePickerEnd = new DatePicker(themeContext);
        LinearLayout pickers = new LinearLayout(themeContext);
        pickers.addView(mDatePickerStart, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(mDatePickerEnd, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Turns off the calendar view that spinner-style pickers can show beside their spinners.
        mDatePickerStart.setCalendarViewShown(false);
        mDatePickerEnd.setCalendarViewShown(false);
        // init sets the date and listener without calling the listener, so the texts stay at
        // 0000-00-00 at first.
        mDatePickerStart.init(year, monthOfYear, dayOfMonth, this);
        mDatePickerEnd.init(year, monthOfYear, dayOfMonth, this);
        //点击日期文字选中对应选择器当前显示的日期（不用先滚动）
        TV_Left.setOnClickListener(v -> onDateChanged(mDatePickerStart, mDatePickerStart.getYear(), mDatePickerStart.getMonth(), mDatePickerStart.getDayOfMonth()));
        TV_Right.setOnClickListener(v -> onDateChanged(mDatePickerEnd, mDatePickerEnd.getYear(), mDatePickerEnd.getMonth(), mDatePickerEnd.getDayOfMonth()));

        LinearLayout layout = new LinearLayout(themeContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(texts);
        layout.addView(pickers);
        setView(layout);
    }

    private TextView newDateText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 20);
        textView.setText("0000-00-00");
        return textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //确定时回调
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // clearFocus commits a value still being typed into a spinner before the date is read.
            mDatePickerStart.clearFocus();
            mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(), mDatePickerStart.getMonth(), mDatePickerStart.getDayOfMonth());
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 2024, 0, 5 becomes 2024-01-05.
        String date = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        if (view == mDatePickerStart) {
            TV_Left.setText(date);
        } else {
            TV_Right.setText(date);
        }
    }
}
