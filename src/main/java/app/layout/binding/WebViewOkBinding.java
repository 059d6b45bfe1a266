/*
 * Holds a web layout's WebView, its OK Button and an error TextView as public final fields, each
 * assigned once in the constructor after the ViewDataBinding super call.
 */
package app.layout.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewOkBinding extends ViewDataBinding {
    public final TextView errorText;
    public final Button okButton;
    public final WebView webView;

    public WebViewOkBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView errorText,
                            Button okButton, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorText = errorText;
        this.okButton = okButton;
        this.webView = webView;
    }
}
