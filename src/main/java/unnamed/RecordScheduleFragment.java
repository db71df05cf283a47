/*
 * Edits one shared device record's schedule. The record comes from a DeviceViewModel scoped to the
 * activity, and its hash comes from the fragment arguments. onCreateView binds views and shows the
 * time zone, dates and device name. onViewCreated then picks one of three modes (none, date range,
 * weekly list), sorts list items into seven day lists, and enables the all-day and partial radios
 * by device type. Day icons open a week-time dialog whose dismissal redraws the timelines, and the
 * date rows open a date picker. The save button builds a request body for the checked mode and
 * shows the server's answer in a dialog that closes itself after three seconds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bruce.pickerview.popwindow.DatePickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tw.evvedor.PKApplication;
import tw.evvedor.layout.TimelineView;
import org.greenrobot.eventbus.EventBus;

public class RecordScheduleFragment extends Fragment {
    /**
     * Used both to show dates and to parse them back in pickDate and the save click, so text set
     * anywhere else must use the same day-month-year pattern, e.g. "05-03-" followed by the
     * four-digit year.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public Context context;

    /**
     * Read from the "Record Hash" argument and sent as the record key when saving.
     */
    public String recordHash;

    /**
     * Holds the latest answer dialog; each server answer replaces it, and dismissDialogTask closes
     * whatever it holds at that moment.
     */
    public PercentageDialogFragment messageDialog;

    /**
     * Created through ViewModelProvider with the activity, so every fragment of that activity that
     * asks for DeviceViewModel gets this same instance and its record and day lists.
     */
    public DeviceViewModel viewModel;

    public RadioButton
            modeNoneRadio,
            modeTableRadio,
            modeListRadio,
            partialRadio,
            allDayRadio;

    public ImageView
            dayIcon0,
            dayIcon1,
            dayIcon2,
            dayIcon3,
            dayIcon4,
            dayIcon5,
            dayIcon6;

    public TimelineView
            timelineDay0,
            timelineDay1,
            timelineDay2,
            timelineDay3,
            timelineDay4,
            timelineDay5,
            timelineDay6;

    public TextView
            startDateView,
            endDateView,
            timeZoneView,
            deviceNameView;

    public Button saveButton;

    public TableLayout
            tableLayout;

    public LinearLayout listLayout;

    public TableRow
            startRow,
            endRow;

    /**
     * The "Record Hash" key must match the one onCreateView reads back.
     */
    public static RecordScheduleFragment newInstance(String recordHash) {
        Bundle arguments = new Bundle();
        arguments.putString("Record Hash", recordHash);
        RecordScheduleFragment fragment = new RecordScheduleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_schedule, container, false);
        context = getContext();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoping the provider to the activity rather than this fragment keeps the record
            // alive across fragment changes.
            viewModel = new ViewModelProvider(activity).get(DeviceViewModel.class);
        } else {
            Logger2.warn();
        }

        if (getArguments() != null) {
            recordHash = getArguments().getString("Record Hash");
        } else {
            Logger2.warn();
            // The method goes on after this, so the view is still built with recordHash left null.
            getActivity().onBackPressed();
        }

        modeNoneRadio = view.findViewById(R.id.mode_none_radio);
        modeTableRadio = view.findViewById(R.id.mode_table_radio);
        modeListRadio = view.findViewById(R.id.mode_list_radio);
        tableLayout = view.findViewById(R.id.table_layout);
        listLayout = view.findViewById(R.id.list_layout);

        dayIcon0 = view.findViewById(R.id.day_0);
        dayIcon1 = view.findViewById(R.id.day_1);
        dayIcon2 = view.findViewById(R.id.day_2);
        dayIcon3 = view.findViewById(R.id.day_3);
        dayIcon4 = view.findViewById(R.id.day_4);
        dayIcon5 = view.findViewById(R.id.day_5);
        dayIcon6 = view.findViewById(R.id.day_6);

        startRow = view.findViewById(R.id.start_row);
        endRow = view.findViewById(R.id.end_row);
        startDateView = view.findViewById(R.id.start_date);
        timeZoneView = view.findViewById(R.id.time_zone);
        endDateView = view.findViewById(R.id.end_date);

        saveButton = view.findViewById(R.id.save_button);

        partialRadio = view.findViewById(R.id.partial_time);
        allDayRadio = view.findViewById(R.id.all_day);

        timelineDay0 = view.findViewById(R.id.fix_time_0);
        timelineDay1 = view.findViewById(R.id.fix_time_1);
        timelineDay2 = view.findViewById(R.id.fix_time_2);
        timelineDay3 = view.findViewById(R.id.fix_time_3);
        timelineDay4 = view.findViewById(R.id.fix_time_4);
        timelineDay5 = view.findViewById(R.id.fix_time_5);
        timelineDay6 = view.findViewById(R.id.fix_time_6);

        deviceNameView = view.findViewById(R.id.device_name);

        SharedRecord record = viewModel.getRecord();

        String timezoneName = record.getTimeZone().getDisplayName();
        Double offset = record.getOffset();
        String offsetString = "";
        // Zero and positive offsets get an explicit "+", while a negative Double already prints
        // its minus sign; e.g. 8.0 shows as "+8.0" and -5.5 as "-5.5".
        if (offset >= 0) {
            offsetString = "+" + offset;
        } else if (offset < 0) {
            offsetString = offset + "";
        }
        // The offset is appended straight after the zone's display name, with no space between
        // them.
        timeZoneView.setText(getString(R.string.schedule_time_zone) + " : " + timezoneName + offsetString);

        Date startDate = record.getStartDate();
        Date endDate = record.getEndDate();
        // Both dates must be present to be shown; otherwise the two views keep the state set by
        // the layout, and pickDate later falls back to today for them.
        if(startDate != null && endDate != null) {
            startDateView.setText(dateFormat.format(startDate));
            startDateView.setVisibility(View.VISIBLE);
            endDateView.setText(dateFormat.format(endDate));
            endDateView.setVisibility(View.VISIBLE);
        }

        SmartDevice device = PKApplication.getSmartDevice(record.getUuid());
        // A missing device is handled in onViewCreated
        if (device != null) {
            deviceNameView.setText(device.getDeviceName());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only the first one.
        EventBus.getDefault().post(new StatusMessageEvent(getString(R.string.feedback_operation_complete)));
    }

    /**
     * Timeline i shows day list i, where index 0 is Monday in the order groupByDay builds;
     * getFixTimes() must therefore hold at least seven lists.
     */
    public final void refreshFixTimes() {
        timelineDay0.setFixTimeList(viewModel.getFixTimes().get(0));
        timelineDay1.setFixTimeList(viewModel.getFixTimes().get(1));
        timelineDay2.setFixTimeList(viewModel.getFixTimes().get(2));
        timelineDay3.setFixTimeList(viewModel.getFixTimes().get(3));
        timelineDay4.setFixTimeList(viewModel.getFixTimes().get(4));
        timelineDay5.setFixTimeList(viewModel.getFixTimes().get(5));
        timelineDay6.setFixTimeList(viewModel.getFixTimes().get(6));
    }

    /**
     * Kept so that showFixTimeDialog can see whether a dialog is already up.
     */
    public WeekTimeDialog timeDialog;

    /**
     * A new dialog is created only when none exists or isVisible() on the previous one is false.
     * Dismissing it redraws every timeline so edits made in the dialog show up.
     */
    public final void showFixTimeDialog(int day) {
        if (timeDialog == null || !timeDialog.isVisible()) {
            timeDialog = WeekTimeDialog.newInstance(day);
            timeDialog.setStyle(0, 2131886295);
            timeDialog.setOnDismissListener(dialog -> refreshFixTimes());
            // The tag lets the child fragment manager find this dialog again.
            timeDialog.show(getChildFragmentManager(), "DialogFixSharedTime");
        }
    }

    /**
     * Returns seven lists in every case, Monday at index 0, so refreshFixTimes and flattenDays can
     * index 0 to 6 without checks. Null input gives seven empty lists. Each period is filed by its
     * start weekday. A period whose start and end weekdays differ is logged but still filed under
     * its start day. A weekday outside the Calendar constants is logged and dropped. For example,
     * a Wednesday period (Calendar.WEDNESDAY, 4) lands at index 2 and a Sunday one
     * (Calendar.SUNDAY, 1) at index 6.
     */
    public final List<List<FixTime.Period>> groupByDay(List<FixTime.Period> items) {
        List<List<FixTime.Period>> days = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            days.add(new ArrayList<>());
        }

        if (items == null) {
            return days;
        }

        // Index 0 is Monday, index 6 is Sunday
        for (FixTime.Period info : items) {
            int day = info.getStartWeekday();
            if (day != info.getEndWeekday()) {
                Logger2.warn();
            }

            switch (day) {
                case Calendar.SUNDAY:
                    days.get(6).add(info);
                    break;
                case Calendar.MONDAY:
                    days.get(0).add(info);
                    break;
                case Calendar.TUESDAY:
                    days.get(1).add(info);
                    break;
                case Calendar.WEDNESDAY:
                    days.get(2).add(info);
                    break;
                case Calendar.THURSDAY:
                    days.get(3).add(info);
                    break;
                case Calendar.FRIDAY:
                    days.get(4).add(info);
                    break;
                case Calendar.SATURDAY:
                    days.get(5).add(info);
                    break;
                default:
                    Logger2.warn();
            }
        }
        return days;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedRecord record = viewModel.getRecord();

        // These three listeners only switch which panel is shown; the checked radio is what the
        // save click reads as the mode.
        modeNoneRadio.setOnClickListener(v -> {
            tableLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
        });

        modeTableRadio.setOnClickListener(v -> {
            tableLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        });

        modeListRadio.setOnClickListener(v -> {
            listLayout.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
        });

        // 0: none, 1: date range, 2: weekly time list
        int mode = (record.getMode() == null) ? 0 : record.getMode();
        List<FixTime.Period> items = null;

        // performClick both checks the radio and runs its listener above, so the panels match the
        // stored mode. A mode other than 0 to 2 clicks nothing and leaves the layouts as inflated.
        switch (mode) {
            case 0:
                modeNoneRadio.performClick();
                break;
            case 1:
                modeTableRadio.performClick();
                break;
            case 2:
                modeListRadio.performClick();
                // Only the weekly list mode loads stored periods; the other modes start with seven
                // empty day lists.
                items = record.getItems();
                break;
        }
        viewModel.setDays(groupByDay(items));

        int setting = record.getSetting();

        SmartDevice device = PKApplication.getSmartDevice(record.getUuid());
        if (device != null) {
            int deviceType = device.getDeviceType();

            Drawable disableDraw = getResources().getDrawable(R.drawable.ic_disable);
            // setCompoundDrawables does not size a drawable itself, so bounds are set here to the
            // drawable's minimum size or it would not show.
            disableDraw.setBounds(0, 0, disableDraw.getMinimumWidth(), disableDraw.getMinimumHeight());
            Drawable enableDraw = getResources().getDrawable(R.drawable.ic_enable);
            enableDraw.setBounds(0, 0, enableDraw.getMinimumWidth(), enableDraw.getMinimumHeight());

            // Registered before the setChecked calls below, so checking all-day from the stored
            // setting also disables the list-mode radio at once.
            allDayRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (allDayRadio.isChecked()) {
                    modeListRadio.setEnabled(false);
                    modeListRadio.setCompoundDrawables(disableDraw, null, null, null);
                } else {
                    modeListRadio.setEnabled(true);
                    modeListRadio.setCompoundDrawables(enableDraw, null, null, null);
                }
            });

            // Type 3 devices offer both choices. Setting 1 checks all-day, setting 2 checks
            // partial, and any other value checks neither.
            if (deviceType == 3) {
                if (setting == 1) {
                    allDayRadio.setChecked(true);
                } else if (setting == 2) {
                    partialRadio.setChecked(true);
                }
                allDayRadio.setEnabled(true);
                partialRadio.setEnabled(true);
            } else {
                // For other types, all-day is never offered. For type 2 or setting 2, partial is
                // enabled and checked. Otherwise both radios are disabled and neither is checked
                // here, so a save sends setting 2 because all-day is unchecked.
                if ((deviceType == 2) || (setting == 2)) {
                    allDayRadio.setEnabled(false);
                    allDayRadio.setCompoundDrawables(disableDraw, null, null, null);
                    allDayRadio.setTextColor(getResources().getColor(R.color.qr_yboxdetail_regionname));
                    partialRadio.setEnabled(true);
                    partialRadio.setChecked(true);
                } else {
                    allDayRadio.setEnabled(false);
                    allDayRadio.setCompoundDrawables(disableDraw, null, null, null);
                    allDayRadio.setTextColor(getResources().getColor(R.color.qr_yboxdetail_regionname));
                    partialRadio.setEnabled(false);
                    partialRadio.setCompoundDrawables(disableDraw, null, null, null);
                    partialRadio.setTextColor(getResources().getColor(R.color.qr_yboxdetail_regionname));
                }
            }
        } else {
            // Returning here skips attaching the day, date and save listeners, after the event has
            // asked to move to the device grid.
            Logger2.warn("Cannot found device, UUID = " + record.getUuid());
            EventBus.getDefault().post(new FragmentTab(new DeviceGridFragment(), true));
            return;
        }

        // Runs after setDays so the timelines show the day lists just built.
        refreshFixTimes();

        dayIcon0.setOnClickListener(v -> showFixTimeDialog(0));
        dayIcon1.setOnClickListener(v -> showFixTimeDialog(1));
        dayIcon2.setOnClickListener(v -> showFixTimeDialog(2));
        dayIcon3.setOnClickListener(v -> showFixTimeDialog(3));
        dayIcon4.setOnClickListener(v -> showFixTimeDialog(4));
        dayIcon5.setOnClickListener(v -> showFixTimeDialog(5));
        dayIcon6.setOnClickListener(v -> showFixTimeDialog(6));

        // Each row fills its own text view, which the save click parses back.
        startRow.setOnClickListener(view1 -> pickDate(startDateView));
        endRow.setOnClickListener(view12 -> pickDate(endDateView));

        // Both dates are parsed in every mode. A parse failure aborts the save with only a log
        // entry in the date range mode; the other modes send no dates, so they go on without.
        saveButton.setOnClickListener(view13 -> {
            Date start = null;
            Date end = null;
            try {
                start = dateFormat.parse(startDateView.getText().toString());
                end = dateFormat.parse(endDateView.getText().toString());
            } catch (ParseException e) {
                Logger2.warn(e.toString());
                if (modeTableRadio.isChecked()) {
                    return;
                }
            }

            // end is set only after start has parsed, so start is non-null here. The order check
            // runs in every mode, so dates on screen can block a save in list or none mode too.
            // For example, equal start and end dates show the time error.
            if (end != null && (start.after(end) || start.equals(end))) {
                Toast.makeText(context, R.string.feedback_time_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Checked all-day gives 1; anything else, including neither radio checked, gives 2.
            int scheduleSetting = (allDayRadio.isChecked()) ? 1 : 2;

            TimeZone timeZone = record.getTimeZone();
            if (timeZone == null) {
                Logger2.warn();
                return;
            }

            // The body matches the checked mode: the date range sends start and end, the weekly
            // list sends all periods, and none sends only the setting and time zone.
            SharedDeviceRecordBody settingsArg;
            if (modeTableRadio.isChecked()) {
                settingsArg = SharedDeviceRecordBody.create(
                        scheduleSetting, start, end, timeZone);
            } else if (modeListRadio.isChecked()) {
                settingsArg = SharedDeviceRecordBody.create(
                        scheduleSetting, flattenDays(viewModel.getFixTimes()), timeZone);
            } else {
                settingsArg = SharedDeviceRecordBody.create(
                        scheduleSetting, timeZone);
            }

            DoorCommands.sendWithSettings(recordHash, settingsArg, status -> {
                // An answer that comes after the screen was left has nowhere to show.
                if (!isAdded()) {
                    return;
                }
                boolean validated = NotificationHelper.checkNetwork(context, status, true);
                if (!validated) {
                    return;
                }

                if (status.getResponse() == null) {
                    Logger2.warn();
                    return;
                }

                // A new dialog is created for every answer that gets here, but only 201, 403 and
                // 404 show it. Any other code shows nothing and leaves messageDialog set to a
                // dialog that was never shown.
                messageDialog = PercentageDialogFragment.createInstance();
                if (status.getResponse().code() == 201) {
                    messageDialog.setMessage(getString(R.string.feedback_save_successfully))
                            .show(getChildFragmentManager());
                    // After three seconds dismissDialogTask runs on handler and closes the dialog
                    // if it is still visible.
                    handler.postDelayed(dismissDialogTask, 3000);
                } else if (status.getResponse().code() == 403) {
                    messageDialog.setMessage(getString(R.string.feedback_setting_failed))
                            .show(getChildFragmentManager());
                    handler.postDelayed(dismissDialogTask, 3000);
                } else if (status.getResponse().code() == 404) {
                    messageDialog.setMessage(getString(R.string.feedback_product_no_respond))
                            .show(getChildFragmentManager());
                    handler.postDelayed(dismissDialogTask, 3000);
                }
            });
        });
    }

    /**
     * Opens a date picker on the date in dateView, or on today if that text does not parse, and
     * writes the choice back in dateFormat. The picker is fed the date as yyyy-MM-dd through
     * dateChose and offers years from this year to 100 years ahead.
     */
    public final void pickDate(TextView dateView) {
        int thisYear;
        Date date;
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(dateView.getText().toString());
        } catch (ParseException e) {
            Logger2.warn(e.toString());
            date = new Date();
        }

        DatePickerPopWin.Builder builder = new DatePickerPopWin.Builder(getContext(),
                (year, month, day, dateText) -> {
                    // Calendar months start at 0, while the code treats the picker's month as
                    // starting at 1, hence month - 1; e.g. picker month 3 becomes Calendar month
                    // 2, March. The time of day left in calendar does not matter, because only the
                    // date is formatted.
                    calendar.set(year, month - 1, day);
                    dateView.setText(dateFormat.format(calendar.getTime()));
                    dateView.setVisibility(View.VISIBLE);
                });
        builder.textConfirm(getString(R.string.common_ok));
        builder.textCancel(getString(R.string.common_cancel));
        builder.btnTextSize(14);
        builder.viewTextSize(25);
        builder.colorCancel(Color.parseColor("#999999"));
        builder.colorConfirm(Color.parseColor("#FF8C93B8"));
        // A stored date before this year falls outside the range the picker offers.
        builder.minYear(thisYear);
        builder.maxYear(thisYear + 100);
        builder.showDayMonthYear(true);
        builder.dateChose(localDateFormat.format(date));
        builder.build().showPopWin(getActivity());
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * dismiss task runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * The visibility check skips a dialog the user has already closed. The task acts on whatever
     * messageDialog holds when it fires, which may be a newer dialog than the one that scheduled
     * it.
     */
    public Runnable dismissDialogTask = () -> {
        if (messageDialog != null && messageDialog.isVisible()) {
            messageDialog.dismiss();
        }
    };

    /**
     * Concatenates the day lists in their list order; empty days add nothing, and seven empty days
     * give an empty list.
     */
    public final List<FixTime.Period> flattenDays(List<List<FixTime.Period>> days) {
        List<FixTime.Period> list = new ArrayList<>();
        for (List<FixTime.Period> day : days) {
            list.addAll(day);
        }

        return list;
    }
}
