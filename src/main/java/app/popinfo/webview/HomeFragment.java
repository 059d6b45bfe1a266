/*
 * A WebView tab that loads the URL from its "url" argument and reacts to events from AppEventHub.
 * An indexes event equal to this fragment's type reloads the current page, and a counts event
 * equal to it reloads the original URL. Link taps go first to
 * PopinfoEventUtil.handleNativeRequest, then to ScreenTransitionUtil.handleUrl. The subscriptions
 * are made in onCreateView and disposed in onDestroyView, so they live exactly as long as the
 * view.
 */
package app.popinfo.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.layout.binding.WebViewBinding;
import app.state.AppEventHub;
import app.state.ScreenTransitionUtil;
import app.webview.PopinfoJsBridge;

import io.reactivex.disposables.CompositeDisposable;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;

import net.apire.R;

public class HomeFragment extends Fragment {
    public static final int DEFAULT_TYPE = 0;
    public WebViewBinding binding;
    public CompositeDisposable disposables;
    /**
     * Set from the "type" argument in onActivityCreated and compared with event values by
     * ReloadWebViewConsumer and LoadUrlConsumer. Until then it holds its default 0, even though
     * the subscriptions already exist.
     */
    public int type;

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.type = getArguments().getInt("type");
        // Falls back to an empty string when the argument is missing.
        String string = getArguments().getString("url", "");
        this.binding.webView.loadUrl(string);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.binding = (WebViewBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_home, viewGroup, false);
        WebSettings settings = this.binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The converted popinfo id is appended to the default user agent after a space.
        settings.setUserAgentString(String.format("%s %s", settings.getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(getContext()))));
        WebView webView = this.binding.webView;
        // Exposes a PopinfoJsBridge to page scripts under the name PopinfoWebInterface.
        webView.addJavascriptInterface(new PopinfoJsBridge(webView), "PopinfoWebInterface");
        this.binding.webView.setWebViewClient(new WebViewClient() {
            // Every new page start restores the WebView and hides the error text, so a reload
            // after a failure shows the page again.
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                HomeFragment.this.binding.webView.setVisibility(View.VISIBLE);
                HomeFragment.this.binding.errorText.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // The WebView loads the URL itself only when both handlers return false. The
                // native handler gets the first chance, then ScreenTransitionUtil.
                boolean p = PopinfoEventUtil.handleNativeRequest(webView, str);
                if (!p) {
                    return ScreenTransitionUtil.handleUrl(HomeFragment.this.getActivity(), str);
                }
                return p;
            }

            public void onReceivedError(WebView webView, int i2, String str, String str2) {
                HomeFragment.this.binding.webView.setVisibility(View.GONE);
                HomeFragment.this.binding.errorText.setVisibility(View.VISIBLE);
            }

            // Only main-frame failures hide the page; a failing sub-resource leaves it visible.
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                if (webResourceRequest.isForMainFrame()) {
                    HomeFragment.this.binding.webView.setVisibility(View.GONE);
                    HomeFragment.this.binding.errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        this.disposables = new CompositeDisposable();
        // indexes events reload the current page, and counts events reload the start URL. Both
        // error consumers discard stream errors.
        this.disposables.add(AppEventHub.getInstance().indexes.subscribe(new ReloadWebViewConsumer(this), SilentFailureConsumer.INSTANCE));
        this.disposables.add(AppEventHub.getInstance().counts.subscribe(new LoadUrlConsumer(this), SilentErrorConsumer.INSTANCE));
        return this.binding.getRoot();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops the consumers from touching a binding whose views are gone.
        this.disposables.dispose();
    }
}
