/*
 * Shows a two-row notification settings list and applies switch changes made in it. onViewCreated
 * creates the item list and adapter that refreshNotifyItems later refills, and onResume registers
 * with EventBus, refreshes the rows and checks each device's flags. A ToggleState event either
 * stores the mute setting directly or, for the notifications row, opens a progress dialog and
 * starts a device sync. The RegistrationRequest event that follows checks the response, refreshes
 * the rows and dismisses that dialog. Event page ids index the row list, so the order in which
 * refreshNotifyItems adds rows decides which page id means which row.
 */
package tw.evvedor;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import unnamed.SetupBaseFragment;
import unnamed.BitFlags;
import unnamed.DeviceSettingsSync;
import androidx.fragment.app.FragmentActivity;
import unnamed.KeyboardHelper;
import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.NotificationHelper;
import unnamed.PendingAction;
import unnamed.PushRegistrationManager;
import unnamed.SmartDevice;
import unnamed.StateEvent;
import unnamed.ToastUtils;

public class FragmentNotifyManager extends SetupBaseFragment {

    /**
     * Set by FragmentNotifyManager_ViewBinding during ButterKnife.bind in onCreateView and set
     * back to null by unbind in onDestroyView.
     */
    public ListView mIvNotificationList;
    /**
     * Alert panel. The ToggleState handler shows it when system notifications are off and hides it
     * otherwise.
     */
    public ConstraintLayout mAlertInfo;
    public Unbinder unbinder;
    /**
     * The adapter holds this same list, so refreshNotifyItems clears and refills it in place and
     * then notifies the adapter.
     */
    public List<NotifyManagerAdapter.NotifyItem> notifyItems;
    public NotifyManagerAdapter adapter;
    /**
     * Last "Please wait" toast, kept so it can be cancelled before the next one is shown.
     */
    public Toast toast;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. Calling unbind a second time on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_manager, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts the screen title in a StateEvent for whichever subscriber shows it.
        EventBus.getDefault().post(new StateEvent(getString(R.string.notifications)));
        // The check keeps repeated calls from registering twice. onPause() removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        Context appContext = getContext();
        if (appContext == null) {
            Logger2.logUnexpected();
            return;
        }
        refreshNotifyItems(appContext);
        showNetworkWarning(appContext);
    }

    /**
     * Skips devices whose flags have the secure or hidden bit and collects every other device that
     * has the primary bit into one long toast. Devices without the primary bit are only logged.
     * Example: device "A" with primary set, secure and hidden clear and selected true adds the
     * line "[A] target = true, but not meet.". With no such device, no toast appears.
     */
    public final void showNetworkWarning(Context context) {
        boolean meetAllConditions = true;
        StringBuilder warningMessage = new StringBuilder();
        for (SmartDevice device : PKApplication.getDeviceList()) {
            BitFlags bitFlags = new BitFlags(device.getNotificationFlags());

            if (!bitFlags.isPrimary()) {
                Logger2.logUnexpected();
            } else {
                if (bitFlags.isSecure() || bitFlags.isHidden()) {
                    continue;
                }

                meetAllConditions = false;
                warningMessage.append(String.format("[%s] target = %s, but not meet.\n", device.getDeviceName(), bitFlags.isSelected()));
            }
        }

        if (!meetAllConditions) {
            ToastUtils.makeText( context, "The device notification is abnormal. Please open the network and reopen the app.",
                    warningMessage.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds both rows from the stored settings. It returns early until onViewCreated has
     * created the list and adapter. Both rows show as on only when the system allows notifications
     * for the app.
     */
    public final void refreshNotifyItems(Context context) {
        if (adapter == null || notifyItems == null) {
            Logger2.logUnexpected();
            return;
        }

        boolean deviceSettingEnabled = KeyboardHelper.areNotificationsEnabled(context);

        BitFlags bitFlags = new BitFlags(AppSettings.getNotificationFlags());
        boolean isNotifyEnabled = bitFlags.isSelected();

        boolean isSecurity = bitFlags.isSecure();
        // Notifications count as on when the selected flag matches the secure flag
        boolean isTheSame = isNotifyEnabled == isSecurity;

        // Only prompts the user. The rows are still rebuilt below.
        if (!bitFlags.isPrimary()) {
            ToastUtils.makeText(context, "Please set up notifications", "", Toast.LENGTH_LONG).show();
        }
        // Row 0 is notifications and row 1 is mute second alarm. ToggleState page ids rely on this
        // order.
        notifyItems.clear();

        notifyItems.add(new NotifyManagerAdapter.NotifyItem(getString(R.string.notifications), getString(R.string.enable_keyboard_notifications), deviceSettingEnabled && isTheSame));
        notifyItems.add(new NotifyManagerAdapter.NotifyItem(getString(R.string.mute_secone_alarm), getString(R.string.enable_mute_secone_alarm), deviceSettingEnabled && AppSettings.isMuteSecondAlarmEnabled()));

        adapter.notifyDataSetChanged();
    }

    /**
     * Applies a switch change from the list. The page id must index an existing row, or the event
     * is only logged. While system notifications are off, nothing is saved: the rows are redrawn
     * from stored settings, which puts the switch back, and the alert panel is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyManagerAdapter.ToggleState event) {
        if (notifyItems == null || notifyItems.size() <= event.getPageId()) {
            Logger2.logUnexpected();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.logUnexpected();
            return;
        }

        boolean deviceSettingEnabled = KeyboardHelper.areNotificationsEnabled(activity);
        if (!deviceSettingEnabled) {
            refreshNotifyItems(activity);
            mAlertInfo.setVisibility(View.VISIBLE);
            return;
        }
        mAlertInfo.setVisibility(View.GONE);

        boolean enable = event.isEnabled();
        NotifyManagerAdapter.NotifyItem notifyItem = notifyItems.get(event.getPageId());

        // State not changed.
        if (notifyItem.isEnabled() == enable) {
            return;
        }

        // Rows are told apart by their localized titles, which must match the strings used in
        // refreshNotifyItems.
        if (notifyItem.getTitle().equals(getString(R.string.mute_secone_alarm))) {
            AppSettings.setMuteSecondAlarmEnabled(enable);
            refreshNotifyItems(activity);

        } else if (notifyItem.getTitle().equals(getString(R.string.notifications))) {
            BitFlags bitFlags = new BitFlags(AppSettings.getNotificationFlags());

            // With the hidden bit set, no sync starts. The rows are redrawn from stored settings
            // so the switch returns to its saved position.
            if (bitFlags.isHidden()) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = ToastUtils.makeText(activity, "Please wait", "", Toast.LENGTH_LONG);
                toast.show();
                refreshNotifyItems(activity);
                return;
            }

            // Only logs and stops when the application is not a PKApplication, before any dialog
            // or sync starts.
            Application application = activity.getApplication();
            if (!(application instanceof PKApplication)) {
                Logger2.logUnexpected();
                return;
            }

            // The dialog is shown before the sync starts. The RegistrationRequest handler dismisses
            // it after refreshing.
            showProgressDialog(dialog -> refreshNotifyItems(activity));

            // Turning on syncs all device settings, and turning off disables notifications. Either
            // way, the RegistrationRequest event later closes the dialog.
            if (enable) {
                DeviceSettingsSync.syncAll();
            } else {
                DeviceSettingsSync.disableNotifications();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    /**
     * Runs before onResume, so the list and adapter exist by the time onResume calls
     * refreshNotifyItems.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initial ListView through Adapter
        Context appContext = getContext();
        if (appContext == null) {
            Logger2.logUnexpected();
            return;
        }
        // initial NotifyManagerAdapter with items
        notifyItems = new ArrayList<>();
        adapter = new NotifyManagerAdapter(appContext, notifyItems);
        mIvNotificationList.setAdapter(adapter);

        toast = null;

        // Passes the token of a pending request, when there is one with a token, to
        // PushRegistrationManager.
        PendingAction.Request pendingRegistration = PendingAction.getCurrent();
        if (pendingRegistration != null) {
            if (pendingRegistration.getToken() != null) {
                PushRegistrationManager.setToken(pendingRegistration.getToken());
            }
        }
    }

    /**
     * Completes the ToggleState sync path: it checks the registration response, refreshes the rows
     * from the now-updated settings and dismisses the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushRegistrationManager.RegistrationRequest event) {
        Context appContext = getContext();
        if (appContext == null) {
            Logger2.logUnexpected();
            return;
        }

        NotificationHelper.checkResponse(appContext, event, true);

        refreshNotifyItems(appContext);
        dismissProgressDialog();
    }
}
