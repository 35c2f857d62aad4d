/*
 * Validator that accepts a value only when its text is not in excludedValues. The object is cast
 * to CharSequence and matched by toString with exact, case-sensitive equality. The error message
 * is handed to the Validator superclass.
 */
package app.ui;

import android.util.Log;

import java.util.ArrayList;

import text.Validator;

public class UniqueValueValidator extends Validator {
    public ArrayList<String> excludedValues = new ArrayList<>();


    public UniqueValueValidator(ArrayList<String> excludedNames, CharSequence errorMessage) {
        super(errorMessage);
        // This keeps the caller's list itself rather than a copy, so later changes to that list
        // change what is rejected.
        this.excludedValues=excludedNames;


    }

    @Override
    public boolean isValid(Object o) {
        CharSequence cs=(CharSequence)o;
        Log.e("in validator",cs+"");
        return !excludedValues.contains(cs.toString());
    }

}
