/*
 * The download listener attached to WebViewFragment's WebView. For a PDF it asks another app to
 * show the file through ACTION_VIEW. If starting that activity throws, it queues the file with
 * DownloadManager into the public Downloads folder instead. Downloads of any other MIME type are
 * ignored.
 */
package app.popinfo.webview;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import androidx.fragment.app.Fragment;

public final class PdfDownloadListener implements DownloadListener {
    public final WebViewFragment webViewFragment;

    // Opens PDFs in a viewer app; falls back to the download manager if none can open it.
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Fragment fragment = this.webViewFragment;
        Uri uri = Uri.parse(url);
        // An exact, case-sensitive comparison with the MIME type reported by the WebView.
        if (mimetype.equals("application/pdf")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, mimetype);
                fragment.startActivity(intent);
            } catch (Exception e) {
                DownloadManager downloadManager = (DownloadManager) fragment.requireContext().getSystemService("download");
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system notification stays visible during the download and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The saved file takes the URL's last path segment as its name; for instance,
                // ".../docs/menu.pdf" is saved as "menu.pdf".
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                downloadManager.enqueue(request);
            }
        }
    }

    public PdfDownloadListener(WebViewFragment webViewFragment) {
        this.webViewFragment = webViewFragment;
    }
}
