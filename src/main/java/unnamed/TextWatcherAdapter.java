package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the password typed in a Wi-Fi row in that row's item (its bssid field holds the
 * password). Text set by the adapter itself while binding is not taken: only typing into the
 * focused field counts.
 */
public class TextWatcherAdapter implements TextWatcher {
    public final DeviceItemAdapter adapter;
    public final DeviceItemAdapter.ViewHolder holder;
    public final int position;

    public TextWatcherAdapter(DeviceItemAdapter adapter, DeviceItemAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!DeviceItemAdapter.isInputFocused(adapter) || position < 0 || position >= adapter.items.size()) {
            return;
        }
        adapter.items.get(position).bssid = s.toString();
    }
}
