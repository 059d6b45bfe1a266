/*
 * The shared error handler for HomeFragment's counts subscription, so a stream error ends that
 * subscription without crashing.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class SilentErrorConsumer implements Consumer<Object> {
    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void accept(Object obj) {
    }
}
