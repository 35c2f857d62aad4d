package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter
{
    public int max;

    public RangeInputFilter(int min,int max)
    {
        this.max=max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        try
        {
            // The new input is appended to the existing text: "1" plus "5" checks 15. A rejected
            // edit returns "", which drops the input, and so does text that will not parse.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange( input))
            return null;
        }
        catch (NumberFormatException nfe) { }
        return "";
    }
    private boolean isInRange(int c)
    {
        // The range is 1..max, or max..1 when max is 1 or less.
        if (max > 1) return c>=1 && c<=max;
        else return c>= max && c<=1;
    }
}
