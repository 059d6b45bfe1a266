/*
 * Robolectric tests of the model classes: popup ads fetched through ApiClient from a local HTTP
 * server, URL placeholder replacement and colour parsing in ScappInfo, Gson parsing of the app
 * config with its colour getters and toString output, and the h.Pair and h.SynchronizedLazyImpl
 * helpers.
 */
package jp.quavalor.android.scapp.models;

import android.content.Context;

import app.scapp.common.core.api.client.ApiClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import jp.quavalor.android.scapp.LocalServer;
import jp.quavalor.popinfo.sdk.PopinfoStore;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static jp.quavalor.android.scapp.models.ScappInfo.parseColor;
import static jp.quavalor.android.scapp.models.ScappInfo.replaceUrl;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void popupAdsFromServer() throws Exception {
        Files.writeString(tmp.getRoot().toPath().resolve("popup.json"), "{\"popup\":[{\"image_url\":\"i\",\"link_url\":\"l\","
                + "\"start_date\":\"s\",\"end_date\":\"e\"},{\"image_url\":\"j\"}]}");
        HttpServer server = LocalServer.serve(tmp.getRoot().toPath());
        try {
            // The constructor is called only for its effect on the static ApiClient.service, which
            // the next line uses.
            new ApiClient();
            PopupAdInfo info = ApiClient.service.getPopupAdInfo().blockingGet();
            // The second ad has no link_url or dates, so those fields appear as null in its text.
            assertEquals(" imageUrl=i linkUrl=l startDate=s endDate=e imageUrl=j linkUrl=null startDate=null endDate=null",
                    info.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void replaceUrlAndParseColor() {
        Context ctx = RuntimeEnvironment.getApplication();
        LocalServer.resetApp(ApiClient.baseUrl);
        // With no Popinfo id stored, {POPINFOID} becomes empty.
        assertEquals("id=", replaceUrl("id={POPINFOID}"));
        PopinfoStore.prefs(ctx).edit().putString(PopinfoStore.KEY_POPINFO_ID, "P").commit();
        String u = "{SHOPID}-{GAMEID}-{DTYPE}-{DEVICETYPE}-{POPINFOID}/";
        // Every placeholder is replaced wherever it occurs, so the doubled input gives the same
        // segment twice; {GAMEID} becomes empty and {DTYPE} becomes a.
        assertEquals("YOUR_SHOP_ID--a-android-P/YOUR_SHOP_ID--a-android-P/", replaceUrl(u + u));
        assertEquals("", replaceUrl(null));
        assertEquals("", replaceUrl(""));
        // Six hex digits give an RGB value with zero alpha and eight digits keep the given alpha;
        // null, a wrong length or non-hex text gives 0.
        assertEquals(0x00336699, parseColor("#336699"));
        assertEquals(0x80336699, parseColor("#80336699"));
        assertEquals(0, parseColor(null));
        assertEquals(0, parseColor("#3366"));
        assertEquals(0, parseColor("#zz3366"));
    }

    @Test
    public void colorsAndToStrings() {
        ScappInfo i = new Gson().fromJson("{\"update\":[{\"os\":\"android\",\"version\":\"2\",\"url\":\"u\"}],"
                + "\"colors\":{\"titlebar\":\"#112233\",\"tabbar\":\"#80445566\",\"background\":\"#778899\"},"
                + "\"tabs\":[],\"menu\":[{\"title\":\"m\",\"url\":\"y{DTYPE}\"}]}", ScappInfo.class);
        // Unlike parseColor, the getters give six-digit colours full alpha (0xFF), while the
        // eight-digit tabbar colour keeps its 0x80.
        assertEquals(0xFF112233, i.colors.getTitlebarColor());
        assertEquals(0x80445566, i.colors.getTabbarColor());
        assertEquals(0xFF778899, i.colors.getBackgroundColor());
        // getUrl fills in the placeholders, but toString shows the raw y{DTYPE}.
        assertEquals("ya", i.menus.get(0).getUrl());
        assertEquals("[os=android version=2 url=u] titlebar=#112233 tabbar=#80445566 background=#778899 [] [title=m url=y{DTYPE}]",
                i.toString());
        assertEquals("type=3 params=q", new PopinfoWebviewLoadModel(3, "q").toString());
    }

    @Test
    public void pairAndLazy() {
        h.Pair<String, String> p = new h.Pair<>("a", null);
        assertEquals(p, new h.Pair<>("a", null));
        assertEquals(p.hashCode(), new h.Pair<>("a", null).hashCode());
        assertNotEquals(p, new h.Pair<>("a", "b"));
        assertNotEquals(new h.Pair<>("a", "b"), new h.Pair<>("a", "c"));
        assertEquals("(a, b)", new h.Pair<>("a", "b").toString());
        int[] n = {0};
        // The initializer counts its calls, so n[0] staying at 1 after two getValue calls shows
        // that it ran once and the value was cached.
        h.SynchronizedLazyImpl<String> c = new h.SynchronizedLazyImpl<>((kotlin.jvm.functions.Function0<String>) () -> "v" + ++n[0], null, 0);
        assertFalse(c.isInitialized());
        // Before the first getValue, toString returns a fixed message and does not run the
        // initializer.
        assertEquals("Lazy value not initialized yet.", c.toString());
        assertEquals("v1", c.getValue());
        assertEquals("v1", c.getValue());
        assertTrue(c.isInitialized());
        assertEquals("v1", c.toString());
        assertEquals(1, n[0]);
    }
}
