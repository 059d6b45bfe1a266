// Stand-in for the Popinfo SDK (not served by any registry): the app's hooks into the SDK, with plain defaults.
package jp.quavalor.popinfo.sdk.callback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.PopinfoListActivity;
import jp.quavalor.popinfo.sdk.PopinfoStore;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseInappMessageView;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.data.PopinfoInappMessage;

public class PopinfoBaseCallback {
    public static final String CHANNEL_ID = "popinfo_default";

    public boolean onInfoTapAction(Context context, long tag, String action, Intent data) {
        return false;
    }

    public void onReceivedPushMessage(Context context, Intent data) {
    }

    public Class<?> updatePopupActivity(Context context) {
        return PopinfoStore.findActivity(context, PopinfoBaseInappMessageView.class);
    }

    public Class<?> updateMessageActivity(Context context) {
        Class<?> activity = PopinfoStore.findActivity(context, PopinfoBaseMessageView.class);
        return activity != null ? activity : PopinfoListActivity.class;
    }

    public Notification onNotificaitonAppeared(Context context, String title, String message, Bitmap icon, PendingIntent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        return builder.build();
    }

    public List<PopinfoEventItem> onPrepareSendingEvents(Context context) {
        return new ArrayList<>();
    }

    public void onFindIBeaconDeviceIn(Context context, String clientId, int major, int minor, int tag) {
    }

    public boolean onInappMessageAppeared(Context context, String campaignId, String tag, PopinfoInappMessage message) {
        return false;
    }

    public boolean onPopupViewAppeared(Context context, String tag) {
        return false;
    }

    public boolean onEventActionError(Context context, String name, List<String> params, int resultCode) {
        return false;
    }

    public void onGotPopinfoId(Context context, String popinfoId) {
    }

    public void onTokenRegistered(Context context, String popinfoId) {
    }

    public void onOptInEnded(Context context, boolean isOptIn, boolean isDialog) {
    }

    public void onOptInStarted(Context context) {
    }

    public void onUpdateLocation(Context context, Location location) {
    }
}
