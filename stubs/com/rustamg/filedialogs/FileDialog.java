/*
 * Stand-in for the file dialog library, which no reachable registry serves: only what VRScreen
 * calls. A dialog works in the external storage folder with the files whose names end in the
 * "extension" argument, and hands the chosen file to the activity's onFileSelected.
 */
package com.rustamg.filedialogs;

import android.os.Environment;
import android.support.v4.app.DialogFragment;

import java.io.File;

public abstract class FileDialog extends DialogFragment {

    public interface OnFileSelectedListener {
        void onFileSelected(FileDialog dialog, File file);
    }

    protected String getExtension() {
        return getArguments().getString("extension");
    }

    protected File getDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    protected void select(File file) {
        ((OnFileSelectedListener) getActivity()).onFileSelected(this, file);
        dismiss();
    }
}
