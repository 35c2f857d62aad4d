/*
 * Puts RangeInputFilter on a real EditText and types into it, checking that an edit is kept only
 * if the resulting text is a number within the bounds.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    private EditText field(int max) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{new RangeInputFilter(1, max)});
        return editText;
    }

    @Test
    public void keepsTypingInsideTheRangeAndDropsTheRest() {
        EditText minutes = field(500);
        // 5, 50 and 500 each lie in 1..500, so all three digits stay.
        minutes.append("5");
        minutes.append("0");
        minutes.append("0");
        minutes.append("1");   // 5001 > 500
        minutes.append("x");   // not a number
        assertEquals("500", minutes.getText().toString());

        EditText size = field(2048);
        size.append("0");      // 0 < 1
        // Appending 2048 at once passes, since the whole value equals the upper bound.
        size.append("2048");
        assertEquals("2048", size.getText().toString());
    }
}
