package util.checks;

import java.lang.reflect.Constructor;

/**
 * Each check throws on failure and returns normally otherwise.
 */
public final class Preconditions {

	/**
	 * Checks that {@code object} is not null. If it is, an {@code IllegalArgumentException}
	 * is thrown with the specified error {@code message}.
	 *
	 * @param object The object to check
	 * @param message The error message
	 * @throws IllegalArgumentException when {@code object} is {@code null}.
	 */
	public static final void checkNotNull(Object object, String message) {
		if (object == null) {
			Preconditions.throwException(message, IllegalArgumentException.class);
		}
	}

	/**
	 * Checks that {@code number} is at least {@code limit}. If it is not, a {@code RuntimeException}
	 * of the specified {@code exceptionClass} is thrown with the specified error {@code message}.
	 *
	 * @param number The number to check
	 * @param limit The lowest allowed value
	 * @param message The error message
	 * @param exceptionClass The {@code RuntimeException} to throw
	 */
	public static final void checkAtLeast(int number, int limit, String message, Class<? extends RuntimeException> exceptionClass) {
		// The limit is inclusive: number 1 with limit 1 passes, and 0 fails.
		if (number < limit) {
			Preconditions.throwException(message, exceptionClass);
		}
	}

	/**
	 * Always throws. The class needs a public constructor taking a String. If that constructor is
	 * missing or fails, a plain RuntimeException carrying the same message is thrown.
	 */
	public static final void throwException(String message, Class<? extends RuntimeException> exceptionClass) {
		RuntimeException e;

		try {
			Constructor<?> constructor = exceptionClass.getConstructor(String.class);
			e = (RuntimeException) constructor.newInstance(message);
		}
		catch (Exception dontcare) {
			e = new RuntimeException(message);
		}

		throw e;
	}
}
