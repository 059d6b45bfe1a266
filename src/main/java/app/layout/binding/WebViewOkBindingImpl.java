/*
 * Builds a WebViewOkBinding over a RelativeLayout root holding a WebView, an OK Button and an
 * error TextView, located once with mapBindings into a 4-slot array. mDirtyFlags marks a pending
 * rebind: the constructor and invalidateAll set it to 1 and call requestRebind, the scheduled
 * executeBindings resets it to 0, and hasPendingBindings checks it, all under the instance lock.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class WebViewOkBindingImpl extends WebViewOkBinding {

    /**
     * With the root in slot 0, these three ids fill slots 1 to 3, so mapBindings is given 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.webview, 1);
        sViewsWithIds.put(R.id.ok_button, 2);
        sViewsWithIds.put(R.id.error_text, 3);
    }

    /**
     * Declared here rather than in WebViewOkBinding and filled from slot 0 after the super call
     * returns.
     */
    public final RelativeLayout root;
    public long mDirtyFlags = -1;

    public WebViewOkBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private WebViewOkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run against slot order: error_text comes from slot 3, ok_button from 2 and webview
        // from 1, matching the parameter order of WebViewOkBinding.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (Button) bindings[2]
                , (WebView) bindings[1]
        );
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Set under the lock that executeBindings() and hasPendingBindings() share, before requestRebind() runs.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * The super constructor is passed 0 local fields, so there is nothing to observe and this
     * never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
