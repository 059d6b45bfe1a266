// Stand-in for the Popinfo SDK (not served by any registry): the Application base that finds the app's callback.
package jp.quavalor.popinfo.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import jp.quavalor.popinfo.sdk.callback.PopinfoBaseCallback;

public class PopinfoApplication extends Application {
    /** The application meta-data naming the app's {@link PopinfoBaseCallback} subclass. */
    public static final String META_CALLBACK = "jp.quavalor.popinfo.sdk.CALLBACK";

    private static PopinfoBaseCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        getCallback(this);
    }

    public static synchronized PopinfoBaseCallback getCallback(Context context) {
        if (callback == null) {
            callback = createCallback(context);
        }
        return callback;
    }

    private static PopinfoBaseCallback createCallback(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta != null ? meta.getString(META_CALLBACK) : null;
            if (name != null) {
                return (PopinfoBaseCallback) Class.forName(name).getDeclaredConstructor().newInstance();
            }
            Log.w(PopinfoStore.TAG, "no " + META_CALLBACK + " meta-data, using the default callback");
        } catch (Exception e) {
            Log.w(PopinfoStore.TAG, "callback class not loaded, using the default callback", e);
        }
        return new PopinfoBaseCallback();
    }
}
