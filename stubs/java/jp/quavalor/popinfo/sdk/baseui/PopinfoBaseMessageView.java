// Stand-in for the Popinfo SDK (not served by any registry): base of the app's message screen.
package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoStore;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

public class PopinfoBaseMessageView extends Activity {
    /** The long extra naming the message to show. */
    public static final String EXTRA_MESSAGE_ID = "jp.quavalor.popinfo.sdk.MESSAGE_ID";

    private long messageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PopinfoMessage message = PopinfoStore.getMessage(this, getIntent().getLongExtra(EXTRA_MESSAGE_ID, -1));
        if (message != null) {
            messageId = message.id;
            PopinfoStore.markRead(this, message.id);
        }
        onInitialized(message);
    }

    /** Called from onCreate with the message, or null when it is not found. */
    public void onInitialized(PopinfoMessage message) {
    }

    protected WebView setPopinfoMessageWebViewSettings(WebView webView, String content) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PopinfoMessageWebViewClient());
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        return webView;
    }

    public class PopinfoMessageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            List<PopinfoEventItem> items = new ArrayList<>();
            items.add(new PopinfoEventItem("id", String.valueOf(messageId)));
            items.add(new PopinfoEventItem("url", url));
            Popinfo.trackEventUnsafe(PopinfoBaseMessageView.this, "_S.detail.link", items);
            return false;
        }
    }
}
