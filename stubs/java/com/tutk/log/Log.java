package com.tutk.log;

/**
 * Stand-in for the P2P SDK's log helper (the vendor library can't be had). Writes to the Android
 * log; unlike android.util.Log it accepts a null message.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
