/*
 * Shows a static information screen by inflating the about layout when the activity is created.
 */
package com.sytaFen.SeeMyWorld;

import android.app.Activity;
import android.os.Bundle;

public class AboutScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
    }
}
