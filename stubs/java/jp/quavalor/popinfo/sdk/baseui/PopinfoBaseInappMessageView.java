// Stand-in for the Popinfo SDK (not served by any registry): base of the app's in-app message screen.
package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PopinfoBaseInappMessageView extends Activity {
    /** The string extra holding the in-app message HTML. */
    public static final String EXTRA_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void setInappMessageWebViewSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onInappMessageTapAction(url);
                return true;
            }
        });
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        webView.loadDataWithBaseURL(null, content != null ? content : "", "text/html", "utf-8", null);
    }

    public void onInappMessageTapAction(String url) {
    }
}
