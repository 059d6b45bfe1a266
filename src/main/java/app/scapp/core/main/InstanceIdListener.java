/*
 * Success callback for a Firebase instance-id lookup. It passes the resulting token to
 * Popinfo.setToken, using the app held since construction as the context.
 */
package app.scapp.core.main;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import jp.quavalor.android.scapp.App;
import jp.quavalor.popinfo.sdk.Popinfo;

/**
 * Hands the instance-id token to Popinfo, as MyFirebaseMessagingService.onNewToken does.
 */
public class InstanceIdListener implements OnSuccessListener<InstanceIdResult> {
    private final App app;

    public InstanceIdListener(App app) {
        this.app = app;
    }

    @Override
    public void onSuccess(InstanceIdResult instanceIdResult) {
        Popinfo.setToken(app, instanceIdResult.getToken());
    }
}
