// Stand-in for the Popinfo SDK (not served by any registry): the SDK's internal state in its own SharedPreferences.
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Internal to the SDK. Tests may read and write these prefs directly. */
public final class PopinfoStore {
    static final String TAG = "PopinfoSdk";

    public static final String PREFS = "popinfo_sdk";
    public static final String KEY_POPINFO_ID = "popinfo_id";
    public static final String KEY_TOKEN = "token";
    /** Gson JSON array of {@link PopinfoMessage}: id, title, content, contentType, url, unread. */
    public static final String KEY_MESSAGES = "messages";
    public static final String KEY_LAST_MESSAGE_ID = "last_message_id";
    /** JSON array of events not yet sent: {"name": ..., "time": millis, "items": {key: value, ...}}. */
    public static final String KEY_EVENTS = "events";
    /** The segment form HTML the server would give; unset (null) means none. Only tests write it. */
    public static final String KEY_SEGMENT_FORM = "segment_form";

    private PopinfoStore() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized List<PopinfoMessage> getMessages(Context context) {
        PopinfoMessage[] messages = new Gson().fromJson(prefs(context).getString(KEY_MESSAGES, "[]"), PopinfoMessage[].class);
        return new ArrayList<>(Arrays.asList(messages));
    }

    public static PopinfoMessage getMessage(Context context, long id) {
        for (PopinfoMessage message : getMessages(context)) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    /** Gives the message a new id, stores it as unread and returns the id. */
    static synchronized long addMessage(Context context, PopinfoMessage message) {
        message.id = prefs(context).getLong(KEY_LAST_MESSAGE_ID, 0) + 1;
        message.unread = true;
        List<PopinfoMessage> messages = getMessages(context);
        messages.add(message);
        prefs(context).edit()
                .putLong(KEY_LAST_MESSAGE_ID, message.id)
                .putString(KEY_MESSAGES, new Gson().toJson(messages))
                .apply();
        return message.id;
    }

    public static synchronized void markRead(Context context, long id) {
        List<PopinfoMessage> messages = getMessages(context);
        for (PopinfoMessage message : messages) {
            if (message.id == id) {
                message.unread = false;
            }
        }
        prefs(context).edit().putString(KEY_MESSAGES, new Gson().toJson(messages)).apply();
    }

    /** The recorded events that have not been sent yet. */
    public static synchronized JSONArray getEvents(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static synchronized void addEvent(Context context, JSONObject event) {
        JSONArray events = getEvents(context);
        events.put(event);
        prefs(context).edit().putString(KEY_EVENTS, events.toString()).apply();
        Log.i(TAG, "record event " + event);
    }

    /** "Sends" the recorded events: logs and clears them. */
    public static synchronized void sendEvents(Context context) {
        Log.i(TAG, "send events " + getEvents(context));
        prefs(context).edit().remove(KEY_EVENTS).apply();
    }

    /** The app's manifest activity that extends {@code base}, or null. */
    public static Class<?> findActivity(Context context, Class<?> base) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.activities == null) {
            return null;
        }
        for (ActivityInfo activity : info.activities) {
            try {
                Class<?> c = Class.forName(activity.name, false, PopinfoStore.class.getClassLoader());
                if (c != base && base.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
