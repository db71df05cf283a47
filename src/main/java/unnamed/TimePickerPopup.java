/*
 * Builds a bottom popup with two hour wheels from a Builder's settings. build() hands the Builder
 * to the constructor, which reads it once, so changing the Builder afterwards does not change a
 * popup already built. Both wheels get the same range, from startHour to lastHour. The start wheel
 * begins at the bottom of that range and the end wheel at the top. When the button is clicked, the
 * two values are put in order before the listener receives them. show() then places the popup
 * along the bottom edge of the anchor's window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Popup that picks an hour range of one day: a start hour and an end hour wheel, each from
 * startHour to endHour - 1. The button hands both to the listener (the earlier one first) and
 * closes the popup.
 */
public class TimePickerPopup extends PopupWindow {

    public interface OnTimeSelectedListener {
        void onTimeSelected(int startHour, int endHour);
    }

    public static class Builder {
        public final Context context;
        public final OnTimeSelectedListener listener;
        public String title = "";
        public String buttonText = "OK";
        public int textSize = 14;
        public int titleTextSize = 16;
        public int startHour = 0;
        public int endHour = 24;
        public int textColor = Color.DKGRAY;
        public int buttonColorRes = 0;

        public Builder(Context context, OnTimeSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setStartHour(int startHour) {
            this.startHour = startHour;
            return this;
        }

        /**
         * Exclusive: 24 lets the wheels go up to 23.
         */
        public Builder setEndHour(int endHour) {
            this.endHour = endHour;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setButtonColorRes(int buttonColorRes) {
            this.buttonColorRes = buttonColorRes;
            return this;
        }

        public TimePickerPopup build() {
            return new TimePickerPopup(this);
        }
    }

    public final OnTimeSelectedListener listener;
    public final NumberPicker startPicker;
    public final NumberPicker endPicker;

    public TimePickerPopup(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        listener = builder.listener;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Top value of both wheels. Math.max keeps it from falling below startHour, so the maximum
        // is never under the minimum. With the defaults 0 and 24 the wheels run 0 to 23. With
        // start 8 and end 8 they hold only 8.
        int lastHour = Math.max(builder.startHour, builder.endHour - 1);

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextSize(builder.titleTextSize);
        titleView.setTextColor(builder.textColor);
        titleView.setGravity(Gravity.CENTER);

        // NumberPicker.setTextSize takes pixels, so the builder's sp size is multiplied by
        // scaledDensity here. The title and the button take the raw value as sp instead.
        startPicker = createHourPicker(context, builder.startHour, lastHour, builder.textSize * scaledDensity);
        endPicker = createHourPicker(context, builder.startHour, lastHour, builder.textSize * scaledDensity);
        // The end wheel starts at lastHour, so the first selection covers the whole range, such as
        // 00:00 ~ 23:00 with the defaults.
        endPicker.setValue(lastHour);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(startPicker);
        TextView separator = new TextView(context);
        separator.setText(" ~ ");
        separator.setTextColor(builder.textColor);
        wheels.addView(separator);
        wheels.addView(endPicker);

        Button button = new Button(context);
        button.setText(builder.buttonText);
        button.setTextSize(builder.textSize);
        // A value of 0 means no color resource was given, and the button keeps its theme text
        // color.
        if (builder.buttonColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, builder.buttonColorRes));
        }
        button.setOnClickListener(v -> {
            // Ordering the values here means the listener always gets start no greater than end.
            // For example, wheels showing 18 and 9 produce onTimeSelected(9, 18).
            int start = Math.min(startPicker.getValue(), endPicker.getValue());
            int end = Math.max(startPicker.getValue(), endPicker.getValue());
            if (listener != null) {
                listener.onTimeSelected(start, end);
            }
            // The popup closes even when no listener was set.
            dismiss();
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(titleView);
        content.addView(wheels);
        content.addView(button);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup's content receives key input while it is shown.
        setFocusable(true);
    }

    public static NumberPicker createHourPicker(Context context, int min, int max, float textSize) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(min);
        // Shows each value as a two-digit hour, such as 7 as 07:00. The picker's value itself
        // stays the plain hour number.
        picker.setFormatter(value -> String.format("%02d:00", value));
        picker.setTextSize(textSize);
        return picker;
    }

    /**
     * Shows the popup at the bottom of the window the anchor belongs to.
     */
    public void show(View anchor) {
        // A null anchor gives no window to attach to, so it is logged and nothing is shown.
        if (anchor == null) {
            Logger2.logMissing();
            return;
        }
        // The root view supplies the window to attach to. The zero offsets place the popup flush
        // with the bottom edge.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }
}
