/*
 * Message-detail screen built on the popinfo SDK. Once the SDK delivers a message, it inflates the
 * layout and shows either plain text or HTML in a WebView. It also wires a back button to the
 * message list and an "open URL" button. Links from the WebView and the button go first through
 * doScreenTransition, which routes "formulti-apire" URLs into the app; other URLs are handled by a
 * generic view intent or the SDK.
 */
package jp.quavalor.android.scapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoUiUtils;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;
import jp.quavalor.popinfo.sdk.exception.InvalidArgumentException;

import net.apire.R;

public class CustomPopinfoMessageView extends PopinfoBaseMessageView {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Returns true only when it started an activity. A URL with no host, or one that does not start
   * with "formulti-apire", returns false and leaves the caller to handle it.
   */
  private boolean doScreenTransition(Activity activity, final String url) {
    Uri uri = Uri.parse(url);

    String host = uri.getHost();
    if (host == null) {
      return false;
    }

    if (url.startsWith("formulti-apire")) {
      // 自アプリ内の特定の画面に遷移させたい場合
      if (host.equals("webview")) {
        String jump_url = uri.getQueryParameter("url");
        Intent newIntent = new Intent(activity, MainActivity.class);
        // Action 3 tells MainActivity to open the "url" query parameter; the same value goes into
        // both the "url" and "jump_url" extras.
        newIntent.putExtra("action", 3);
        newIntent.putExtra("url", jump_url);
        newIntent.putExtra("jump_url", jump_url);
        activity.startActivity(newIntent);
        return true;
      } else {
        // Any other host under the custom scheme is re-dispatched as a view intent on the same
        // URI.
        Intent aIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(aIntent);
        return true;
      }
    }

    // 自アプリ内の特定の画面に遷移させたくない場合はfalseを返す
    return false;
  }

  private void setupDefaultWebView(WebView wv, PopinfoMessage message) {
    // The SDK returns the configured WebView, which replaces the local reference before the client
    // and settings below are applied.
    wv = setPopinfoMessageWebViewSettings(wv, message.content);

    wv.setWebViewClient(new PopinfoMessageWebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);

        if (doScreenTransition(CustomPopinfoMessageView.this, url)) {
          return true;
        }

        // Links that doScreenTransition does not handle go to an external viewer; returning true
        // keeps them from loading inside this WebView.
        Intent aIntent = new Intent(Intent.ACTION_VIEW);
        aIntent.setData(Uri.parse(url));
        startActivity(aIntent);
        return true;
      }
    });

    // The user agent becomes the default string, a space, and the converted popinfo ID.
    wv.getSettings().setDomStorageEnabled(true);
    // append the converted popinfo id to the user agent
    wv.getSettings().setUserAgentString(
        String.format("%s %s", wv.getSettings().getUserAgentString(), PopinfoEventUtil.convertPopinfoId(Popinfo.getPopinfoId(this))));
  }

  private void setupDefaultWidgets(PopinfoMessage message) {
    TextView textView = findViewById(R.id.popinfo_message_title);
    textView.setText(message.title);

    textView = findViewById(R.id.popinfo_message);
    textView.setVisibility(View.GONE);
    // Plain text is shown when the content type is "text/plain" or empty; otherwise the text view
    // stays hidden.
    if (TextUtils.equals(message.contentType, "text/plain") || TextUtils.isEmpty(message.contentType)) {
      textView.setText(message.content);
      textView.setVisibility(View.VISIBLE);
    }

    WebView wv = findViewById(R.id.popinfo_html_message);
    wv.setVisibility(View.GONE);
    // The WebView is only configured for "text/html"; this code never makes it visible.
    if (TextUtils.equals(message.contentType, "text/html")) {
      setupDefaultWebView(wv, message);
    }

    ImageButton imgbtn = findViewById(R.id.popinfo_imgbtn_back);
    imgbtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PopinfoUiUtils.showPopinfoList(CustomPopinfoMessageView.this);
        finish();
      }
    });

    Button openUrlButton = findViewById(R.id.popinfo_open_url);
    final long messageId = message.id;
    final String url = message.url;
    // The button is shown only for a non-negative message ID with a non-empty URL, but the click
    // listener below is attached in every case.
    if (messageId >= 0 && !TextUtils.isEmpty(url)) {
      openUrlButton.setVisibility(View.VISIBLE);
    }
    openUrlButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 自アプリ内の特定の画面に遷移させたい場合
        if (doScreenTransition(CustomPopinfoMessageView.this, url)) {
          // An in-app transition is recorded as a "_S.detail.openUrl" event with the message ID,
          // source "button" and the URL.
          ArrayList<PopinfoEventItem> items = new ArrayList<PopinfoEventItem>();
          items.add(new PopinfoEventItem("id", String.valueOf(messageId)));
          items.add(new PopinfoEventItem("src", "button"));
          items.add(new PopinfoEventItem("url", url));
          Popinfo.trackEventUnsafe(CustomPopinfoMessageView.this, "_S.detail.openUrl", items);
          return;
        }

        // Otherwise the SDK opens the URL; an InvalidArgumentException from it is only printed.
        try {
          PopinfoUiUtils.openUrl(CustomPopinfoMessageView.this, url, messageId);
        }catch (InvalidArgumentException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void setupDefautLayout() {
    setContentView(R.layout.popinfo_message_view);
  }

  @Override
  public void onInitialized(PopinfoMessage message) {
    // A null message leaves the screen without a content view.
    if(message == null) {
      return;
    }

    setupDefautLayout();
    setupDefaultWidgets(message);
  }
}
