/*
 * In-app message screen built on the popinfo SDK base activity. Each new intent rebuilds the
 * screen as a full-size WebView in a vertical LinearLayout, and the SDK configures it. Tapping a
 * message opens its URL only for three allowed schemes.
 */
package jp.quavalor.android.scapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseInappMessageView;

public class CustomPopinfoInappMessageView extends PopinfoBaseInappMessageView {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Replaces the whole content view each time it runs, so an earlier WebView is discarded rather
   * than reused.
   */
  private void setupInappLayout() {
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout);

    WebView inappWebView = new WebView(this);
    layout.addView(inappWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    setInappMessageWebViewSettings(inappWebView);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The layout is rebuilt after the superclass has handled the new intent.
    setupInappLayout();
  }

  @Override
  public void onInappMessageTapAction(String url) {
    try {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      // Only "formulti-apire", "http" and "https" URLs start an activity; any other scheme,
      // including a null one, is ignored.
      if ("formulti-apire".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the target open as a separate task from this message screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }
}
