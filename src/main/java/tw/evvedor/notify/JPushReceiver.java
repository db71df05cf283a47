/*
 * Turns a JPush broadcast into a local notification. It parses the JSON extra, reads src, alert
 * and uid, stops if notifications are disabled, strips the alert prefix and hands the result to
 * NotifyChannel. Any JSONException, including a missing key, ends the call silently.
 */
package tw.evvedor.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tw.evvedor.PKApplication;

import unnamed.AppSettings;
import unnamed.NotifyChannel;

public class JPushReceiver extends BroadcastReceiver {
    public Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            Bundle bundle = intent.getExtras();
            String extras = bundle.getString("cn.jpush.android.EXTRA");

            if (extras == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject(extras);
            // getString throws JSONException when a key is missing, so an absent src, alert or uid
            // ends the call in the catch below.
            String src = jsonObject.getString("src");
            String message = jsonObject.getString("alert");
            String uuidString = jsonObject.getString("uid");

            if (uuidString == null || message == null) {
                return;
            }

            if(AppSettings.isNotificationDisabled()) {
                return;
            }

            NotifyChannel iNotifyChannel = new NotifyChannel();

            // The message is upper-cased before the prefix search, and indexOf is case-sensitive,
            // so only an upper-case prefix can ever match.
            message = message.toUpperCase(Locale.US).trim();
            String prefix = PKApplication.alertPrefix;
            // Everything after the first occurrence of the prefix is kept, provided the message is
            // longer than the prefix. With prefix "GATE:", "GATE:OPEN" becomes "OPEN". If nothing
            // follows the prefix, the whole message stays.
            if (message.length() > prefix.length()) {
                int idx = message.indexOf(prefix);
                if (idx >= 0) {
                    String messageOnly = message.substring(idx + prefix.length());
                    if (!messageOnly.isEmpty()) {
                        message = messageOnly;
                    }
                }
            }
            iNotifyChannel.showNotification(context, message, src, uuidString);
        } catch (JSONException ignored) {
        }
    }
}
