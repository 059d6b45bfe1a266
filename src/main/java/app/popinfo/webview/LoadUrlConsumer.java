/*
 * Handles counts events for HomeFragment. When the emitted integer equals the fragment's type, it
 * loads the original "url" argument again, dropping whatever page the user had navigated to. Other
 * values are ignored.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

public final class LoadUrlConsumer implements Consumer<Object> {
    public final HomeFragment homeFragment;

    @Override
    public final void accept(Object obj) {
        HomeFragment homeFragment = this.homeFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        // Events arriving before onActivityCreated compare against the fragment's default type of
        // 0.
        if (homeFragment.type == intValue) {
            String string = homeFragment.getArguments().getString("url", "");
            homeFragment.binding.webView.loadUrl(string);
        }
    }

    public LoadUrlConsumer(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
