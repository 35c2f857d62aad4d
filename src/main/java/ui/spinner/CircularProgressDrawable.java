/*
 * Draws a spinner as one stroked arc whose start and sweep come from fields driven by two
 * repeating animators. The angle animator turns angle from 0 to 360 every 2000 ms. The arc
 * animator grows arc to 300 every 600 ms, and on each repeat its listener flips reversed.
 * onBoundsChange fits a square oval inside the bounds, and draw combines angle, rotation, arc and
 * reversed into one arc.
 */
package ui.spinner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {
	/**
	 * The shortest sweep drawn, in degrees.
	 */
	private static final float MIN_ARC_LENGTH = 30.0f;

	private static final int ANIMATION_DURATION_ROTATION = 2000;
	private static final int ANIMATION_DURATION_EXPANDING = 600;

	public final int color;
	public final int thickness;

	public RectF bounds;
	public Paint paint;

	public ObjectAnimator angleAnimator;
	public ObjectAnimator arcAnimator;

	public float rotation;
	public float angle;
	public float arc;
	public boolean reversed;

	public CircularProgressDrawable(int color, int thickness) {
		super();

		// Thicknesses below 1 are rejected in the same way, before any paint or animator is set
		// up.
		if (thickness < 1) {
			RuntimeException e;
			try {
				e = IllegalArgumentException.class.getConstructor(String.class)
						.newInstance("The thickness must be at least 1");
			}
			catch (Exception dontcare) {
				e = new RuntimeException("The thickness must be at least 1");
			}
			throw e;
		}

		this.color = color;
		this.thickness = thickness;

		this.bounds = new RectF();

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(thickness);
		this.paint.setColor(color);

		// With only an end value, the animator reads its start through AngleProperty.get. Starting
		// from 0, angle runs linearly to 360 and restarts, which gives a steady spin.
		this.angleAnimator = ObjectAnimator.ofFloat(this, new AngleProperty(this, Float.class, "angle"), 360.0f);
		this.angleAnimator.setInterpolator(new LinearInterpolator());
		this.angleAnimator.setDuration(ANIMATION_DURATION_ROTATION);
		this.angleAnimator.setRepeatMode(ValueAnimator.RESTART);
		this.angleAnimator.setRepeatCount(ValueAnimator.INFINITE);

		// Arc decelerates from its start value to 300 and repeats. RepeatListener sees each repeat
		// and switches between the growing and shrinking phases.
		this.arcAnimator = ObjectAnimator.ofFloat(this, new ArcProperty(this, Float.class, "arc"), 300.0f);
		this.arcAnimator.setInterpolator(new DecelerateInterpolator());
		this.arcAnimator.setDuration(ANIMATION_DURATION_EXPANDING);
		this.arcAnimator.setRepeatMode(ValueAnimator.RESTART);
		this.arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
		this.arcAnimator.addListener(new RepeatListener(this));
	}

	@Override
	public final void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		final int width = bounds.right - bounds.left;
		final int height = bounds.bottom - bounds.top;

		// The longer side is centred down to the shorter one, then inset by half the stroke plus
		// 0.5 so the stroke stays inside. For example, bounds of 100x60 with thickness 4 give left
		// 22.5, right 77.5, top 2.5 and bottom 57.5, a 55x55 square.
		if (width < height) {
			this.bounds.left = bounds.left + (thickness / 2.0f) + 0.5f;
			this.bounds.right = bounds.right - (thickness / 2.0f) - 0.5f;
			this.bounds.top = bounds.top + ((height - width) / 2.0f) + (thickness / 2.0f) + 0.5f;
			this.bounds.bottom = bounds.bottom - ((height - width) / 2.0f) - (thickness / 2.0f) - 0.5f;
		}
		else {
			this.bounds.left = bounds.left + ((width - height) / 2.0f) + (thickness / 2.0f) + 0.5f;
			this.bounds.right = bounds.right - ((width - height) / 2.0f) - (thickness / 2.0f) - 0.5f;
			this.bounds.top = bounds.top + (thickness / 2.0f) + 0.5f;
			this.bounds.bottom = bounds.bottom - (thickness / 2.0f) - 0.5f;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		// Rotation is subtracted so that each completed phase pair shifts where the arc starts.
		float start = (this.angle - this.rotation);
		float arc = this.arc;

		if (!this.reversed) {
			// When not reversed, the start moves forward by arc and the sweep shrinks from 330 to
			// 30. When reversed, the sweep grows from 30 to 330. For example, arc 150 not reversed
			// gives start angle - rotation + 150 and a sweep of 180.
			start += arc;
			arc = 360.0f - arc - MIN_ARC_LENGTH;
		}
		else {
			arc = arc + MIN_ARC_LENGTH;
		}

		canvas.drawArc(this.bounds, start, arc, false, this.paint);
	}

	@Override
	public final void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		this.paint.setColorFilter(colorFilter);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void start() {
		// Running state is read from the angle animator only, so the two animators must always be
		// started and cancelled together.
		if (!isRunning()) {
			this.angleAnimator.start();
			this.arcAnimator.start();

			// Invalidate to reflect the new state
			invalidateSelf();
		}
	}

	@Override
	public final void stop() {
		// Cancelling leaves angle and arc at their current values, so a stopped spinner redraws as
		// a frozen arc.
		if (isRunning()) {
			this.angleAnimator.cancel();
			this.arcAnimator.cancel();

			// Invalidate to reflect the new state
			invalidateSelf();
		}
	}

	@Override
	public final boolean isRunning() {
		return this.angleAnimator.isRunning();
	}
}
