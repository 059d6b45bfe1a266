package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class UpdateBindingImpl extends UpdateBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.update_button, 1);
    }

    /**
     * The root LinearLayout from slot 0. Only this class exposes it, not UpdateBinding.
     */
    public final LinearLayout root;
    public long mDirtyFlags = -1;

    public UpdateBindingImpl(d.k.c bindingComponent, View root) {
        // The count of 2 is the root at slot 0 plus update_button at slot 1.
        this(bindingComponent, root, ViewDataBinding.f(bindingComponent, root, 2, sViewsWithIds));
    }

    private UpdateBindingImpl(d.k.c bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );
        // this.root is the field. The parameter root, which it shadows, receives the dataBinding
        // tag below.
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1;
        }
        h();
    }

    @Override
    public void a() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
