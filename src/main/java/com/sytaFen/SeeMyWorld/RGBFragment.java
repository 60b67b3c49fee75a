/*
 * Edits per-eye red, green and blue values with three seek bars. The values are kept in
 * two-element arrays indexed by eye. Each value is sent to its native setter when the user
 * releases the matching seek bar. setCurrentEye shows the chosen eye's stored values, and
 * readDatafromNative reloads both eyes from the native getters; both need the seek bars created in
 * onCreateView.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class RGBFragment  extends FilterFragment {

    SeekBar RSeekBar, GSeekBar, BSeekBar;
    /**
     * currentEye indexes every color array, so only 0 and 1 are valid; it defaults to 0.
     */
    int currentEye,RColor[], GColor[], BColor[];

    public RGBFragment()
    {
        RColor = new int[2];
        GColor = new int[2];
        BColor = new int[2];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rgb, container, false);

        RSeekBar = (SeekBar) view.findViewById(R.id.seekBar_R);
        RSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent on release only, so a whole drag produces a single native
                // call.
                RColor[currentEye] = seekBar.getProgress();
                setR(currentEye, RColor[currentEye]);
            }
        });

        GSeekBar = (SeekBar) view.findViewById(R.id.seekBar_G);
        GSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GColor[currentEye] = seekBar.getProgress();
                setG(currentEye, GColor[currentEye]);
            }
        });

        BSeekBar = (SeekBar) view.findViewById(R.id.seekBar_B);
        BSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                BColor[currentEye] = seekBar.getProgress();
                setB(currentEye, BColor[currentEye]);
            }
        });

        // Both eyes start from the layout's initial seek bar positions until native values are
        // read.
        for(int eye = 0; eye < 2; eye++)
        {
            RColor[eye] = RSeekBar.getProgress();
            GColor[eye] = GSeekBar.getProgress();
            BColor[eye] = BSeekBar.getProgress();
        }

        return view;
    }

    @Override
    public void setCurrentEye(int eye) {
        currentEye = eye;
        // Moving the bars from code does not fire onStopTrackingTouch, so switching eyes sends
        // nothing to native.
        RSeekBar.setProgress(RColor[currentEye]);
        GSeekBar.setProgress(GColor[currentEye]);
        BSeekBar.setProgress(BColor[currentEye]);
    }

    public void setEyeActiveChanged(boolean active)
    {
        RSeekBar.setEnabled(active);
        GSeekBar.setEnabled(active);
        BSeekBar.setEnabled(active);
    }

    @Override
    public  void readDatafromNative()
    {
        // Saved because each setCurrentEye in the loop overwrites the field; restoring it after
        // the loop leaves the bars on the eye shown before the call.
        final int currentEye = this.currentEye;
        for(int eye = 0; eye < 2; eye++)
        {
            RColor[eye] = getR(eye);
            GColor[eye] = getG(eye);
            BColor[eye] = getB(eye);
            setCurrentEye(eye);
        }
        setCurrentEye(currentEye);
    }

    /**
     * Native accessors for one color channel per eye; eye is 0 or 1.
     */
    public native int getR(int eye);
    public native int getG(int eye);
    public native int getB(int eye);
    public native void setR(int eye, int value);
    public native void setG(int eye, int value);
    public native void setB(int eye, int value);
}
