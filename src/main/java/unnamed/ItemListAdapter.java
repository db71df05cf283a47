/*
 * RecyclerView adapter that shows a title and a subtitle for each list item. It inflates one row
 * layout per holder and attaches a click listener to every row. The listener set from outside is
 * exposed through a static getter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tw.evvedor.R;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    public ArrayList<ListItem> items;
    public Context context;
    public View.OnClickListener clickListener;

    public ItemListAdapter(Context c, ArrayList<ListItem> d) {
        this.context = c;
        this.items = d;

        this.clickListener = null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // A position past the end of the list is reported, and the holder keeps whatever it showed
        // before.
        if(this.items.size()<=position) {
            Logger2.reportInvalidPosition();
            return;
        }

        final ListItem entry = this.items.get(position);

        // A null entry or an unbound text view is reported, and the row is skipped instead of
        // throwing.
        if( entry == null || holder.title == null || holder.subtitle == null) {
            Logger2.reportInvalidItem();
            return;
        }

        holder.title.setText(entry.getTitle());
        holder.subtitle.setText(entry.getSubtitle());
    }

    @Override
    public ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_purchase, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        viewHolder.title = itemView.findViewById(R.id.titleTextView);
        viewHolder.subtitle = itemView.findViewById(R.id.subtitleTextView);
        // Each holder gets its own listener object that is built around this adapter.
        itemView.setOnClickListener(new ItemClickListener(this));
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Null clears the listener, which is the state the constructor starts in.
     */
    public void setOnItemClickListener( View.OnClickListener listener) {
        this.clickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static View.OnClickListener getClickListener(ItemListAdapter itemListAdapter) {
        return itemListAdapter.clickListener;
    }
}
