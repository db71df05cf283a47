/*
 * Backs a list of WiFi scan results in which tapping a row makes it the one editable row. The
 * row's key (SSID plus position) goes into editingKey and its position into selectedIndex, then
 * notifyDataSetChanged redraws so getView shows the password box and eye icon only on that row.
 * The password text lives in each result's bssid field; getView refills it on every bind and
 * attaches a fresh TextWatcherAdapter after removing the previous one, which is kept in the
 * input's tag. Row and icon taps post an ItemSelectedEvent on the default EventBus, and callers
 * read the outcome back through getSelectedItem, wasItemClicked and isInputFocused.
 */
package unnamed;

import android.content.Context;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class DeviceItemAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference rather than a copy, so changes made to it
     * elsewhere appear after notifyDataSetChanged.
     */
    public ArrayList<WifiScanResult> items; // WiFi 掃描結果清單
    /**
     * Stays -1 until a row is tapped; getSelectedItem treats any negative value, or any value at
     * or past the list size, as no selection.
     */
    public int selectedIndex = -1; //目前選取的項目index
    /**
     * Compared against ssid + position, so two rows with the same SSID still get different keys,
     * e.g. SSID "Home" at position 3 gives "Home3"; the constructor sets it to an empty string.
     */
    public String editingKey = null; // 目前正在編輯的項目 (SSID + 位置)
    /**
     * One flag shared by all rows, not kept per row; flipping it from the eye icon also applies
     * whenever the editing row is bound again.
     */
    public boolean passwordVisible = false; //密碼是否顯示
    /**
     * Set to true by an icon tap or a row tap and never reset in this class; read through
     * wasItemClicked.
     */
    public boolean itemClicked = false; //是否有點擊項目
    /**
     * Follows the password field's focus through its focus listener, is cleared on every row tap,
     * and is read through isInputFocused.
     */
    public boolean hasFocus = false; //輸入框是否有 focus
    public boolean unusedFlag = false;
    public Context context = null; // 上下文
    public LayoutInflater inflater = null; //layout 載入器

    // --- 顯示 WiFi 訊號強度圖示用 ---
    public static int[] iconResIds; //存放 WiFi 訊號強度圖示資源（不同訊號＆加密強度）
    /**
     * With the ten icons set in the constructor, this is 10 / 2 = 5.
     */
    public static int iconPairCount; //圖示對應數量(每組有加密/未加密兩種，所以要除2)
    /**
     * 100 / 5 = 20, so each 20 points of signal moves the choice to the next icon pair.
     */
    public static int iconStep; //每一段訊號強度的變化量

    /**
     * The icon table is static and guarded by a null check, so only the first adapter created
     * fills it and later instances reuse it.
     */
    public DeviceItemAdapter(Context context, ArrayList<WifiScanResult> details) {
        this.items = details;
        this.context = context;
        inflater = LayoutInflater.from(context);
        editingKey = "";

        // 初始化 WiFi 訊號強度圖示資源陣列
        if (iconResIds == null) {
            iconResIds = new int[]{
                    2131231261,
                    2131231262,
                    2131231264,
                    2131231265,
                    2131231286,
                    2131231287,
                    2131231284,
                    2131231285,
                    2131231254,
                    2131231255
            };
            iconPairCount = iconResIds.length / 2;
            iconStep = 100 / iconPairCount; // 每一段訊號強度的變化量
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Cached in the row view's tag so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {   //宣告 UI 控制項 widget
        public TextView title = null; //SSID 名稱
        public ImageView icon; // WiFi 訊號圖示
        public EditText passwordInput; // 密碼輸入框
        public ImageView toggleIcon; // 密碼顯示/隱藏切換圖示
        public ConstraintLayout rowLayout = null; // 整個項目區塊的佈局容器

        public static ImageView getToggleIcon(ViewHolder holder) {
            return holder.toggleIcon;
        }
        public static ImageView setToggleIcon(ViewHolder holder, ImageView toggleIcon) {
            holder.toggleIcon = toggleIcon;
            return toggleIcon;
        }
    }

    /**
     * Listeners are set again on every call because a recycled row view may last have been bound
     * to another position; each lambda captures this call's scanResult and i.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final ViewHolder viewHolder;

        if (view == null) {
            // 載入 Wi-Fi 項目畫面
            view = inflater.inflate( 2131558553, viewGroup, false );
            // 每次顯示不同 WiFi 項目（item）時，自動建立或重用對應欄位（如 SSID 名稱、輸入框焦點、輸入內容、按鈕狀態等）的儲存空間。
            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.text_ssid);
            holder.icon = view.findViewById(R.id.ic_wifi_strength);
            // 密碼輸入框
            holder.passwordInput = view.findViewById( R.id.search_password );
            // 密碼顯示/隱藏切換圖示
            ViewHolder.setToggleIcon(holder, view.findViewById(R.id.toggle_password_visibility));
            holder.rowLayout = view.findViewById(R.id.container);
            // 記錄資訊
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Lambdas need an effectively final variable, and holder is assigned in two branches, so a
        // final copy is taken here.
        viewHolder = holder;

        // 點擊觸發密碼顯示/隱藏功能
        ViewHolder.getToggleIcon(holder).setOnClickListener( v -> {
            passwordVisible = !passwordVisible;
            setPasswordVisible(viewHolder.passwordInput, ViewHolder.getToggleIcon(viewHolder), passwordVisible);
        });

        // 從清單取出 WiFi 資料（SSID / encryptType / bssid / signal）
        final WifiScanResult scanResult = items.get(i);

        // 如果目前項目不是使用者點選的項目，隱藏密碼輸入框和眼睛圖示;
        // 如果是使用者點選的項目，顯示密碼輸入框和眼睛圖示
        if (!(scanResult.ssid+i).equals(editingKey)) {
            // Recycled rows must be set back to GONE explicitly; otherwise a view that last showed
            // the editing row would keep showing the box.
            holder.passwordInput.setVisibility(View.GONE);
            ViewHolder.getToggleIcon(holder).setVisibility(View.GONE);
        } else {
            holder.passwordInput.setVisibility(View.VISIBLE);
            ViewHolder.getToggleIcon(holder).setVisibility(View.VISIBLE);
            // Reapplies the shared visibility flag because this view may last have shown the other
            // setting.
            setPasswordVisible(holder.passwordInput, ViewHolder.getToggleIcon(holder), passwordVisible);
        }

        // WiFi 名稱(SSID)
        holder.title.setText(scanResult.ssid);

        // 根據訊號決定圖示
        int res = 0;
        int signal = scanResult.signal;
        // A signal of zero or below leaves res at 0, so the first icon is used whatever the
        // encryption type.
        if (signal > 0) {
            // 根據訊號強度推算要用哪一組圖示
            int iconType = Math.round(signal / iconStep) ;
            // Integer division runs before Math.round, so the value is already truncated. Signal
            // 57 gives 57 / 20 = 2, so res is 4, which becomes index 4 when encryptType is 1 and
            // index 5 otherwise. Signal 100 gives 5, which is clamped to 4, so res is 8 or 9.
            res = ((iconType >= iconPairCount ? iconPairCount - 1 : iconType) * 2);
            // 根據加密類型選圖（是否加密）
            res = scanResult.encryptType == 1 ? res : (res+1);
        }

        // 設定 ImageView 的圖示資源（如果有效）
        if (iconResIds != null && res < iconResIds.length && iconResIds[res] != 0) {
            // 顯示 WiFi 圖示（根據訊號強度和加密狀態）
            Glide.with(context) // 透過 Glide 取得圖片載入器
                    .load(iconResIds[res]) // 指定來源 drawable 資源
                    .into(holder.icon); // 載入到目標 ImageView（即 holder.icon）
        }

        // WiFi 圖示點擊事件
        holder.icon.setOnClickListener( v -> {
            itemClicked = true;
            // The icon tap only posts the event; unlike the row tap, it changes neither editingKey
            // nor selectedIndex, so the password box stays closed.
            EventBus.getDefault().post(new ItemSelectedEvent(scanResult));
        });

        // WiFi 項目 layout 容器
        holder.rowLayout.setOnClickListener( v-> {
            // Storing the key and position before notifyDataSetChanged lets the redraw open this
            // row's box and lets getSelectedItem return this item.
            itemClicked = true;
            editingKey = scanResult.ssid + i;
            selectedIndex = i;
            hasFocus = false;

            // 恢復上次輸入過的密碼(存放於 bssid 欄位)
            viewHolder.passwordInput.setText(scanResult.bssid == null? "" : scanResult.bssid);

            // Redraws every row, so the previous editing row hides its box and this row shows it.
            notifyDataSetChanged();
            EventBus.getDefault().post(new ItemSelectedEvent(scanResult));
        });

        // 密碼輸入框焦點變化監聽
        holder.passwordInput.setOnFocusChangeListener(( (v, h) -> hasFocus = h ));

        // 若前一次項目有 TextWatcher，先移除
        if (holder.passwordInput.getTag() instanceof TextWatcher) {
            // This must happen before setText below; otherwise the watcher made for this view's
            // previous position would receive the new row's text.
            holder.passwordInput.removeTextChangedListener((TextWatcher) holder.passwordInput.getTag());
        }

        // 設定目前顯示的 WiFi 密碼欄內容（密碼資料存放於 bssid 欄位）
        holder.passwordInput.setText(scanResult.bssid == null? "" : scanResult.bssid);

        // 自訂 TextWatcher behavior（監聽密碼文字變化）
        TextWatcher tw = new TextWatcherAdapter(this, holder, i);

        // 文字監聽_註冊文字監聽器
        holder.passwordInput.addTextChangedListener(tw);
        // Kept in the tag so the next bind of this view can find this watcher and remove it.
        holder.passwordInput.setTag(tw);

        // EditText 的鍵盤「Enter」鍵被按下時
        holder.passwordInput.setOnEditorActionListener( (v, actionId, event) -> {
            // The listener returns true for every action, so the editor action is always consumed,
            // but the keyboard is hidden only for Next, Done or an Enter key event.
            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (context != null) {
                    KeyboardHelper.hideKeyboard(context, v);
                }
            }
            return true;
        });

        return view;
    }

    /**
     * Logs and returns null when items is null or selectedIndex lies outside 0..size-1. Otherwise
     * it replaces a null bssid with an empty string in the stored item itself before returning
     * that item.
     */
    public WifiScanResult getSelectedItem() {
        if (items == null || selectedIndex < 0) {
            Logger2.logError();
            return null;
        } else if (selectedIndex >= items.size()) {
            Logger2.logError();
            return null;
        }
        WifiScanResult result = items.get(selectedIndex);
        if (result.bssid == null) {
            result.bssid = "";
        }
        return result;
    }

    public boolean wasItemClicked() {
        return itemClicked;
    }

    /**
     * Static accessor for the focus state that the password field's focus listener keeps up to
     * date.
     */
    public static boolean isInputFocused(DeviceItemAdapter adapter) {
        return adapter.hasFocus;
    }

    /**
     * HideReturnsTransformationMethod shows the text as typed and PasswordTransformationMethod
     * masks it; the toggle icon image changes to match.
     */
    public final void setPasswordVisible(EditText passwordInput, ImageView btnTogglePassword, boolean visible) {
        if (visible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            btnTogglePassword.setImageResource(2131231011);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btnTogglePassword.setImageResource(2131231033);
        }
    }
}
