/*
 * Builds a WebTitleBinding by mapping six view ids plus the root into a 7-slot array with
 * mapBindings and casting each slot to its widget. It tags the root view with this binding, then
 * drives the rebind cycle through mDirtyFlags: 1 after construction or invalidateAll, with
 * requestRebind scheduling executeBindings, which resets it to 0. hasPendingBindings reads the
 * flag under the same instance lock.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class WebTitleBindingImpl extends WebTitleBinding {

    /**
     * Ids take slots 1 to 6 and the root holds slot 0, giving the 7 passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.title_image, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.webview, 5);
        sViewsWithIds.put(R.id.error_text, 6);
    }

    public long mDirtyFlags = -1;

    public WebTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private WebTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three ImageView casts read slots 2, 4 and 3 for back, close and title image; since they
        // share a type, a wrong index here would swap the buttons without any exception.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[4]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[3]
                , (WebView) bindings[5]
                , (RelativeLayout) bindings[0]
        );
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
        // Stores nothing and returns true for every variable id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
