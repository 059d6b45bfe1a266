/*
 * The shared error handler for HomeFragment's indexes subscription, so a stream error ends that
 * subscription without crashing.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class SilentFailureConsumer implements Consumer<Object> {
    public static final SilentFailureConsumer INSTANCE = new SilentFailureConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void accept(Object obj) {
    }
}
