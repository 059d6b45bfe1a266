/*
 * Reacts to PopinfoWebviewLoadModel events on AppEventHub's webViewLoads stream. When an event's
 * type matches the fragment's type, it loads the fragment's original "url" argument with the
 * event's params appended as a query. Events for other types are ignored.
 */
package app.popinfo.webview;

import io.reactivex.functions.Consumer;

import jp.quavalor.android.scapp.models.PopinfoWebviewLoadModel;

public final class LoadModelUrlConsumer implements Consumer<Object> {
    public final PopinfoWebViewFragment popinfoWebViewFragment;

    @Override
    public final void accept(Object obj) {
        PopinfoWebViewFragment fragment = this.popinfoWebViewFragment;
        PopinfoWebviewLoadModel popinfoWebviewLoadModel = (PopinfoWebviewLoadModel) obj;
        // The cast assumes every item on this stream is a PopinfoWebviewLoadModel.
        if (popinfoWebviewLoadModel.getType() == fragment.type) {
            String string = fragment.getArguments().getString("url", "");
            StringBuilder sb = new StringBuilder();
            sb.append(string);
            // The separator depends on whether the start URL already has a query. For example,
            // "page" with params "a=1" gives "page?a=1", and "page?x=2" gives "page?x=2&a=1".
            sb.append(string.indexOf("?") != -1 ? "&" : "?");
            sb.append(popinfoWebviewLoadModel.getParams());
            // Going through fragment.loadUrl sets the loading flag and records the new url, so the
            // once-only consumers skip events while this page loads.
            fragment.loadUrl(sb.toString());
        }
    }

    public LoadModelUrlConsumer(PopinfoWebViewFragment popinfoWebViewFragment) {
        this.popinfoWebViewFragment = popinfoWebViewFragment;
    }
}
