/*
 * Robolectric tests for the overlay WebViewFragment, HomeFragment and PopinfoWebViewFragment. The
 * tests drive each page through its web clients and download listener, and through the AppEventHub
 * subjects indexes, counts and webViewLoads. Each test instance builds a fresh MainActivity in a
 * field initializer, and main() first resets the singletons, so hub is read afterwards and matches
 * what the pages listen to. The helpers stand in for what Robolectric cannot produce directly:
 * resource errors, key presses and geolocation prompts.
 */
package app.popinfo.webview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.*;
import android.view.*;
import android.webkit.*;

import app.state.AppEventHub;
import app.state.ScreenTransitionUtil;
import app.webview.PopinfoJsBridge;
import java.lang.reflect.Proxy;
import java.util.Locale;
import jp.quavalor.android.scapp.LocalServer;
import jp.quavalor.android.scapp.activities.MainActivity;
import jp.quavalor.android.scapp.models.PopinfoWebviewLoadModel;
import jp.quavalor.popinfo.sdk.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    MainActivity main = main();
    AppEventHub hub = AppEventHub.getInstance();

    /**
     * Public and static so that RoutingTest can reuse it. It seeds the popinfo id pid and marks
     * segment setup as done, so no setup screen starts. It also writes a config with title bar
     * colour #102030, a function 1 home tab and a function 2 tab whose URL already has a query.
     */
    public static MainActivity main() {
        LocalServer.resetApp(null);
        Context c = RuntimeEnvironment.getApplication();
        PopinfoStore.prefs(c).edit().putString("popinfo_id", "pid").commit();
        c.getSharedPreferences("scapp_preference", 0).edit().putBoolean("popinfo_segment_setting_end", true)
                .putString("scapp_info", "{'colors':{'titlebar':'#102030','tabbar':'red'},'tabs':[{'url':"
                        + "'https://h.example/','function':1},{'url':'https://c.example/?a=1','function':2}],'menu':[]}").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T> T page(Class<T> t) {
        // Returns the first top-level fragment of the given type, or null when none is attached;
        // the tests use that null to see that an overlay has closed.
        return t.cast(main.getSupportFragmentManager().getFragments().stream().filter(t::isInstance).findFirst().orElse(null));
    }

    public static void error(WebView v, boolean mainFrame) {
        // The proxy answers every request method with mainFrame, so only boolean methods such as
        // isForMainFrame may be called on it; the error reports code -2 and description x.
        shadowOf(v).getWebViewClient().onReceivedError(v, (WebResourceRequest) Proxy.newProxyInstance(View.class
                .getClassLoader(), new Class[]{WebResourceRequest.class}, (p, m, a) -> mainFrame), new WebResourceError() {
            public int getErrorCode() { return -2; }

            public CharSequence getDescription() { return "x"; }
        });
    }

    static boolean back(WebViewFragment f) {
        // Reads the web view's OnKeyListener from View's private listener fields by reflection. It
        // returns what the listener answers for key code 4 on ACTION_UP, so true means the
        // fragment consumed the key.
        View.OnKeyListener k = getField(getField(f.binding.webView, "mListenerInfo"), "mOnKeyListener");
        return k.onKey(f.binding.webView, 4, new KeyEvent(KeyEvent.ACTION_UP, 4));
    }

    /** A page asks for the position; the user answers with this button. */
    static String askLocation(WebView v, int button) {
        String[] got = {"none"};
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://o.example", (o, allow, keep) -> got[0] = o + allow);
        assertEquals("none", got[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleMainLooper();
        return got[0];
    }

    void detach(androidx.fragment.app.Fragment f) {
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
    }

    WebViewFragment overlay() {
        ScreenTransitionUtil.showWebViewFragment(main, "https://w.example/");
        idleMainLooper();
        return page(WebViewFragment.class);
    }

    String started() {
        // Consumes the next started activity, unlike peekNextStartedActivity, so each call checks
        // a new launch.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void webViewOverlay() {
        var counts = hub.counts.test();
        var f = overlay();
        assertEquals("https://o.examplefalse", askLocation(f.binding.webView, BUTTON_NEGATIVE));
        var web = shadowOf(f.binding.webView);
        assertEquals("https://w.example/", web.getLastLoadedUrl());
        assertEquals(0xFF102030, ((ColorDrawable) f.binding.titleBar.getBackground()).getColor());
        var dl = web.getDownloadListener();
        // A zip download starts nothing, while a PDF starts an activity that carries the file URL
        // and its MIME type.
        dl.onDownloadStart("https://w.example/a.zip", "", "", "application/zip", 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        dl.onDownloadStart("https://w.example/a.pdf", "", "", "application/pdf", 1);
        assertEquals("application/pdf", shadowOf(main).peekNextStartedActivity().getType());
        assertEquals("https://w.example/a.pdf", started());
        // With history, the back button goes back inside the page; without history, the overlay is
        // removed once the looper runs.
        web.setCanGoBack(true);
        f.binding.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        f.binding.backButton.performClick();
        idleMainLooper();
        assertNull(page(WebViewFragment.class));
        // Three overlays are closed in turn, by the back button, the close button and the back
        // key. Each closing emits 1 to 5 on counts, which gives the 15 values checked below.
        overlay().binding.closeButton.performClick();
        f = overlay();
        error(f.binding.webView, false);
        assertEquals(GONE, f.binding.errorText.getVisibility());
        assertTrue(back(f));
        idleMainLooper();
        assertNull(page(WebViewFragment.class));
        counts.assertValues(1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5);
        f = overlay();
        // After a main-frame error, the back key is not consumed and the overlay stays, so counts
        // gains no new values.
        error(f.binding.webView, true);
        assertEquals(VISIBLE, f.binding.errorText.getVisibility());
        assertEquals(GONE, f.binding.webView.getVisibility());
        assertFalse(back(f));
        counts.assertValueCount(15);
    }

    @Test
    public void homePage() {
        var h = page(HomeFragment.class);
        var wv = h.binding.webView;
        var web = shadowOf(wv);
        assertEquals("https://h.example/", web.getLastLoadedUrl());
        // Index events reload the home page only when the index is 1; index 2 is ignored.
        hub.indexes.onNext(2);
        assertEquals(0, web.getReloadInvocations());
        hub.indexes.onNext(1);
        assertEquals(1, web.getReloadInvocations());
        wv.loadUrl("about:blank");
        // A counts value of 2 leaves the current page alone, while 1 loads the configured home URL
        // again over about:blank.
        hub.counts.onNext(2);
        assertEquals("about:blank", web.getLastLoadedUrl());
        hub.counts.onNext(1);
        assertEquals("https://h.example/", web.getLastLoadedUrl());
        error(wv, false);
        assertEquals(GONE, h.binding.errorText.getVisibility());
        error(wv, true);
        assertEquals(VISIBLE, h.binding.errorText.getVisibility());
        assertEquals(GONE, wv.getVisibility());
        var c = web.getWebViewClient();
        // Both native requests are consumed, but only the identifier callback is run. alert(1)
        // causes no load, so the last URL is still the cb call with the seeded id.
        assertTrue(c.shouldOverrideUrlLoading(wv, "native://popinfoId?callback=cb"));
        assertTrue(c.shouldOverrideUrlLoading(wv, "native://popinfoId?callback=alert(1)"));
        assertEquals("javascript:cb(\"pid\")", web.getLastLoadedUrl());
        // The app-scheme browser link opens its target in another activity, while a plain https
        // link returns false so that the web view loads it itself.
        assertTrue(c.shouldOverrideUrlLoading(wv, "formulti-apire://browser?url=https://b.example/"));
        assertEquals("https://b.example/", started());
        assertFalse(c.shouldOverrideUrlLoading(wv, "https://b.example/"));
        detach(h);
        hub.indexes.onNext(1);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void popinfoPage() {
        var p = page(PopinfoWebViewFragment.class);
        var wv = p.binding.webView;
        var web = shadowOf(wv);
        var c = web.getWebViewClient();
        String url = "https://c.example/?a=1";
        assertEquals(url, web.getLastLoadedUrl());
        // The page counts as loading from its creation until onPageFinished or a main-frame error.
        assertTrue(p.loading);
        wv.loadUrl("about:blank");
        // While the page is loading, both its own index 2 and a counts value of 2 are ignored, so
        // about:blank stays and no reload happens.
        hub.indexes.onNext(2);
        hub.counts.onNext(2);
        assertEquals(0, web.getReloadInvocations());
        assertEquals("about:blank", web.getLastLoadedUrl());
        c.onPageFinished(wv, url);
        assertFalse(p.loading);
        // After loading ends, only the matching index 2 reloads the page, and the reload marks it
        // as loading again.
        hub.indexes.onNext(3);
        assertEquals(0, web.getReloadInvocations());
        hub.indexes.onNext(2);
        assertEquals(1, web.getReloadInvocations());
        assertTrue(p.loading);
        error(wv, false);
        assertEquals(GONE, p.binding.errorText.getVisibility());
        error(wv, true);
        assertFalse(p.loading);
        assertEquals(VISIBLE, p.binding.errorText.getVisibility());
        hub.counts.onNext(2);
        assertEquals(url, web.getLastLoadedUrl());
        // A load for another type is ignored. For type 2, the params are joined with & because the
        // configured URL already has a query: ?a=1 plus q=1 gives ?a=1&q=1.
        hub.webViewLoads.onNext(new PopinfoWebviewLoadModel(3, "q=1"));
        assertEquals(url, web.getLastLoadedUrl());
        hub.webViewLoads.onNext(new PopinfoWebviewLoadModel(2, "q=1"));
        assertEquals(url + "&q=1", web.getLastLoadedUrl());

        assertTrue(c.shouldOverrideUrlLoading(wv, "native://popinfoId?callback=cb"));
        assertTrue(c.shouldOverrideUrlLoading(wv, "native://popinfoId?callback=alert(1)"));
        assertEquals("javascript:cb(\"pid\")", web.getLastLoadedUrl());
        String loc = "native://location?callback=ok&error=err";
        // Without location permission, the request answers through the error callback as err(). A
        // request that has no callback is consumed without any load.
        assertTrue(c.shouldOverrideUrlLoading(wv, loc));
        assertTrue(c.shouldOverrideUrlLoading(wv, "native://location?error=alert(1)"));
        assertEquals("javascript:err()", web.getLastLoadedUrl());
        shadowOf(main.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        var fix = new Location("gps");
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        shadowOf((LocationManager) main.getSystemService("location")).setLastKnownLocation("gps", fix);
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so getting 35.5, 139.25 shows that the
        // coordinates are formatted independently of the default locale.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(c.shouldOverrideUrlLoading(wv, loc));
        Locale.setDefault(locale);
        // A callback that is not an identifier is consumed without a load, so the last URL is
        // still the ok call; its third argument is a quoted string.
        assertTrue(c.shouldOverrideUrlLoading(wv, "native://location?callback=alert(1)"));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:ok(35.5, 139.25, \""));
        assertEquals("https://o.exampletrue", askLocation(wv, BUTTON_POSITIVE));
        // Map links and the example-app scheme are consumed and handed to an activity with the
        // same URL.
        for (String ext : new String[]{"https://maps.google.com/?q=a", "example-app://x"}) {
            assertTrue(c.shouldOverrideUrlLoading(wv, ext));
            assertEquals(ext, started());
        }
        assertFalse(c.shouldOverrideUrlLoading(wv, "https://b.example/"));
        c.onPageFinished(wv, url);
        detach(p);
        hub.indexes.onNext(2);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void jsBridge() throws Exception {
        var wv = page(HomeFragment.class).binding.webView;
        var bridge = (PopinfoJsBridge) shadowOf(wv).getJavascriptInterface("PopinfoWebInterface");
        // Unparsable JSON and an empty object record no event. Only ev is stored, with the number
        // 2 kept as the string 2.
        bridge.trackEvent("bad", "{");
        bridge.trackEvent("none", "{}");
        bridge.trackEvent("ev", "{'k':2}");
        var events = PopinfoStore.getEvents(main);
        assertEquals(1, events.length());
        assertEquals("ev", events.getJSONObject(0).getString("name"));
        assertEquals("2", events.getJSONObject(0).getJSONObject("items").getString("k"));
        bridge.getEnvInfo("cb");
        idleMainLooper();
        // The JSON argument arrives with its quotes escaped inside the JavaScript string; turning
        // them into single quotes keeps the contains checks readable.
        var js = shadowOf(wv).getLastLoadedUrl().replace("\\\"", "'");
        assertTrue(js, js.startsWith("javascript:cb(\"{") && js.endsWith("}\")") && js.contains("'deviceType':'android'")
                && js.contains("'sdkVersion':'" + Popinfo.getVersionName() + "'"));
    }
}
