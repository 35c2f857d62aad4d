/*
 * Exposes a drawable's arc field as an animatable float property. Both methods use the drawable
 * given to the constructor rather than the target argument, and set invalidates it so it redraws.
 */
package ui.spinner;

import android.util.Property;

public class ArcProperty extends Property<CircularProgressDrawable, Float> {
	public final CircularProgressDrawable drawable;


	public ArcProperty(CircularProgressDrawable drawable, Class<Float> type, String name) {
		super(type, name);
		this.drawable = drawable;
	}

	@Override
	public Float get(CircularProgressDrawable target) {
		return this.drawable.arc;
	}

	@Override
	public void set(CircularProgressDrawable target, Float arc) {
		this.drawable.arc = arc;
		this.drawable.invalidateSelf();
	}
}
