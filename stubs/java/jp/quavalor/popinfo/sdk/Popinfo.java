// Stand-in for the Popinfo SDK (not served by any registry): the SDK's entry points; nothing goes over the network.
package jp.quavalor.popinfo.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.callback.PopinfoBaseCallback;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class Popinfo {
    public static final String VERSION_NAME = "0.0.1-stand-in";

    private Popinfo() {
    }

    public static void start(Activity activity) {
        PopinfoBaseCallback callback = PopinfoApplication.getCallback(activity);
        String popinfoId = getPopinfoId(activity);
        if (popinfoId == null) {
            popinfoId = UUID.randomUUID().toString().replace("-", "");
            PopinfoStore.prefs(activity).edit().putString(PopinfoStore.KEY_POPINFO_ID, popinfoId).apply();
            Log.i(PopinfoStore.TAG, "register popinfo id " + popinfoId);
            callback.onGotPopinfoId(activity, popinfoId);
        }
        callback.onOptInStarted(activity);
        new Handler(Looper.getMainLooper()).post(() -> callback.onOptInEnded(activity, true, false));
    }

    public static String getPopinfoId(Context context) {
        return PopinfoStore.prefs(context).getString(PopinfoStore.KEY_POPINFO_ID, null);
    }

    public static void setToken(Context context, String token) {
        PopinfoStore.prefs(context).edit().putString(PopinfoStore.KEY_TOKEN, token).apply();
        Log.i(PopinfoStore.TAG, "register token " + token + " for popinfo id " + getPopinfoId(context));
        PopinfoApplication.getCallback(context).onTokenRegistered(context, getPopinfoId(context));
    }

    public static void trackEvent(Context context, String name, List<PopinfoEventItem> items) {
        trackEventUnsafe(context, name, items);
    }

    public static void trackEventUnsafe(Context context, String name, List<PopinfoEventItem> items) {
        try {
            JSONObject values = new JSONObject();
            for (PopinfoEventItem item : items) {
                values.put(item.key, item.value);
            }
            for (PopinfoEventItem item : PopinfoApplication.getCallback(context).onPrepareSendingEvents(context)) {
                values.put(item.key, item.value);
            }
            JSONObject event = new JSONObject();
            event.put("name", name);
            event.put("time", System.currentTimeMillis());
            event.put("items", values);
            PopinfoStore.addEvent(context, event);
        } catch (JSONException e) {
            Log.w(PopinfoStore.TAG, "event " + name + " not recorded", e);
        }
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static void fcmMessageHandler(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        PopinfoMessage message = new PopinfoMessage();
        message.title = data.get("title");
        message.content = data.containsKey("content") ? data.get("content") : data.get("message");
        message.contentType = data.get("content_type");
        message.url = data.get("url");
        String text = data.containsKey("message") ? data.get("message") : message.content;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (message.title == null && notification != null) {
            message.title = notification.getTitle();
            message.content = text = notification.getBody();
        }
        long id = PopinfoStore.addMessage(context, message);
        Log.i(PopinfoStore.TAG, "received message " + id + ": " + message.title);

        PopinfoBaseCallback callback = PopinfoApplication.getCallback(context);
        Intent extras = new Intent();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putExtra(entry.getKey(), entry.getValue());
        }
        extras.putExtra(PopinfoBaseMessageView.EXTRA_MESSAGE_ID, id);
        callback.onReceivedPushMessage(context, extras);

        Intent open = new Intent(context, callback.updateMessageActivity(context))
                .putExtra(PopinfoBaseMessageView.EXTRA_MESSAGE_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, (int) id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification shown = callback.onNotificaitonAppeared(context, message.title, text, null, pending);
        if (shown != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify((int) id, shown);
        }
    }
}
