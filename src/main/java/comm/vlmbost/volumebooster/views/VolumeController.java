/*
 * Keeps progress as its only state. setProgress clamps it, redraws and notifies the listener.
 * onDraw works out all sizes from the view's smaller side. onTouchEvent turns the touch angle into
 * a step and sends it through setProgress, so a drag and a call from code reach the listener the
 * same way. The colour and style setters only redraw.
 */
package comm.vlmbost.volumebooster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listener.ShuffleListener;

/**
 * The boost knob's ring: STEPS steps over a SWEEP degree arc that starts at the lower left and
 * runs clockwise to the lower right. Progress 0..STEPS is drawn as a continuous arc or as dots in
 * the primary colour over the secondary colour, with a dot in the indicator colour at the current
 * step. Every progress change, by setProgress or by a drag, reports the angle
 * progress * SWEEP / STEPS (0..270 degrees) to the listener.
 */
public class VolumeController extends View {
    public static final int STEPS = 20;
    public static final float SWEEP = 270f;
    /** Canvas angle (0 = 3 o'clock, clockwise) where step 0 sits. */
    public static final float START_ANGLE = 135f;

    public int progress = 0;
    public int indicatorColor = Color.WHITE;
    public int progressPrimaryColor = Color.parseColor("#FF6D00");
    public int progressSecondaryColor = Color.DKGRAY;
    public boolean isContinuous = true;
    public ShuffleListener listener;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    public VolumeController(Context context) {
        super(context);
    }

    public VolumeController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 25 becomes 20 and -3 becomes 0. The listener is called
        // even when the value does not change.
        this.progress = Math.max(0, Math.min(STEPS, progress));
        invalidate();
        if (listener != null) {
            listener.onAngleChanged(getAngle());
        }
    }

    public int getProgress() {
        return progress;
    }

    /** The angle of the current step from step 0, in degrees. */
    public float getAngle() {
        // For example, progress 10 gives 10 * 270 / 20 = 135 degrees.
        return progress * SWEEP / STEPS;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setProgressPrimaryColor(int color) {
        progressPrimaryColor = color;
        invalidate();
    }

    public void setProgressSecondaryColor(int color) {
        progressSecondaryColor = color;
        invalidate();
    }

    public void setIsContinuous(boolean continuous) {
        isContinuous = continuous;
        invalidate();
    }

    public void setOnCrollerChangeListener(ShuffleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // With a 400-pixel side, the stroke is 20 and the radius 180. The ring sits one stroke
        // inside the edge, so round caps and the indicator (radius 0.8 stroke) stay within the
        // view.
        float stroke = size / 20f;
        float radius = size / 2f - stroke;
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (isContinuous) {
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(progressSecondaryColor);
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP, false, paint);
            // At progress 0 only the background arc is drawn.
            if (progress > 0) {
                paint.setColor(progressPrimaryColor);
                canvas.drawArc(arcBounds, START_ANGLE, getAngle(), false, paint);
            }
        } else {
            paint.setStyle(Paint.Style.FILL);
            // Dot n (1..STEPS) sits in the middle of its step and is lit once progress reaches it.
            for (int step = 1; step <= STEPS; step++) {
                // Step 1 sits at 135 + 0.5 * 13.5 = 141.75 degrees, and step 20 at 398.25, which
                // is 38.25 degrees, just past the lower right.
                double a = Math.toRadians(START_ANGLE + (step - 0.5f) * SWEEP / STEPS);
                paint.setColor(step <= progress ? progressPrimaryColor : progressSecondaryColor);
                canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)),
                        stroke / 2f, paint);
            }
        }
        // The indicator sits at 135 degrees for progress 0 and at 405, which is 45 degrees, for
        // progress 20, at the ends of the arc.
        double a = Math.toRadians(START_ANGLE + getAngle());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), stroke * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops an enclosing scrolling parent from taking over the gesture while the knob
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Because screen y grows downward, atan2 gives the canvas angle clockwise from 3
                // o'clock, between -180 and 180.
                float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                        event.getX() - getWidth() / 2f));
                // The double modulo brings negative results into 0..360. Touching the top gives
                // -90, then (-225 % 360 + 360) % 360 = 135, which is step 10.
                float fromStart = ((degrees - START_ANGLE) % 360f + 360f) % 360f;
                if (fromStart > SWEEP) {
                    // In the gap below the knob: snap to the nearer end.
                    fromStart = fromStart > SWEEP + (360f - SWEEP) / 2f ? 0f : SWEEP;
                }
                // Rounds to the nearest step. A touch at 3 o'clock gives 225 * 20 / 270 = 16.67,
                // so step 17.
                int step = Math.round(fromStart * STEPS / SWEEP);
                if (step != progress) {
                    setProgress(step);
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                // Every event is consumed, so the view keeps receiving the rest of the gesture.
                return true;
        }
    }
}
