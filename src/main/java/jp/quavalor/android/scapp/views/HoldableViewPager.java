/*
 * ViewPager whose touch paging can be switched off. While holdSwipe is true, both touch hooks
 * return false without calling the superclass, so drags are neither taken from children nor turned
 * into page moves.
 */
package jp.quavalor.android.scapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging by swipe can be held; setCurrentItem still moves it.
 */
public class HoldableViewPager extends ViewPager {
    private boolean holdSwipe;

    public HoldableViewPager(Context context) {
        super(context);
    }

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoldSwipe(boolean holdSwipe) {
        this.holdSwipe = holdSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the superclass never sees events while paging is held, so
        // it builds up no drag state from them.
        return !holdSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !holdSwipe && super.onTouchEvent(ev);
    }
}
