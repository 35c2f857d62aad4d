/*
 * Listens to the arc animator and flips the drawable's reversed flag on each repeat. Start, end
 * and cancel events are ignored.
 */
package ui.spinner;

import android.animation.Animator;

public class RepeatListener implements Animator.AnimatorListener {
	public final CircularProgressDrawable drawable;

	public RepeatListener(CircularProgressDrawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		this.drawable.reversed = !this.drawable.reversed;

		if (this.drawable.reversed) {
			// Rotation advances only when reversed becomes true, so once per grow-and-shrink pair.
			// It cycles through six values: 0, 60, up to 300, and back to 0 because 360 % 360 is
			// 0.
			this.drawable.rotation = (this.drawable.rotation + 60.0f) % 360.0f;
		}
	}
}
