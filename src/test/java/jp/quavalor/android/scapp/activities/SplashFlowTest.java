/*
 * Robolectric tests of the launch path from SplashActivity to MainActivity, against a real HTTP
 * server that serves appinfo.json from a temporary folder. launch() writes the config, starts the
 * server once per test, resets the app to its base URL, optionally marks the agreement as accepted
 * and builds the splash from the launcher intent; awaitNext() then waits until some activity has
 * been started. The tests cover the agreement screen, config loading and its errors, the wait for
 * both the config and the Popinfo opt-in before MainActivity opens, and the forced-update dialog
 * shown when the server lists a newer Android version.
 */
package jp.quavalor.android.scapp.activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import app.popinfo.webview.AgreementFragment;
import app.popinfo.webview.ForcedUpdateDialogFragment;
import app.popinfo.webview.WebPagesTest;
import app.scapp.core.main.InstanceIdListener;
import app.state.AppEventHub;
import jp.quavalor.android.scapp.App;
import jp.quavalor.android.scapp.LocalServer;
import jp.quavalor.android.scapp.popinfo.PopinfoCallback;
import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoStore;
import net.apire.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Class name compared against the component of the next started activity.
     */
    private static final String MAIN = MainActivity.class.getName();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created by the first launch() in a test and reused by later launches, so every launch in one
     * test shares one port; stop() shuts it after each test.
     */
    private HttpServer server;
    private String baseUrl;

    @After
    public void stop() {
        // Null when a test never launched, or when configNotFoundOrServerDownShowsErrorText has
        // already stopped it and cleared the field.
        if (server != null) {
            server.stop(0);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one holding agreement_end,
        // scapp_info and popinfo_optin_end.
        return app().getSharedPreferences("scapp_preference", 0);
    }

    private static String up(String os, String version) {
        return "{\"os\":\"" + os + "\",\"version\":\"" + version + "\",\"url\":\"https://content.example/" + os + "/\"}";
    }

    /** Serves appinfo.json with these update entries (none if null) and launches the splash. */
    private SplashActivity launch(String update, boolean agreed) throws Exception {
        Path dir = tmp.getRoot().toPath();
        // An empty string still writes a file with an empty update array; null writes nothing, so
        // a file from an earlier launch in the same test is served again, or none if no earlier
        // launch wrote one.
        if (update != null) {
            Files.writeString(dir.resolve("appinfo.json"), "{\"update\":[" + update + "],"
                    + "\"colors\":{\"titlebar\":\"#1E5AA8\",\"tabbar\":\"#F4F4F4\",\"background\":\"#FFFFFF\"},"
                    + "\"tabs\":[{\"title\":\"Home\",\"url\":\"https://content.example/home/\",\"function\":1}],"
                    + "\"menu\":[{\"title\":\"Web\",\"url\":\"\"}]}");
        }
        if (server == null) {
            server = LocalServer.serve(dir);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        LocalServer.resetApp(baseUrl);
        if (agreed) {
            // commit() puts the flag on disk before the splash reads it during setup.
            prefs().edit().putBoolean("agreement_end", true).commit();
        }
        // The launcher intent starts the splash the same way the home screen would.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage("net.apire");
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private static String awaitNext() throws Exception {
        // Waits until an activity start is queued; peek leaves it in place for the next line to
        // take, and if the wait ends without one, this method returns null.
        LocalServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appStartsFirebaseAndHandsTokenToPopinfo() {
        assertTrue(app() instanceof App);
        assertSame(app(), App.instance);
        assertFalse(FirebaseApp.getApps(app()).isEmpty());
        // Calls the token listener directly with a fixed result; its token must reach PopinfoStore
        // as the Popinfo token.
        new InstanceIdListener(App.instance).onSuccess(new InstanceIdResult() {
            public String getId() {
                return "id1";
            }

            public String getToken() {
                return "tok1";
            }
        });
        assertEquals("tok1", PopinfoStore.prefs(app()).getString(PopinfoStore.KEY_TOKEN, null));
    }

    @Test
    public void firstLaunchAgreementOkSavesStartsPopinfoAndLoadsConfig() throws Exception {
        // Empty update list and no agreement yet: the agreement fragment is shown first, and
        // Popinfo has no id until OK is pressed.
        SplashActivity splash = launch("", false);
        AgreementFragment agreement = (AgreementFragment) splash.getSupportFragmentManager().getFragments().get(0);
        assertNull(Popinfo.getPopinfoId(app()));
        // OK must save the agreement, start Popinfo so that an id exists, store the config in
        // scapp_info and then open MainActivity with the fragment removed.
        agreement.binding.okButton.performClick();
        assertTrue(prefs().getBoolean("agreement_end", false));
        assertNotNull(Popinfo.getPopinfoId(app()));
        assertEquals(MAIN, awaitNext());
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(prefs().getString("scapp_info", "").contains("\"title\":\"Home\""));

        // The second launch, with the agreement already saved, skips the fragment and serves the
        // config file written above.
        splash = launch(null, false);
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(MAIN, awaitNext());
    }

    @Test
    public void agreementLoadErrorShowsErrorText() throws Exception {
        SplashActivity splash = launch("", false);
        AgreementFragment agreement = (AgreementFragment) splash.getSupportFragmentManager().getFragments().get(0);
        WebView web = agreement.binding.webView;
        // After the error call the OK button must still be visible; a page-load error reported
        // through onReceivedError then replaces the WebView and the button with the error text.
        WebPagesTest.error(web, false);
        assertEquals(View.VISIBLE, agreement.binding.okButton.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://content.example/");
        assertEquals(View.VISIBLE, agreement.binding.errorText.getVisibility());
        assertEquals(View.GONE, agreement.binding.okButton.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void configNotFoundOrServerDownShowsErrorText() throws Exception {
        // First pass: the server is running but has no appinfo.json; second pass: the server is
        // stopped. Both must show the error text and start no activity.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                server.stop(0);
            }
            SplashActivity splash = launch(null, true);
            View error = splash.findViewById(R.id.error_text);
            LocalServer.await(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            // After the opt-in ends the splash is still subscribed to the hub's flags, because the
            // config never arrived.
            new PopinfoCallback().onOptInEnded(app(), false, false);
            assertTrue(AppEventHub.getInstance().flags.hasObservers());
        }
        // Cleared so that stop() does not stop the server a second time.
        server = null;
    }

    @Test
    public void mainScreenWaitsForConfigAndOptIn() throws Exception {
        SplashActivity splash = launch("", false);
        AppEventHub hub = AppEventHub.getInstance();
        ((AgreementFragment) splash.getSupportFragmentManager().getFragments().get(0)).binding.okButton.performClick();
        // A fresh hub is swapped in, so the opt-in end that Popinfo.start posts to the main looper
        // reaches a hub the splash is not subscribed to; the config then loads, but MainActivity
        // must not open and popinfo_optin_end stays false.
        AppEventHub.sInstance = new AppEventHub();
        LocalServer.await(() -> prefs().contains("scapp_info"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("popinfo_optin_end", false));

        // Restoring the original hub and ending the opt-in on it meets both conditions: the flag
        // is saved, MainActivity starts and the splash finishes.
        AppEventHub.sInstance = hub;
        new PopinfoCallback().onOptInEnded(app(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("popinfo_optin_end", false));
        assertEquals(MAIN, awaitNext());
        assertTrue(splash.isFinishing());
        // Destroying the splash must remove its subscription to the hub's flags.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        assertFalse(hub.flags.hasObservers());
    }

    @Test
    public void newerAndroidVersionForcesUpdate() throws Exception {
        // The installed version is 1.10.0, and versions must be compared part by part as numbers:
        // android 1.9.0 is older (9 < 10), so MainActivity opens and the ios 9.9.9 entry is
        // ignored, while 1.10.1 is newer and shows the update dialog. Comparing them as plain
        // strings would put 1.9.0 above 1.10.0.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("net.apire").versionName = "1.10.0";
        launch(up("ios", "9.9.9") + "," + up("android", "1.9.0"), true);
        assertEquals(MAIN, awaitNext());

        SplashActivity splash = launch(up("android", "1.10.1"), true);
        LocalServer.await(() -> splash.getSupportFragmentManager().findFragmentByTag("ForceUpdateFragment") != null);
        ForcedUpdateDialogFragment dialog =
                (ForcedUpdateDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("ForceUpdateFragment");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The update button opens the entry's url in a browser and leaves the splash running.
        dialog.binding.updateButton.performClick();
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://content.example/android/", browser.getDataString());
        assertFalse(splash.isFinishing());
    }
}
