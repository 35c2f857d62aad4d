/*
 * Subclasses supply isValid; the message is fixed at construction, and a caller shows
 * getErrorMessage when isValid returns false.
 */
package text;

/**
 * A check on a value (the text of a dialog's field), with the message to show when it fails.
 */
public abstract class Validator {
    private final CharSequence errorMessage;

    public Validator(CharSequence errorMessage) {
        this.errorMessage = errorMessage;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }

    /** Whether the value passes this check. */
    public abstract boolean isValid(Object value);
}
