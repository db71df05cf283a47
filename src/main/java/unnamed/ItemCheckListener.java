package unnamed;

import android.widget.CompoundButton;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.NotifyManagerAdapter;

/**
 * The switch of a notification setting row: reports the row and its new state on the bus.
 */
public class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NotifyManagerAdapter adapter;
    public final int position;

    public ItemCheckListener(NotifyManagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        EventBus.getDefault().post(new NotifyManagerAdapter.ToggleState(position, checked));
    }
}
