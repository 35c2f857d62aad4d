/*
 * Checks that a value, cast to CharSequence, is no longer than a limit that is fixed and checked
 * at construction. A value of another type throws ClassCastException, and null throws
 * NullPointerException when its length is read.
 */
package text.validation;

import text.Validator;

public class MaxLengthValidator extends Validator {
    public int maxLength;

    /**
     * Constructor.
     *
     * @param maxLength The strict, maximum length of the string.
     */
    public MaxLengthValidator(CharSequence errorMessage, int maxLength) {
        super(errorMessage);
        // Limits below 1 are rejected with an IllegalArgumentException built by reflection, or a
        // plain RuntimeException with the same message if that fails.
        if (maxLength < 1) {
            RuntimeException e;
            try {
                e = IllegalArgumentException.class.getConstructor(String.class)
                        .newInstance("The maximum length must be at least 1");
            } catch (Exception dontcare) {
                e = new RuntimeException("The maximum length must be at least 1");
            }
            throw e;
        }
        this.maxLength = maxLength;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(Object value) {
        CharSequence aString = (CharSequence) value;
        // The limit is inclusive: with maxLength 5, a five-character string passes and a
        // six-character one fails.
        return aString.length() <= this.maxLength;
    }

}
