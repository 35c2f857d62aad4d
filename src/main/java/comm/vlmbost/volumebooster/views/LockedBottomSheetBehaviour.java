package comm.vlmbost.volumebooster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Every override returns false or skips the base call while locked is false; with the default of
 * true, all except x defer to BottomSheetBehavior.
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
    public boolean A(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (!this.locked) {
            return false;
        }
        return super.A(coordinatorLayout, view, motionEvent);
    }

    @Override
    public boolean j(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (!this.locked) {
            return false;
        }
        return super.j(coordinatorLayout, view, motionEvent);
    }

    @Override
    public boolean n(CoordinatorLayout coordinatorLayout, View view, View view2, float f, float f2) {
        if (!this.locked) {
            return false;
        }
        return super.n(coordinatorLayout, view, view2, f, f2);
    }

    @Override
    public void p(CoordinatorLayout coordinatorLayout, View view, View view2, int i, int i2, int[] iArr, int i3) {
        if (this.locked) {
            super.p(coordinatorLayout, view, view2, i, i2, iArr, i3);
        }
    }

    @Override
    public boolean x(CoordinatorLayout coordinatorLayout, View view, View view2, View view3, int i, int i2) {
        boolean z = false;
        if (!this.locked) {
            return false;
        }
        // Here the base method is never called: y and z are reset and the result depends only on
        // bit 2 of i, so i = 2 or 3 gives true and i = 1 gives false.
        this.y = 0;
        this.z = false;
        if ((i & 2) != 0) {
            z = true;
        }
        return z;
    }

    @Override
    public void z(CoordinatorLayout coordinatorLayout, View view, View view2, int i) {
        if (this.locked) {
            super.z(coordinatorLayout, view, view2, i);
        }
    }
}
