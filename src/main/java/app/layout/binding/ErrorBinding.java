/*
 * Holds direct references to an error layout's message TextView and its RelativeLayout root as
 * public final fields, set once after the ViewDataBinding super call.
 */
package app.layout.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ErrorBinding extends ViewDataBinding {
    public final TextView errorText;
    public final RelativeLayout root;

    public ErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                        TextView errorText, RelativeLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorText = errorText;
        this.root = root;
    }
}
