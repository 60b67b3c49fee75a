/*
 * Keeps one refraction blur value per eye behind a single seek bar: the bar always shows the slot
 * of currentEye, and only a finished drag writes that slot to native code. readDatafromNative goes
 * the other way, pulling both slots from native code and refreshing the bar, so it must run after
 * onCreateView has created the bar.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Per-eye refraction blur: slot 0 and slot 1 indexed by currentEye; the native side is written
 * when a drag ends.
 */
public class RefractionViolationsFragment extends FilterFragment {
    SeekBar refractionBlurSeekBar;

    /**
     * Slot 0 and slot 1 are the two eyes, so currentEye must stay 0 or 1 or every access here
     * throws.
     */
    int[] refractionBlur = new int[2];

    int currentEye;

    public native void setRefractionBlur(int eye, int blur);
    public native int getRefractionBlur(int eye);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_refraction_violations, container, false);

        refractionBlurSeekBar = (SeekBar) v.findViewById(R.id.seekBar_refractionBlur);
        refractionBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release of a drag updates the cache and native code; onProgressChanged
                // is empty, so a setProgress from code never reaches native code.
                refractionBlur[currentEye] = seekBar.getProgress();
                setRefractionBlur(currentEye, refractionBlur[currentEye]);
            }
        });

        // Both eyes start from the bar's initial progress from the layout, until a drag or
        // readDatafromNative replaces them.
        for (int i = 0; i < 2; i++) {
            refractionBlur[i] = refractionBlurSeekBar.getProgress();
        }

        return v;
    }

    public void setCurrentEye(int i) {
        currentEye = i;
        // Moving the bar here only shows the stored value; it sends nothing to native code,
        // because the listener acts only on onStopTrackingTouch.
        refractionBlurSeekBar.setProgress(refractionBlur[currentEye]);
    }

    public void setEyeActiveChanged(boolean enabled) {
        refractionBlurSeekBar.setEnabled(enabled);
    }

    public void readDatafromNative() {
        // Remembered because the loop below leaves the bar on eye 1; the last call switches back
        // so the user keeps editing the same eye.
        int oldEye = currentEye;

        for (int i = 0; i < 2; i++) {
            refractionBlur[i] = getRefractionBlur(i);
            setCurrentEye(i);
        }

        setCurrentEye(oldEye);
    }
}
