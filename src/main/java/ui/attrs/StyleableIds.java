package ui.attrs;

/**
 * Results read with this array are indexed by position, so keep the order.
 */
public final class StyleableIds {
	/**
	 * Android attribute ids.
	 */
	public static final int[] attributes = new int[] {
			16843173,
			16843360,
	};
}
