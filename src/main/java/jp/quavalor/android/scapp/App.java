package jp.quavalor.android.scapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;

import d.s.a;

import e.b.b.c;
import e.b.b.h.l_2;

import java.io.File;
import java.util.Set;

import javax.net.ssl.SSLContext;

import app.scapp.core.main.InstanceIdListener;

import jp.quavalor.popinfo.sdk.PopinfoApplication;

public class App extends PopinfoApplication {
  public static App instance = null;

  public App() {
    instance = this;
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex installation, done inline
    Set<File> installedApks = a.a_4;
    Log.i("MultiDex", "Installing application");
    String message;
    if (a.b) {
      message = "VM has multidex support, MultiDex support library is disabled.";
    } else {
      try {
        ApplicationInfo applicationInfo;
        try {
          applicationInfo = base.getApplicationInfo();
        } catch (RuntimeException e) {
          Log.w("MultiDex",
              "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
              e);
          applicationInfo = null;
        }
        if (applicationInfo == null) {
          Log.i("MultiDex",
              "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
          return;
        }
        a.c(base, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir), "secondary-dexes",
            "", true);
        message = "install done";
      } catch (Exception e) {
        Log.e("MultiDex", "MultiDex installation failure", e);
        throw new RuntimeException(new StringBuilder("MultiDex installation failed (").append(e.getMessage())
            .append(").").toString());
      }
    }
    Log.i("MultiDex", message);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    c.d(this);

    final FirebaseInstanceId instance = FirebaseInstanceId.a();
    final String senderId = l_2.c(instance.b);
    instance.b(senderId, "*").addOnSuccessListener(new InstanceIdListener(this));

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
