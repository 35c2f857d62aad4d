package g.d.b;

import java.util.Arrays;

/**
 * A set of helper methods called when some kind of validation check fails.
 */
public class b_2 {
    /**
     * Validates that [value] is not null.
     */
    public static void d(/*Nullable*/ Object value, /*NonNull*/ String message) {
        // Throws NullPointerException here and IllegalArgumentException in e. Both messages name
        // the calling method via f.
        if (value == null) {
            throw g(new NullPointerException(f(message)));
        }
    }

    /**
     * Validates that [value] is not null.
     */
    public static void e(/*Nullable*/ Object value, /*NonNull*/ String message) {
        if (value == null) {
            throw g(new IllegalArgumentException(f(message)));
        }
    }

    // Drops the frames of this class from the stack trace
    public static <T extends Throwable> T g(T throwable) {
        // Keeps only the frames after the last one from this class, so the trace starts at the
        // caller. For example, [b_2.d, Caller.m, Main.run] becomes [Caller.m, Main.run]. With no
        // match, nothing is dropped.
        String classNameToDrop = b_2.class.getName();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;
        int lastIntrinsic = -1;
        for (int i = 0; i < size; i++) {
            String className = stackTrace[i].getClassName();
            if (classNameToDrop.equals(className)) {
                lastIntrinsic = i;
            }
        }
        StackTraceElement[] newStackTrace = Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size);
        throwable.setStackTrace(newStackTrace);
        return throwable;
    }

    public static boolean a(Object obj1, Object obj2) {
        // Two nulls are equal, and a null never equals a non-null value.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static void b(/*Nullable*/ Object value, /*NonNull*/ String message) {
        if (value == null) {
            throw g(new IllegalStateException(message + " must not be null"));
        }
    }

    public static void c(/*Nullable*/ Object value, /*NonNull*/ String message) {
        if (value == null) {
            throw g(new NullPointerException(message + " must not be null"));
        }
    }

    /**
     * Reads a fixed depth of the current stack. It must be reached from d or e directly, or the
     * message names the wrong method.
     */
    public static String f(/*NonNull*/ String messageParam) {
        // Find the frame of the invoked method:
        StackTraceElement e = Thread.currentThread().getStackTrace()[4];
        String className = e.getClassName();
        String methodName = e.getMethodName();
        return "Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + messageParam;
    }
}
