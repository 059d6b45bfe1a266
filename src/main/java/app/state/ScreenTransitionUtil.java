/*
 * Routes a URL string to an Android screen or app. The mailto and tel schemes, and the hosts
 * browser, webview, popinfosegment, mailto, tel and line.me, each lead to an intent, a chooser or
 * an in-app fragment. handleUrl returns true once it has dispatched the URL and false when no rule
 * matches, which leaves the URL to the caller. Its helper methods can also be called on their own,
 * and most of them drop the failure when no app can take the intent.
 */
package app.state;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.popinfo.webview.WebViewFragment;

import java.net.URLDecoder;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.PopinfoUiUtils;

import net.apire.R;

import timber.log.Timber;

/**
 * 画面遷移
 */
public class ScreenTransitionUtil {

    /**
     * Rules are tried in order and the first match wins; for example, a URL with host tel and
     * query number=123 dials tel:123.
     */
    public static boolean handleUrl(FragmentActivity activity, String urlString) {
        Uri url = Uri.parse(urlString);
        String urlParam = "";
        String authority = url.getHost();
        // getQueryParameter throws on opaque URIs such as mailto:x, so that failure is ignored and
        // urlParam stays empty.
        try {
            urlParam = url.getQueryParameter("url");
        } catch(Exception e) {
        }
        String scheme = url.getScheme();
        // Opaque mailto: and tel: URIs have no host, so these schemes must be checked before the
        // null-host test, which would otherwise return false for them.
        if("mailto".equals(scheme)) {
            ScreenTransitionUtil.openChooser(activity, url);
            return true;
        }
        if("tel".equals(scheme)) {
            ScreenTransitionUtil.openChooser(activity, url);
            return true;
        }
        if(authority == null) {
            return false;
        }
        if(authority.equals("browser")) {
            // getQueryParameter has decoded it already; encoded again, openBrowser's decoding gives it back.
            ScreenTransitionUtil.openBrowser(activity, Uri.encode(urlParam));
            return true;
        }
        if(authority.equals("webview")) {
            // urlParam is null when the url query is absent; showWebViewFragment then does
            // nothing, but true is still returned.
            ScreenTransitionUtil.showWebViewFragment(activity, urlParam);
            return true;
        }
        if(authority.equals("popinfosegment")) {
            PopinfoUiUtils.showSegmentSettings(activity);
            return true;
        }
        // The mailto host, unlike the mailto scheme, builds a mail from the to, subject and body
        // queries and appends device details to it.
        if(authority.equals("mailto")) {
            String to = "";
            String subject = "";
            String body = "";
            Resources res = activity.getResources();
            try {
                to = url.getQueryParameter("to");
                subject = url.getQueryParameter("subject");
                body = url.getQueryParameter("body");
            }
            catch(Exception e) {
                Timber.tag("ScreenTransitionUtil").d(e + " " + url);
            }
            // A missing or empty subject falls back to the mail_subject resource, and a null body
            // becomes empty so that the text null is never appended.
            if(TextUtils.isEmpty(subject)) {
                subject = res.getString(R.string.mail_subject);
            }
            if(TextUtils.isEmpty(body)) {
                body = "";
            }
            // The text is the caller's body followed by labelled lines, each a resource label, a
            // value and a newline: OS release, device model, app version name and Popinfo ID.
            String new_body = body + res.getString(R.string.mail_body);
            new_body = new_body + res.getString(R.string.mail_body_os_version);
            new_body = new_body + android.os.Build.VERSION.RELEASE;
            new_body = new_body + "\n";
            new_body = new_body + res.getString(R.string.mail_body_terminal_name);
            new_body = new_body + android.os.Build.MODEL;
            new_body = new_body + "\n";
            new_body = new_body + res.getString(R.string.mail_body_apli_version);
            new_body = new_body + PopinfoEventUtil.getVersionName(activity);
            new_body = new_body + "\n";
            new_body = new_body + res.getString(R.string.mail_body_popinfo_id);
            new_body = new_body + jp.quavalor.popinfo.sdk.Popinfo.getPopinfoId(activity);
            new_body = new_body + "\n";
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[]{to});
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", new_body);
            try {
                activity.startActivity(Intent.createChooser(intent, "Send mail..."));
            }
            catch(ActivityNotFoundException e) {

            }
            return true;
        }
        if(authority.equals("tel")) {
            String number = "";
            try {
                number = url.getQueryParameter("number");
            }
            catch(Exception e) {
                Timber.tag("ScreenTransitionUtil").d(e + " " + url);
            }
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
            try {
                activity.startActivity(Intent.createChooser(intent, "to call..."));
            }
            catch(ActivityNotFoundException e) {

            }
            return true;
        }
        if(authority.equals("line.me")) {
            ScreenTransitionUtil.openChooser(activity, url);
            return true;
        }
        // Tested on the whole string rather than on the host, so any URL whose text starts with
        // formulti-apire opens a chooser once no earlier rule has matched.
        if(urlString.startsWith("formulti-apire")) {
            ScreenTransitionUtil.openChooser(activity, url);
            return true;
        }
        return false;
    }

    /**
     * Replaces the content of activity_main with a new WebViewFragment for url, sliding in from
     * the right, and puts the change on the back stack under HomeFragment so that Back returns to
     * the previous screen.
     */
    public static void showWebViewFragment(FragmentActivity activity, String url) {
        if(url == null) {
            return;
        }
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEB_VIEW_URL", url);
        fragment.setArguments(bundle);
        fragment.mHost = new WebViewHost(activity);
        FragmentManager supportFragmentMgr = activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentMgr.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.activity_main, fragment);
        String backStackName = "HomeFragment";
        transaction.addToBackStack(backStackName);
        transaction.commit();
    }

    /**
     * The web view screen's host: closing the screen pops the back stack of this activity.
     */
    public static class WebViewHost implements WebViewFragment.ActivityHost {
        public final FragmentActivity activity;

        public WebViewHost(FragmentActivity activity) {
            this.activity = activity;
        }
    }

    public static void openBrowser(Context context, String url) {
        if(url == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            // The URL is percent-decoded before it is parsed, so callers pass it encoded, as
            // handleUrl does; a failure to decode or to start an activity, including having no
            // browser, is ignored.
            intent.setData(Uri.parse(URLDecoder.decode(url, "UTF-8")));
            context.startActivity(intent);
        }
        catch(Exception e) {

        }
    }

    public static void openChooser(Activity activity, Uri url) {
        // The same to call... title is used for every chooser, including those for mailto and
        // line.me URLs.
        String title = "to call...";
        Intent intent = new Intent("android.intent.action.VIEW", url);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        }
        catch(ActivityNotFoundException e) {

        }
    }

}
