/*
 * Builds an UpdateBinding over a LinearLayout root with one Button, found through mapBindings in a
 * 2-slot array: slot 0 for the root, slot 1 for update_button. Setting mDirtyFlags to 1 in the
 * constructor and in invalidateAll, each followed by requestRebind, marks a rebind as due.
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class UpdateBindingImpl extends UpdateBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.update_button, 1);
    }

    /**
     * Filled from slot 0 after the super call; the constructor's root parameter shadows it, so
     * this.root is needed to reach the field.
     */
    public final LinearLayout root;
    public long mDirtyFlags = -1;

    public UpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private UpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Set before requestRebind so hasPendingBindings reports pending work until
        // executeBindings resets it.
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

    /**
     * Stores nothing and returns true whatever the id or value.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
