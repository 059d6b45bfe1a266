/*
 * Holds the views of a web layout with a title bar: back and close ImageViews, the RelativeLayout
 * title bar, a WebView, an error TextView and the RelativeLayout root. The constructor copies them
 * into public final fields right after the ViewDataBinding super call.
 */
package app.layout.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WebTitleBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final ImageView closeButton;
    public final TextView errorText;
    public final RelativeLayout titleBar;
    public final WebView webView;
    public final RelativeLayout root;

    /**
     * Parameter order must match the casts in WebTitleBindingImpl, where slot 1 becomes titleBar
     * and slot 0 root; both are RelativeLayout, so swapping them would still compile but point the
     * fields at the wrong views.
     */
    public WebTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton,
                           ImageView closeButton, TextView errorText, RelativeLayout titleBar,
                           ImageView titleImage, WebView webView, RelativeLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.errorText = errorText;
        this.titleBar = titleBar;
        this.webView = webView;
        this.root = root;
    }
}
