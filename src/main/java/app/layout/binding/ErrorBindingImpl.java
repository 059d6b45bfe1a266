/*
 * Builds an ErrorBinding by finding the layout's views once through ViewDataBinding.mapBindings,
 * then follows the library's rebind cycle without binding any data. mDirtyFlags is the only state:
 * the constructor and invalidateAll set it to 1 and call requestRebind, which schedules
 * executeBindings to reset it to 0, and hasPendingBindings reports whether it is nonzero. Each
 * read and write of it happens under the instance lock.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class ErrorBindingImpl extends ErrorBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * error_text in slot 1 gives 2 slots.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.error_text, 1);
    }

    /**
     * Any nonzero value counts as pending; the constructor replaces -1 with 1 before the first
     * rebind.
     */
    public long mDirtyFlags = -1;

    public ErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (RelativeLayout) bindings[0]
        );
        // this.root is the field taken from slot 0, while the next line uses the root parameter,
        // which it shadows; both name the same root view.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
