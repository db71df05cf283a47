/*
 * Fills a list with one row per NotifyItem, each showing a title, a subtitle and an on/off switch.
 * getView reuses row views through a ViewHolder kept in the view tag, whose fields ButterKnife
 * fills through the generated binding class. Switch changes go to an ItemCheckListener created
 * with this adapter and the row position.
 */
package tw.evvedor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import unnamed.ItemCheckListener;

public class NotifyManagerAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    /**
     * The caller's list is stored as is, not copied; count, items and ids all come from it.
     */
    public List<NotifyItem> items;

    public NotifyManagerAdapter(Context context, List<NotifyItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder in the tag; a new row is inflated and tagged
        // once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_notify_setting, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        NotifyItem item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvSubtitle.setText(item.getSubtitle());

        // The listener is removed before setChecked, so showing a recycled row does not fire the
        // previous row's listener with this item's state.
        holder.sbEnable.setOnCheckedChangeListener(null);
        holder.sbEnable.setChecked(item.isEnabled());
        // A new listener is bound to this position each time the row is shown.
        holder.sbEnable.setOnCheckedChangeListener(new ItemCheckListener(this, position));

        return convertView;
    }

    /**
     * One row's data: the two texts and the switch state.
     */
    static public class NotifyItem {

        public String title, subtitle;
        public boolean enabled;

        public NotifyItem(String title, String subtitle, boolean enabled) {
            this.title = title;
            this.subtitle = subtitle;
            this.enabled = enabled;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    /**
     * Pairs a page id with an enabled flag.
     */
    public static class ToggleState {

        public int pageId;
        public boolean enabled;

        public ToggleState(int pageId, boolean enabled) {
            this.pageId = pageId;
            this.enabled = enabled;
        }

        public int getPageId() {
            return pageId;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * ButterKnife.bind finds the generated NotifyManagerAdapter$ViewHolder_ViewBinding for this
     * class and fills the three fields from the row view.
     */
    class ViewHolder {

        public TextView tvTitle;
        public TextView tvSubtitle;
        public SwitchButton sbEnable;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
