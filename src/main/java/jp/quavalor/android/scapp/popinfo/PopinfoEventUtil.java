/*
 * Static helpers around the Popinfo SDK. They send named events with at most one item, read the
 * installed version name, build a suffix that web views append to their user agent, and answer
 * native requests from pages by calling a page function with the Popinfo id. handleNativeRequest
 * uses isScriptName to admit only dotted identifiers as the callback before placing it in a
 * javascript: URL.
 */
package jp.quavalor.android.scapp.popinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoJsUrlParser;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

import timber.log.Timber;

/**
 * The app's helpers for Popinfo events, the version name and the web views.
 */
public class PopinfoEventUtil {
    private static final String TAG = "PopinfoEventUtil";

    /**
     * Logs event name, with the item key=value when key is not null.
     */
    public static void trackEvent(Context context, String name, String key, String value) {
        List<PopinfoEventItem> items = new ArrayList<>();
        // A null key sends the event with an empty item list rather than an item with a null key.
        if (key != null) {
            items.add(new PopinfoEventItem(key, value));
        }
        Timber.tag(TAG).d("trackEvent " + name + " " + key + "=" + value);
        Popinfo.trackEvent(context, name, items);
    }

    /**
     * The installed versionName.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * The token the web views append after their user agent.
     */
    public static String convertPopinfoId(String popinfoId) {
        return "popinfoId/" + (popinfoId == null ? "" : popinfoId);
    }

    /**
     * Whether a page's callback is a plain script name such as "cb" or "app.cb", so that calling it
     * runs no other script.
     */
    public static boolean isScriptName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Answers the page's native popinfo requests; any other URL returns false.
     */
    public static boolean handleNativeRequest(WebView webView, String url) {
        PopinfoJsUrlParser parser;
        try {
            parser = new PopinfoJsUrlParser(url);
        } catch (IllegalArgumentException e) {
            // Text the parser rejects counts as not a popinfo request, so the caller carries on
            // with its normal handling.
            return false;
        }
        if (!TextUtils.equals(parser.getPopinfoScheme(), "native")) {
            return false;
        }
        // Only the popinfoId method with a valid callback loads anything. Other native methods, or
        // a callback such as alert(1), are still consumed: the method returns true and sends no
        // reply.
        if (TextUtils.equals(parser.getPopinfoMethod(), "popinfoId") && isScriptName(parser.getPopinfoJsCmd("callback"))) {
            String popinfoId = Popinfo.getPopinfoId(webView.getContext());
            webView.loadUrl(String.format("javascript:%s(\"%s\")", parser.getPopinfoJsCmd("callback"), popinfoId));
        }
        return true;
    }
}
