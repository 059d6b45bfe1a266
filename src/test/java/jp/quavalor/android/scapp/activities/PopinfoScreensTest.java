/*
 * Robolectric tests that drive the app's Popinfo integration end to end: a push payload is fed to
 * the FCM service, then the stored message, the posted notification and the message screens built
 * from it are checked, along with the callback's event tracking, the in-app message's link
 * handling and the segment screens. The helpers share one pattern: message() delivers a push and
 * opens CustomPopinfoMessageView on the id of the newest stored message, and lastEvent() reads the
 * newest tracked event from PopinfoStore. Work posted to the main looper runs only when idle()
 * drains it, so assertions that depend on posted callbacks must come after an idle() call.
 */
package jp.quavalor.android.scapp.activities;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import app.segment.ui.*;
import app.state.AppEventHub;
import com.google.firebase.messaging.RemoteMessage;
import io.reactivex.observers.TestObserver;
import jp.quavalor.android.scapp.LocalServer;
import jp.quavalor.android.scapp.firebase.MyFirebaseMessagingService;
import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.*;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;
import net.apire.R;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopinfoScreensTest {
    /**
     * Robolectric's application for the current test, shared by the FCM service, the PopinfoStore
     * reads and the activity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the app state that resetApp sets up for
        // this loopback base URL.
        LocalServer.resetApp("http://127.0.0.1:1/");
    }

    private MyFirebaseMessagingService fcm() {
        // Builds a fresh service on every call; create() runs onCreate so the service is started
        // before messages or tokens are handed to it.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private JSONObject lastEvent() throws Exception {
        JSONArray a = PopinfoStore.getEvents(app);
        // The last array entry is taken as the most recent event; with an empty log the index is
        // -1 and getJSONObject throws.
        return a.getJSONObject(a.length() - 1);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as Handler posts and async callbacks,
        // which would otherwise stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes alternating keys and values: ("title","T","message","M") adds two data entries, and an
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private CustomPopinfoMessageView message(String... kv) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("x@gcm");
        for (int i = 0; i < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
        fcm().onMessageReceived(b.build());
        List<PopinfoMessage> m = PopinfoStore.getMessages(app);
        // The newest stored message is taken to be the one just delivered, so its id is the one
        // the screen is opened on.
        long id = m.get(m.size() - 1).id;
        Intent i = new Intent(app, CustomPopinfoMessageView.class).putExtra(PopinfoBaseMessageView.EXTRA_MESSAGE_ID, id);
        // setup() runs create, start, postCreate, resume and visible, so the layout is inflated
        // and bound before the caller inspects views.
        return Robolectric.buildActivity(CustomPopinfoMessageView.class, i).setup().get();
    }

    @Test
    public void callbackAddsAppIdTracksLocationEndsOptIn() throws Exception {
        // The tracked event must hold the caller's key and value merged with the items the
        // callback adds, here application_id set to the package name.
        PopinfoEventUtil.trackEvent(app, "x", "k", "v");
        JSONObject items = lastEvent().getJSONObject("items");
        assertEquals("v", items.getString("k"));
        assertEquals("net.apire", items.getString("application_id"));
        Location loc = new Location("gps");
        loc.setLongitude(139.5);
        loc.setLatitude(35.25);
        loc.setAccuracy(12f);
        // A location passed through the callback is recorded as a location event whose items hold
        // the coordinates as strings; 12f prints as 12.0, which gives the joined text checked
        // below.
        PopinfoApplication.getCallback(app).onUpdateLocation(app, loc);
        assertEquals("location", lastEvent().getString("name"));
        items = lastEvent().getJSONObject("items");
        assertEquals("139.5 35.25 12.0 net.apire", items.getString("longitude") + " " + items.getString("latitude")
                + " " + items.getString("accuracy") + " " + items.getString("application_id"));
        // Subscribes before the opt-in ends so the emission is captured; flags must emit exactly
        // one true.
        TestObserver<Boolean> flags = AppEventHub.getInstance().flags.test();
        PopinfoApplication.getCallback(app).onOptInEnded(app, false, false);
        flags.assertValues(true);
    }

    @Test
    public void pushStoredAndNotifiedTokenRegistered() {
        fcm().onMessageReceived(new RemoteMessage.Builder("x@gcm").addData("title", "T").addData("message", "M").build());
        // The one-element array lets the anonymous callback write the count; -1 shows that
        // onResponse never ran.
        int[] n = {-1};
        PopinfoUtilsAsync.getUnreadMessagesCount(app, new PopinfoAsyncCallback<Integer>() {
            public void onResponse(Integer c) {
                n[0] = c;
            }
        });
        // The count is delivered through the main looper, so it is filled in only after idle().
        idle();
        assertEquals(1, n[0]);
        Notification no = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("T", no.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M", no.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open CustomPopinfoMessageView, the activity named in the
        // saved PendingIntent.
        assertEquals(CustomPopinfoMessageView.class.getName(), shadowOf(no.contentIntent).getSavedIntent().getComponent().getClassName());
        // A new FCM token must end up stored under PopinfoStore.KEY_TOKEN.
        fcm().onNewToken("tok");
        assertEquals("tok", PopinfoStore.prefs(app).getString(PopinfoStore.KEY_TOKEN, null));
    }

    @Test
    public void textMessageInAppUrlAndBack() {
        CustomPopinfoMessageView v = message("title", "T", "message", "M", "url", "formulti-apire://webview?url=https://x");
        assertEquals("T", ((TextView) v.findViewById(R.id.popinfo_message_title)).getText().toString());
        TextView t = v.findViewById(R.id.popinfo_message);
        assertEquals(View.VISIBLE, t.getVisibility());
        assertEquals("M", t.getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.popinfo_html_message).getVisibility());
        View open = v.findViewById(R.id.popinfo_open_url);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        Intent i = shadowOf(v).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("action", 0));
        assertEquals("https://x", i.getStringExtra("jump_url"));
        // Back opens the message list and then finishes this screen, instead of only finishing.
        v.findViewById(R.id.popinfo_imgbtn_back).performClick();
        assertEquals(PopinfoListActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertTrue(v.isFinishing());
    }

    @Test
    public void htmlMessageAndBrowserUrl() {
        // content with content_type text/html selects the WebView path and hides the plain
        // TextView.
        CustomPopinfoMessageView v = message("title", "H", "content", "<b>h</b>", "content_type", "text/html", "url", "https://x");
        WebView w = v.findViewById(R.id.popinfo_html_message);
        assertEquals(View.VISIBLE, w.getVisibility());
        assertEquals("<b>h</b>", shadowOf(w).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, v.findViewById(R.id.popinfo_message).getVisibility());
        v.findViewById(R.id.popinfo_open_url).performClick();
        Intent i = shadowOf(v).getNextStartedActivity();
        // A plain https url opens through ACTION_VIEW, unlike the in-app scheme in the previous
        // test.
        assertEquals(Intent.ACTION_VIEW + " https://x", i.getAction() + " " + i.getDataString());
        // A message with no url hides the open button.
        assertEquals(View.GONE, message("title", "N", "message", "n").findViewById(R.id.popinfo_open_url).getVisibility());
    }

    @Test
    public void inappMessageOpensWebSchemesOnly() {
        CustomPopinfoInappMessageView v = Robolectric.buildActivity(CustomPopinfoInappMessageView.class).setup().get();
        ViewGroup root = v.findViewById(android.R.id.content);
        // Assumes the WebView is the first child of the content root's first child; a change to
        // that layout breaks this cast.
        WebView w = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // All three schemes, the in-app one included, go to ACTION_VIEW with
        // FLAG_ACTIVITY_NEW_TASK and the whole url as data, without unwrapping the inner url.
        for (String url : new String[] {"formulti-apire://webview?url=https://x", "http://y", "https://z"}) {
            shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
            Intent i = shadowOf(v).getNextStartedActivity();
            assertEquals(url, i.getDataString());
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // A relative page and a mailto link start nothing, so only web schemes leave the screen.
        v.onInappMessageTapAction("page.html");
        v.onInappMessageTapAction("mailto:a@b");
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    @Test
    public void segmentFormOrErrorDialog() {
        // commit() writes synchronously, so the activity sees the stored form when it is created.
        PopinfoStore.prefs(app).edit().putString(PopinfoStore.KEY_SEGMENT_FORM, "<form/>").commit();
        CustomPopinfoSegment s = Robolectric.buildActivity(CustomPopinfoSegment.class).setup().get();
        idle();
        // With a saved form, the segment WebView loads it as data and no error dialog appears;
        // after the form is removed, a second screen shows an alert dialog instead.
        assertEquals("<form/>", shadowOf((WebView) s.findViewById(R.id.webview_segment)).getLastLoadDataWithBaseURL().data);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PopinfoStore.prefs(app).edit().remove(PopinfoStore.KEY_SEGMENT_FORM).commit();
        Robolectric.buildActivity(CustomPopinfoSegment.class).setup();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void segmentSdkButtons() throws Exception {
        PopinfoSegmentV2 s = Robolectric.buildActivity(PopinfoSegmentV2.class).create().get();
        // The listeners are called directly with a null view, so they must not depend on the
        // clicked view.
        new SegmentV2CancelListener(s).onClick(null);
        assertTrue(s.isFinishing());
        // Cancel records _S.segment.cancel as well as finishing the screen.
        assertEquals("_S.segment.cancel", lastEvent().getString("name"));
        s = Robolectric.buildActivity(PopinfoSegmentV2.class).create().get();
        new SegmentV2FinishListener(s).onClick(null);
        assertTrue(s.isFinishing());
        s = Robolectric.buildActivity(PopinfoSegmentV2.class).create().get();
        new SegmentV2DialogFinishListener(s).onClick(null, 0);
        assertTrue(s.isFinishing());
        // Finish and dialog finish record no event, so cancel's entry is the only one in the log.
        assertEquals(1, PopinfoStore.getEvents(app).length());
        PopinfoSegmentSelect sel = Robolectric.buildActivity(PopinfoSegmentSelect.class).create().get();
        new SegmentSelectFinishListener(sel).onClick(null);
        assertTrue(sel.isFinishing());
    }
}
