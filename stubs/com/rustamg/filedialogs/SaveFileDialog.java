/*
 * Stand-in (see FileDialog): takes a file name, adds the extension where it is missing and selects
 * that file in the external storage folder.
 */
package com.rustamg.filedialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

public class SaveFileDialog extends FileDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        final EditText name = new EditText(getActivity());
        Button save = new Button(getActivity());
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = name.getText().toString();
                if (!fileName.endsWith(getExtension())) {
                    fileName += getExtension();
                }
                select(new File(getDirectory(), fileName));
            }
        });
        layout.addView(name);
        layout.addView(save);
        return layout;
    }
}
