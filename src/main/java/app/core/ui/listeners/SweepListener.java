/*
 * An Animator listener keeps SweepView's sweep turning: when a turn ends while the view still
 * reports animating, it resets the rotation to 0 and invalidates the view, so the next onDraw
 * starts another turn.
 */
package app.core.ui.listeners;

import android.animation.Animator;

import comm.vlmbost.volumebooster.views.SweepView;

/**
 * Keeps SweepView's scan sweep going: when one full turn ends, the view goes back to rotation 0
 * and is redrawn, and its onDraw moves the arc on and starts the next turn. A turn cut short by
 * the next one started in onDraw does not trigger another redraw.
 */
public class SweepListener implements Animator.AnimatorListener {
    public final SweepView view;
    public boolean cancelled;

    public SweepListener(SweepView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancel is followed by an end callback, so the flag set in onAnimationCancel stops this
        // listener from redrawing, both now and at every later end.
        if (cancelled || !view.animating) {
            return;
        }
        view.setRotation(0.0f);
        view.invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
