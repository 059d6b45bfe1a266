/*
 * Exposes the main screen's views as public final fields: a ConstraintLayout root, a DrawerLayout
 * with its NavigationView, a Toolbar, an ImageView, a TabLayout and a HoldableViewPager. The
 * constructor stores them once, right after the ViewDataBinding super call, and nothing here
 * reassigns them.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import jp.quavalor.android.scapp.views.HoldableViewPager;

public abstract class MainActivityBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final DrawerLayout drawerLayout;
    public final ImageView infoImage;
    public final Toolbar toolbar;
    public final NavigationView navView;
    public final TabLayout tabLayout;
    public final HoldableViewPager viewPager;

    /**
     * Arguments arrive in the order MainActivityBindingImpl casts them from its slot array, not in
     * slot order; _localFieldCount goes straight to ViewDataBinding as the number of observable
     * fields it watches.
     */
    public MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ConstraintLayout rootLayout, DrawerLayout drawerLayout,
                               ImageView infoImage, FrameLayout mainFrameView, Toolbar toolbar,
                               NavigationView navView, RecyclerView recyclerNavigation,
                               TabLayout tabLayout, HoldableViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        this.infoImage = infoImage;
        this.toolbar = toolbar;
        this.navView = navView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
