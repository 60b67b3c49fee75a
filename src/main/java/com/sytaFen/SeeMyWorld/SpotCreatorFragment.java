/*
 * Keeps two spot lists, one per eye (index 0 and 1), and shows each in its own RecyclerView
 * through a SpotListAdapter, with only the current eye's list visible. The add and delete buttons
 * and the two seek bars edit the current eye's list and pass each change to the native methods
 * declared at the end. readDatafromNative rebuilds both Java lists from the native side. The Java
 * lists, selectedSpot and each adapter's selectedPosition are kept in step by hand. onCreateView
 * must run before setCurrentEye, setEyeActiveChanged or readDatafromNative, because those use the
 * views it assigns.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class SpotCreatorFragment extends FilterFragment {
    /**
     * Holds one spot's name and its two slider values; the spot's index in its eye's list is the
     * index passed to the native calls.
     */
    public class SingleSpot {
        SingleSpot(String name, int blurSize, int blackTransparency) {
            this.name = name;
            this.blurSize = blurSize;
            this.blackTransparency = blackTransparency;
        }
        int blurSize;
        int blackTransparency;
        String name;
    }

    /**
     * One list per eye, indexed by currentEye. Each adapter stores a reference to its list, so
     * changes made here appear once that adapter is notified.
     */
    List<SingleSpot>[] spotArrayList = new ArrayList[2];
    Button addSpotButton;
    Button deleteSpotButton;
    SeekBar blurSizeSeekBar;
    SeekBar blackTransparencySeekBar;

    /**
     * Eye whose list is shown and edited, 0 or 1.
     */
    int currentEye = 0;
    /**
     * Selected row per eye, -1 when none; the delete button, both seek bars and setCurrentEye
     * check it before indexing the list.
     */
    int[] selectedSpot = new int[2];
    RecyclerView[] spotList = new RecyclerView[2];
    private SpotListAdapter[] mAdapter = new SpotListAdapter[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spot_creator, container, false);
        spotList[0] = (RecyclerView) view.findViewById(R.id.spotList0);
        spotList[1] = (RecyclerView) view.findViewById(R.id.spotList1);
        // Both eyes are set up the same way. The listener reads currentEye when it is called, not
        // i, so it acts on whichever eye is current.
        for (int i = 0; i < 2; i++) {
            selectedSpot[i] = -1;
            spotArrayList[i] = new ArrayList<SingleSpot>();
            mAdapter[i] = new  SpotListAdapter(getActivity(), spotArrayList[i]);
            mAdapter[i].setListner(new SpotListAdapter.OnSpotListChangedListener() {
                @Override
                public void onSelectSpot(int position) {
                    // Loads the chosen spot's stored values into the shared seek bars so they show
                    // this spot.
                    selectedSpot[currentEye] = position;
                    blurSizeSeekBar.setProgress(spotArrayList[currentEye].get(position).blurSize);
                    blackTransparencySeekBar.setProgress(spotArrayList[currentEye].get(position).blackTransparency);
                }

                @Override
                public void onSpotNameChanged(int position) {
                    // The adapter has already written the new name into the list before calling
                    // this, so the name is read back from the list.
                    changeSpotName(currentEye, position, spotArrayList[currentEye].get(position).name);
                }
            });
            spotList[i].setAdapter(mAdapter[i]);
            spotList[i].setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            spotList[i].addItemDecoration(new DividerItemDecoration(spotList[i].getContext(), DividerItemDecoration.VERTICAL));
        }
        addSpotButton = (Button) view.findViewById(R.id.addSpot);
        addSpotButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The Java list grows only if the native addSpot returns the next index, which
                   // is the list's current size. Any other result leaves the list and the UI
                   // unchanged. For example, with 2 spots newIndex is 2, and the spot is added
                   // only if addSpot returns 2.
                   int newIndex = spotArrayList[currentEye].size();
                   if (addSpot(currentEye, "Новое пятно") == newIndex) {
                       // A new spot starts at 0 on both sliders, and its stored values are read
                       // back from the seek bars.
                       blurSizeSeekBar.setProgress(0);
                       blackTransparencySeekBar.setProgress(0);
                       spotArrayList[currentEye].add(newIndex, new SingleSpot("Новое пятно", blurSizeSeekBar.getProgress(), blackTransparencySeekBar.getProgress()));
                       mAdapter[currentEye].notifyItemInserted(newIndex);
                       spotList[currentEye].scrollToPosition(newIndex);
                       // Marks the new row as selected in both the adapter and selectedSpot; the
                       // full rebind then repaints the highlight.
                       mAdapter[currentEye].selectedPosition = newIndex;
                       selectedSpot[currentEye] = newIndex;
                       mAdapter[currentEye].notifyDataSetChanged();
                   }
               }
           }
        );

        deleteSpotButton = (Button) view.findViewById(R.id.deleteSpot);
        deleteSpotButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The native delete runs first, then the same index
                                                    // is removed from the Java list. Because the
                                                    // argument is an int, remove takes the index
                                                    // overload. The range change rebinds the rows that
                                                    // moved up, and the selection is then cleared for
                                                    // this eye.
                                                    if (selectedSpot[currentEye] >= 0 ) {
                                                        deleteSpot(currentEye, selectedSpot[currentEye]);
                                                        spotArrayList[currentEye].remove(selectedSpot[currentEye]);
                                                        mAdapter[currentEye].notifyItemRemoved(selectedSpot[currentEye]);
                                                        mAdapter[currentEye].notifyItemRangeChanged(selectedSpot[currentEye], spotArrayList[currentEye].size());
                                                        selectedSpot[currentEye] = -1;
                                                        mAdapter[currentEye].selectedPosition = selectedSpot[currentEye];
                                                    }
                                                }
                                            }
        );

        blurSizeSeekBar = (SeekBar) view.findViewById(R.id.blurSizeSeekBar);
        blurSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is stored only when the finger lifts, not on every progress step. With
                // no spot selected, the move is ignored.
                if (selectedSpot[currentEye] >= 0) {
                    spotArrayList[currentEye].get(selectedSpot[currentEye]).blurSize = seekBar.getProgress();
                    setBlurSize(currentEye, selectedSpot[currentEye], spotArrayList[currentEye].get(selectedSpot[currentEye]).blurSize);
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) { }
        });

        blackTransparencySeekBar = (SeekBar) view.findViewById(R.id.blackTransparencySeekBar);
        blackTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedSpot[currentEye] >= 0) {
                    // Works like the blur bar, except that the native call runs before the Java
                    // copy is updated.
                    setBlackTransparency(currentEye, selectedSpot[currentEye], seekBar.getProgress());
                    spotArrayList[currentEye].get(selectedSpot[currentEye]).blackTransparency = seekBar.getProgress();
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) { }
        });
        return view;
    }

    @Override
    public void setCurrentEye(int currentEye) {
        // Hides the list of the eye that was current before the switch, so only one list is
        // visible.
        spotList[this.currentEye].setVisibility(View.GONE);
        this.currentEye = currentEye;
        spotList[currentEye].setVisibility(View.VISIBLE);
        // The seek bars show 0 when the new eye has nothing selected; otherwise they show that
        // eye's selected spot.
        blurSizeSeekBar.setProgress(0);
        blackTransparencySeekBar.setProgress(0);
        if (selectedSpot[this.currentEye] != -1) {
            blurSizeSeekBar.setProgress(spotArrayList[this.currentEye].get(selectedSpot[this.currentEye]).blurSize);
            blackTransparencySeekBar.setProgress(spotArrayList[this.currentEye].get(selectedSpot[this.currentEye]).blackTransparency);
        }

    }

    @Override
    public void setEyeActiveChanged(boolean isActive) {
        // All four editing controls are enabled or disabled together.
        addSpotButton.setEnabled(isActive);
        deleteSpotButton.setEnabled(isActive);
        blurSizeSeekBar.setEnabled(isActive);
        blackTransparencySeekBar.setEnabled(isActive);
    }

    @Override
    public void readDatafromNative() {
        // Saved because setCurrentEye(i) below changes this.currentEye; it is restored at the end.
        int currentEye = this.currentEye;
        for (int i = 0; i < 2; i++) {
            // Each eye's list is cleared and refilled from native data in index order, so list
            // index j matches native index j.
            int spotCount = getSpotCount(i);
            spotArrayList[i].clear();
            mAdapter[i].notifyDataSetChanged();
            for (int j = 0; j < spotCount; j++) {
                String spotName = getSpotName(i, j);
                spotArrayList[i].add(j, new SingleSpot(spotName, getBlurSize(i , j), getBlackTransparency(i, j)));
                mAdapter[i].notifyItemInserted(j);
                spotList[i].scrollToPosition(j);
                mAdapter[i].notifyDataSetChanged();
            }
            // Selection is cleared for each reloaded eye. setCurrentEye(i) then resets the seek
            // bars to 0, since nothing is selected.
            mAdapter[i].selectedPosition = -1;
            selectedSpot[i] = -1;
            setCurrentEye(i);
        }
        setCurrentEye(currentEye);
    }

    //spot creator native functions
    public native int getSpotCount(int eye);
    /**
     * In these native calls, eye is 0 or 1 and index is a position in that eye's list, in the same
     * order as spotArrayList.
     */
    public native int getBlurSize(int eye, int index);
    public native int getBlackTransparency(int eye, int index);
    public native String getSpotName(int eye, int index);
    public native int addSpot(int eye, String name);
    public native void setBlurSize(int eye, int index, int size);
    public native void setBlackTransparency(int eye, int index, int transparency);
    public native void changeSpotName(int eye, int index, String newName);
    public native void deleteSpot(int eye, int index);

}
