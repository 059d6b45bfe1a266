/*
 * A WebView tab that loads its "url" argument and answers popinfo "native" requests from the page
 * with the popinfo id or the last known location. It also opens map links and "example-app" links
 * in other apps. A loading flag, guarded by the fragment's monitor, is set by loadUrl and
 * ReloadOnceConsumer and cleared by onPageFinished and the error callbacks. The once-only
 * consumers skip events while it is set. Three AppEventHub subscriptions live from onCreateView to
 * onDestroyView: indexes reload the page, counts reload the start URL, and webViewLoads load it
 * with extra params.
 */
package app.popinfo.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.layout.binding.ErrorWebBinding;
import app.state.AppEventHub;
import app.webview.PopinfoJsBridge;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoJsUrlParser;
import jp.quavalor.popinfo.sdk.PopinfoUtils;

import net.apire.R;

import timber.log.Timber;

public class PopinfoWebViewFragment extends Fragment {
    public static final int DEFAULT_TYPE = 0;
    public ErrorWebBinding binding;
    public CompositeDisposable disposables;
    /**
     * True from the start of a load or reload until the page finishes or any request fails. Always
     * read and written under this fragment's lock.
     */
    public boolean loading;
    public int type;
    /**
     * The last URL handed to loadUrl, including any params added by LoadModelUrlConsumer.
     */
    public String url;

    /**
     * A static form of setLoading for the anonymous WebViewClient. Locking on the fragment matches
     * the synchronized setLoading, which locks on the same object.
     */
    public static void updateLoading(PopinfoWebViewFragment popinfoWebViewFragment, boolean z) {
        synchronized (popinfoWebViewFragment) {
            popinfoWebViewFragment.loading = z;
        }
    }

    public final synchronized void setLoading(boolean z) {
        this.loading = z;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.binding = (ErrorWebBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_popinfo_webview, viewGroup, false);
        WebSettings settings = this.binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Every load bypasses the cache, so a reload always fetches fresh content and fails when
        // offline rather than showing a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // Unlike the other fragments, this user agent also carries a popinfoWebView token before
        // the converted popinfo id.
        settings.setUserAgentString(String.format("%s popinfoWebView/1.0.1 %s", settings.getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(getContext()))));
        WebView webView = this.binding.webView;
        webView.addJavascriptInterface(new PopinfoJsBridge(webView), "PopinfoWebInterface");
        this.binding.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                PopinfoWebViewFragment.this.binding.webView.setVisibility(View.VISIBLE);
                PopinfoWebViewFragment.this.binding.errorText.setVisibility(View.GONE);
            }

            // Answers "native" popinfo requests from the page and opens map and app links externally.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                try {
                    // The parser may throw IllegalArgumentException. The catch below logs it, and
                    // the URL is still consumed by the final return true.
                    PopinfoJsUrlParser parser = new PopinfoJsUrlParser(str);
                    // A "native" request is never loaded. It is answered by running a javascript:
                    // URL in the same WebView.
                    if (TextUtils.equals(parser.getPopinfoScheme(), "native")) {
                        String popinfoId = Popinfo.getPopinfoId(PopinfoWebViewFragment.this.getContext());
                        WebView targetView;
                        String script;
                        if (TextUtils.equals(parser.getPopinfoMethod(), "popinfoId")) {
                            String callback = parser.getPopinfoJsCmd("callback");
                            // The callback name is pasted into script text only when
                            // PopinfoEventUtil.isScriptName accepts it. Otherwise the request is
                            // dropped without a reply.
                            if (!PopinfoEventUtil.isScriptName(callback)) {
                                return true;
                            }
                            targetView = PopinfoWebViewFragment.this.binding.webView;
                            // For example, callback "onId" with id "abc" produces
                            // javascript:onId("abc").
                            script = String.format("javascript:%s(\"%s\")", callback, popinfoId);
                        } else {
                            // Methods other than popinfoId and location are consumed and ignored.
                            if (!TextUtils.equals(parser.getPopinfoMethod(), "location")) {
                                return true;
                            }
                            // Produces local time in the default locale, with a numeric zone
                            // offset such as +0900.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                                    Locale.getDefault());
                            Location latestLocation = PopinfoUtils.getLatestLocation(PopinfoWebViewFragment.this.getContext());
                            // With no known location, the page's "error" callback is called with
                            // no arguments, provided its name passes the same check.
                            if (latestLocation == null) {
                                String errorCallback = parser.getPopinfoJsCmd("error");
                                if (!PopinfoEventUtil.isScriptName(errorCallback)) {
                                    return true;
                                }
                                PopinfoWebViewFragment.this.binding.webView.loadUrl(String.format("javascript:%s()", errorCallback));
                                return true;
                            }
                            String latitude = String.valueOf(latestLocation.getLatitude());
                            String longitude = String.valueOf(latestLocation.getLongitude());
                            // Location.getTime() is in epoch milliseconds and is formatted in the
                            // device's time zone.
                            String time = format.format(Long.valueOf(latestLocation.getTime()));
                            String callback = parser.getPopinfoJsCmd("callback");
                            if (!PopinfoEventUtil.isScriptName(callback)) {
                                return true;
                            }
                            targetView = PopinfoWebViewFragment.this.binding.webView;
                            // Latitude and longitude are inserted unquoted, so the page receives
                            // them as numbers. For example, "onLoc" with 35.1 and 139.2 produces
                            // javascript:onLoc(35.1, 139.2, "<time>").
                            script = String.format("javascript:%s(%s, %s, \"%s\")", callback, latitude, longitude, time);
                        }
                        targetView.loadUrl(script);
                    } else {
                        Fragment fragment;
                        Intent intent;
                        if (str.startsWith("https://maps.google.com")) {
                            Uri uri = Uri.parse(str);
                            fragment = PopinfoWebViewFragment.this;
                            intent = new Intent("android.intent.action.VIEW", uri);
                        } else {
                            // Any URL that is neither a map link nor an "example-app" link falls
                            // to the default handling, which lets the WebView load it itself.
                            if (!str.startsWith("example-app")) {
                                return super.shouldOverrideUrlLoading(webView, str);
                            }
                            Uri uri = Uri.parse(str);
                            fragment = PopinfoWebViewFragment.this;
                            intent = new Intent("android.intent.action.VIEW", uri);
                        }
                        fragment.startActivity(intent);
                    }
                } catch (IllegalArgumentException e) {
                    Timber.tag("PopinfoWebViewFragment").e(e);
                }
                // Every handled path ends here, so the WebView never navigates to a native or
                // external URL.
                return true;
            }

            public void onPageFinished(WebView webView, String str) {
                // Clearing the flag lets the next matching indexes or counts event start a load
                // again.
                PopinfoWebViewFragment.updateLoading(PopinfoWebViewFragment.this, false);
            }

            public void onReceivedError(WebView webView, int i2, String str, String str2) {
                PopinfoWebViewFragment.updateLoading(PopinfoWebViewFragment.this, false);
                PopinfoWebViewFragment.this.binding.webView.setVisibility(View.GONE);
                PopinfoWebViewFragment.this.binding.errorText.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // The flag is cleared for any failed request, but the page is hidden only when the
                // main frame fails.
                PopinfoWebViewFragment.updateLoading(PopinfoWebViewFragment.this, false);
                if (webResourceRequest.isForMainFrame()) {
                    PopinfoWebViewFragment.this.binding.webView.setVisibility(View.GONE);
                    PopinfoWebViewFragment.this.binding.errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        this.binding.webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
                // Reuses WebViewFragment's dialog, so the page gets the position only after the
                // user agrees.
                WebViewFragment.askGeolocation(getContext(), str, callback);
            }
        });
        this.disposables = new CompositeDisposable();
        // Each consumer checks the event's value against this fragment's type. The error consumers
        // discard stream errors.
        this.disposables.add(AppEventHub.getInstance().indexes.subscribe(new ReloadOnceConsumer(this), PopinfoErrorConsumer.INSTANCE));
        this.disposables.add(AppEventHub.getInstance().counts.subscribe(new LoadUrlOnceConsumer(this), PopinfoStateErrorConsumer.INSTANCE));
        this.disposables.add(AppEventHub.getInstance().webViewLoads.subscribe(new LoadModelUrlConsumer(this), PopinfoLoadErrorConsumer.INSTANCE));
        return this.binding.getRoot();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here keeps the consumers from touching the binding or starting loads after the
        // view is gone.
        this.disposables.dispose();
    }

    /**
     * Stores type and url as arguments. Both onActivityCreated and the consumers read them, so
     * fragments created any other way have no arguments to read.
     */
    public static PopinfoWebViewFragment newInstance(int i2, String str) {
        PopinfoWebViewFragment popinfoWebViewFragment = new PopinfoWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", i2);
        bundle.putString("url", str);
        popinfoWebViewFragment.setArguments(bundle);
        return popinfoWebViewFragment;
    }

    public final void loadUrl(String str) {
        // The flag is set before the load starts, so events arriving meanwhile are skipped by the
        // once-only consumers.
        setLoading(true);
        this.url = str;
        this.binding.webView.loadUrl(str);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The type is only known from this point on. Subscriptions made in onCreateView compare
        // events against 0 until now.
        this.type = getArguments().getInt("type");
        this.url = getArguments().getString("url", "");
        loadUrl(this.url);
    }
}
