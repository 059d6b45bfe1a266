// Stand-in for the Popinfo SDK (not served by any registry): base of the app's segment settings screen.
package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

public class PopinfoBaseSegment extends Activity {
    protected void loadData(Context context, WebView webView, String formData) {
        webView.loadDataWithBaseURL(null, formData, "text/html", "utf-8", null);
    }

    protected void showSegmentErrorDialog() {
        new AlertDialog.Builder(this)
                .setMessage("The settings could not be loaded.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }
}
