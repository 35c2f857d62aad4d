/*
 * Lets the Material bottom sheet's dragging be switched off at runtime through the public enabled
 * flag. Each touch and nested-scroll callback checks that flag before anything else, so flipping
 * it takes effect on the next event, with no reset call needed. When the flag is true, each result
 * comes from the base behaviour.
 */
package comm.vlmbost.volumebooster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Every override returns false or skips the base call while enabled is false; with the default of
 * true, every override defers to BottomSheetBehavior.
 */
public class LockedBottomSheetBehaviour extends BottomSheetBehavior {
    // When false, the sheet ignores touch and nested scroll events.
    public boolean enabled = true;

    /**
     * Used when the behaviour is created in code and set on the sheet's layout params.
     */
    public LockedBottomSheetBehaviour() {
    }

    /**
     * CoordinatorLayout calls this constructor when the behaviour is named in layout XML, so the
     * attributes reach the base class.
     */
    public LockedBottomSheetBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // False tells CoordinatorLayout the sheet did not consume the event, so drags on the sheet
        // do not move it.
        if (!this.enabled) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // Declining to intercept leaves the whole gesture to the views inside the sheet.
        if (!this.enabled) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Reporting the fling as not consumed lets the scrolling child fling on its own.
        if (!this.enabled) {
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // Without the base call, consumed stays untouched, so the scrolling child keeps all of dy
        // and the sheet does not move.
        if (this.enabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        boolean vertical = false;
        // Declining here means the later nested-scroll callbacks of this gesture are not sent to
        // this behaviour.
        if (!this.enabled) {
            return false;
        }
        // The base method only resets its nested-scroll state here; the result is whether axes has
        // SCROLL_AXIS_VERTICAL.
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
        // Vertical axes give true; horizontal-only axes give false.
        if ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            vertical = true;
        }
        return vertical;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (this.enabled) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }
}
