/*
 * Exposes two methods to JavaScript in a WebView. trackEvent turns a flat JSON object into Popinfo
 * event items and sends them. getEnvInfo replies by calling a named JavaScript function with an
 * environment JSON string. Both do nothing when no WebView is held. JavascriptInterface methods
 * run on a background thread of the WebView, which is why getEnvInfo posts its loadUrl to the
 * view's thread.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * WebViewのJavaScriptから呼び出されるインターフェース
 * */
public class PopinfoJsBridge {
    public WebView webView;

    public PopinfoJsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * トラッキングイベント送信
     * @param event イベントタイプ
     * @param json イベントの情報（JSON）
     */
    @JavascriptInterface
    public void trackEvent(String event, String json) {
        // webViewが存在しない場合はイベント送信せずに処理を抜ける
        if(webView == null) {
            return;
        }

        try {
            // イベントの詳細項目のリスト
            ArrayList<PopinfoEventItem> eventItems = new ArrayList<>();
            // 詳細情報JSON
            JSONObject jsonObject = new JSONObject(json);
            // Each top-level key becomes one item, and getString turns numbers and booleans into
            // text, so {"a":1} gives the item (a, "1").
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                // キーの取り出し
                String key = iter.next();
                // イベントの詳細項目のリストに追加
                eventItems.add(new PopinfoEventItem(key, jsonObject.getString(key)));
            }

            // An empty object {} sends nothing.
            if(eventItems.size() > 0) {
                // 詳細項目がある場合、トラッキングイベント送信実行
                Popinfo.trackEventUnsafe(webView.getContext(), event, eventItems);
            }
        } catch (JSONException e) {
        }

    }

	@JavascriptInterface
	public void getEnvInfo(final String callback) {
		// webViewが存在しない場合は以降の処理を実行しない
		if(webView == null) {
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("webExtVersion", "3.0.0");
			params.put("sdkVersion", Popinfo.getVersionName());
			params.put("deviceType", "android");
			params.put("osVersion", android.os.Build.VERSION.RELEASE);
			// Each double quote is escaped so that the JSON fits inside the double-quoted string
			// literal built below.
			final String envInfo = params.toString().replace("\"", "\\\"");

			this.webView.post(new Runnable() {
                @Override
                public void run() {
                    // callback is inserted as the function name with no escaping, so it must name
                    // a JavaScript function that the page can call.
                    String evaluate = String.format("javascript:%s(\"%s\")", callback, envInfo);
                    webView.loadUrl(evaluate);
                }
            });
		} catch (JSONException ignored) {

        }

	}
}
