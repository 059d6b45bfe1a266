/*
 * Segment-form screen on the popinfo SDK. It shows its layout, fetches the form HTML
 * asynchronously, and on success loads it into a JavaScript-enabled, uncached WebView whose user
 * agent carries the converted popinfo ID. The loading indicator is hidden when the page finishes,
 * and navigating to anything other than "end.html" closes the screen.
 */
package jp.quavalor.android.scapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoUtilsAsync;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegment;
import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;

public final class CustomPopinfoSegment extends PopinfoBaseSegment {

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(net.apire.R.layout.popinfo_segment);

    // The layout must be set before this request, because the callback looks up the WebView in it.
    PopinfoUtilsAsync.getSegmentForm(this, new PopinfoAsyncCallback<String>() {
      @Override
      public void onResponse(String responseData) {
        // A null response means the form could not be fetched, so the SDK error dialog is shown
        // instead of the WebView.
        if (responseData == null) {
          showSegmentErrorDialog();
          return;
        }

        setupSegmentFormView(responseData);
      }
    });
  }

  private void setupSegmentFormView(String formData) {
    final WebView wv = (WebView) findViewById(net.apire.R.id.webview_segment);
    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    wv.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading view is swapped for the WebView only after the page has rendered.
        findViewById(net.apire.R.id.loading).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // The URL must equal "end.html" exactly to keep the screen open; any other navigation
        // finishes it. Returning true stops the WebView from loading either URL.
        if (!TextUtils.equals(url, "end.html")) {
          finish();
        }
        return true;
      }
    });

    // append the converted popinfo id to the user agent
    wv.getSettings().setUserAgentString(
        String.format("%s %s", wv.getSettings().getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(this))));

    // Loading goes through the superclass, after the client and user agent are set, so they apply
    // to the first page.
    super.loadData(this, wv, formData);
  }
}
