/*
 * Shows one row per recording with the date and time of its timeMillis, and keeps the playback
 * state that all rows share: selectedIndex, loading, playing and playbackEnabled. play and
 * toggleRecording send commands through the device's camera connection. setLoading and
 * setPlaybackEnabled are called from outside as the camera answers. Every state change ends in
 * notifyDataSetChanged, so the rows redraw with the new icon and spinner.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tw.evvedor.R;

/**
 * The recordings of a camera, newest first. A tap plays the recording on the camera (its answer
 * arrives as a ConfigItem and starts the playback stream); the play/pause icon of the page calls
 * toggleRecording. The row being played is selectedIndex and shows a spinner while loading.
 */
public class RecordAdapter extends BaseAdapter {
    /**
     * Shared by all rows and applied in the default time zone; for example, timeMillis 0 in UTC
     * shows as 01/01/1970 with 00:00:00.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public Context context;
    public SmartDevice device;
    public List<IpCamera.RecordEntry> items;
    public LayoutInflater inflater;
    /**
     * -1 means that no row is selected; play sets it and clearItems resets it.
     */
    public int selectedIndex = -1;
    public boolean loading = false;
    public boolean playbackEnabled = false;
    public boolean playing = false;

    public RecordAdapter(Context context, SmartDevice device, List<IpCamera.RecordEntry> items) {
        this.context = context;
        this.device = device;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when one is given; otherwise it inflates one without attaching
            // it to the parent.
            convertView = inflater.inflate(R.layout.layout_row_device, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        TextView title = convertView.findViewById(R.id.title);
        TextView subtitle = convertView.findViewById(R.id.subtitle);
        ProgressBar progress = convertView.findViewById(R.id.progress);

        Date time = new Date(items.get(position).timeMillis);
        boolean selected = position == selectedIndex;
        title.setText(dateFormat.format(time));
        subtitle.setText(timeFormat.format(time));
        // Only the selected row, and only while playing, shows the recording icon; every other row
        // shows recording2.
        icon.setImageResource(selected && playing ? R.drawable.recording : R.drawable.recording2);
        progress.setVisibility(selected && loading ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind, so a recycled view plays its new position, not
        // its old one.
        convertView.setOnClickListener(view -> play(position));
        return convertView;
    }

    public final IpCamera getCamera() {
        // A null device and a connection that is not an IpCamera both give null after a trace log;
        // callers then do nothing.
        Device connection = device == null ? null : device.getConnection();
        if (!(connection instanceof IpCamera)) {
            Logger2.trace();
            return null;
        }
        return (IpCamera) connection;
    }

    public final void play(int position) {
        IpCamera camera = getCamera();
        // Positions outside the list, for example after clearItems has emptied it, are ignored.
        if (camera == null || position < 0 || position >= items.size()) {
            return;
        }

        // The state is set before the command is sent, so the redraw already shows the spinner on
        // the new row.
        selectedIndex = position;
        loading = true;
        playing = true;
        camera.enqueueData(items.get(position).timeDay, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START);
        // Carries the device uid so that the page can show its loading bar.
        EventBus.getDefault().post(new ItemEvent(device.getUid()));
        notifyDataSetChanged();
    }

    /**
     * Pauses the recording being played, or goes on with a paused one.
     */
    public void toggleRecording() {
        IpCamera camera = getCamera();
        // Pause and resume need playback enabled and a selected row; loading stays on until
        // setLoading(false) arrives.
        if (camera == null || !playbackEnabled || selectedIndex < 0) {
            return;
        }

        // The same PAUSE command serves both directions and only the local flag flips; for
        // example, playing true becomes false and the row's icon turns to recording2.
        playing = !playing;
        loading = true;
        camera.enqueueData(items.get(selectedIndex).timeDay, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE);
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Playback ends with false: nothing is played or paused any more.
     */
    public void setPlaybackEnabled(boolean enabled) {
        playbackEnabled = enabled;
        if (!enabled) {
            playing = false;
            loading = false;
        }
        notifyDataSetChanged();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clearItems() {
        // items is the list passed to the constructor, so this also empties the caller's list.
        items.clear();
        selectedIndex = -1;
        playing = false;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Posted when a recording was asked for; the page shows its loading bar.
     */
    public static class ItemEvent {
        public String uid;

        public ItemEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
