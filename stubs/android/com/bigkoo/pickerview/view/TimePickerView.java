// Stand-in for Android-PickerView's date picker (com.bigkoo.pickerview; not served): the builder's layout, shown
// at the bottom of the activity, with year, month and day wheels (ids year, month, day) kept inside the allowed
// range; returnData() hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final View root;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        root = LayoutInflater.from(options.context).inflate(options.layoutRes, new FrameLayout(options.context), false);
        // Only year, month and day wheels are looked up, and they must be NumberPickers; the
        // library's layout uses its own WheelView and also drives hour, minute and second wheels.
        year = wheel("year", 0);
        month = wheel("month", 1);
        day = wheel("day", 2);
        Calendar start = options.startDate, end = options.endDate;
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (year != null) {
            year.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
            year.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
            year.setValue(date.get(Calendar.YEAR));
        }
        if (month != null) {
            // Months and days are not narrowed at the range's first and last year as the library
            // does; returnData clamps the chosen date to the range instead.
            month.setMinValue(1);
            month.setMaxValue(12);
            month.setValue(date.get(Calendar.MONTH) + 1);
        }
        if (day != null) {
            day.setMinValue(1);
            day.setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
            day.setValue(date.get(Calendar.DAY_OF_MONTH));
            NumberPicker.OnValueChangeListener days = (picker, oldValue, newValue) -> day.setMaxValue(chosen(1).getActualMaximum(Calendar.DAY_OF_MONTH));
            if (year != null) year.setOnValueChangedListener(days);
            if (month != null) month.setOnValueChangedListener(days);
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
    }

    private NumberPicker wheel(String name, int label) {
        int id = options.context.getResources().getIdentifier(name, "id", options.context.getPackageName());
        NumberPicker picker = id == 0 ? null : root.findViewById(id);
        if (picker != null && !options.labels[label].isEmpty()) {
            picker.setFormatter(value -> value + options.labels[label]);
        }
        return picker;
    }

    /** the wheels' date, with the day at most dayLimit (0: the day wheel's value) */
    private Calendar chosen(int dayLimit) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year != null ? year.getValue() : calendar.get(Calendar.YEAR), month != null ? month.getValue() - 1 : 0, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(max, dayLimit > 0 ? dayLimit : day != null ? day.getValue() : 1));
        return calendar;
    }

    public void show() {
        if (root.getParent() == null && options.context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) options.context).getWindow().getDecorView();
            decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void returnData() {
        Calendar calendar = chosen(0);
        if (options.startDate != null && calendar.before(options.startDate)) calendar = (Calendar) options.startDate.clone();
        if (options.endDate != null && calendar.after(options.endDate)) calendar = (Calendar) options.endDate.clone();
        if (options.listener != null) {
            options.listener.onTimeSelect(calendar.getTime(), root);
        }
    }

    public void dismiss() {
        // Removes the picker at once, whereas the library's dismiss first animates it out.
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
