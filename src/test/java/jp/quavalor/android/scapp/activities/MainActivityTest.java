/*
 * Robolectric tests of how MainActivity builds itself from the stored config. They cover colours,
 * one page and tab icon per tab function, the drawer menu, intent actions that move tabs or open
 * screens, the first-start segment screen, the unread icon and tab events. start writes a config
 * with one tab per function, each tab URL ending in its function number, then builds the activity
 * and drains the looper. setUp uses loopback port 1 and marks segment setup as done, so only the
 * test that clears preferences sees the segment screen.
 */
package jp.quavalor.android.scapp.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.popinfo.webview.HomeFragment;
import app.popinfo.webview.PopinfoWebViewFragment;
import app.popinfo.webview.WebViewFragment;
import app.state.AppEventHub;
import app.state.ScappInfoStore;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import io.reactivex.observers.TestObserver;
import java.time.Duration;
import jp.quavalor.android.scapp.LocalServer;
import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoListActivity;
import jp.quavalor.popinfo.sdk.PopinfoStore;
import net.apire.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Four drawer entries: an overlay page, a browser link with an encoded target, a mail route,
     * and an entry with an empty URL that shows the app version.
     */
    private static final String MENUS = "[{\"title\":\"News\",\"url\":\"formulti-apire://webview?url=https://n.example/\"},"
            + "{\"title\":\"Site\",\"url\":\"formulti-apire://browser?url=https%3A%2F%2Fs.example%2F\"},"
            + "{\"title\":\"Mail\",\"url\":\"formulti-apire://mailto?to=a@b.example\"},{\"title\":\"Ver\",\"url\":\"\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> ctl;

    @Before
    public void setUp() {
        LocalServer.resetApp("http://127.0.0.1:1/");
        ScappInfoStore.getInstance().saveBoolean("popinfo_segment_setting_end", true);
    }

    private MainActivity start(Intent intent, String menus, int... functions) {
        StringBuilder tabs = new StringBuilder();
        for (int f : functions) {
            // Builds comma-separated tab objects; for example, functions 1 and 2 give two tabs
            // whose URLs end in /1 and /2.
            tabs.append(tabs.length() > 0 ? "," : "").append("{\"title\":\"T\",\"url\":\"https://t.example/").append(f)
                    .append("\",\"function\":").append(f).append('}');
        }
        ScappInfoStore.preferences.edit().putString("scapp_info", "{\"colors\":{\"titlebar\":\"#112233\",\"tabbar\":\"#445566\","
                + "\"background\":\"#FFFFFF\"},\"tabs\":[" + tabs + "],\"menu\":" + menus + "}").commit();
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return ctl.get();
    }

    private MainActivity start(Intent intent) {
        return start(intent, MENUS, 1, 2, 3, 4, 5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private JSONObject event(String name) throws Exception {
        JSONArray e = PopinfoStore.getEvents(app);
        // Searches from the newest stored event backwards and returns the items of the latest one
        // with that name, or null when none is stored.
        for (int i = e.length() - 1; i >= 0; i--) {
            if (e.getJSONObject(i).getString("name").equals(name)) {
                return e.getJSONObject(i).getJSONObject("items");
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Creates and binds a holder for the position directly, so rows can be read and clicked
        // without a laid-out list.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void mainScreenShowsColoursPagesAndTabIcons() {
        MainActivity a = start(new Intent());
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(0xFF112233, ((ColorDrawable) a.findViewById(R.id.my_toolbar).getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ViewPager vp = a.findViewById(R.id.view_pager);
        assertEquals(5, vp.getAdapter().getCount());
        assertEquals(5, tabs.getTabCount());
        // Functions 1 and 5 use HomeFragment and functions 2 to 4 use the popinfo page; each page
        // gets its function as type and its tab URL as arguments.
        Class<?>[] pages = {HomeFragment.class, PopinfoWebViewFragment.class, PopinfoWebViewFragment.class,
                PopinfoWebViewFragment.class, HomeFragment.class};
        int[] icons = {R.drawable.tabbar_home, R.drawable.tabbar_coupon, R.drawable.tabbar_point, R.drawable.tabbar_game,
                R.drawable.tabbar_mypage};
        for (int i = 0; i < 5; i++) {
            androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i);
            assertEquals(pages[i], f.getClass());
            assertEquals(i + 1, f.getArguments().getInt("type"));
            assertEquals("https://t.example/" + (i + 1), f.getArguments().getString("url"));
            View icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void oneTabHidesTabBarAndEmptyMenuGivesHeaderOnly() {
        // One tab hides the tab bar, and an empty menu leaves only the header row with the app
        // name. An unknown function such as 9 still makes a second tab.
        MainActivity a = start(new Intent(), "[]", 1);
        assertEquals(View.GONE, a.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView rv = a.findViewById(R.id.recycler_navigation);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.app_name), text(row(rv, 0)));
        TabLayout tabs = start(new Intent(), "[]", 1, 9).findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void drawerRowsAndClicks() throws Exception {
        MainActivity a = start(new Intent());
        RecyclerView rv = a.findViewById(R.id.recycler_navigation);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.app_name), text(row(rv, 0)));
        assertEquals("News", text(row(rv, 1)));
        assertEquals("Mail", text(row(rv, 3)));
        // The header row comes first, and the entry with an empty URL shows its title followed by
        // the version name.
        assertEquals("Ver 1.0.0", text(row(rv, 4)));

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        row(rv, 1).performClick();
        // The drawer closes with an animation, so time is advanced in 100 ms steps, 2 seconds in
        // all, with computeScroll driving the scroll.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof WebViewFragment);
        // Clicking a menu row logs menu.link with that row's URL as the url item.
        assertEquals("formulti-apire://webview?url=https://n.example/", event("menu.link").getString("url"));

        row(rv, 2).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://s.example/", view.getDataString());

        // The mail entry opens a chooser, and its events are sent at once: none stay stored, and a
        // send log with contact true appears.
        row(rv, 3).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        assertEquals(0, PopinfoStore.getEvents(app).length());
        assertTrue(ShadowLog.getLogsForTag("PopinfoSdk").stream()
                .anyMatch(l -> l.msg.startsWith("send events") && l.msg.contains("\"contact\":\"true\"")));
    }

    @Test
    public void intentActionsMoveTabsAndOpenScreens() {
        MainActivity a = start(new Intent().putExtra("action", 4));
        ViewPager vp = a.findViewById(R.id.view_pager);
        // Action 4 selects the tab with function 4, which is index 3 here.
        assertEquals(3, vp.getCurrentItem());
        TestObserver<?> loads = AppEventHub.getInstance().webViewLoads.test();
        // Each pair is an action and the tab index it should select: 1 goes to home, 7 to the
        // function 5 tab at 4, 5 to the function 3 tab at 2, and 6 to the function 2 tab at 1.
        int[][] moves = {{1, 0}, {7, 4}, {5, 2}, {6, 1}};
        for (int[] m : moves) {
            a.onNewIntent(new Intent().putExtra("action", m[0]).putExtra("query", "q" + m[0]));
            idle();
            assertEquals(m[1], vp.getCurrentItem());
        }
        // Only actions 5 and 6 forward their query, as webViewLoads of types 3 and 2.
        assertEquals("[type=3 params=q5, type=2 params=q6]", loads.values().toString());

        // Action 2 with jump_url opens it externally, 9 routes its url as handleUrl would, 8 opens
        // segment settings, and 3 with jump_url opens the overlay.
        a.onNewIntent(new Intent().putExtra("action", 2).putExtra("jump_url", "https://j.example/"));
        assertEquals("https://j.example/", next().getDataString());
        a.onNewIntent(new Intent().putExtra("action", 9).putExtra("url", "formulti-apire://browser?url=https://k.example/"));
        assertEquals("https://k.example/", next().getDataString());
        a.onNewIntent(new Intent().putExtra("action", 8));
        assertEquals(CustomPopinfoSegment.class.getName(), next().getComponent().getClassName());
        a.onNewIntent(new Intent().putExtra("action", 3).putExtra("jump_url", "https://w.example/"));
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof WebViewFragment);
    }

    @Test
    public void actionForMissingTabOrNoActionChangesNothing() {
        // With no function 4 tab, action 7 lands on index 3. A later action 4, or an intent with
        // no action, changes nothing, starts nothing and pushes no back stack entry.
        MainActivity a = start(new Intent().putExtra("action", 7), MENUS, 1, 2, 3, 5);
        ViewPager vp = a.findViewById(R.id.view_pager);
        assertEquals(3, vp.getCurrentItem());
        a.onNewIntent(new Intent().putExtra("action", 4));
        a.onNewIntent(new Intent());
        idle();
        assertEquals(3, vp.getCurrentItem());
        assertNull(next());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void segmentSettingsOnFirstStartOnly() {
        // Clearing preferences removes the setup-done flag, so the first start opens segment
        // settings and sets the flag; the second start opens nothing.
        ScappInfoStore.preferences.edit().clear().commit();
        start(new Intent());
        assertEquals(CustomPopinfoSegment.class.getName(), next().getComponent().getClassName());
        assertTrue(ScappInfoStore.preferences.getBoolean("popinfo_segment_setting_end", false));
        start(new Intent());
        assertNull(next());
    }

    @Test
    public void unreadIconAndMessageList() throws Exception {
        // A received push message leaves an unread message, which the header shows with the
        // new-message icon.
        Popinfo.fcmMessageHandler(app, new RemoteMessage.Builder("x@gcm").addData("title", "t").addData("message", "m").build());
        MainActivity a = start(new Intent());
        ImageView info = a.findViewById(R.id.info_image);
        assertEquals(R.drawable.header_btn_push_new, shadowOf(info.getDrawable()).getCreatedFromResId());
        PopinfoStore.markRead(app, 1);
        // Pausing and resuming is what refreshes the icon after message 1 is marked read.
        ctl.pause().resume();
        idle();
        assertEquals(R.drawable.header_btn_push, shadowOf(info.getDrawable()).getCreatedFromResId());
        info.performClick();
        assertEquals(PopinfoListActivity.class.getName(), next().getComponent().getClassName());
        assertNotNull(event("header.info"));
    }

    @Test
    public void tabSelectAndReselectLogEmitAndPop() throws Exception {
        MainActivity a = start(new Intent());
        TestObserver<Integer> counts = AppEventHub.getInstance().counts.test();
        // The overlay adds one back stack entry, and selecting a tab pops it.
        a.onNewIntent(new Intent().putExtra("action", 3).putExtra("jump_url", "https://w.example/"));
        idle();
        FragmentManager fm = a.getSupportFragmentManager();
        assertEquals(1, fm.getBackStackEntryCount());
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).view.performClick();
        idle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals("point", event("tab").getString("button"));
        // Sending clears the stored events, so the second tab event can only come from the
        // reselect.
        PopinfoStore.sendEvents(app);
        tabs.getTabAt(2).view.performClick();
        idle();
        assertEquals("point", event("tab").getString("button"));
        // Selecting and then reselecting the tab at index 2 each emit 3 on counts.
        counts.assertValues(3, 3);
    }
}
