/*
 * Wraps a WheelAdapter so it can serve as a text adapter: the item count and each item's text are
 * read from the wrapped adapter on every call.
 */
package com.tutk.core.widget.KanKanWheel.adapters;

import android.content.Context;

import com.tutk.core.widget.KanKanWheel.WheelAdapter;

public class AdapterWheel extends AbstractWheelTextAdapter {

    public WheelAdapter adapter;

    public AdapterWheel(Context context, WheelAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getItemsCount() {
        return adapter.getItemsCount();
    }

    @Override
    public CharSequence getItemText(int index) {
        return adapter.getItem(index);
    }
}
