/*
 * Stand-in (see FileDialog): lists the files with the extension in the external storage folder; a
 * pick selects that file.
 */
package com.rustamg.filedialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileDialog extends FileDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<File> files = new ArrayList<>();
        File[] all = getDirectory().listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().endsWith(getExtension())) {
                    files.add(file);
                }
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, files));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(files.get(position));
            }
        });
        return list;
    }
}
