/*
 * Handles counts events for PopinfoWebViewFragment. It reloads the original "url" argument when
 * the emitted integer matches the fragment's type and no load is running. Repeated events during a
 * load therefore do not restart it.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class LoadUrlOnceConsumer implements Consumer<Object> {
    public final PopinfoWebViewFragment popinfoWebViewFragment;

    @Override
    public final void accept(Object obj) {
        PopinfoWebViewFragment fragment = this.popinfoWebViewFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        boolean loading;
        // Reads the flag under the fragment's monitor, which is the same lock that setLoading and
        // updateLoading use.
        synchronized (fragment) {
            loading = fragment.loading;
        }
        if (!loading && fragment.type == intValue) {
            // loadUrl sets loading to true before starting, so later events are skipped until the
            // page finishes or fails.
            fragment.loadUrl(fragment.getArguments().getString("url", ""));
        }
    }

    public LoadUrlOnceConsumer(PopinfoWebViewFragment popinfoWebViewFragment) {
        this.popinfoWebViewFragment = popinfoWebViewFragment;
    }
}
