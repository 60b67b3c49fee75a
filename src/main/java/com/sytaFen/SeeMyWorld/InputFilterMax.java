/*
 * Text filter that accepts an edit only if the whole resulting text parses as an int no greater
 * than max. Otherwise the edit is refused.
 */
package com.sytaFen.SeeMyWorld;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMax implements InputFilter {

    private int max;

    public InputFilterMax(int max) {
        this.max = max;
    }

    public InputFilterMax(String max) {
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Remove the string out of destination that is to be replaced
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source.subSequence(start, end) + newVal.substring(dstart, newVal.length());
            // Example: with max 100, typing 3 after 12 gives 123, which is more than 100, so "" is
            // returned and the edit is dropped. Returning null keeps the edit. Text that fails
            // parseInt is dropped too.
            int input = Integer.parseInt(newVal);

            if (input <= max)
                return null;

        } catch (NumberFormatException ignored) {
        }

        return "";
    }

}
