/*
 * Declares what every filter fragment must accept: the eye selection, eye activation and a reload
 * from native code.
 */
package com.sytaFen.SeeMyWorld;

import android.support.v4.app.Fragment;

abstract class FilterFragment extends Fragment {
    abstract void setCurrentEye(int Eye);
    abstract void setEyeActiveChanged(boolean eyeActive);
    abstract void readDatafromNative();
}
