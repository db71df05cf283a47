package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.object.EventInfo;

import java.util.ArrayList;

/**
 * One packet of EventsList.queryEvents; isFinished is true on the last one.
 */
public interface EventsListCallback {

    void getEventsList(int channel, int errorCode, int total, int eventFlag, boolean isFinished, ArrayList<EventInfo> events);
}
