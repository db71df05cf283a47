package unnamed;

import android.view.View;

/**
 * A row's click in an ItemListAdapter, handed to the listener the adapter was given (none until
 * setOnItemClickListener is called).
 */
public class ItemClickListener implements View.OnClickListener {
    public final ItemListAdapter adapter;

    public ItemClickListener(ItemListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = ItemListAdapter.getClickListener(adapter);
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
