/*
 * Holds a web layout's RelativeLayout root, its WebView and its error TextView as public final
 * fields, each assigned once in the constructor after the ViewDataBinding super call.
 */
package app.layout.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {
    public final TextView errorText;
    public final RelativeLayout root;
    public final WebView webView;

    public WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView errorText,
                          RelativeLayout root, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorText = errorText;
        this.root = root;
        this.webView = webView;
    }
}
