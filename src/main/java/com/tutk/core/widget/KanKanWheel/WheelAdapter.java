package com.tutk.core.widget.KanKanWheel;

/**
 * Items of a wheel as plain strings.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
