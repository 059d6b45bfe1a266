/*
 * Keeps a public final reference to the update layout's Button, set once after the ViewDataBinding
 * super call.
 */
package app.layout.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class UpdateBinding extends ViewDataBinding {
    public final Button updateButton;

    public UpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, Button updateButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.updateButton = updateButton;
    }
}
