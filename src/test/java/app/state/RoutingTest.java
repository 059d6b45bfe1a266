/*
 * Checks how links are routed. CustomUrlActivity turns app-scheme deep links into MainActivity
 * launches that carry an action number and an optional query. ScreenTransitionUtil.handleUrl
 * either opens a chooser, starts an activity directly, shows the in-app web view overlay or
 * declines the link. handleUrl runs against the seeded activity from WebPagesTest.main, so the
 * mail text contains the popinfo id pid.
 */
package app.state;

import android.content.Intent;
import android.net.Uri;

import app.popinfo.webview.*;
import jp.quavalor.android.scapp.activities.*;
import jp.quavalor.android.scapp.LocalServer;
import net.apire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    MainActivity main;

    @Test
    public void deepLinks() {
        // deepLinks never calls WebPagesTest.main, so it resets the singletons itself, with the
        // base URL on loopback port 1.
        LocalServer.resetApp("http://127.0.0.1:1/");
        String[] hosts = {"launch", "coupon", "point", "game", "myPage", "jp.popinfo.coupon", "jp.popinfo.point",
            "popinfosegment", "other"};
        // Expected action for each host, in the same order. The unknown host other maps to 0, and
        // the popinfo-prefixed coupon and point hosts share the actions of coupon and point.
        int[] actions = {1, 6, 5, 4, 7, 6, 5, 8, 0};
        for (int i = 0; i < hosts.length; i++) {
            var link = new Intent(ACTION_VIEW, Uri.parse("formulti-apire://" + hosts[i] + "?q=1"));
            var a = Robolectric.buildActivity(CustomUrlActivity.class, link).setup().get();
            var next = shadowOf(a).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(hosts[i], actions[i], next.getIntExtra("action", 0));
            // Only the hosts at indexes 5 to 7 pass their query through: jp.popinfo.coupon?q=1
            // gives q=1, while launch gives null.
            assertEquals(hosts[i], i > 4 && i < 8 ? "q=1" : null, next.getStringExtra("query"));
            assertTrue(a.isFinishing());
        }
    }

    Intent next(String url) {
        // The url doubles as the assertion message, so a failure names the link; the returned
        // intent is null when nothing was started.
        assertTrue(url, ScreenTransitionUtil.handleUrl(main, url));
        return shadowOf(main).getNextStartedActivity();
    }

    Intent chooser(String url) {
        var c = next(url);
        assertEquals(ACTION_CHOOSER, c.getAction());
        return c.getParcelableExtra(EXTRA_INTENT);
    }

    @Test
    public void handleUrl() {
        main = WebPagesTest.main();
        // Mail, phone, an https link and an unknown app-scheme host each go through a chooser that
        // wraps a VIEW of the unchanged URL.
        for (String u : new String[]{"mailto:a@b.example", "tel:0123", "https://line.me/R/x", "formulti-apire://x"}) {
            var view = chooser(u);
            assertEquals(ACTION_VIEW, view.getAction());
            assertEquals(u, view.getDataString());
        }
        var dial = chooser("formulti-apire://tel?number=0123");
        assertEquals(ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123", dial.getDataString());
        // The mail route fills the recipient, a default subject and a body made of the given text,
        // the fixed body text, version 1.0.0 and the popinfo id. A subject parameter replaces the
        // default subject.
        var mail = chooser("formulti-apire://mailto?to=s@b.example&body=Hi");
        assertEquals(ACTION_SENDTO, mail.getAction());
        assertEquals("s@b.example", mail.getStringArrayExtra(EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.mail_subject), mail.getStringExtra(EXTRA_SUBJECT));
        var text = mail.getStringExtra(EXTRA_TEXT);
        assertTrue(text, text.startsWith("Hi" + main.getString(R.string.mail_body)) && text.contains(main.getString(
                R.string.mail_body_apli_version) + "1.0.0\n" + main.getString(R.string.mail_body_popinfo_id) + "pid"));
        assertEquals("Re", chooser("formulti-apire://mailto?subject=Re").getStringExtra(EXTRA_SUBJECT));
        // The browser target is percent-decoded and started directly, without a chooser.
        var browser = next("formulti-apire://browser?url=https%3A%2F%2Fb.example%2F%3Fa%3D1");
        assertEquals(ACTION_VIEW, browser.getAction());
        assertEquals("https://b.example/?a=1", browser.getDataString());
        assertEquals(CustomPopinfoSegment.class.getName(), next("formulti-apire://popinfosegment").getComponent()
                .getClassName());
        // The webview route starts no activity; once the looper runs, the overlay in the
        // activity_main container has loaded the target.
        assertNull(next("formulti-apire://webview?url=https://w.example/"));
        shadowOf(main.getMainLooper()).idle();
        WebViewFragment w = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
        assertEquals("https://w.example/", shadowOf(w.binding.webView).getLastLoadedUrl());
        // An https URL that matches no route, an unknown scheme and a relative page are all
        // declined and start nothing.
        assertFalse(ScreenTransitionUtil.handleUrl(main, "https://content.example/x"));
        assertFalse(ScreenTransitionUtil.handleUrl(main, "foo:bar"));
        assertFalse(ScreenTransitionUtil.handleUrl(main, "page.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
