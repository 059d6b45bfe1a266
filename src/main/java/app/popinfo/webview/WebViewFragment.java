/*
 * A full-screen web page with a colored title bar and back and close buttons, opened at the URL in
 * its "WEB_VIEW_URL" argument. Link taps go first to ScreenTransitionUtil.handleUrl, then to
 * PopinfoEventUtil.handleNativeRequest. PDFs go to PdfDownloadListener, and geolocation prompts go
 * to askGeolocation, which PopinfoWebViewFragment also uses. loadFailed, set on main-frame errors
 * and cleared at each page start, decides whether the back key is handled here. Closing pops the
 * back stack and emits counts 1 to 5, so the tab fragments with those types reload their start
 * URLs.
 */
package app.popinfo.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.layout.binding.WebTitleBinding;
import app.state.AppEventHub;
import app.state.ScappInfoStore;
import app.state.ScreenTransitionUtil;
import app.webview.PopinfoJsBridge;

import jp.quavalor.android.scapp.models.ScappInfo;
import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;

import net.apire.R;

public class WebViewFragment extends Fragment {
    public WebTitleBinding binding;
    /**
     * True after the main frame fails and until the next page starts; while it is set, the back
     * key is left to the activity.
     */
    public boolean loadFailed;
    /**
     * closeScreen does nothing while this is null. When it is set, closeScreen casts it to
     * ScreenTransitionUtil.WebViewHost to reach the activity.
     */
    public ActivityHost mHost;

    /**
     * Declares no methods; closeScreen relies on the ScreenTransitionUtil.WebViewHost
     * implementation.
     */
    public interface ActivityHost {
    }

    // Pops this screen off the back stack and notifies the tabs.
    public static void closeScreen(WebViewFragment webViewFragment) {
        ActivityHost host = webViewFragment.mHost;
        if (host != null) {
            ((ScreenTransitionUtil.WebViewHost) host).activity.getSupportFragmentManager().popBackStack();
            // Each value reaches the counts subscribers. LoadUrlConsumer and LoadUrlOnceConsumer
            // reload the fragment whose type equals it, so tabs of types 1 through 5 return to
            // their start URLs.
            AppEventHub.getInstance().emitCount(1);
            AppEventHub.getInstance().emitCount(2);
            AppEventHub.getInstance().emitCount(3);
            AppEventHub.getInstance().emitCount(4);
            AppEventHub.getInstance().emitCount(5);
        }
    }

    // The page gets the device position only when the user allows it, and only this time.
    public static void askGeolocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The same listener serves both buttons. The positive button grants access and the
                // negative one denies it, and false for retain means the WebView asks again on the
                // next request.
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        // The prompt text inserts the requesting origin into the geolocation_prompt string.
        new AlertDialog.Builder(context).setMessage(context.getString(R.string.geolocation_prompt, origin))
                .setPositiveButton(android.R.string.ok, answer).setNegativeButton(android.R.string.cancel, answer).show();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.binding = (WebTitleBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_webview, viewGroup, false);
        this.binding.webView.getSettings().setBuiltInZoomControls(true);
        this.binding.webView.getSettings().setJavaScriptEnabled(true);
        this.binding.webView.getSettings().setGeolocationEnabled(true);
        // Form entries are not stored for autofill.
        this.binding.webView.getSettings().setSaveFormData(false);
        this.binding.webView.getSettings().setDomStorageEnabled(true);
        WebView webView = this.binding.webView;
        webView.addJavascriptInterface(new PopinfoJsBridge(webView), "PopinfoWebInterface");
        // The converted popinfo id is appended to the default user agent after a space.
        this.binding.webView.getSettings().setUserAgentString(String.format("%s %s", this.binding.webView.getSettings().getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(getContext()))));
        this.binding.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                // Clearing the flag at each page start means a successful retry gives the back key
                // back to page history.
                WebViewFragment.this.loadFailed = false;
                WebViewFragment.this.binding.webView.setVisibility(View.VISIBLE);
                WebViewFragment.this.binding.errorText.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // The order is the reverse of HomeFragment's: the app's own URL handling gets the
                // first chance here, and the native popinfo handler only sees what it declines.
                boolean handleUrl = ScreenTransitionUtil.handleUrl(WebViewFragment.this.getActivity(), str);
                if (!handleUrl) {
                    return PopinfoEventUtil.handleNativeRequest(webView, str);
                }
                return handleUrl;
            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Logs every failure, including sub-resource ones, with the error code formatted
                // to a width of two.
                Log.e("WebViewFragment", String.format("onReceivedError: description: %s, getDescription(): %s, getErrorCode(): %2d, request.isForMainFrame(): %s", webResourceError.toString(), webResourceError.getDescription(), webResourceError.getErrorCode(), Boolean.toString(webResourceRequest.isForMainFrame())));
                if (webResourceRequest.isForMainFrame()) {
                    // Only a main-frame failure marks the load as failed and hides the page.
                    WebViewFragment.this.loadFailed = true;
                    WebViewFragment.this.binding.webView.setVisibility(View.GONE);
                    WebViewFragment.this.binding.errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        this.binding.webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
                WebViewFragment.askGeolocation(getContext(), str, callback);
            }
        });
        this.binding.webView.setDownloadListener(new PdfDownloadListener(this));
        return this.binding.getRoot();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The URL is read now but loaded only after all listeners below are attached.
        String string = getArguments().getString("WEB_VIEW_URL");
        ScappInfo loadScappInfo = ScappInfoStore.getInstance().loadScappInfo();
        // The title bar takes its color from the stored ScappInfo.
        this.binding.titleBar.setBackgroundColor(loadScappInfo.colors.getTitlebarColor());
        // Making the WebView focusable in touch mode lets it receive key events, including BACK,
        // so the key listener below can run.
        this.binding.webView.setFocusableInTouchMode(true);
        this.binding.webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i2, KeyEvent keyEvent) {
                // After a failed load, the back key is not consumed and goes to the activity's
                // default handling instead of the page history.
                if (WebViewFragment.this.loadFailed) {
                    return false;
                }
                if (i2 != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Only key-up acts, so one press moves one step back in the history or closes the
                // screen when there is none.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (WebViewFragment.this.binding.webView.canGoBack()) {
                        WebViewFragment.this.binding.webView.goBack();
                    } else {
                        WebViewFragment.closeScreen(WebViewFragment.this);
                    }
                    return true;
                }
                return false;
            }
        });
        // Does the same as the back key, but also works after a failed load.
        this.binding.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WebViewFragment.this.binding.webView.canGoBack()) {
                    WebViewFragment.this.binding.webView.goBack();
                } else {
                    WebViewFragment.closeScreen(WebViewFragment.this);
                }
            }
        });
        this.binding.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes the screen regardless of page history.
                WebViewFragment.closeScreen(WebViewFragment.this);
            }
        });
        this.binding.webView.loadUrl(string);
    }
}
