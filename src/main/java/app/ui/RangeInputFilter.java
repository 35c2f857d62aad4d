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
            // The text as it would read after the edit is checked: "1" then "5" checks 15, and
            // "5" typed over the "1" of "100" checks 500. A rejected edit returns "", which drops
            // the input, and so does text that will not parse.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            if (isInRange( input))
            return null;
        }
        catch (NumberFormatException nfe) { }
        return "";
    }
    private boolean isInRange(int value)
    {
        // The range is 1..max, or max..1 when max is 1 or less.
        if (max > 1) return value>=1 && value<=max;
        else return value>= max && value<=1;
    }
}
