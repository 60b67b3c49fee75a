/*
 * Clears an EditText's text when it loses focus while holding a number below the configured
 * minimum; with min 0, "-3" becomes empty, while "0" and empty text stay as they are.
 */
package com.sytaFen.SeeMyWorld;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class OnFocusChangeListenerMin implements View.OnFocusChangeListener {

    private int min;

    public  OnFocusChangeListenerMin(int min){
        this.min = min;
    }

    public  OnFocusChangeListenerMin(String minStr){
        this.min = Integer.parseInt(minStr);
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) view;
            String strValue = editText.getText().toString();
            if(!TextUtils.isEmpty(strValue)) {
                // The text is non-empty here, and parsing expects it to be a decimal integer.
                int intValue = Integer.valueOf(strValue);
                if (intValue < this.min)
                    editText.setText("");
            }
        }
    }
}
