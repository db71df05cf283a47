/*
 * Draws a week of schedule columns, with seven day columns across and hour rows of 120 px down.
 * Each ScleduleColumnInfo becomes a rectangle from its start to its end minute at 2 px per minute,
 * and vertical scrolling is kept in scrollY. Each onDraw recomputes chartArea, then rebuilds
 * cellRects from schedules in list order, so after a draw index i names the same item in both
 * lists. A GestureDetector drives touch. A long press toggles edit mode, and a tap selects a
 * column. A scroll drags the selection or scrolls the chart, and the next tap writes the drop
 * position back unless it conflicts.
 */
package com.tutk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.util.ScleduleColumnInfo;
import com.tutk.core.util.floatPoint;
import com.tutk.core.util.floatRect;

import java.util.ArrayList;

public class ScheduleColumnChartView extends View implements
        GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * day of week
     */
    public String[] dayLabels = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    /**
     * Entry 0 is empty, so the first row shows only its divider; 25 entries give a content height
     * of 25 * 120 = 3000 px.
     */
    public String[] hourLabels = new String[] { "", "01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
            "18", "19", "20", "21", "22", "23", "24" };
    
     /**
	 * when hours the view over the max size ,can be scrolling 
	 */
	public float scrollY;  
    
    /**
     * Columns are drawn in list order, and a column's index here is also its index in cellRects
     * and in selectedIndex.
     */
    public ArrayList<ScleduleColumnInfo> schedules = new ArrayList<ScleduleColumnInfo>();
    
    /**
     * Screen area of the chart body, recomputed by drawAxes at the start of each draw; every other
     * drawing and hit test measures from it.
     */
    public floatRect chartArea = new floatRect();

    /**
     * column paint
     */
    public Paint columnPaint = new Paint();

    /**
     * hightlight paint
     */
    public Paint highlightPaint = new Paint();

    /**
     * border paint
     */
    public Paint borderPaint = new Paint();

    /**
     * paint of the unselected columns in edit mode
     */
    public Paint selectedPaint = new Paint();

    /**
     * axis line paint
     */
    public Paint axisPaint = new Paint();

    /**
     * fill paint
     */
    public Paint fillPaint = new Paint();

    /**
     * text
     */
    public Paint textPaint = new Paint();

    /**
     * background paint
     */
    public Paint backgroundPaint = new Paint();

    /**
     * divider paint
     */
    public Paint dividerPaint = new Paint();

    /**
     * step between the drawn day labels
     */
    public int gapX = 1;

    /**
     * step between the drawn hour rows
     */
    public int gapY = 1;

    /**
     * offset of hours and Y axis
     */
    public int yTextPadding = -25;

    /**
     * editable mode
     */
    public boolean editing = false;
    
    /**
     * if view can editabled
     */
    public boolean editable = false;

    /**
     * selected item
     */
    public int selectedIndex = -1;

    /**
     * when move item position
     */
    public floatPoint dragOffset = new floatPoint();

    /**
     * collection of schedule areas
     */
    public ArrayList<floatRect> cellRects = new ArrayList<floatRect>();

    /**
     * target day area of the moved item, cleared on conflict
     */
    public floatRect conflictRect = new floatRect();

    /**
     * onTouch feeds it every event, and its callbacks below drive selection, dragging and
     * scrolling.
     */
    public GestureDetector gestureDetector;    

    public ScheduleColumnChartView(Context context) {
        this(context, null);
    }

    public ScheduleColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);  
       
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(0xFF000000);
        axisPaint.setStrokeWidth(2.0f);
        
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);
        
        columnPaint.setColor(0xFF000000);
        
        highlightPaint.setColor(0xFF0000FF);
        selectedPaint.setColor(0xFF00FF00);
        
        borderPaint.setColor(0xFFCCCCCC);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        
        textPaint.setTextSize(35);
        textPaint.setColor(0xFF000000);
        
        backgroundPaint.setColor(0xFFFFFFFF);

        // Dividers start fully transparent, so hour lines stay invisible until
        // setHorizontalDividerColor sets a visible color.
        dividerPaint.setColor(0x00000000);
        dividerPaint.setStrokeWidth(2.0f);

        // Touches reach the gesture detector through onTouch rather than through onTouchEvent.
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    /**
     * draw hour labels and horizontal dividers
     */
    private void drawHourGrid(Canvas canvas) {
    	if (hourLabels == null) return;
    	for (int i = 0; i < hourLabels.length; i++) {
            // gapY must not be zero, since i % gapY would then throw.
            if (i % gapY == 0) {
                Rect bounds = new Rect();

                textPaint.getTextBounds(hourLabels[i], 0,
                        hourLabels[i].length(), bounds);
                int textWidth = bounds.right - bounds.left;
                int textHeight = bounds.bottom - bounds.top;

                //get over size when scroll
                float overflowY = chartArea.top + (hourLabels.length * 120) + textHeight/2 - chartArea.top - chartArea.bottom;                
                
                // Each label's baseline sits half a text height below its row's divider line at
                // chartArea.top + i * 120.
                float y = chartArea.top + i * 120 + textHeight/2;
                float y2 = y - textHeight/2;

                if (scrollY > 0) {
                    scrollY = 0;
                } else if (scrollY < -overflowY) {
                    scrollY = -overflowY;
                }

                // Labels end 25 px to the left of the chart body.
                canvas.drawText(hourLabels[i], chartArea.left - textWidth
                        - 25, y + scrollY, textPaint);
                canvas.drawLine(chartArea.left, y2 + scrollY, chartArea.right,
                        y2 + scrollY, dividerPaint);                
            }
        }
        
    }

    /**
     * draw day of week header
     */
    private void drawDayHeader(Canvas canvas) {
    	Rect bounds = new Rect();
        getDrawingRect(bounds);
        //draw background
        
        canvas.drawRect(bounds.left, bounds.top, bounds.right, chartArea.top - 1, backgroundPaint);
        
        if (dayLabels == null) return;        
        
        float colWidth = (chartArea.right - chartArea.left)
                / dayLabels.length;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = (fm.bottom - fm.top);

        for (int i = 0; i < dayLabels.length; i++) {
            if (i % gapX == 0) {
                Rect headerBounds = new Rect();
                textPaint.getTextBounds(dayLabels[i], 0, dayLabels[i].length(),
                        headerBounds);
                int textWidth = headerBounds.right - headerBounds.left;

                // Each label starts half its own width to the right of its column's left edge;
                // e.g. colWidth 140 and a 60 px label put day 2 at chartArea.left + 310.
                float x = chartArea.left + i * colWidth + textWidth/2;
                float y = chartArea.top - 20;

                canvas.drawText(dayLabels[i], x, y, textPaint);

            }
        }
    }

    private void drawAxes(Canvas canvas) {
        Rect chartRect = new Rect();
        getDrawingRect(chartRect);

        // calculate the range of areas of chart       
        Path axesPath = new Path();

        // E.g. no padding, a 1080 x 1300 view and yTextPadding -25 give left 40, top 90, right
        // 1060 and bottom 1290.
        chartArea.left = chartRect.left + getPaddingLeft() + 15 + -1
                * yTextPadding;
        chartArea.top = chartRect.top + getPaddingTop() + 20 + 70;
        chartArea.bottom = chartRect.bottom - getPaddingBottom() - 10;
        chartArea.right = chartRect.right - getPaddingRight() - 20;

        /** draw axis */
        axesPath.moveTo(chartArea.right, chartArea.top);
        // Only the top edge of the chart body is stroked.
        axesPath.lineTo(chartArea.left, chartArea.top);

        canvas.drawPath(axesPath, axisPaint);

    }

    private void drawSchedules(Canvas canvas) {
    	
    	// With an empty list nothing is drawn, and cellRects and the selection are cleared.
    	if (schedules.size() <= 0) {
    		synchronized (cellRects) {
    			cellRects.clear();
    			selectedIndex = -1;
    			dragOffset.set(0, 0);
    		}
    		return;
    	}
    	
    	float colWidth = (chartArea.right - chartArea.left)/ dayLabels.length;           
    	
    	// Locked on cellRects because onSingleTapUp walks the same list.
    	synchronized(cellRects) {
    		cellRects.clear(); 
    		for(int i = 0; i < schedules.size(); i++) {
    			ScleduleColumnInfo item = schedules.get(i);
    			
    			// Rects are stored relative to chartArea and without scrollY; e.g. colWidth 140,
    			// day 2 and minutes 540 to 630 give left 280, right 420, top 1080, bottom 1260.
    			floatRect rect = new floatRect(colWidth * item.getDayOfWeek(),
    					item.getStartTimeOfMinute() * 120 / 60f,
    					colWidth * (item.getDayOfWeek() + 1),    					
    					item.getEndTimeOfMinute() * 120 /60f);
    			
    			cellRects.add(rect);
    			
    			// This limit is textHeight / 2 tighter than the one in drawHourGrid, and since
    			// this runs first in onDraw it is the bound that holds while schedules exist.
    			float overflowY = chartArea.top + (hourLabels.length * 120)  - chartArea.top - chartArea.bottom;
    			if (scrollY > 0) {                    
                    scrollY = 0;
                } else if (scrollY < -overflowY) {                   
                    scrollY = -overflowY;
                }
    			
    			Paint activePaint = columnPaint;
    			
    			// In edit mode the selected column is skipped here and drawn after the loop with
    			// its drag offset, so it lies on top; the others switch to selectedPaint.
    			if (editing && selectedIndex == i) continue;
    			
    			if (editing && selectedIndex != i) {
    				activePaint = selectedPaint;
    			}
    			
    			// The 5 px inset on each side leaves a gap between neighbouring day columns.
    			canvas.drawRect(chartArea.left + rect.left + 5,
    					chartArea.top + rect.top + scrollY, 
    					chartArea.left + rect.right - 5,
    					chartArea.top + rect.bottom + scrollY, 
    					activePaint);
    			
    		}
    		
    		if (editing && selectedIndex != -1) {
    			drawSelectedSchedule(canvas, selectedIndex);
    		}
    	}
    	

    }

    /**
     * add new schedule
     * @param dayOfWeek int : 0-6
     */
    public void addSchedule(int dayOfWeek, int startTimeOfMinute, int endTimeOfMinute) {
    	// No redraw is requested here, so the new column shows at the next draw.
    	ScleduleColumnInfo col = new ScleduleColumnInfo(dayOfWeek, startTimeOfMinute, endTimeOfMinute);
    	schedules.add(col);
    }
    
    /**
     * Returns the live list, so a caller's changes show at the next draw.
     */
    public ArrayList<ScleduleColumnInfo> getScheduleList() {
    	return schedules;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);       

        // drawAxes must come first because it sets chartArea; the header comes last so its
        // background hides scrolled-off content.
        drawAxes(canvas);        
        drawSchedules(canvas);        
        drawHourGrid(canvas);
        drawDayHeader(canvas);

    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (editable) {
            switchToEdit(!editing);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        boolean isMoveArea = false;
        // The hit test uses the selected column's current screen rect, drag offset included, so
        // the finger has to stay on the column being moved.
        if (editing && selectedIndex != -1) {
            floatRect rect = cellRects.get(selectedIndex);
            floatRect rect2 = new floatRect(chartArea.left + rect.left + 5
                    + dragOffset.x, chartArea.top + rect.top + scrollY
                    + dragOffset.y, chartArea.left + rect.right - 5
                    + dragOffset.x, chartArea.top + rect.bottom + scrollY
                    + dragOffset.y);

            if (e2.getX() > rect2.left && e2.getX() < rect2.right
                    && e2.getY() > rect2.top && e2.getY() < rect2.bottom) {
                isMoveArea = true;
            }
        }

        // Scroll distances are the previous point minus the current one, so subtracting them makes
        // the column or the chart follow the finger.
        if (editing && isMoveArea) {
            dragOffset.y -= distanceY;
            dragOffset.x -= distanceX;

        } else {
            scrollY -= distanceY;
        }
        invalidate();
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (editing) {
        	
        	// While a column is selected, any tap in edit mode commits it. With a later-indexed
        	// target the loop meets selectedIndex first, deselects, then selects the target. With
        	// an earlier one it commits and switches at once. A tap on the selected column or on
        	// empty space only deselects.
        	synchronized (cellRects) {
        		for (int i = 0; i < cellRects.size(); i++) {                
        			floatRect rect = cellRects.get(i);
        			floatRect rect2 = new floatRect(chartArea.left + rect.left + 5, chartArea.top
        					+ rect.top + scrollY, chartArea.left + rect.right - 5,
        					chartArea.top + rect.bottom + scrollY);

        			if (selectedIndex == i) {
        				// cancel selected
        				// update schedule
        				saveScheduleFromRect(selectedIndex, conflictRect);
        				selectedIndex = -1;
        				dragOffset.set(0, 0);
        				invalidate();
        			} else if (e.getX() > rect2.left && e.getX() < rect2.right
        					&& e.getY() > rect2.top && e.getY() < rect2.bottom) {

        				if (selectedIndex == -1) {
        					selectedIndex = i;
        					// add border line and can move
        				} else {
        					// update item then selected other
        					saveScheduleFromRect(selectedIndex, conflictRect);
        					selectedIndex = i;
        					dragOffset.set(0, 0);
        				}

        				invalidate();
        			}
        		}
        	}       
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture so the detector goes on to report scrolls, taps and
        // long presses.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    

    /**
     * get if have conflict for move area
     */
    private boolean hasConflict(int dayOfWeek, floatRect currentRect) {

        // Checks the moved rect against every other column on the same day, found in cellRects by
        // its schedules index; only vertical extents are compared.
        for (int i = 0; i < schedules.size(); i++) {
            if (selectedIndex != i
                    && schedules.get(i).getDayOfWeek() == dayOfWeek) {

                floatRect rect2 = new floatRect(cellRects.get(i).left
                        + chartArea.left + 5, cellRects.get(i).top
                        + chartArea.top + scrollY, cellRects.get(i).right
                        + chartArea.left + 5, cellRects.get(i).bottom
                        + chartArea.top + scrollY);

                // The cases are: currentRect's top lies inside the other column, its bottom does,
                // or it fully covers the other. E.g. another column at 1080..1260 with
                // currentRect.top 1200 gives 60, between 0 and the height 180, so a top conflict.
                if ((rect2.bottom - currentRect.top) < (rect2.bottom - rect2.top)
                        && (rect2.bottom - currentRect.top) > 0) {
                    // top conflict
                    return true;
                } else if ((rect2.top - currentRect.bottom) > -(rect2.bottom - rect2.top)
                        && (rect2.top - currentRect.bottom) < 0) {
                    // bottom conflict
                    return true;

                } else if (rect2.top >= currentRect.top
                        && rect2.bottom <= currentRect.bottom) {
                    // terrible conflict
                    return true;
                } else {
                    continue;
                }
            }
        }

        return false;
    }

    private void saveScheduleFromRect(int index, floatRect rect) {
        // A cleaned rect marks a drop onto a conflicting span, so the item keeps its times.
        if(rect.isClean()) return;
    	float colWidth = (chartArea.getWidth())/ dayLabels.length;
        

        // The day comes from integer division of the left edge; e.g. left 291.4 with colWidth
        // 145.7 gives 291 / 145 = day 2.
        int dayOfWeek = (int)rect.left / (int)colWidth;
        // Removing scrollY turns pixels back into minutes at 2 px per minute; e.g. top 780 with
        // scrollY -300 gives (780 + 300) / 2 = 540.
        int startTimeOfMinute = (int) (60 * (rect.top - scrollY) / 120);
        int endTimeOfMinute = (int) (60 * (rect.bottom - scrollY) / 120);        

        // A column dragged above the top keeps its length and starts at 0. The conflict check saw
        // the dragged span, so a clash of the moved span with the day's other columns keeps the
        // old times.
        if (startTimeOfMinute < 0) {
            // E.g. start -60 and end 30 become 0 and 90.
            endTimeOfMinute -= startTimeOfMinute;
            startTimeOfMinute = 0;
            for (int i = 0; i < schedules.size(); i++) {
                ScleduleColumnInfo other = schedules.get(i);
                if (i != index && other.getDayOfWeek() == dayOfWeek
                        && other.getStartTimeOfMinute() < endTimeOfMinute
                        && startTimeOfMinute < other.getEndTimeOfMinute()) {
                    return;
                }
            }
        }
        // Ends past 24 hours are cut to 1440 minutes, which shortens a column dragged below the
        // last row.
        endTimeOfMinute = endTimeOfMinute > 1440 ? 1440 : endTimeOfMinute;  
        
        ScleduleColumnInfo item = schedules.get(index);
        item.setDayOfWeek(dayOfWeek);
        item.setStartTime(startTimeOfMinute);
        item.setEndTime(endTimeOfMinute);
                
    }


    /**
     * highligh move area
     */
    private void drawConflictHighlight(Canvas canvas, floatRect moveRect) {
        // Uses the first day column whose left half, plus 5 px, holds moveRect's left edge, or
        // whose right half holds its right edge. E.g. colWidth 140, chartArea.left 40 and a moved
        // rect spanning 300..430: column 2 runs 320..460, and 320 - 430 = -110 lies between -140
        // and -65, so column 2 is chosen.
        float colWidth = (chartArea.right - chartArea.left) / dayLabels.length;
        // loop every cols;
        for (int i = 0; i < dayLabels.length; i++) {
            float left = chartArea.left + i * colWidth;
            float right = chartArea.left + (i + 1) * colWidth;

            if ((right - moveRect.left) < colWidth
                    && (right - moveRect.left) > (colWidth / 2 - 5)
                    || (left - moveRect.right) > -(colWidth)
                    && (left - moveRect.right) < (-colWidth / 2 + 5)) {

                // Gray outlines a free target and red one that overlaps another column.
                borderPaint.setColor(0xFFCCCCCC);
                if (hasConflict(i, moveRect)) {
                    borderPaint.setColor(0xFFFF0000);

                    // have conflict
                    conflictRect.clean();

                }

                canvas.drawRect(left + 5, moveRect.top + 5, right - 5,
                        moveRect.bottom - 5, borderPaint);

                // Only a free target is stored, relative to chartArea with scrollY still included,
                // which saveScheduleFromRect removes; if no column matches, conflictRect keeps its
                // earlier value.
                if (borderPaint.getColor() != 0xFFFF0000) {
                    conflictRect.set(left - this.chartArea.left, moveRect.top
                            - this.chartArea.top, right - this.chartArea.left,
                            moveRect.bottom - this.chartArea.top);

                }

                break;
            }
        }

    }

    private void drawSelectedSchedule(Canvas canvas, int index) {
        floatRect rect = cellRects.get(index);
        // The stored rect shifted by chartArea, scrollY and the drag offset, inset 5 px like the
        // other columns.
        floatRect rect2 = new floatRect(chartArea.left + rect.left + 5
                + dragOffset.x, chartArea.top + rect.top + scrollY
                + dragOffset.y, chartArea.left + rect.right - 5 + dragOffset.x,
                chartArea.top + rect.bottom + scrollY + dragOffset.y);

        canvas.drawRect(rect2.left, rect2.top, rect2.right, rect2.bottom,
                highlightPaint);         

        drawConflictHighlight(canvas, rect2);

    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setColumnChartColor(int color) {
        columnPaint.setColor(color);
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHorizontalDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * step between the drawn day labels
     */
    public void setTableGapX(int gapX) {
        // gapX must not be zero, since drawDayHeader computes i % gapX.
        this.gapX = gapX;
        invalidate();
    }

    /**
     * step between the drawn hour rows
     */
    public void setTableGapY(int gapY) {
        this.gapY = gapY;
        invalidate();
    }

    /**
     * color of the table line
     */
    public void setTableLineColor(int color) {
        axisPaint.setColor(color);
        invalidate();
    }

    /**
     * text offset
     */
    public void setTableYTextPadding(int padding) {
        // Takes effect at the next draw, where drawAxes recomputes chartArea.left from it.
        this.yTextPadding = padding;
    }

    /**
     * text color
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * change to edit mode
     */
    public void switchToEdit(boolean isEdit) {
        // Leaving edit mode drops the selection and drag offset without calling
        // saveScheduleFromRect, so an uncommitted move is discarded.
        editing = isEdit;
        if (!editing) {
            selectedIndex = -1;
            dragOffset.set(0, 0);
        }

        invalidate();
    }
}
