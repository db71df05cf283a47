/*
 * Drives one device page: a live camera view in a Monitor widget, a grid of recorded events for a
 * chosen date range, and controls for mirror, flip, recording, favourite and a fullscreen toggle.
 * onPageSelected posts pollRunnable on delayHandler. checkReadyAndPlay marks the fragment active
 * and calls setStreaming(true), which claims the app-wide monitor slot, attaches the live view and
 * calls loadRange to ask the IpCamera for events. RecordListEvent batches build the grid adapter.
 * Flags such as active, streaming and inPlayback are shared by the EventBus handlers, which are
 * registered at the end of onCreateView and unregistered in onDestroyView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.tutk.IOTC.Monitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;
import tw.evvedor.R;

public class PlaybackFragment extends BaseFragment implements View.OnClickListener {
   /**
    * Set in onAttach; showSelectionDialog uses it as the owner of the PIN dialog.
    */
   public Activity activity = null;
   /**
    * Connection for uid, set by bindEntry or lazily by onUidChanged; setStreaming, loadRange and
    * the favourite click cast it to IpCamera.
    */
   public Device entry = null;
   /**
    * Gate for setStreaming, which does nothing while this is false. It is set by checkReadyAndPlay
    * and showSelectionDialog, and cleared by onPageSelected, stopPlayback, onDestroyView and by
    * statuses other than 1002 and 1003.
    */
   public boolean active = false;
   /**
    * Set when the PIN dialog is cancelled and reset on each onPageSelected.
    */
   public boolean cancelled = false;
   public boolean panelHidden = false;
   /**
    * Taken from ConfigEvent state 0 or 1, flipped by the favourite button and sent to the camera
    * through requestMotionDetect.
    */
   public boolean favorited = false;
   public boolean pendingAction = false;
   /**
    * Chooses how setStreaming starts and stops: true uses the camera's sub-show calls, false
    * attaches or detaches the live monitor.
    */
   public boolean inPlayback = false;
   public Context context = null;
   /**
    * Records keyed by their timeMillis as text, so a record arriving again with the same timestamp
    * replaces the earlier one instead of being listed twice; loadRange clears it.
    */
   public LinkedHashMap<String, IpCamera.RecordEntry> itemsById = new LinkedHashMap<>();
   public RecordAdapter adapter = null;
   public PinCodeDialog selectionDialog = null;
   /**
    * baseDelay is the first poll delay after a page change; shortDelay is the repost delay while
    * entry is still null; currentDelay holds the delay now in use and is reset to baseDelay.
    */
   public int baseDelay = 100;
   public int hideDelay = 4000;
   public int shortDelay = 1000;
   public int currentDelay = baseDelay;
   public final int targetWidth = 1280;
   public final int targetHeight = 720;
   public final int pollDelay = 100;
   /**
    * setStreaming(true) will not start until this is true; the static setMonitorReady writes it.
    */
   public boolean monitorReady = false;
   /**
    * True between a successful start and a stop in setStreaming, so repeated start or stop calls
    * are ignored.
    */
   public boolean streaming = false;
   /**
    * setStreaming posts retryRunnable on uiHandler 100 ms later when the monitor cannot be claimed
    * yet.
    */
   public Handler uiHandler = new Handler();
   public Runnable retryRunnable = new HideRunnable(this);
   /**
    * A tap on the monitor shows overlayLayout and schedules overlayHideRunnable 3000 ms later.
    */
   public Handler overlayHandler = new Handler();
   public Runnable overlayHideRunnable = new HideOverlayRunnable(this);
   // Sorts records newest first
   public Comparator<IpCamera.RecordEntry> timeComparator = (left, right) -> right.timeMillis < left.timeMillis ? -1 : (right.timeMillis == left.timeMillis ? 0 : 1);
   public String titleText = null;
   public Handler stateHandler = new Handler();
   /**
    * Posted 100 ms after a title edit finishes, and removed when a new edit starts with a long
    * press.
    */
   public Runnable editDoneRunnable = new EditDoneRunnable(this);
   /**
    * SmartDevice for uid; while it is null, onCreateView returns before binding controls or
    * registering for events.
    */
   public SmartDevice session = null;
   /**
    * Read from the "Page" argument in onCreate; checkReadyAndPlay only acts when it equals
    * BaseFragment's current page.
    */
   public int pageIndex = -1;
   /**
    * Default range runs from two days before view creation up to that moment; the calendar dialog
    * replaces both dates.
    */
   public Date startDate;
   public Date endDate;
   public MenuItem optionItem;
   public ImageView calendarIcon;
   public TextView dateText;
   public TextView titleView;
   public EditText titleEdit;
   public TextView subtitleView;
   public TextView actionButton;
   public ImageView favoriteButton;
   public ImageView prevButton;
   public ImageView nextButton;
   /**
    * Day/month/year with two-digit day and month, used for the range label.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
   public ImageView statusIcon;
   public ImageView toggleIcon;
   public Dialog calendarDialog;
   public ScrollView leftScroll;
   public ScrollView rightScroll;
   public GridView pageGrid;
   public GridView thumbGrid;
   public ConstraintLayout panelLayout;
   public ConstraintLayout infoLayout;
   public ConstraintLayout overlayLayout;
   public ConstraintLayout monitorLayout;
   public Monitor monitorView;
   public ProgressBar loadingBar;
   public ProgressBar progressBar;
   /**
    * onStart clears this before it re-runs onUidChanged.
    */
   public boolean pendingReload;
   /**
    * pollRunnable is posted by onPageSelected and checkReadyAndPlay, and removed by onPageSelected
    * and stopPlayback before any new post, so only one poll is pending.
    */
   public Handler delayHandler = new Handler();
   public Runnable pollRunnable = new PollRunnable(this);

   /**
    * Every button first needs a camera bound at index 1 of the session; if there is none, the
    * click is ignored. The view stored in prevButton is the mirror control and the one in
    * nextButton is the flip control.
    */
   @Override
   public void onClick(View view) {
      String oppositeUid = session.getBoundIpCamUid(1);
      if (oppositeUid == null) return;
      IpCamera device = (IpCamera) PKApplication.getConnection(oppositeUid);
      if (device == null) return;
      switch (view.getId()) {
         case R.id.iv_heade_option: {
            if (adapter != null) adapter.toggleRecording();

            break;
         }
         case R.id.iv_page_flip: {
            device.toggleFlipMode();
            break;
         }
         case R.id.iv_page_mirror: {
            device.toggleMirrorMode();
            break;
         }
         case R.id.iv_page_toggle: {
            // The panel can only be hidden while a stream is running.
            if (!this.streaming) return;

            if (this.panelHidden) {
               this.toggleIcon.setImageResource(R.drawable.ic_eye_svgrepo_com);
               this.panelLayout.setVisibility(View.VISIBLE);
               this.panelHidden = false;
            } else {
               this.toggleIcon.setImageResource(R.drawable.ic_compress);
               this.panelLayout.setVisibility(View.GONE);
               this.panelHidden = true;
            }

            // This fragment also subscribes to ToggleEvent, so the post re-applies the panel
            // visibility and switches the monitor layout for fullscreen as well.
            EventBus.getDefault().post(new ToggleEvent(this.panelHidden));
            break;
         }
      }
   }

   /**
    * Handles state reports for this session only. With an adapter present, level 7 disables
    * playback and stops here, level 0 refreshes the adapter and stops here, and level 16 enables
    * playback and then, like any other level, falls through to the streaming logic below.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(ConfigItem event) {
      if (!event.getName().equals(this.session.getUid())) return;

      if (this.adapter != null) {
         this.adapter.setLoading(false);

         switch (event.getLevel()) {
            case 7: {
               this.statusIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recording7));
               this.adapter.setPlaybackEnabled(false);
               return;
            }
            case 16: {
               this.statusIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recording2));
               adapter.setPlaybackEnabled(true);
               break;
            }
            case 0: {
               if (this.adapter.isPlaying()) {
                  this.statusIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recording));
               } else {
                  this.statusIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recording2));
               }

               this.adapter.refresh();
               return;
            }
            default:
               break;
         }
      }

      // The running stream is stopped before inPlayback becomes true, so setStreaming tears it
      // down by the mode it was started in. Only then does the restart below use the sub-show
      // path. For example, a live stream is detached with detachMonitor, and startSubShow then
      // starts playback.
      if (event.isEnabled()) {
         if (this.streaming) {
            this.setStreaming(false);
         }

         // 0 is View.VISIBLE.
         this.statusIcon.setVisibility(0);
         this.inPlayback = true;
      }

      // When enabled is false, the running stream stops using whatever mode inPlayback still
      // holds.
      this.setStreaming(event.isEnabled());
   }

   /**
    * Sets a camera distance on both side scroll views, which sets the perspective of any 3D
    * rotation they get. With a density of 2.0 the depth is 2 × 8000 × 2 = 32000.
    */
   public final void applyCameraDistance() {
      float depth = getResources().getDisplayMetrics().density * 8000.0f * 2f;
      leftScroll.setCameraDistance(depth);
      rightScroll.setCameraDistance(depth);
   }

   /**
    * Binds views and listeners. If the session is missing, it returns early and skips the control
    * listeners, the date range setup and EventBus registration. titleView is assigned after the
    * editor listener that uses it, which works because that lambda only runs after the method has
    * returned.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      context = inflater.getContext();
      View view = inflater.inflate(R.layout.activity_cs_detail_page, container, false);
      leftScroll = view.findViewById(R.id.sv_detail_left);
      rightScroll = view.findViewById(R.id.sv_detail_right);
      actionButton = view.findViewById(R.id.tv_detail_action);
      subtitleView = view.findViewById(R.id.tv_detail_status);
      pageGrid = view.findViewById(R.id.gv_detail_grid1);
      pageGrid.setVerticalScrollBarEnabled(false);
      thumbGrid = view.findViewById(R.id.gv_detail_grid2);
      thumbGrid.setVerticalScrollBarEnabled(false);
      // uid is set on the fragment by newInstance through setUid before the view is created.
      ThumbnailAdapter thumbAdapter = new ThumbnailAdapter(context, uid);
      thumbGrid.setAdapter(thumbAdapter);
      infoLayout = view.findViewById(R.id.cl_detail_top);
      panelLayout = view.findViewById(R.id.cl_detail_panel);

      monitorLayout = view.findViewById(R.id.cl_detail_live);
      // Runs only when the live container's bounds change, not on every layout pass.
      monitorLayout.addOnLayoutChangeListener((monitor, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
         if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateDrawingRect(left, top, right, bottom);
         }
      });

      overlayLayout = view.findViewById(R.id.cl_detail_overlay);
      loadingBar = view.findViewById(R.id.pb_detail_bar2);
      progressBar = view.findViewById(R.id.pb_detail_bar1);
      monitorView = view.findViewById(R.id.m_detail_monitor);
      // The listener receives the fragment; setStreaming(true) waits on monitorReady, which the
      // static setMonitorReady changes.
      monitorView.addOnAttachStateChangeListener(new MonitorAttachListener(this));

      // Removing the callback first restarts the 3-second timer on each tap, so an earlier tap
      // cannot hide the overlay early.
      monitorView.SetOnMonitorClickListener(() -> {
         overlayLayout.setVisibility(View.VISIBLE);
         overlayHandler.removeCallbacks(overlayHideRunnable);
         overlayHandler.postDelayed(overlayHideRunnable, 3000L);
      });

      titleEdit = view.findViewById(R.id.et_detail_title);
      // On next, done or Enter, the field is locked and swapped back for the label, which shows
      // the text in upper case. The listener returns true for every action, so it consumes each
      // editor action.
      titleEdit.setOnEditorActionListener((textView, actionId, event) -> {
         if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            titleEdit.setFocusable(false);
            titleEdit.setClickable(false);
            titleEdit.setFocusableInTouchMode(false);
            titleEdit.setEnabled(false);
            // editDoneRunnable runs 100 ms later; a new long press removes it if it is still
            // pending.
            titleEdit.postDelayed(editDoneRunnable, 100L);
            titleEdit.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleEdit.getText().toString().toUpperCase());
         }

         return true;
      });

      titleView = view.findViewById(R.id.tv_detail_device);
      // A long press turns the label into an editable field with the keyboard forced open. Any
      // pending editDoneRunnable from the previous edit is cancelled, and the text is selected
      // after 500 ms.
      titleView.setOnLongClickListener((textView) -> {
         titleView.setVisibility(View.GONE);
         titleEdit.setVisibility(View.VISIBLE);
         titleEdit.setText(titleView.getText().toString().toUpperCase());
         titleEdit.requestFocus();
         ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(titleEdit, InputMethodManager.SHOW_FORCED);
         titleEdit.setFocusable(true);
         titleEdit.setEnabled(true);
         titleEdit.setClickable(true);
         titleEdit.setFocusableInTouchMode(true);
         titleEdit.removeCallbacks(editDoneRunnable);
         titleEdit.postDelayed(() -> {
            titleEdit.requestFocus();
            titleEdit.selectAll();
         }, 500L);
         return true;
      });

      calendarIcon = view.findViewById(R.id.iv_section_name_date);
      dateText = view.findViewById(R.id.tv_player_txtdate);
      session = PKApplication.getSmartDevice(uid);
      // With no SmartDevice for uid, a RefreshEvent is posted and the view is returned without
      // control listeners or event registration.
      if (session == null) {
         EventBus.getDefault().post(new RefreshEvent());
         return view;
      }

      favoriteButton = view.findViewById(R.id.iv_cs_favorite_add);
      prevButton = view.findViewById(R.id.iv_page_mirror);
      prevButton.setOnClickListener(this);
      nextButton = view.findViewById(R.id.iv_page_flip);
      nextButton.setOnClickListener(this);
      statusIcon = view.findViewById(R.id.iv_heade_option);
      statusIcon.setOnClickListener(this);
      toggleIcon = view.findViewById(R.id.iv_page_toggle);
      toggleIcon.setOnClickListener(this);
      // bindEntry calls setEnabled on favoriteButton, so it must run after favoriteButton is found
      // above.
      bindEntry();
      Calendar calendar = Calendar.getInstance();
      endDate = calendar.getTime();
      // Field 6 is Calendar.DAY_OF_YEAR, so startDate is exactly two days before endDate.
      calendar.add(6, -2);
      startDate = calendar.getTime();
      View.OnClickListener listener;
      // With record access, the label shows the range, the grid and progress bar are visible, and
      // the icon and label open the calendar. Without it, both views get a null listener.
      if (PermissionChecker.hasRecordAccess(this.session)) {
         calendarIcon.setVisibility(View.VISIBLE);
         dateText.setText(dateFormat.format(startDate) + " " + String.format(getString(R.string.to_date), dateFormat.format(endDate)));
         pageGrid.setVisibility(View.VISIBLE);
         // 0 is View.VISIBLE and 8 is View.GONE, the values setProgressVisibility passes on to the
         // progress bar.
         this.setProgressVisibility(0);
         listener = (calendarview) -> this.showCalendarDialog();
      } else {
         calendarIcon.setVisibility(View.GONE);
         dateText.setText(R.string.no_recording);
         pageGrid.setVisibility(View.GONE);
         this.setProgressVisibility(8);
         listener = null;
      }

      calendarIcon.setOnClickListener(listener);
      dateText.setOnClickListener(listener);
      updateSubtitle(session);
      applyCameraDistance();
      // Registration comes last, so no handler can run before the views it touches have been
      // found.
      EventBus.getDefault().register(this);
      return view;
   }

   public final void updateDrawingRect(int left, int top, int right, int bottom) {
      Rect rect = new Rect(left, top, right, bottom);
      monitorLayout.getDrawingRect(rect);
   }

   /**
    * Reacts only to changes for this fragment's uid. It loads entry if it is still unset, enables
    * the mirror and flip buttons only for status 1002 or 1003, and stops the stream when the bound
    * camera's status is not 1002.
    */
   @Override
   public void onUidChanged(String changedUid) {
      if (uid == null || !uid.equals(changedUid)) return;
      if (entry == null) {
         entry = PKApplication.getConnection(uid);
         if (entry == null) {
            Logger2.trace();
            return;
         }
      }

      // Any status other than 1002 or 1003 clears active. setStreaming returns at its active check
      // in that case, so the stop further down has no effect on that path.
      if (entry.getStatus() != 1002 && entry.getStatus() != 1003) {
         active = false;
         prevButton.setEnabled(false);
         nextButton.setEnabled(false);
      } else {
         // A usable status resets the poll delay so the next poll starts at baseDelay.
         currentDelay = baseDelay;
         prevButton.setEnabled(true);
         nextButton.setEnabled(true);
      }

      String boundUid = session.getBoundIpCamUid(1);
      if (boundUid == null) return;
      Device boundEntry = PKApplication.getConnection(boundUid);
      if (boundEntry == null) return;
      if (boundEntry.getStatus() != 1002) {
         this.setStreaming(false);
      }
   }

   /**
    * Returns without change when there is no session. Otherwise it looks up the connection for uid
    * and disables the favourite button until a ConfigEvent enables it.
    */
   public final void bindEntry() {
      if (session == null) return;
      entry = PKApplication.getConnection(uid);
      // Only when the entry is an IpCamera is the session's own uid bound at index 1. onClick and
      // onUidChanged look up that index and stop early while nothing is bound there.
      if (entry instanceof IpCamera) {
         String oppositeUid = session.getUid();
         session.setBoundIpCamUid(oppositeUid, 1);
      }

      // onMessageEvent(ConfigEvent) enables the button again once the current state is known.
      favoriteButton.setEnabled(false);
   }

   /**
    * Record lists arrive in batches for this session. Each batch is merged into itemsById, and
    * only the batch marked last builds a new adapter, newest first. A null list ends the handler
    * even on the last batch.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(RecordListEvent event) {
      if (!event.getUid().equals(session.getUid())) return;

      boolean isLast = event.isLast();
      ArrayList<IpCamera.RecordEntry> records = event.getRecords();
      if (records == null) return;

      for (IpCamera.RecordEntry entry : records) {
         // Example: batches [3000, 1000] and then, marked last, [2000, 3000] give map keys 3000,
         // 1000, 2000. The repeated 3000 replaces the earlier record, and the sorted grid shows
         // 3000, 2000, 1000.
         itemsById.put(String.valueOf(entry.timeMillis), entry);
      }

      if (!isLast) return;
      ArrayList<IpCamera.RecordEntry> sortedList = new ArrayList<>();

      for (Map.Entry<String, IpCamera.RecordEntry> pair : itemsById.entrySet()) {
         sortedList.add(pair.getValue());
      }

      // timeComparator puts larger timeMillis first.
      Collections.sort(sortedList, timeComparator);
      adapter = new RecordAdapter(context, session, sortedList);
      pageGrid.setAdapter(adapter);
      pageGrid.invalidate();
      // 8 is View.GONE, which hides the progress bar that loadRange showed.
      this.setProgressVisibility(8);
   }

   /**
    * Shows the option item only while the camera reports a sub show; a non-camera connection is
    * only logged. optionItem must already have been found in onCreateOptionsMenu.
    */
   public final void updateFavoriteVisibility() {
      Device entry = PKApplication.getConnection(uid);
      if (!(entry instanceof IpCamera)) {
         Logger2.trace();
         return;
      }

      IpCamera monitor = (IpCamera) entry;
      optionItem.setVisible(monitor.isSubShowing());
   }

   /**
    * The poll is removed before the stream is stopped, so it cannot start playback again. active
    * and inPlayback are cleared last because setStreaming returns while active is false and picks
    * its stop path from inPlayback.
    */
   @Override
   public void stopPlayback() {
      super.stopPlayback();
      delayHandler.removeCallbacks(pollRunnable);
      this.setStreaming(false);
      if (statusIcon != null) statusIcon.setVisibility(View.INVISIBLE);
      inPlayback = false;
      active = false;
   }

   /**
    * Acts only when not already active and this is the current page. While entry is null it
    * reposts the poll after shortDelay (1000 ms). An online entry starts streaming. An offline one
    * only refreshes the status view, and this method does not post another poll for it.
    */
   public void checkReadyAndPlay() {
      if (active || pageIndex != BaseFragment.getCurrentPage()) return;
      if (entry == null) {
         delayHandler.postDelayed(pollRunnable, shortDelay);
         return;
      }

      if (entry.isOnline()) {
         active = true;
         this.refreshStatusView();
         this.setStreaming(true);
         return;
      }

      refreshStatusView();
   }

   public final void showSelectionDialog() {
      // A new dialog is built when there is none or the old one is not registered; 2131886295 is
      // passed on as the dialog's style argument.
      if (this.selectionDialog == null || !this.selectionDialog.isRegistered()) this.selectionDialog = new PinCodeDialog(this.activity, 2131886295, PinCodeDialog.MODE_CONFIRM);
      this.selectionDialog.bind(this.uid, this.entry);
      this.selectionDialog.setListener(new PinDialogCallback(this));
      this.selectionDialog.setOnCancelListener((dialog) -> cancelled = true);
      // When refreshState returns true, streaming starts at once without showing the dialog;
      // otherwise the dialog is shown unless it is already registered.
      if (!this.selectionDialog.refreshState()) {
         if (this.selectionDialog.isRegistered()) return;
         this.selectionDialog.show();
      } else {
         this.active = true;
         this.refreshStatusView();
         this.setStreaming(true);
      }
   }

   /**
    * Shows a message button from the entry's error code; a code that does not parse stays 0. For
    * example, "-20016" shows the formatted error text with no action, while 0 shows Retry, or the
    * device-limit text when the SmartDevice has priority 0.
    */
   public final void showErrorState() {
      Drawable errorDrawable = this.getResources().getDrawable(R.drawable.action_retry);
      // Compound drawables are drawn using their own bounds, so each one gets its intrinsic
      // minimum size first.
      errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
      Drawable statusDrawable = this.getResources().getDrawable(R.drawable.action_start);
      statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
      int code = 0;
      try {
         code = Integer.parseInt(entry.getErrorCode());
      } catch (Exception e) {
      }

      this.loadingBar.setVisibility(View.GONE);
      this.setProgressVisibility(8);
      this.actionButton.setVisibility(View.VISIBLE);
      SmartDevice pwd = PKApplication.getSmartDevice(this.uid);
      if (code != -20015 && code != -20016) {
         if (pwd == null || pwd.getPriority() != 0) {
            this.actionButton.setText(R.string.retry);
            this.actionButton.setCompoundDrawablesRelative(errorDrawable, null, null, null);
            this.actionButton.setOnClickListener(view -> {
               // Retry reconnects through the SmartDevice when there is one; otherwise it restarts
               // the entry's session.
               if (pwd != null) pwd.reconnect(); else entry.restartSession();
               loadingBar.setVisibility(View.VISIBLE);
               setProgressVisibility(0);
            });

         } else {
            this.actionButton.setText(R.string.device_limit);
            this.actionButton.setCompoundDrawablesRelative(statusDrawable, null, null, null);
            this.actionButton.setOnClickListener(null);
         }
      } else {
         this.actionButton.setText(String.format(this.getString(R.string.error_format), Integer.toString(code)));
         this.actionButton.setCompoundDrawablesRelative(statusDrawable, null, null, null);
         this.actionButton.setOnClickListener(null);
      }

   }

   /**
    * Shows a retry-login button only when the SmartDevice has a connection; otherwise the view is
    * left as it is.
    */
   public final void showOfflineState() {
      SmartDevice device = PKApplication.getSmartDevice(uid);
      if (device.getConnection() != null) {
         device.getConnection();

         loadingBar.setVisibility(View.GONE);
         actionButton.setVisibility(View.VISIBLE);
         Drawable offlineDrawable = getResources().getDrawable(R.drawable.action_retry);
         offlineDrawable.setBounds(0, 0, offlineDrawable.getMinimumWidth(), offlineDrawable.getMinimumHeight());
         actionButton.setCompoundDrawablesRelative(offlineDrawable, null, null, null);
         actionButton.setText(R.string.retry_login);
         actionButton.setOnClickListener(view -> {
            device.reconnect();
            loadingBar.setVisibility(View.VISIBLE);
         });
      }
   }

   /**
    * Hides the loading indicators and offers a start button that opens the PIN dialog.
    */
   public final void showStartPrompt() {
      this.loadingBar.setVisibility(View.GONE);
      this.setProgressVisibility(8);
      this.actionButton.setVisibility(View.VISIBLE);
      this.actionButton.setOnClickListener((view) -> this.showSelectionDialog());
      this.actionButton.setText(R.string.start_watching);
      Drawable startDrawable = this.getResources().getDrawable(R.drawable.action_start);
      startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
      this.actionButton.setCompoundDrawablesRelative(startDrawable, null, null, null);
   }

   /**
    * Status 1007 shows the offline retry button, 1003 shows the start prompt, and any other status
    * hides the button; the subtitle is refreshed in every case.
    */
   public final void refreshStatusView() {
      if (entry.getStatus() == 1007) {
         this.showOfflineState();
      } else if (entry.getStatus() == 1003) {
         this.showStartPrompt();
      } else {
         this.actionButton.setVisibility(View.GONE);
      }

      updateSubtitle(this.session);
   }

   /**
    * Marks this page as current and restarts polling from baseDelay with active and cancelled
    * cleared. It returns before touching the poll when the session has no connection. The local
    * entry here shadows the field.
    */
   @Override
   public void onPageSelected(int index) {
      BaseFragment.setCurrentPage(index);
      if (session == null) session = PKApplication.getSmartDevice(uid);
      EventBus.getDefault().post(new StateEvent(""));
      Device entry = session.getConnection();
      if (entry == null) return;
      CountBadge.update(entry);
      // Statuses outside 1001–1003 are reported through a DisconnectEvent carrying 1 and 1005.
      if (entry.getStatus() != 1001 && entry.getStatus() != 1002 && entry.getStatus() != 1003) EventBus.getDefault().post(new DisconnectEvent(entry.getUID(), 1, 1005));
      // Removing before posting keeps a single pending poll when pages change quickly.
      delayHandler.removeCallbacks(pollRunnable);
      active = false;
      cancelled = false;
      currentDelay = baseDelay;
      delayHandler.postDelayed(pollRunnable, currentDelay);
   }

   /**
    * The page index goes into the arguments that onCreate reads; the uid is set directly and the
    * device is recorded as the current one in BaseFragment.
    */
   public static final PlaybackFragment newInstance(int page, String uid) {
      PlaybackFragment playback = new PlaybackFragment();
      Bundle args = new Bundle(1);
      args.putInt("Page", page);
      playback.setArguments(args);
      playback.setUid(uid);
      BaseFragment.setCurrentDevice(PKApplication.getSmartDevice(uid));
      return playback;
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_camera_device, menu);
      // optionItem must be found before updateFavoriteVisibility uses it.
      optionItem = menu.findItem(R.id.menu_device_info);
      updateFavoriteVisibility();
      super.onCreateOptionsMenu(menu, inflater);
   }

   /**
    * Device info switches from sub playback back to the live stream. The stream is stopped while
    * inPlayback is still true, so the sub-show path is torn down, and the restart then attaches
    * the live monitor and reloads the range. Recapture posts code 1008, and any other item is
    * forwarded with its id and uid.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.menu_device_info: {
            if (inPlayback) {
               if (this.streaming) this.setStreaming(false);
               statusIcon.setVisibility(View.INVISIBLE);
               inPlayback = false;
               this.setStreaming(true);
            }
            break;
         }
         case R.id.menu_recapture: {
            EventBus.getDefault().post(new IntHolder(1008));
            break;
         }
         default: {
            EventBus.getDefault().post(new CodeMessage(item.getItemId(), uid));
            break;
         }
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Shows the device name in upper case, or posts RefreshEvent when there is no session.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      if (session == null) {
         EventBus.getDefault().post(new RefreshEvent());
         return;
      }

      titleText = session.getDeviceName().toUpperCase();
      titleView.setText(titleText);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.activity = activity;
   }

   /**
    * Pairs with the registration at the end of onCreateView.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.active = false;
      EventBus.getDefault().unregister(this);
   }

   /**
    * Only for the active fragment: the inherited resumeSkipped flag skips one start, and any later
    * start re-runs onUidChanged.
    */
   @Override
   public void onStart() {
      super.onStart();
      if (BaseFragment.getActiveFragment() == this) {
         if (this.resumeSkipped) {
            this.resumeSkipped = false;
            return;
         }

         pendingReload = false;
         onUidChanged(uid);
      }
   }

   /**
    * Re-running onPageSelected restarts the poll for the active fragment.
    */
   @Override
   public void onResume() {
      super.onResume();

      if (BaseFragment.getActiveFragment() == this) {
         onPageSelected(pageIndex);
      }
   }

   @Override
   public void onPause() {
      super.onPause();

      if (BaseFragment.getActiveFragment() == this) {
         stopPlayback();
         // Posting false restores the non-fullscreen layout through this fragment's ToggleEvent
         // handler.
         EventBus.getDefault().post(new ToggleEvent(false));
      }
   }

   /**
    * The "Page" argument comes from newInstance; without those arguments getArguments would be
    * null.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      pageIndex = getArguments().getInt("Page");
      setHasOptionsMenu(true);
   }

   /**
    * Without record access the bar is always GONE, whatever value is passed; with no session the
    * call is only logged.
    */
   public final void setProgressVisibility(int visibility) {
      if (session == null) {
         Logger2.trace();
         return;
      }

      if (!PermissionChecker.hasRecordAccess(session)) {
         progressBar.setVisibility(View.GONE);
         return;
      }

      progressBar.setVisibility(visibility);
   }

   /**
    * Opens a range picker unless one is already showing, so dialogs do not stack. The range runs
    * from one year ago to tomorrow, with the current start and end dates preselected.
    */
   public final void showCalendarDialog() {
      if (calendarDialog == null || !calendarDialog.isShowing()) {
         calendarDialog = new Dialog(MainActivity.appContext, R.style.RoundedDialog);
         calendarDialog.setContentView(R.layout.date_picker);
         CalendarPickerView calendarView = calendarDialog.findViewById(R.id.calendar_view);
         Calendar maxDate = Calendar.getInstance();
         maxDate.add(Calendar.DAY_OF_YEAR, 1);
         Calendar minDate = Calendar.getInstance();
         minDate.add(Calendar.YEAR, -1);
         calendarView.init(minDate.getTime(), maxDate.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault())).inMode(CalendarPickerView.SelectionMode.RANGE);
         calendarView.selectDate(startDate);
         calendarView.selectDate(endDate);
         dateText.setText(dateFormat.format(startDate) + " " + String.format(getString(R.string.to_date), dateFormat.format(endDate)));
         Button createBtn = calendarDialog.findViewById(R.id.btn_create_account);
         createBtn.setOnClickListener(view -> {
            List<Date> dates = calendarView.getSelectedDates();

            // A single picked day becomes both start and end; otherwise the first and last
            // selected dates are used.
            if (dates.size() == 1) {
               endDate = dates.get(0);
               startDate = endDate;
            } else {
               startDate = dates.get(0);
               endDate = dates.get(dates.size() - 1);
            }

            // The posted range comes back through onMessageEvent(DateRangeEvent), which loads it
            // only in the active fragment.
            EventBus.getDefault().post(new DateRangeEvent(startDate, endDate));
            dateText.setText(dateFormat.format(startDate) + " " + String.format(getString(R.string.to_date), dateFormat.format(endDate)));
            calendarDialog.dismiss();
         });

         Button cancelBtn = calendarDialog.findViewById(R.id.btn_cancel);
         cancelBtn.setOnClickListener(view -> calendarDialog.dismiss());
         calendarDialog.show();
      }
   }

   /**
    * Every registered fragment receives the range; only the active one loads it.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(DateRangeEvent event) {
      if (BaseFragment.getActiveFragment() == this) this.loadRange(event.getStart(), event.getEnd());
   }

   /**
    * Clears the grid and the cached records, shows progress and asks the camera for events in the
    * range. The results arrive later as RecordListEvent batches.
    */
   public final void loadRange(Date start, Date end) {
      if (itemsById.size() > 0) itemsById.clear();
      ArrayList<IpCamera.RecordEntry> emptyList = new ArrayList<>();
      // An empty adapter is installed first so the grid clears at once; the old adapter's items
      // are then cleared as well.
      RecordAdapter currentAdapter = adapter;
      adapter = new RecordAdapter(context, session, emptyList);
      pageGrid.setAdapter(adapter);
      pageGrid.invalidate();
      this.setProgressVisibility(0);

      if (currentAdapter != null) {
         statusIcon.setVisibility(View.INVISIBLE);
         currentAdapter.clearItems();
      }

      // Fields 6 and 14 are DAY_OF_YEAR and MILLISECOND, so the end becomes one day later minus 1
      // ms, capped at the current time. An end at midnight becomes 23:59:59.999 of that day; the
      // default end, set to the moment the view was created, always exceeds now after the shift
      // and becomes now.
      Calendar calendar = Calendar.getInstance();
      long currentTimeMillis = calendar.getTimeInMillis();
      calendar.setTime(end);
      calendar.add(6, 1);
      calendar.add(14, -1);
      long endTimeMillis = calendar.getTimeInMillis();
      long adjustedEndTime = endTimeMillis <= currentTimeMillis ? endTimeMillis : currentTimeMillis;
      long startTimeMillis = start.getTime();
      IpCamera monitor = (IpCamera) entry;
      monitor.listEvents(startTimeMillis, adjustedEndTime);
   }

   /**
    * A frame size for this uid hides the loading bar and rechecks the option item's visibility.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(FrameSizeEvent event) {
      if (!event.getUid().equals(uid)) return;
      updateFavoriteVisibility();
      loadingBar.setVisibility(View.GONE);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(ConfigEvent event) {
      ConfigEvent.Builder builder = event.getBuilder();
      if (!builder.uid.equals(uid)) return;

      // States other than 0 and 1 keep the previous favourite value.
      switch (builder.state) {
         case 0: {
            favorited = false;
            break;
         }
         case 1: {
            favorited = true;
            break;
         }
      }

      favoriteButton.setEnabled(true);
      // Each click flips the value, swaps the icon and sends the new value to the camera. The icon
      // is loaded only while the context's activity is not destroyed.
      favoriteButton.setOnClickListener(view -> {
         favorited = !favorited;
         if (favorited) {
            if (!PKApplication.isActivityDestroyed(context)) Glide.with(context).load(Integer.valueOf(R.drawable.fav_on_3x)).into(favoriteButton);
         } else {
            if (!PKApplication.isActivityDestroyed(context)) Glide.with(context).load(Integer.valueOf(R.drawable.fav_off_3x)).into(favoriteButton);
         }

         IpCamera camera = (IpCamera) entry;
         camera.requestMotionDetect(favorited);
      });

      // Shows the icon for the state just received.
      if (favorited) {
         if (!PKApplication.isActivityDestroyed(context)) Glide.with(context).load(Integer.valueOf(R.drawable.fav_on_3x)).into(favoriteButton);
      } else {
         if (!PKApplication.isActivityDestroyed(context)) Glide.with(context).load(Integer.valueOf(R.drawable.fav_off_3x)).into(favoriteButton);
      }
   }

   /**
    * Shows the loading bar when an item event for this uid arrives.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(RecordAdapter.ItemEvent event) {
      if (!event.getUid().equals(uid)) return;
      loadingBar.setVisibility(View.VISIBLE);
   }

   /**
    * Builds the subtitle as a status part followed by a schedule part, either of which can be
    * empty. Example: priority 2 with schedule type 0 gives the locked text followed by "/ " and
    * the awake text.
    */
   public final void updateSubtitle(SmartDevice session) {
      String status = "";
      String schedule = "";

      // When the status is enabled, priorities 1–3 choose the text; any other priority hides the
      // subtitle view and leaves the status empty.
      if (!PermissionChecker.isStatusEnabled()) status = "";
      else switch (session.getPriority()) {
         case 1: {
            status = getString(R.string.night_vision);
            break;
         }
         case 2: {
            status = getString(R.string.locked);
            break;
         }
         case 3: {
            status = getString(R.string.day_vision);
            break;
         }
         default:
            subtitleView.setVisibility(View.INVISIBLE);
            Logger2.trace();
            break;
      }

      if (DebugFlags.showSchedule) {
         ControllableDevices.ScheduleInfo info = session.getScheduleInfo();
         if (info != null) switch (info.getType()) {
            case 0: {
               schedule = "/ " + this.getString(R.string.awake_running);
               break;
            }
            case 1: {
               Date inDate = info.getDate(TimeZone.getDefault());
               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
               schedule = "/ " + String.format(this.getString(R.string.to_date), simpleDateFormat.format(inDate));
               break;
            }
            case 2: {
               if (info.getDuration() == null) {
                  Logger2.trace();
                  break;
               }

               // Wake-up time, rounded down to a quarter hour
               Calendar calendar = Calendar.getInstance();
               // Field 12 is MINUTE. Example: at 10:07 with a duration of 20, adding 21 minutes
               // gives 10:28, and 28 / 15 * 15 = 15 gives 10:15.
               calendar.add(12, info.getDuration() + 1);
               calendar.set(12, calendar.get(12) / 15 * 15);
               SimpleDateFormat wakeupDateFormat = new SimpleDateFormat("HH:mm");
               schedule = "/ " + String.format(this.getString(R.string.to_date), wakeupDateFormat.format(calendar.getTime()));
               break;
            }
            default:
               Logger2.trace();
               break;
         }
      }

      subtitleView.setText(String.format("%s%s", status, schedule));
   }

   /**
    * Fullscreen hides the panel, subtitle and info bar and sets the monitor's fix-XY mode; leaving
    * it shows them again. applyFullscreen then resizes the live container.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(ToggleEvent event) {
      boolean hide = event.isFullscreen();

      if (hide) {
         panelLayout.setVisibility(View.GONE);
         subtitleView.setVisibility(View.GONE);
         infoLayout.setVisibility(View.GONE);
         monitorView.setFixXY(true);
      } else {
         panelLayout.setVisibility(View.VISIBLE);
         subtitleView.setVisibility(View.VISIBLE);
         infoLayout.setVisibility(View.VISIBLE);
         monitorView.setFixXY(false);
      }

      applyFullscreen(monitorLayout, hide);
   }

   /**
    * Starts or stops the camera stream. It does nothing without a session, an entry or active.
    * Start waits for an attached monitor and a free app-wide monitor slot. Stop releases the slot
    * and, after sub playback, ends the sub session and resets the adapter.
    */
   public void setStreaming(boolean enabled) {
      if (session == null) return;
      if (entry == null) return;
      if (!active) return;
      IpCamera monitor = (IpCamera) entry;

      if (enabled) {
         if (streaming) return;

         // Retry until the monitor view is attached and no other monitor is active
         if (!monitorReady || PKApplication.getActiveMonitor() != null) {
            uiHandler.postDelayed(retryRunnable, 100L);
            return;
         }

         // The monitor view holds the app-wide slot until the stop path sets it back to null.
         streaming = true;
         PKApplication.setActiveMonitor(monitorView);
         // Sub playback starts the sub show; live mode attaches the monitor and reloads the
         // current date range.
         if (inPlayback) monitor.startSubShow(monitorView);
         else {
            monitor.attachMonitor(monitorView);
            loadRange(startDate, endDate);
         }
      } else {
         // The loading bar is shown even when nothing is streaming.
         loadingBar.setVisibility(View.VISIBLE);
         if (!streaming) return;
         if (inPlayback) monitor.stopSubShow();
         else monitor.detachMonitor();
         PKApplication.setActiveMonitor(null);
         streaming = false;
         monitorView.setVisibility(View.INVISIBLE);
         monitorView.setVisibility(View.VISIBLE);

         // After sub playback, the sub session is stopped, an 8-byte zero buffer is queued with 1,
         // playback is disabled in the adapter and its selected index is set to -1.
         if (inPlayback) {
            monitor.stopSubSession();
            monitor.enqueueData(new byte[8], 1);
            adapter.setPlaybackEnabled(false);
            adapter.selectedIndex = -1;
         }
      }
   }

   /**
    * Static accessors give other classes access to the fragment's fields and status methods; each
    * setter returns the value it stored.
    */
   public static Runnable getRetryRunnable(PlaybackFragment fragment) {
      return fragment.retryRunnable;
   }

   public static Handler getUiHandler(PlaybackFragment fragment) {
      return fragment.uiHandler;
   }

   public static void callShowOfflineState(PlaybackFragment fragment) {
      fragment.showOfflineState();
   }

   public static void callShowErrorState(PlaybackFragment fragment) {
      fragment.showErrorState();
   }

   public static void callRefreshStatusView(PlaybackFragment fragment) {
      fragment.refreshStatusView();
   }

   public static ConstraintLayout getOverlayLayout(PlaybackFragment fragment) {
      return fragment.overlayLayout;
   }

   public static EditText getTitleEdit(PlaybackFragment fragment) {
      return fragment.titleEdit;
   }

   public static SmartDevice getSession(PlaybackFragment fragment) {
      return fragment.session;
   }

   public static Runnable getPollRunnable(PlaybackFragment fragment) {
      return fragment.pollRunnable;
   }

   public static Handler getDelayHandler(PlaybackFragment fragment) {
      return fragment.delayHandler;
   }

   public static Device getEntry(PlaybackFragment fragment) {
      return fragment.entry;
   }

   public static int getCurrentDelay(PlaybackFragment fragment) {
      return fragment.currentDelay;
   }

   public static int getShortDelay(PlaybackFragment fragment) {
      return fragment.shortDelay;
   }

   public static int setCurrentDelay(PlaybackFragment fragment, int delay) {
      fragment.currentDelay = delay;
      return delay;
   }

   public static boolean setMonitorReady(PlaybackFragment fragment, boolean ready) {
      fragment.monitorReady = ready;
      return ready;
   }

   public static boolean setActive(PlaybackFragment fragment, boolean active) {
      fragment.active = active;
      return active;
   }
}
