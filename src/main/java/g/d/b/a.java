package g.d.b;

/**
 * An empty array of common use to avoid frequent allocation of the same type.
 */
public final class a {
    /**
     * It has zero length, so callers sharing it can never change its contents.
     */
    public static final Object[] a = new Object[0];
}
