/*
 * The shared error handler for PopinfoWebViewFragment's indexes subscription, so a stream error
 * ends that subscription without crashing.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class PopinfoErrorConsumer implements Consumer<Object> {
    public static final PopinfoErrorConsumer INSTANCE = new PopinfoErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void accept(Object obj) {
    }
}
