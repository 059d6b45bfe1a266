/*
 * Application subclass that records itself in a static field and installs MultiDex when its base
 * context is attached. At creation it initializes Firebase, requests the instance ID and passes
 * the result to InstanceIdListener when the request succeeds. It then installs the Play services
 * security provider if needed and creates a TLSv1.2 SSL engine.
 */
package jp.quavalor.android.scapp;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import javax.net.ssl.SSLContext;

import app.scapp.core.main.InstanceIdListener;

import jp.quavalor.popinfo.sdk.PopinfoApplication;

public class App extends PopinfoApplication {
  /**
   * Assigned in the constructor, so it is non-null once the framework has created the application
   * object.
   */
  public static App instance = null;

  public App() {
    instance = this;
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Must run before the instance-ID request below, because that request uses the default
    // FirebaseApp.
    FirebaseApp.initializeApp(this);

    final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
    // Asynchronous: the listener runs later, only on success.
    instance.getInstanceId().addOnSuccessListener(new InstanceIdListener(this));

    // Any exception from the provider install or SSL setup is printed and swallowed, so app
    // startup continues either way.
    try {
      Context mContext = getApplicationContext();
      ProviderInstaller.installIfNeeded(mContext);
      SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
      sslContext.init(null, null, null);
      sslContext.createSSLEngine();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
