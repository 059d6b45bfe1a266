/*
 * Handles indexes events for HomeFragment by reloading the current page when the emitted integer
 * equals the fragment's type. It has no loading guard, so every matching event starts a reload.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class ReloadWebViewConsumer implements Consumer<Object> {
    public final HomeFragment homeFragment;

    @Override
    public final void accept(Object obj) {
        HomeFragment homeFragment = this.homeFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        if (homeFragment.type == intValue) {
            homeFragment.binding.webView.reload();
        }
    }

    public ReloadWebViewConsumer(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
