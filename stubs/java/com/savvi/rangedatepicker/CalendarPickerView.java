package com.savvi.rangedatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the date-range picker view of the savvi DateRangePicker library
 * (com.savvi.rangedatepicker.CalendarPickerView), which no package registry serves. Only the
 * members the app calls: init(min, max, format).inMode(mode), selectDate(date) and
 * getSelectedDates(). The calendar is the framework's CalendarView; a tapped or selected date is
 * picked the same way: in RANGE mode the first date starts a range and the second ends it, and
 * getSelectedDates() returns every day from the start to the end.
 */
public class CalendarPickerView extends CalendarView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    public final class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            selectedDates.clear();
            return this;
        }
    }

    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private final List<Date> selectedDates = new ArrayList<>();
    private boolean moving = false;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            if (moving) return;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, dayOfMonth);
            selectDate(calendar.getTime());
        });
    }

    /**
     * Dates before min or not before max can't be picked. The format names the months in the
     * library's own month headers and is not needed by the framework calendar.
     */
    public FluentInitializer init(Date minDate, Date maxDate, SimpleDateFormat monthFormat) {
        setMinDate(startOfDay(minDate).getTime());
        setMaxDate(startOfDay(maxDate).getTime() - 1);
        selectedDates.clear();
        return new FluentInitializer();
    }

    public boolean selectDate(Date date) {
        Date day = startOfDay(date);
        if (day.getTime() < startOfDay(new Date(getMinDate())).getTime() || day.getTime() > getMaxDate()) {
            return false;
        }

        if (selectionMode == SelectionMode.SINGLE) {
            selectedDates.clear();
        } else if (selectionMode == SelectionMode.RANGE && selectedDates.size() > 1) {
            // A complete range is replaced by a new one starting at this date.
            selectedDates.clear();
        }
        if (!selectedDates.contains(day)) {
            selectedDates.add(day);
        }
        moving = true;
        setDate(day.getTime(), false, true);
        moving = false;
        return true;
    }

    public List<Date> getSelectedDates() {
        if (selectionMode != SelectionMode.RANGE || selectedDates.size() < 2) {
            return new ArrayList<>(selectedDates);
        }

        Date first = selectedDates.get(0);
        Date last = selectedDates.get(1);
        if (last.before(first)) {
            Date swap = first;
            first = last;
            last = swap;
        }
        List<Date> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(first);
        while (!calendar.getTime().after(last)) {
            days.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
