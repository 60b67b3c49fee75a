/*
 * Keeps glare settings (contrast, threshold and size) for two eyes in arrays indexed 0 and 1, and
 * three seek bars show whichever eye is current. When a drag ends, the bar's value goes into the
 * current eye's slot and is passed to the native setter. setCurrentEye only copies that eye's
 * stored values back onto the bars. readDatafromNative pulls both eyes' values from native code,
 * then shows the eye that was current before. onCreateView must run before the other methods,
 * since they use the bars it finds.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class GlareFragment extends FilterFragment {
    SeekBar glareContrastSeekBar;
    SeekBar glareTresholdSeekBar;
    SeekBar glareSizeSeekBar;

    /**
     * Each array has one slot per eye, indexed by currentEye, and holds raw seek bar progress with
     * no offset.
     */
    int[] glareContrast = new int[2];
    int[] glareTreshold = new int[2];
    int[] glareSize = new int[2];

    /**
     * Index 0 or 1. Every listener writes to this slot, so it decides which eye a drag changes.
     */
    int currentEye;

    public native void setGlareContrast(int eye, int contrast);
    public native void setGlareThreshold(int eye, int treshold);
    public native void setGlareSize(int eye, int size);

    public native int getGlareContrast(int eye);
    public native int getGlareThreshold(int eye);
    public native int getGlareSize(int eye);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_glare, container, false);

        glareContrastSeekBar = (SeekBar) v.findViewById(R.id.seekBar_glareContrast);
        glareContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // Native code gets a value only here, when the drag ends. The setProgress calls in
            // setCurrentEye reach the empty onProgressChanged, so switching eyes sends nothing to
            // native code.
            public void onStopTrackingTouch(SeekBar seekBar) {
                glareContrast[currentEye] = seekBar.getProgress();
                setGlareContrast(currentEye, glareContrast[currentEye]);
            }
        });


        glareTresholdSeekBar = (SeekBar) v.findViewById(R.id.seekBar_glareTreshold);
        glareTresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                glareTreshold[currentEye] = seekBar.getProgress();
                setGlareThreshold(currentEye, glareTreshold[currentEye]);
            }
        });

        glareSizeSeekBar = (SeekBar) v.findViewById(R.id.glareSizeSeekBar);
        glareSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                glareSize[currentEye] = seekBar.getProgress();
                setGlareSize(currentEye, glareSize[currentEye]);
            }
        });

        // Seeds both eyes with the bars' starting progress from the layout, so the arrays match
        // the screen before any native read.
        for (int i = 0; i < 2; i++) {
            glareContrast[i] = glareContrastSeekBar.getProgress();
            glareTreshold[i] = glareTresholdSeekBar.getProgress();
            glareSize[i] = glareSizeSeekBar.getProgress();
        }

        return v;
    }

    public void setCurrentEye(int i) {
        currentEye = i;

        glareContrastSeekBar.setProgress(glareContrast[currentEye]);
        glareTresholdSeekBar.setProgress(glareTreshold[currentEye]);
        glareSizeSeekBar.setProgress(glareSize[currentEye]);
    }

    public void setEyeActiveChanged(boolean enabled){
        glareContrastSeekBar.setEnabled(enabled);
        glareTresholdSeekBar.setEnabled(enabled);
        glareSizeSeekBar.setEnabled(enabled);
    }

    public void readDatafromNative() {

        int oldEye = currentEye;

        // Each setCurrentEye(i) only moves eye i's new values onto the bars. The call after the
        // loop puts the bars back on the eye that was current, e.g. oldEye 1 ends with eye 1
        // shown.
        for(int i = 0; i < 2; i++) {
            glareContrast[i] = getGlareContrast(i);
            glareTreshold[i] = getGlareThreshold(i);
            glareSize[i] = getGlareSize(i);
            setCurrentEye(i);
        }

        setCurrentEye(oldEye);

    }

}
