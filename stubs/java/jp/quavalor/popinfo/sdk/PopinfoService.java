// Stand-in for the Popinfo SDK (not served by any registry): the service that sends the recorded events.
package jp.quavalor.popinfo.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PopinfoService extends Service {
    public static final String ACTION_EVENT_SEND = "jp.quavalor.popinfo.sdk.action.EVENT_SEND";

    static void handle(Context context, Intent intent) {
        if (intent != null && ACTION_EVENT_SEND.equals(intent.getAction())) {
            PopinfoStore.sendEvents(context);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handle(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
