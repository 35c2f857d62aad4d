/*
 * Holds the platform color and thickness attribute ids as one array, in that order.
 */
package ui.attrs;

public final class StyleableIds {
	/**
	 * Android attribute ids.
	 */
	public static final int[] attributes = new int[] {
			android.R.attr.color,
			android.R.attr.thickness,
	};
}
