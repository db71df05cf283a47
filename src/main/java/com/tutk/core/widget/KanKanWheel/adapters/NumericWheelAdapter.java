/*
 * Presents the consecutive integers from minValue to maxValue, both included, as wheel items, each
 * optionally rendered through a String.format pattern.
 */
package com.tutk.core.widget.KanKanWheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;

    public int minValue;
    public int maxValue;

    public String format;

    public NumericWheelAdapter(Context context) {
        this(context, 0, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Index maps to minValue + index; e.g. minValue 5 with format "%02d" turns index 3
            // into "08", and with no format into "8".
            return format != null ? String.format(format, Integer.valueOf(value)) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so the default range 0 to 9 gives 10 items.
        return maxValue - minValue + 1;
    }
}
