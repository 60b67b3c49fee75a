/*
 * Edits per-eye peripheral-vision settings: eight meridian values, each shown by a seek bar and an
 * edit text at the same index, plus blur size, contrast and black transparency seek bars. Values
 * live in Java arrays indexed by eye (0 or 1). They are pushed to the native setters when the user
 * releases a seek bar or types into a focused meridian box. setCurrentEye copies the chosen eye's
 * stored values into the widgets, and readDatafromNative refills the arrays from the native
 * getters. onCreateView must run before either, since the widgets are looked up there.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

public class PeripheralVisionLossFragment extends FilterFragment {

    SeekBar meridiansSeekBar[], blurSizeSeekBar, constrastSeekBar, blackTransparencySeekBar;
    EditText meridiansEditText[];
    /**
     * currentEye picks the first array index in every listener, so it must be 0 or 1; as an int
     * field it starts at 0.
     */
    int currentEye, meridiansValues[][], contrastValue[], blurSizeValue[], blackTransparencyValue[];

    public PeripheralVisionLossFragment()
    {
        // Two eyes by eight meridians; the second index matches the positions in meridiansSeekBar
        // and meridiansEditText.
        meridiansValues = new int[2][8];
        contrastValue = new int[2];
        blurSizeValue = new int[2];
        blackTransparencyValue = new int[2];
        meridiansSeekBar = new SeekBar[8];
        meridiansEditText = new EditText[8];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_peripheral_vision_loss, container, false);

        meridiansSeekBar[0] = (SeekBar) view.findViewById(R.id.seekBar_0);
        meridiansSeekBar[1] = (SeekBar) view.findViewById(R.id.seekBar_45);
        meridiansSeekBar[2] = (SeekBar) view.findViewById(R.id.seekBar_90);
        meridiansSeekBar[3] = (SeekBar) view.findViewById(R.id.seekBar_135);
        meridiansSeekBar[4] = (SeekBar) view.findViewById(R.id.seekBar_180);
        meridiansSeekBar[5] = (SeekBar) view.findViewById(R.id.seekBar_225);
        meridiansSeekBar[6] = (SeekBar) view.findViewById(R.id.seekBar_270);
        meridiansSeekBar[7] = (SeekBar) view.findViewById(R.id.seekBar_315);

        meridiansEditText[0] = (EditText) view.findViewById(R.id.editText_0);
        meridiansEditText[1] = (EditText) view.findViewById(R.id.editText_45);
        meridiansEditText[2] = (EditText) view.findViewById(R.id.editText_90);
        meridiansEditText[3] = (EditText) view.findViewById(R.id.editText_135);
        meridiansEditText[4] = (EditText) view.findViewById(R.id.editText_180);
        meridiansEditText[5] = (EditText) view.findViewById(R.id.editText_225);
        meridiansEditText[6] = (EditText) view.findViewById(R.id.editText_270);
        meridiansEditText[7] = (EditText) view.findViewById(R.id.editText_315);

        // Looping over a literal array gives a final index that each anonymous listener captures,
        // tying listener i to seek bar i and edit text i.
        for(final int index: new int[]{0, 1, 2, 3, 4, 5, 6, 7})
        {
            meridiansSeekBar[index].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Acting only on release sends one native update per drag rather than one per
                    // progress step.
                    meridiansValues[currentEye][index] = seekBar.getProgress();
                    // Clearing focus first means the text watcher, which acts only while this box
                    // is focused, ignores the setText below, so the value is not parsed and sent
                    // to native a second time.
                    meridiansEditText[index].clearFocus();
                    meridiansEditText[index].setText(Integer.toString(meridiansValues[currentEye][index]));
                    setMeridianValue(currentEye, index, meridiansValues[currentEye][index]);
                }
            });

            // Typed text goes through an InputFilterMax built from "90"; when the box loses focus,
            // OnFocusChangeListenerMin clears any value below 0.
            meridiansEditText[index].setFilters(new InputFilter[]{ new InputFilterMax("90")});
            meridiansEditText[index].setOnFocusChangeListener(new OnFocusChangeListenerMin("0"));
            meridiansEditText[index].addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only user typing counts: the box must hold focus and be non-empty, since
                // parseInt of an empty string would throw. Typing "45" stores 45 for the current
                // eye, moves the seek bar to 45 and calls setMeridianValue.
                View focusView = getActivity().getCurrentFocus();
                if(focusView == meridiansEditText[index] && s.length() > 0) {
                    meridiansValues[currentEye][index] = Integer.parseInt(meridiansEditText[index].getText().toString());
                    // Setting progress from code does not call onStopTrackingTouch, so this does
                    // not loop back into the seek bar listener.
                    meridiansSeekBar[index].setProgress(meridiansValues[currentEye][index]);
                    setMeridianValue(currentEye, index, meridiansValues[currentEye][index]);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            });
        }

        blurSizeSeekBar = (SeekBar) view.findViewById(R.id.seekBar_blurSize);
        blurSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurSizeValue[currentEye] = seekBar.getProgress();
                setBlurSizeValue(currentEye, blurSizeValue[currentEye]);
            }
        });

        constrastSeekBar = (SeekBar) view.findViewById(R.id.seekBar_contrast);
        constrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Contrast is stored offset by 50 from the seek bar: progress 0 gives 50, and
                // progress 30 gives 80. setCurrentEye subtracts 50 to go back.
                contrastValue[currentEye] = seekBar.getProgress() + 50;
                setContrastValue(currentEye, contrastValue[currentEye]);
            }
        });

        blackTransparencySeekBar = (SeekBar) view.findViewById(R.id.seekBar_blackTransparency);
        blackTransparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blackTransparencyValue[currentEye] = seekBar.getProgress();
                setBlackTransparencyValue(currentEye, blackTransparencyValue[currentEye]);
            }
        });

        // Seeds both eyes from the layout's initial seek bar positions so the arrays match the
        // widgets before any native read.
        for(int eye = 0; eye < 2; eye++)
        {
            contrastValue[eye] = constrastSeekBar.getProgress() + 50;
            blurSizeValue[eye] = blurSizeSeekBar.getProgress();
            blackTransparencyValue[eye] = blackTransparencySeekBar.getProgress();
            for(int i = 0; i < 8; i ++)
            {
                meridiansValues[eye][i] = meridiansSeekBar[i].getProgress();
            }
        }
        return view;
    }

    /**
     * Switches which eye the widgets show and edit; nothing is sent to native here. Each box loses
     * focus before its text is set, so the text watcher does not react to it.
     */
    public void setCurrentEye(int eye)
    {
        currentEye = eye;
        for(int i = 0; i < 8; i ++)
        {
            meridiansSeekBar[i].setProgress(meridiansValues[currentEye][i]);
            meridiansEditText[i].clearFocus();
            meridiansEditText[i].setText(Integer.toString(meridiansValues[currentEye][i]));
        }
        constrastSeekBar.setProgress(contrastValue[currentEye] - 50);
        blurSizeSeekBar.setProgress(blurSizeValue[currentEye]);
        blackTransparencySeekBar.setProgress(blackTransparencyValue[currentEye]);
    }

    /**
     * Enables or disables every control of this fragment together; the stored values are
     * untouched.
     */
    public void setEyeActiveChanged(boolean active)
    {
        for(int i = 0; i < 8; i ++)
        {
            meridiansSeekBar[i].setEnabled(active);
            meridiansEditText[i].setEnabled(active);
        }
        constrastSeekBar.setEnabled(active);
        blurSizeSeekBar.setEnabled(active);
        blackTransparencySeekBar.setEnabled(active);
    }

    /**
     * Refills all four arrays for both eyes from the native getters and refreshes the widgets for
     * each eye in turn.
     */
    public  void readDatafromNative()
    {
        // Each setCurrentEye in the loop overwrites the field, so the original eye is saved here
        // and restored at the end, leaving the widgets on the eye shown before the call.
        final int currentEye = this.currentEye;
        for(int eye = 0; eye < 2; eye++)
        {
            for(int i = 0; i < 8; i ++)
            {
                this.meridiansValues[eye][i] = getMeridianValue(eye, i);
            }
            blurSizeValue[eye] = getBlurSizeValue(eye);
            blackTransparencyValue[eye] = getBlackTransparencyValue(eye);
            contrastValue[eye] = getContrastValue(eye);
            // Of the four values, only contrast is written straight back to native, unchanged,
            // after being read.
            setContrastValue(eye, contrastValue[eye]);
            setCurrentEye(eye);
        }
        setCurrentEye(currentEye);
    }

    /**
     * Implemented in native code; as used here, eye is 0 or 1 and the meridian index is 0 to 7.
     */
    public native int getMeridianValue(int eye, int index);
    public native int getBlurSizeValue(int eye);
    public native int getContrastValue(int eye);
    public native int getBlackTransparencyValue(int eye);
    public native void setMeridianValue(int eye, int index, int value);
    public native void setBlurSizeValue(int eye, int value);
    public native void setContrastValue(int eye, int value);
    public native void setBlackTransparencyValue(int eye, int value);
}
