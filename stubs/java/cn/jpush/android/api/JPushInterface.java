package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush Android client's JPushInterface (cn.jpush.android.api), which no package
 * registry serves. Only the member the app calls: getRegistrationID(context) hands out a
 * registration id, made once per installation and kept in the app's preferences. No message is
 * ever delivered through it.
 */
public class JPushInterface {
    public static final String PREFERENCES = "jpush_standin";
    public static final String KEY_REGISTRATION_ID = "registration_id";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
