/*
 * The shared error handler for PopinfoWebViewFragment's webViewLoads subscription, so a stream
 * error ends that subscription without crashing.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class PopinfoLoadErrorConsumer implements Consumer<Object> {
    public static final PopinfoLoadErrorConsumer INSTANCE = new PopinfoLoadErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void accept(Object obj) {
    }
}
