/*
 * Handles indexes events for PopinfoWebViewFragment. When the emitted integer matches the
 * fragment's type and no load is running, it reloads the current page rather than the original
 * URL. onPageFinished or an error callback then clears the loading flag.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class ReloadOnceConsumer implements Consumer<Object> {
    public final PopinfoWebViewFragment popinfoWebViewFragment;

    @Override
    public final void accept(Object obj) {
        PopinfoWebViewFragment fragment = this.popinfoWebViewFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        boolean loading;
        synchronized (fragment) {
            loading = fragment.loading;
        }
        if (!loading && fragment.type == intValue) {
            // The flag is set before reloading, so a second event arriving right after this one is
            // skipped.
            fragment.setLoading(true);
            fragment.binding.webView.reload();
        }
    }

    public ReloadOnceConsumer(PopinfoWebViewFragment popinfoWebViewFragment) {
        this.popinfoWebViewFragment = popinfoWebViewFragment;
    }
}
