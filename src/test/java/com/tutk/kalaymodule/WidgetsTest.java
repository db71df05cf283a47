/*
 * Draws ScheduleColumnChartView on a bitmap canvas at a fixed 735 by 1200 and checks the cell
 * rectangles it lays out. It then drives a long press, tap, scroll and tap to drag one column. It
 * also reads the text views produced by the numeric, array and wrapping wheel adapters. The cell
 * rectangles and chart area are read only after layout() and draw() have run.
 */
package com.tutk.kalaymodule;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tutk.core.util.floatRect;
import com.tutk.core.widget.KanKanWheel.WheelAdapter;
import com.tutk.core.widget.KanKanWheel.adapters.AdapterWheel;
import com.tutk.core.widget.KanKanWheel.adapters.ArrayWheelAdapter;
import com.tutk.core.widget.KanKanWheel.adapters.NumericWheelAdapter;
import com.tutk.core.widget.ScheduleColumnChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The schedule chart and the wheel adapters draw under Robolectric. */
@RunWith(ModuleTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawsScheduleColumns() {
        ScheduleColumnChartView chart = new ScheduleColumnChartView(app);
        chart.layout(0, 0, 735, 1200);
        // Day 2 from minute 540 to 630: the expected top and bottom, 1080 and 1260, are twice
        // those minutes, and the left edge is two of the seven day columns in.
        chart.addSchedule(2, 540, 630);
        chart.draw(new Canvas(Bitmap.createBitmap(735, 1200, Bitmap.Config.ARGB_8888)));
        floatRect cell = chart.cellRects.get(0);
        float column = chart.chartArea.getWidth() / 7;
        assertEquals(2 * column, cell.left, 0.01);
        assertEquals(1080, cell.top, 0.01);
        assertEquals(1260, cell.bottom, 0.01);
    }

    @Test
    public void aColumnDraggedOntoTheSameTimesOfAnotherDayKeepsItsDay() {
        ScheduleColumnChartView chart = new ScheduleColumnChartView(app);
        chart.layout(0, 0, 735, 1200);
        chart.setEditable(true);
        chart.addSchedule(2, 60, 150);
        chart.addSchedule(3, 60, 150);
        Canvas canvas = new Canvas(Bitmap.createBitmap(735, 1200, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        float column = chart.chartArea.getWidth() / 7;
        // The point lies in the middle of the day-3 column.
        MotionEvent onTheThird = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                chart.chartArea.left + 3.5f * column, chart.chartArea.top + 200, 0);
        // The long press and tap pick up the day-3 schedule, and scrolling by one column moves it
        // toward day 2, the only other column with times 60 to 150. The tap after drawing ends the
        // drag.
        chart.onLongPress(onTheThird);
        chart.onSingleTapUp(onTheThird);
        chart.onScroll(onTheThird, onTheThird, column, 0);
        chart.draw(canvas);
        chart.onSingleTapUp(onTheThird);
        // Index 1 is the schedule added second; it must keep day 3 and minute 60.
        assertEquals(3, chart.getScheduleList().get(1).getDayOfWeek());
        assertEquals(60, chart.getScheduleList().get(1).getStartTimeOfMinute());
    }

    @Test
    public void wheelAdaptersGiveTextItems() {
        FrameLayout parent = new FrameLayout(app);
        NumericWheelAdapter minutes = new NumericWheelAdapter(app, 0, 59, "%02d");
        // The range 0 to 59 gives 60 items; index 60 is past the end and yields null.
        assertEquals(60, minutes.getItemsCount());
        assertEquals("05", ((TextView) minutes.getItem(5, null, parent)).getText().toString());
        assertNull(minutes.getItem(60, null, parent));

        ArrayWheelAdapter<String> days = new ArrayWheelAdapter<>(app, new String[] {"Sun", "Mon"});
        assertEquals("Mon", ((TextView) days.getItem(1, null, parent)).getText().toString());

        // AdapterWheel wraps a plain WheelAdapter and returns its strings as text views.
        AdapterWheel wrapped = new AdapterWheel(app, new WheelAdapter() {
            public int getItemsCount() {
                return 3;
            }

            public String getItem(int index) {
                return "item " + index;
            }
        });
        assertEquals("item 2", ((TextView) wrapped.getItem(2, null, parent)).getText().toString());
    }
}
