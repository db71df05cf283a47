/*
 * Draws a 24-slot day timeline in which each slot is lit for the hours that a list of periods
 * covers. The constructor inflates the layout and binds one image view per slot. setFixTimeList
 * then stores the periods and calls updateSegments. updateSegments rebuilds a per-slot on/off
 * array and picks each slot's image from its own state and its neighbours'. bindViews must have
 * run before updateSegments, because updateSegments writes to every bound view.
 */
package tw.evvedor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import tw.evvedor.R;

import unnamed.FixTime;

public class TimelineView extends ConstraintLayout {
    /**
     * Slot i is index i in both arrays, and bindViews ties index i to the view R.id.day_i for 0
     * through 23.
     */
    public ImageView segmentViews[] = new ImageView[24];
    public boolean[] activeSegments = new boolean[24];
    /**
     * Null until setFixTimeList runs; updateSegments iterates it, so it has to be set before any
     * redraw.
     */
    public List<FixTime.Period> timeRanges;

    public final void inflateLayout(Context context) {
        inflate(context, R.layout.view_layout_timeline, this);
        bindViews();
    }

    public final void bindViews() {
        segmentViews[0] = findViewById(R.id.day_0);
        segmentViews[1] = findViewById(R.id.day_1);
        segmentViews[2] = findViewById(R.id.day_2);

        segmentViews[3] = findViewById(R.id.day_3);
        segmentViews[4] = findViewById(R.id.day_4);
        segmentViews[5] = findViewById(R.id.day_5);
        segmentViews[6] = findViewById(R.id.day_6);
        segmentViews[7] = findViewById(R.id.day_7);
        segmentViews[8] = findViewById(R.id.day_8);
        segmentViews[9] = findViewById(R.id.day_9);

        segmentViews[10] = findViewById(R.id.day_10);
        segmentViews[11] = findViewById(R.id.day_11);
        segmentViews[12] = findViewById(R.id.day_12);
        segmentViews[13] = findViewById(R.id.day_13);
        segmentViews[14] = findViewById(R.id.day_14);
        segmentViews[15] = findViewById(R.id.day_15);
        segmentViews[16] = findViewById(R.id.day_16);
        segmentViews[17] = findViewById(R.id.day_17);
        segmentViews[18] = findViewById(R.id.day_18);
        segmentViews[19] = findViewById(R.id.day_19);

        segmentViews[20] = findViewById(R.id.day_20);
        segmentViews[21] = findViewById(R.id.day_21);
        segmentViews[22] = findViewById(R.id.day_22);
        segmentViews[23] = findViewById(R.id.day_23);
    }

    public final void updateSegments() {
        // Cleared first so that slots lit by a previous list don't stay lit when the new list
        // omits them.
        for (int i = 0; i < activeSegments.length; i++) {
            activeSegments[i] = false;
        }

        for (FixTime.Period timeRange : timeRanges) {
            int start = timeRange.getStartHour();
            int end = timeRange.getEndHour();

            // Both ends are inclusive: a period from 8 to 10 marks slots 8, 9 and 10. Both hours
            // must lie in 0..23 to index the array, and when end is below start nothing is marked.
            for (int s = start; s <= end; s++) {
                activeSegments[s] = true;
            }
        }

        // Each lit slot's image depends on its neighbours. For lit slots 8, 9 and 10, slot 8 gets
        // line_start_dot_finish (left is off), slot 9 gets line_start_finish, and slot 10 gets
        // line_finish (right is off). A lone lit slot such as 5 gets line_start, and unlit slots
        // are cleared.
        for (int i = 0; i < segmentViews.length; i++) {
            if (activeSegments[i] == false) {
                segmentViews[i].setImageDrawable(null);
                continue;
            }

            // The two ends have only one neighbour, so they are decided before the general case,
            // which reads both i-1 and i+1 and would go out of range here.
            if (i == 0) {
                if (activeSegments[i + 1] == false) {
                    segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start));
                    continue;
                }

                segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start_dot_finish));
                continue;
            }
            if (i == 23) {
                if (activeSegments[i - 1] == false) {
                    segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start));
                    continue;
                }
                segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_finish));
                continue;
            }

            if (activeSegments[i - 1] == false && activeSegments[i + 1] == false) {
                segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start));
                continue;
            }

            if (activeSegments[i - 1] == false) {
                segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start_dot_finish));
                continue;
            }

            if (activeSegments[i + 1] == false) {
                segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_finish));
                continue;
            }

            segmentViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.line_start_finish));
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws at once.
     */
    public void setFixTimeList(List<FixTime.Period> timeRanges) {
        this.timeRanges = timeRanges;
        updateSegments();
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here means every slot view exists before any caller can hand in periods.
        inflateLayout(context);
    }
}
