/*
 * Builds, on the first show, a bottom-anchored dialog of NumberPicker wheels and hands the
 * confirmed time to the Callback. The begin and end times are parsed once in the constructor and
 * bound the wheels. The option setters only take effect on the next show call, which reapplies
 * visibility, wrapping, cancelability and animation each time. Changing the year or month rebuilds
 * the day wheel's range through updateDays. Every time that is shown or returned passes through
 * clamp, so the result stays between beginTime and endTime.
 */
package com.priderio.baselibrary.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Bottom dialog with wheels for year/month/day (and hour/minute with precise time) inside the range
 * given as "yyyy-MM-dd HH:mm"; confirm hands the picked time (ms) to the callback.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    /**
     * Both times use the precise pattern; a string that cannot be parsed yields 0 from str2Long,
     * which here means the epoch.
     */
    private final long beginTime, endTime;
    private Dialog dialog;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private boolean cancelable = true, canShowPreciseTime, scrollLoop = true, canShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this.context = context;
        this.callback = callback;
        beginTime = DateFormatUtils.str2Long(beginDateStr, true);
        endTime = DateFormatUtils.str2Long(endDateStr, true);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * Opens at dateStr ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), or at now when it cannot be read,
     * kept inside the range.
     */
    public void show(String dateStr) {
        // Tries the precise pattern first, then the date-only one: "2024-05-06" fails the first
        // and parses as midnight of that day. Text that fails both falls back to the current time.
        long time = DateFormatUtils.str2Long(dateStr, true);
        if (time == 0) time = DateFormatUtils.str2Long(dateStr, false);
        if (time == 0) time = System.currentTimeMillis();
        // The dialog and its wheels are built once and reused until onDestroy drops them.
        if (dialog == null) initDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(clamp(time));
        yearPicker.setValue(c.get(Calendar.YEAR));
        // Calendar months run from 0 to 11, while the wheel shows 1 to 12.
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        // This must run before the day is set, because NumberPicker clamps setValue to its current
        // range. Moving to the 31st while the wheel still holds February's 28 days would land on
        // 28.
        updateDays();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(c.get(Calendar.MINUTE));
        hourPicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        for (NumberPicker p : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            p.setWrapSelectorWheel(scrollLoop);
        }
        dialog.setCancelable(cancelable);
        // Zero means no window animation.
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        dialog.show();
    }

    public void onDestroy() {
        if (dialog != null) {
            // Dismissing the dialog and setting it to null makes the next show build a fresh
            // dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    private long clamp(long time) {
        // A time past the range returns endTime and a time before it returns beginTime; if endTime
        // were below beginTime, beginTime would win.
        return Math.max(beginTime, Math.min(endTime, time));
    }

    private void initDialog() {
        Calendar begin = Calendar.getInstance(), end = Calendar.getInstance();
        begin.setTimeInMillis(beginTime);
        end.setTimeInMillis(endTime);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // Only the year wheel follows the range; months and days ignore it, so clamp corrects a
        // date outside the range on confirm.
        yearPicker = addPicker(pickers, begin.get(Calendar.YEAR), end.get(Calendar.YEAR));
        monthPicker = addPicker(pickers, 1, 12);
        dayPicker = addPicker(pickers, 1, 31);
        hourPicker = addPicker(pickers, 0, 23);
        minutePicker = addPicker(pickers, 0, 59);
        yearPicker.setOnValueChangedListener((p, oldVal, newVal) -> updateDays());
        monthPicker.setOnValueChangedListener((p, oldVal, newVal) -> updateDays());

        TextView cancel = textButton("取消", Color.parseColor("#999999"));
        TextView confirm = textButton("确定", Color.parseColor("#44C86C"));
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(pickers);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the seconds and milliseconds, which would otherwise carry the current
            // clock into the result.
            c.clear();
            // Without precise time, the result is midnight of the picked day.
            c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                    canShowPreciseTime ? hourPicker.getValue() : 0, canShowPreciseTime ? minutePicker.getValue() : 0);
            dialog.dismiss();
            callback.onTimeSelected(clamp(c.getTimeInMillis()));
        });
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // February 2024 gives 29 days and February 2023 gives 28; NumberPicker pulls the selected
        // day down into the new range.
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Reapplies the wrap setting after the range changes.
        dayPicker.setWrapSelectorWheel(scrollLoop);
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on the wheel's inner text field, so values change only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 lets the visible wheels share the row equally; hidden (GONE)
        // hour and minute wheels give their share to the rest.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private TextView textButton(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        // Converts 15 dp to pixels, e.g. 30 px at density 2.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 15);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
