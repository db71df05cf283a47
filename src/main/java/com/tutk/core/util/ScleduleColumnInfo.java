package com.tutk.core.util;

/**
 * One block of a weekly schedule: a day of the week (0 first) and a start and end time in
 * minutes from midnight.
 */
public class ScleduleColumnInfo {

    public int dayOfWeek;
    public int startTimeOfMinute;
    public int endTimeOfMinute;

    public ScleduleColumnInfo(int dayOfWeek, int startTimeOfMinute, int endTimeOfMinute) {
        this.dayOfWeek = dayOfWeek;
        this.startTimeOfMinute = startTimeOfMinute;
        this.endTimeOfMinute = endTimeOfMinute;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getStartTimeOfMinute() {
        return startTimeOfMinute;
    }

    public int getEndTimeOfMinute() {
        return endTimeOfMinute;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setStartTime(int startTimeOfMinute) {
        this.startTimeOfMinute = startTimeOfMinute;
    }

    public void setEndTime(int endTimeOfMinute) {
        this.endTimeOfMinute = endTimeOfMinute;
    }
}
