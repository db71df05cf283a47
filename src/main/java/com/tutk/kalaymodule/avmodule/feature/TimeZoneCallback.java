package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of TimeZone.queryTimeZone: the GMT offset in hours, the city and the country.
 */
public interface TimeZoneCallback {

    void getTimeZone(int errorCode, int timeZone, String city, String country);
}
