/*
 * Builds a MainActivityBinding by mapping eight view ids plus the root into a 9-slot array with
 * mapBindings and casting each slot to its widget type. After tagging the root with this binding,
 * it sets mDirtyFlags to 1 and calls requestRebind. The scheduled executeBindings writes nothing
 * to the views and only resets the flag, so hasPendingBindings turns false until invalidateAll
 * sets the flag again. The flag is read and written only under the instance lock.
 */
package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import jp.quavalor.android.scapp.views.HoldableViewPager;

import net.apire.R;

public class MainActivityBindingImpl extends MainActivityBinding {

    /**
     * Ids take slots 1 to 8 and the root keeps slot 0, so mapBindings is asked for 9; moving an id
     * to another slot means changing its cast in the private constructor too.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.main_frame_view, 2);
        sViewsWithIds.put(R.id.my_toolbar, 3);
        sViewsWithIds.put(R.id.info_image, 4);
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
        sViewsWithIds.put(R.id.nav_view, 7);
        sViewsWithIds.put(R.id.recycler_navigation, 8);
    }

    /**
     * Starts nonzero, so hasPendingBindings() reports pending work from construction on.
     */
    public long mDirtyFlags = -1;

    public MainActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot assigned above, for example my_toolbar in slot 3 becomes the
        // Toolbar and view_pager in slot 6 the HoldableViewPager; a view of another type throws
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (DrawerLayout) bindings[1]
                , (ImageView) bindings[4]
                , (FrameLayout) bindings[2]
                , (Toolbar) bindings[3]
                , (NavigationView) bindings[7]
                , (RecyclerView) bindings[8]
                , (TabLayout) bindings[5]
                , (HoldableViewPager) bindings[6]
        );
        // rootLayout is slot 0, the same view as the root parameter that the next line tags with
        // this binding under R.id.dataBinding.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Set under the instance lock that executeBindings() and hasPendingBindings() also hold, before requestRebind() runs.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole rebind, since no variable or observable field feeds these
        // views.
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
     * Stores nothing and returns true for any variable id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * The super constructor is given 0 local fields, so no observed field can change and this
     * always reports that no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
