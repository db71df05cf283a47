/*
 * A dialog for editing the time slots of one weekday, chosen by an index that newInstance stores
 * in the arguments. onCreateView reads that index and takes the day's slot list from the
 * activity-scoped DeviceViewModel. onViewCreated then sizes the dialog, sets the title, binds
 * TimeSlotAdapter to that list and registers a SlotListObserver. The add button opens a
 * TimePickerPopup that appends a FixTime.Period, and each row's delete button removes its slot;
 * both edit the same list and notify the adapter, while updateAddButton hides the add button at
 * two slots and redraws the timeline.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import tw.evvedor.layout.TimelineView;
import androidx.fragment.app.FragmentActivity;

public class WeekTimeDialog extends BaseDialogFragment {

    public Context context;
    public TextView titleView;
    public Button confirmButton;
    public ImageView addButton;
    /**
     * Holds 24 image views, and onCreateView fills every slot.
     */
    public ImageView[] dotViews = new ImageView[24];
    /**
     * Indexes weekNameIds, so it must stay within 0 to 6.
     */
    public int weekIndex = 0;
    /**
     * Seven string resource ids, one of which is picked by weekIndex for the title.
     */
    public int[] weekNameIds = { 2131821260, 2131821261, 2131821262, 2131821263, 2131821264, 2131821265, 2131821266 };
    public TimeSlotAdapter adapter;
    public List<FixTime.Period> timeSlots;
    public ListView timeListView;
    public TimelineView timelineView;
    public DeviceViewModel viewModel;
    /**
     * Kept so showPopup can tell whether a popup is already showing.
     */
    public TimePickerPopup popupWindow;
    public DialogInterface.OnDismissListener dismissListener;

    public static WeekTimeDialog newInstance(int weekIdx) {
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads back.
        args.putInt("Week Index", weekIdx);

        WeekTimeDialog fragment = new WeekTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, and then the listener set through setOnDismissListener is
        // told, if one was set.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public final void updateAddButton() {
        // Caps the list at two slots from this button: with two or more it becomes INVISIBLE,
        // which keeps its layout space; below two it is shown again and given a fresh click
        // listener.
        if (this.timeSlots.size() >= 2) {
            this.addButton.setVisibility(View.INVISIBLE);
        } else {
            this.addButton.setVisibility(View.VISIBLE);
            this.addButton.setOnClickListener((View v) -> {
                this.showPopup(this.adapter, (hour, minute) -> {

                    // Turns the week index into a day number from 1 to 7: index 0 gives 2, index 5
                    // gives 7, and index 6 wraps to 1.
                    int day = this.weekIndex;
                    if (this.weekIndex == 6) {
                        day = 1;
                    } else {
                        day += 2;
                    }

                    // The picked hour goes in with 0 after it and the picked minute with 59 after
                    // it, both on the same day; picking 8 and 17 gives Period(day, 8, 0, day, 17,
                    // 59).
                    this.timeSlots.add(new FixTime.Period(day, hour, 0, day, minute, 59));
                    // Notifying redraws the rows and informs the observer registered in
                    // onViewCreated.
                    this.adapter.notifyDataSetChanged();
                });
            });
        }

        // The timeline is refreshed on every call, whether or not the button is shown.
        this.timelineView.setFixTimeList(this.timeSlots);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(2131558464, container);
        // Kept here because TimeSlotAdapter reads it through getHostContext, so the adapter can
        // only be built after this method runs.
        this.context = this.getContext();

        // setup data model
        FragmentActivity priAct = this.getActivity();
        if (priAct != null) {
            this.viewModel = new ViewModelProvider(priAct).get(DeviceViewModel.class);
        } else {
            Logger2.logMissing();
        }

        if (this.getArguments() != null) {
            // Without arguments, weekIndex keeps its default of 0.
            this.weekIndex = this.getArguments().getInt("Week Index");
        } else {
            Logger2.logMissing();
        }

        // The slot list is taken from the view model's fix times by weekIndex, and the adapter,
        // add button and delete buttons all edit this one list.
        this.timeSlots = (List) this.viewModel.getFixTimes().get(this.weekIndex);

        // setup dialog view
        this.titleView = view.findViewById(2131362490);
        this.confirmButton = view.findViewById(2131361904);
        this.addButton = view.findViewById(2131362126);
        this.timeListView = view.findViewById(2131362237);
        this.timelineView = view.findViewById(2131362443);
        // Each dot slot is bound to its own view id, filling all 24 entries of the array.
        this.dotViews[0] = view.findViewById(2131362132);
        this.dotViews[1] = view.findViewById(2131362133);
        this.dotViews[2] = view.findViewById(2131362144);
        this.dotViews[3] = view.findViewById(2131362149);
        this.dotViews[4] = view.findViewById(2131362150);
        this.dotViews[5] = view.findViewById(2131362151);
        this.dotViews[6] = view.findViewById(2131362152);
        this.dotViews[7] = view.findViewById(2131362153);
        this.dotViews[8] = view.findViewById(2131362154);
        this.dotViews[9] = view.findViewById(2131362155);
        this.dotViews[10] = view.findViewById(2131362134);
        this.dotViews[11] = view.findViewById(2131362135);
        this.dotViews[12] = view.findViewById(2131362136);
        this.dotViews[13] = view.findViewById(2131362137);
        this.dotViews[14] = view.findViewById(2131362138);
        this.dotViews[15] = view.findViewById(2131362139);
        this.dotViews[16] = view.findViewById(2131362140);
        this.dotViews[17] = view.findViewById(2131362141);
        this.dotViews[18] = view.findViewById(2131362142);
        this.dotViews[19] = view.findViewById(2131362143);
        this.dotViews[20] = view.findViewById(2131362145);
        this.dotViews[21] = view.findViewById(2131362146);
        this.dotViews[22] = view.findViewById(2131362147);
        this.dotViews[23] = view.findViewById(2131362148);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dim amount 0 leaves the background undimmed, and the width and height ratios 0.8 and 0.9
        // are passed to the base class.
        super.setDimAmount(0f);
        super.setWidthRatio(0.8f);
        super.setHeightRatio(0.9f);

        // weekIndex picks the weekday name, which fills the placeholder of the formatted title
        // string.
        String weekString = this.getResources().getString(this.weekNameIds[this.weekIndex]);
        this.titleView.setText(String.format(this.getString(2131821237),
                                                        weekString));

        this.adapter = new TimeSlotAdapter(this.timeSlots);
        this.timeListView.setAdapter(this.adapter);

        // The observer is registered after the adapter exists and before the first updateAddButton
        // call.
        this.adapter.registerDataSetObserver(new SlotListObserver(this));

        // Runs once here so the add button and timeline match the initial list.
        this.updateAddButton();

        this.confirmButton.setOnClickListener((View v) -> {
            this.dismiss();
        });
    }

    public final void showPopup(TimeSlotAdapter adapter, TimePickerPopup.OnTimeSelectedListener onAddListener) {
        // Returns while the last popup is still showing, so repeated taps open one picker at a
        // time.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            return;
        }

        TimePickerPopup.Builder builder = new TimePickerPopup.Builder(this.getContext(), onAddListener);

        builder.setTitle(this.getContext().getString(2131821303));
        builder.setButtonText(this.getContext().getString(2131821301));
        builder.setTextSize(14);
        builder.setTitleTextSize(16);
        // The picker offers hours from 0 to 24, and its text sizes, text color and button color
        // are all set before build.
        builder.setStartHour(0);
        builder.setEndHour(24);
        builder.setTextColor(Color.parseColor("#999999"));
        builder.setButtonColorRes(2131099732);

        // Stored so the next showPopup call can check it; the popup is shown over this fragment's
        // root view.
        this.popupWindow = builder.build();

        this.popupWindow.show(this.getView());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    class TimeSlotAdapter extends BaseAdapter {
        public List<FixTime.Period> items;
        public LayoutInflater inflater;

        public TimeSlotAdapter(List<FixTime.Period> items) {
            this.items = items;
            // Uses the dialog's saved context, so it needs onCreateView to have run.
            this.inflater = LayoutInflater.from(getHostContext(WeekTimeDialog.this));
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A holder is created on every call but replaced by the tagged one when the view is
            // recycled.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = this.inflater.inflate(2131558439, parent, false);

                holder.titleView = convertView.findViewById(2131362489);
                holder.deleteButton = convertView.findViewById(2131362130);
                holder.timeTable = convertView.findViewById(2131362449);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FixTime.Period item = this.items.get(position);

            // format time string
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // Hour and minute are set on today's calendar and formatted as two-digit HH:mm; a
            // start of 8:05 and an end of 17:59 give 08:05 ~ 17:59.
            Calendar startTime = Calendar.getInstance();
            startTime.set(Calendar.HOUR_OF_DAY, item.getStartHour());
            startTime.set(Calendar.MINUTE, item.getStartMinute());

            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, item.getEndHour());
            endTime.set(Calendar.MINUTE, item.getEndMinute());

            String startTimeString = format.format(startTime.getTime());
            String endTimeString = format.format(endTime.getTime());

            if (startTimeString == null || endTimeString == null) {
                Logger2.logMissing();
            }

            // show title
            holder.titleView.setText(startTimeString + " ~ " + endTimeString);

            // setup delete button
            holder.deleteButton.setOnClickListener((View v) -> {
                // Removes by this row's position from the dialog's slot list, the same list this
                // adapter shows, then notifies so the rows and observer update.
                getTimeSlots(WeekTimeDialog.this).remove(position);
                this.notifyDataSetChanged();
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView titleView;
            public ImageView deleteButton;
            public TableLayout timeTable;
        }
    }

    /**
     * Static accessors let the adapter and other code reach the slot list and saved context;
     * refreshTimeline reruns updateAddButton so button visibility and the timeline follow the
     * list.
     */
    public static List getTimeSlots(final WeekTimeDialog dialog) {
        return dialog.timeSlots;
    }

    public static Context getHostContext(final WeekTimeDialog dialog) {
        return dialog.context;
    }

    public static void refreshTimeline(final WeekTimeDialog dialog) {
        dialog.updateAddButton();
    }
}
