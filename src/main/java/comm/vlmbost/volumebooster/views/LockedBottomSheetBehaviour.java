package comm.vlmbost.volumebooster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Every override returns false or skips the base call while locked is false; with the default of
 * true, all except onStartNestedScroll defer to BottomSheetBehavior.
 */
public class LockedBottomSheetBehaviour extends BottomSheetBehavior {
    // When false, the sheet ignores touch and nested scroll events.
    public boolean locked = true;

    public LockedBottomSheetBehaviour() {
    }

    public LockedBottomSheetBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (!this.locked) {
            return false;
        }
        return super.onTouchEvent(coordinatorLayout, view, motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (!this.locked) {
            return false;
        }
        return super.onInterceptTouchEvent(coordinatorLayout, view, motionEvent);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View view, View view2, float f, float f2) {
        if (!this.locked) {
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, view, view2, f, f2);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View view2, int i, int i2, int[] iArr, int i3) {
        if (this.locked) {
            super.onNestedPreScroll(coordinatorLayout, view, view2, i, i2, iArr, i3);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view, View view2, View view3, int i, int i2) {
        boolean z = false;
        if (!this.locked) {
            return false;
        }
        // The base method only resets its nested-scroll state here; the result depends only on
        // bit 2 of i, so i = 2 or 3 gives true and i = 1 gives false.
        super.onStartNestedScroll(coordinatorLayout, view, view2, view3, i, i2);
        if ((i & 2) != 0) {
            z = true;
        }
        return z;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View view, View view2, int i) {
        if (this.locked) {
            super.onStopNestedScroll(coordinatorLayout, view, view2, i);
        }
    }
}
