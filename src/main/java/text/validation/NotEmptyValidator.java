/*
 * Checks that a value, cast to CharSequence, is neither null nor of zero length, using the
 * TextUtils check.
 */
package text.validation;

import android.text.TextUtils;

import text.Validator;

public class NotEmptyValidator extends Validator {


    /**
     * Constructor.
     */
    public NotEmptyValidator(CharSequence errorMessage) {
        super(errorMessage);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(final Object value) {
        CharSequence aString = (CharSequence) value;
        // A string of only spaces has a nonzero length, so it passes.
        return !TextUtils.isEmpty(aString);
    }

}
