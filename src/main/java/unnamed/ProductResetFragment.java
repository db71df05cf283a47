/*
 * Screen that resets a device and walks it through a firmware upgrade. onCreateView finds the
 * current device, stores its id and connection, starts the periodic refreshTask and shows a
 * two-column grid from ProductSettingsAdapter. Taps reported by the adapter over EventBus start
 * either an OTA request (checkDeviceStatus) or the upgrade confirmation (showConfirmDialog). The
 * results come back as IoCtrlEvent and ConnectionStateEvent and choose the next dialog or list
 * update. Each show method reuses its dialog while it is still visible, and the fragment is
 * registered on EventBus only between onCreate and onDestroy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;

/**
 * Drives reset and upgrade of the current device from EventBus events. isDownloading and isInstalling
 * make each step start at most once until resetProduct clears them.
 */
public class ProductResetFragment extends Fragment {
   /**
    * Stays null until onCreateView finds a current device; until then the event handlers ignore
    * every device event because they compare against this id.
    */
   public String productId = null;
   /**
    * Set to 1 when the active fragment is a DeviceControlFragment and 2 for a PlaybackFragment;
    * otherwise it stays -1 and is passed to the adapter as is.
    */
   public int productType = -1;
   public boolean isDownloading = false;
   public boolean isInstalling = false;
   public Context context = null;
   public PercentageDialogFragment confirmDialog;
   public PercentageDialogFragment pinDialog;
   public PercentageDialogFragment upgradeNoticeDialog;
   public PercentageDialogFragment upgradeDialog;
   public PercentageDialogFragment infoDialog;
   public ConnectProgressDialog progressDialog;
   public ConnectProgressDialog loadingDialog;
   /**
    * Handler() binds to the Looper of the thread that constructs the fragment; refreshTask is
    * posted to and removed from this handler only.
    */
   public Handler mainHandler = new Handler();
   public Runnable refreshTask = new RefreshTask(this);
   public RecyclerView recyclerView = null;
   public ProductSettingsAdapter adapter = null;
   /**
    * Separate handler used only to run rebootTask 3000 ms after a successful type-3 result.
    */
   public Handler delayHandler = new Handler();
   public Runnable rebootTask = new BackPressRunnable(this);
   /**
    * Set once in onCreateView; resetProduct and the dialog callbacks look up the connection again
    * instead of using this field.
    */
   public Device controller = null;

   public ProductResetFragment() {
   }

   /**
    * Static accessors that give outside code the fragment's refresh task, handler, stored
    * connection and info dialog.
    */
   public static Runnable getRefreshTask(ProductResetFragment fragment) {
      return fragment.refreshTask;
   }

   public static Handler getMainHandler(ProductResetFragment fragment) {
      return fragment.mainHandler;
   }

   public static Device getController(ProductResetFragment fragment) {
      return fragment.controller;
   }

   public static PercentageDialogFragment getInfoDialog(ProductResetFragment fragment) {
      return fragment.infoDialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The show methods only log while this is still null, so dialogs can be built only after
      // onCreateView has run.
      this.context = inflater.getContext();
      View rootView = inflater.inflate(2131558486, container, false);
      DeviceDraft draft = BaseFragment.getCurrentDevice();
      if(BaseFragment.getActiveFragment() instanceof DeviceControlFragment) {
         this.productType = 1;
      } else if(BaseFragment.getActiveFragment() instanceof PlaybackFragment) {
         this.productType = 2;
      }

      // With no current device the screen backs out, and the adapter and recycler view are never
      // created. productId also stays null, so the handlers that use the adapter never reach it.
      if(draft == null) {
         Logger2.warn();
         if(this.getActivity() != null) {
            this.getActivity().onBackPressed();
         }

         return rootView;
      } else {
         this.productId = draft.getUid();
         this.controller = PKApplication.getConnection(this.productId);
         // The first refresh is posted at once, before the adapter is created; it runs later on
         // the handler's looper.
         this.mainHandler.post(this.refreshTask);
         this.recyclerView = rootView.findViewById(2131362005);
         this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
         this.adapter = new ProductSettingsAdapter(this.context, this.productId, this.productType);
         this.recyclerView.setAdapter(this.adapter);
         return rootView;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      // EventBus.register throws if the subscriber is already registered, so the check keeps a
      // second onCreate on the same instance from failing.
      if(!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if(EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Every resume clears the download and install flags and restarts the refresh, then posts a
      // StateEvent with the screen's title string.
      this.resetProduct();
      EventBus.getDefault().post(new StateEvent(this.getResources().getString(2131821343)));
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(2131623942, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == 2131361870) {
         // The menu item with this id runs the same full reset that onResume does.
         this.resetProduct();
      }

      return super.onOptionsItemSelected(item);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(ProductSettingsAdapter.ExtraTapEvent event) {
      // Extra taps from the settings adapter start an OTA request instead of the confirmation
      // dialog.
      this.checkDeviceStatus();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(ProductSettingsAdapter.SettingsTapEvent event) {
      this.showConfirmDialog();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(IoCtrlEvent event) {
      // Only events for this fragment's device count. The progress dialog is dismissed for every
      // event type, including types handled by no case.
      if(this.productId != null && this.productId.equals(event.getDeviceId())) {
         if(this.progressDialog != null) {
            this.progressDialog.dismiss();
         }

         switch(event.getType()) {
         // Type 1 answers the OTA request: result 0 shows the upgrade notice, anything else
         // reopens the upgrade dialog.
         case 1:
            if(event.getResult() == 0) {
               this.showUpgradeNotice();
            } else {
               this.showUpgradeDialog();
            }
            break;
         // Type 2 answers the upgrade start: result 0 asks for a list refresh, and any other
         // result shows a toast with the event's message.
         case 2:
            if(event.getResult() == 0) {
               EventBus.getDefault().post(new RefreshEvent());
            } else {
               ToastUtils.makeText(this.context, "Cannot start to upgrade, " + event.getMessage(), "Cannot start to upgrade APHCAM", 1).show();
            }
            break;
         // Type 3 ends the loading phase. Result 0 shows the info dialog and runs rebootTask 3 s
         // later, and any other result asks for the PIN.
         case 3:
            if(event.getResult() == 0) {
               this.loadingDialog.dismiss();
               this.showInfoDialog();
               this.delayHandler.postDelayed(this.rebootTask, 3000L);
            } else {
               this.loadingDialog.dismiss();
               this.showPinDialog();
            }
         }

      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(ConnectionStateEvent event) {
      if(this.productId != null && this.productId.equals(event.getUid())) {
         // States 0 and 2 recompute the download and install flags and rebind the whole list, and
         // state 1 rebinds only the progress row. Any other state does nothing.
         switch(event.getState()) {
         case 0:
         case 2:
            this.refreshState();
            this.adapter.notifyDataSetChanged();
            break;
         case 1:
            this.removeProgressItem();
         }

      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(UpgradeStageEvent event) {
      // Only stage 2 has an effect: it changes the loading dialog's message if that dialog exists.
      // Other stages fall to the empty default.
      switch(event.getStage()) {
      case 2:
         if(this.loadingDialog != null) {
            this.loadingDialog.setMessage(2131820788);
         }
      default:
      }
   }

   /**
    * Does nothing but log if the device or its connection cannot be found.
    */
   public void resetProduct() {
      SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
      if(smartDevice == null) {
         Logger2.warn();
      } else {
         final Device controller = smartDevice.getConnection();
         if(controller == null) {
            Logger2.warn();
         } else {
            // Removing before posting leaves at most one pending refreshTask on the handler,
            // however often reset runs.
            this.mainHandler.removeCallbacks(this.refreshTask);
            this.mainHandler.post(this.refreshTask);
            // Both flags are cleared here together with the device's own download, IP, upgrade and
            // pending state. That lets refreshState start a download or an install again, and then
            // a fresh status request goes out.
            this.isDownloading = false;
            controller.resetDownload();
            controller.resetIp();
            this.isInstalling = false;
            smartDevice.resetUpgradeFlag();
            controller.clearPendingInfo();
            controller.requestStatus();
            // For RdtConnection a background thread waits 500 ms, then repeats resetIp and
            // requests device info. If interrupted, it prints the stack trace and still sends both
            // calls.
            if(controller instanceof RdtConnection) {
               (new Thread(() -> {
                  try {
                     Thread.sleep(500L);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

                  ((RdtConnection)controller).resetIp();
                  ((RdtConnection)controller).requestDeviceInfo();
               })).start();
            }

         }
      }
   }

   /**
    * If startOtaRequest returns true, the periodic refresh stops while the progress dialog waits
    * for the IoCtrlEvent answer. If it returns false, the upgrade dialog offers a retry.
    */
   public final void checkDeviceStatus() {
      SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
      if(smartDevice == null) {
         Logger2.warn();
      } else {
         if(smartDevice.startOtaRequest()) {
            this.mainHandler.removeCallbacks(this.refreshTask);
            this.showProgressDialog();
         } else {
            this.showUpgradeDialog();
         }

      }
   }

   public final void showConfirmDialog() {
      // A new dialog is built only when none exists or isVisible() is false, so repeated taps do not stack
      // dialogs.
      if(this.confirmDialog == null || !this.confirmDialog.isVisible()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            this.confirmDialog = PercentageDialogFragment.createInstance();
            // Confirming stops the refresh and starts the upgrade. On true the loading dialog
            // waits for the type-3 result, and on false the PIN dialog is shown; if the device or
            // connection is gone it only logs.
            this.confirmDialog.setTitle(this.getString(2131820786)).setMessage(this.getString(2131820785)).setPositiveButton(this.getString(2131820632), (view) -> {
               this.mainHandler.removeCallbacks(this.refreshTask);
               this.confirmDialog.dismiss();
               SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
               if(smartDevice != null && smartDevice.getConnection() != null) {
                  if(smartDevice.startUpgrade()) {
                     this.showLoadingDialog();
                  } else {
                     this.showPinDialog();
                  }

               } else {
                  Logger2.warn();
               }
            }).setNegativeButton(this.context.getString(2131821301), (view) -> {
               // Declining only closes the dialog and asks for a list refresh.
               this.confirmDialog.dismiss();
               EventBus.getDefault().post(new RefreshEvent());
            }).show(this.getChildFragmentManager());
         }
      }
   }

   public final void showUpgradeDialog() {
      // Same reuse rule as the confirm dialog. The positive button retries startOtaRequest and
      // reopens this dialog if it fails again.
      if(this.upgradeDialog == null || !this.upgradeDialog.isVisible()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            this.upgradeDialog = new PercentageDialogFragment();
            this.upgradeDialog.setTitle(this.getString(2131820745)).setPositiveButton(this.getString(2131820817), (view) -> {
               this.upgradeDialog.dismiss();
               SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
               if(smartDevice == null) {
                  Logger2.warn();
               } else if(smartDevice.startOtaRequest()) {
                  this.showProgressDialog();
               } else {
                  this.showUpgradeDialog();
               }

            }).setNegativeButton(this.getString(2131821301), (view) -> {
               this.upgradeDialog.dismiss();
               Device controller = PKApplication.getConnection(this.productId);
               if(controller == null) {
                  Logger2.warn();
               } else {
                  controller.sendRequest(new CancelCommand());
                  controller.resetDownload();
                  EventBus.getDefault().post(new RefreshEvent());
               }
            }).show(this.getChildFragmentManager());
            // Not cancelable, so the dialog can close only through one of its two buttons.
            this.upgradeDialog.setCancelable(false);
         }
      }
   }

   public final void showProgressDialog() {
      // Plain dialogs are checked with isShowing instead of isVisible. Both progress dialogs share
      // the same layout and theme, differ only in their message resource, and cannot be cancelled
      // by the user.
      if(this.progressDialog == null || !this.progressDialog.isShowing()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            this.progressDialog = new ConnectProgressDialog(this.context, 2131886295, 2131820819);
            this.progressDialog.setContentView(2131558472);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
         }
      }
   }

   public final void showLoadingDialog() {
      if(this.loadingDialog == null || !this.loadingDialog.isShowing()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            // The loading dialog stays up until a type-3 IoCtrlEvent dismisses it; stage-2 events
            // change its message in the meantime.
            this.loadingDialog = new ConnectProgressDialog(this.context, 2131886295, 2131820784);
            this.loadingDialog.setContentView(2131558472);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
         }
      }
   }

   public final void showPinDialog() {
      // Unlike the other show methods, this one builds a new dialog on every call, with no
      // visibility or context check.
      this.pinDialog = new PercentageDialogFragment();
      this.pinDialog.setTitle(this.getString(2131820783)).setPositiveButton(this.getString(2131820817), (view) -> {
         this.pinDialog.dismiss();
         SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
         if(smartDevice != null && smartDevice.getConnection() != null) {
            // The result of startUpgrade is not checked here; the loading dialog is shown either
            // way.
            smartDevice.startUpgrade();
            this.showLoadingDialog();
         } else {
            Logger2.warn();
         }

      }).setNegativeButton(this.getString(2131821301), (view) -> {
         this.pinDialog.dismiss();
         EventBus.getDefault().post(new RefreshEvent());
      }).setCancelOnTouchOutside(false).show(this.getChildFragmentManager());
   }

   public final void showInfoDialog() {
      if(this.infoDialog == null || !this.infoDialog.isVisible()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            this.infoDialog = new PercentageDialogFragment();
            // The info dialog has only a message and no buttons, and touches outside it do not
            // close it.
            this.infoDialog.setMessage(this.getString(2131820787)).setCancelOnTouchOutside(false).show(this.getChildFragmentManager());
         }
      }
   }

   public final void showUpgradeNotice() {
      if(this.upgradeNoticeDialog == null || !this.upgradeNoticeDialog.isVisible()) {
         if(this.context == null) {
            Logger2.warn();
         } else {
            this.upgradeNoticeDialog = new PercentageDialogFragment();
            // The notice has one button, which closes it and asks for a list refresh.
            this.upgradeNoticeDialog.setTitle(this.getString(2131820818)).setPositiveButton(this.getString(2131821329), (view) -> {
               this.upgradeNoticeDialog.dismiss();
               EventBus.getDefault().post(new RefreshEvent());
            }).show(this.getChildFragmentManager());
            // Not cancelable, so only the button can close the notice.
            this.upgradeNoticeDialog.setCancelable(false);
         }
      }
   }

   /**
    * Synchronized on the fragment, like both check methods, so reading and setting the flags
    * happens as one step for any calling thread. A set isDownloading skips straight to the install
    * check. Otherwise the install check runs only when checkDownloading returns false. For
    * example, if an update is already available, checkDownloading marks downloading and returns
    * false, so the install check still runs in the same pass.
    */
   public final synchronized void refreshState() {
      SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
      if(smartDevice != null && smartDevice.getConnection() != null) {
         if(this.isDownloading) {
            this.checkInstalling(smartDevice);
         } else if(!this.checkDownloading(smartDevice)) {
            this.checkInstalling(smartDevice);
         }
      } else {
         Logger2.warn();
      }

   }

   /**
    * Returns true only when this call started a download. An available update marks downloading as
    * done and rebinds the warning row, but returns false.
    */
   public final synchronized boolean checkDownloading(SmartDevice smartDevice) {
      if(this.isDownloading) {
         return false;
      } else {
         Device cameraConnection = smartDevice.getConnection();
         if(cameraConnection.isUpdateAvailable()) {
            this.isDownloading = true;
            this.removeWarningItem();
            return false;
         } else {
            this.isDownloading = smartDevice.startDownload();
            return this.isDownloading;
         }
      }
   }

   /**
    * Returns false when already installing, or when the device reports it is upgrading; in that
    * case the flag is set and the loading row is rebound. Otherwise the flag takes the result of
    * checkFirmwareUpgrade.
    */
   public final synchronized boolean checkInstalling(SmartDevice smartDevice) {
      if(this.isInstalling) {
         return false;
      } else {
         if(smartDevice.isUpgrading()) {
            this.isInstalling = true;
            this.removeLoadingItem();
            return false;
         } else {
            this.isInstalling = smartDevice.checkFirmwareUpgrade();
         }

         return this.isInstalling;
      }
   }

   /**
    * Rebinds the row whose item matches the string resource rather than removing it; an index
    * below 0 means the item is absent and nothing is notified. The two methods below do the same
    * for their own resources.
    */
   public final void removeLoadingItem() {
      int index = this.adapter.indexOfItem(2131820730);
      if(index >= 0) {
         this.adapter.notifyItemChanged(index);
      }

   }

   public final void removeWarningItem() {
      int index = this.adapter.indexOfItem(2131820754);
      if(index >= 0) {
         this.adapter.notifyItemChanged(index);
      }

   }

   public final void removeProgressItem() {
      int index = this.adapter.indexOfItem(2131820751);
      if(index >= 0) {
         this.adapter.notifyItemChanged(index);
      }

   }
}
