/*
 * Holds direct references to an error layout's message TextView and its WebView as public final
 * fields, set once after the ViewDataBinding super call.
 */
package app.layout.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ErrorWebBinding extends ViewDataBinding {
    public final TextView errorText;
    public final WebView webView;

    public ErrorWebBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView errorText,
                           WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorText = errorText;
        this.webView = webView;
    }
}
