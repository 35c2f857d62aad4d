/*
 * Exposes a drawable's angle field as an animatable float property. Both methods act on the
 * drawable given to the constructor and ignore the target argument, and set invalidates so the
 * next draw uses the new angle.
 */
package ui.spinner;

import android.util.Property;

public class AngleProperty extends Property<CircularProgressDrawable, Float> {
	public final CircularProgressDrawable drawable;

	public AngleProperty(CircularProgressDrawable drawable, Class<Float> type, String name) {
		super(type, name);
		this.drawable = drawable;
	}

	@Override
	public Float get(CircularProgressDrawable target) {
		return this.drawable.angle;
	}

	@Override
	public void set(CircularProgressDrawable target, Float angle) {
		this.drawable.angle = angle;
		this.drawable.invalidateSelf();
	}
}
