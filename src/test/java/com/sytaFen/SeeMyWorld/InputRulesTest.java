/*
 * Tests the two numeric input rules on their own: InputFilterMax deciding per edit, and
 * OnFocusChangeListenerMin acting on focus loss.
 */
package com.sytaFen.SeeMyWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    private static CharSequence edit(int max, String dest, int start, int end, String inserted) {
        // Replaces dest[start, end) with inserted, as typing does; by the InputFilter contract
        // null keeps the edit and "" cancels it.
        return new InputFilterMax(max).filter(inserted, 0, inserted.length(), new SpannedString(dest), start, end);
    }

    @Test
    public void maxFilterKeepsEditsUpToMaxAndCancelsTheRest() {
        // With max 90: "9" plus "0" gives 90 and is kept, "91" is cancelled, "85" with its first
        // digit replaced becomes "15" and is kept, "125" is too large, a lone "-" is cancelled,
        // and deleting both digits is cancelled.
        assertNull(edit(90, "9", 1, 1, "0"));
        assertEquals("", edit(90, "9", 1, 1, "1"));
        assertNull(edit(90, "85", 0, 1, "1"));
        assertEquals("", edit(90, "12", 2, 2, "5"));
        assertEquals("", edit(90, "", 0, 0, "-"));
        assertEquals("", edit(90, "12", 0, 2, ""));
    }

    @Test
    public void minListenerClearsSmallerValuesOnlyWhenFocusLeaves() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The minimum comes as the string "5"; "4" stays while focused and is cleared only when
        // focus leaves, and 5 itself is kept.
        OnFocusChangeListenerMin listener = new OnFocusChangeListenerMin("5");
        field.setText("4");
        listener.onFocusChange(field, true);
        assertEquals("4", field.getText().toString());
        listener.onFocusChange(field, false);
        assertEquals("", field.getText().toString());
        listener.onFocusChange(field, false);
        assertEquals("", field.getText().toString());
        field.setText("5");
        listener.onFocusChange(field, false);
        assertEquals("5", field.getText().toString());
    }
}
