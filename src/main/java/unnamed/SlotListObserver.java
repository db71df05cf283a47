package unnamed;

import android.database.DataSetObserver;

/**
 * Redraws the day's timeline and the add button whenever a time slot is added or deleted.
 */
public class SlotListObserver extends DataSetObserver {
    public final WeekTimeDialog dialog;

    public SlotListObserver(WeekTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        WeekTimeDialog.refreshTimeline(dialog);
    }
}
