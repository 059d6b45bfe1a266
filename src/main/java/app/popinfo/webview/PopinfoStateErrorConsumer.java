/*
 * The shared error handler for PopinfoWebViewFragment's counts subscription, so a stream error
 * ends that subscription without crashing.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class PopinfoStateErrorConsumer implements Consumer<Object> {
    public static final PopinfoStateErrorConsumer INSTANCE = new PopinfoStateErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void accept(Object obj) {
    }
}
