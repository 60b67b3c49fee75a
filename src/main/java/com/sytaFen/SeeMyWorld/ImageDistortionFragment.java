/*
 * Edits image distortion for two eyes, each in one of three modes chosen by a radio group. Mode 0
 * uses only a radius, mode 1 a radius, a power and a type, and mode 2 a radius, an angle and a
 * type. The seek bars and the type spinner write into whichever per-eye array the current eye's
 * mode picks, and send each change to native code at once. switchCurrentMode does the reverse,
 * loading a mode's stored values back onto the controls. setCurrentEye moves deformation
 * activation from the old eye to the new one and refreshes the controls, and readDatafromNative
 * reloads both eyes from native code. The Amsler grid flag is one value shared by both eyes.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class ImageDistortionFragment extends FilterFragment {

    /**
     * Index 0 or 1 into every per-eye array below. All listeners read it to pick the slot they
     * change.
     */
    int currentEye = 0;
    /** Радиус деформации */
    int deformationRadius[] = new int[2];
    /** Радиус искажения */
    int distortionRadius[] = new int[2];
    /** Сила искажения */
    int distortionPower[] = new int[2];
    /** Радиус закручивания */
    int twirlRadius[] = new int[2];
    /** Угол закручивания */
    int twirlAngle[] = new int[2];
    /** Тип закручивания */
    int twirlType[] =  new int[2];
    /** Вид искажения */
    int distortionType[] = new int[2];
    /** Текущий режим */
    int currentMode[] = new int[2];

    /**
     * One spinner serves modes 1 and 2. Its adapter is swapped between adapterDistortion and
     * adapterTwirl, and set to null in mode 0, so its selected index is a distortion type or a
     * twirl type depending on the mode.
     */
    Spinner distortionTypeSpinner;
    ArrayAdapter<CharSequence> adapterDistortion;
    ArrayAdapter<CharSequence> adapterTwirl;

    /**
     * Kept here so onHiddenChanged can apply it again to the check box and to native code when the
     * fragment is shown.
     */
    boolean showAmslerGrid = false;

    CheckBox amslerGridCheckBox;
    Button resetGridButton;
    TextView distortionPowerTextView;
    SeekBar radiusSeekBar;
    SeekBar powerSeekBar;
    RadioGroup currentModeRadioGroup;

    public native void activateDeformation(int eye, boolean activat);
    public native void showAmslerGrid(boolean show);
    public native void resetGrid(int eye);

    public native void setDeformationRadius(int eye, int deformationRadius);
    public native int getDeformationRadius(int eye);

    public native void setDistortionRadius(int eye, int distortionRadius);
    public native int getDistortionRadius(int eye);

    public native void setDistortionPower(int eye, int distortionPower);
    public native int getDistortionPower(int eye);

    public native void setTwirlRadius(int eye, int twirlRadius);
    public native int getTwirlRadius(int eye);

    public native void setTwirlAngle(int eye, int twirlAngle);
    public native int getTwirlAngle(int eye);

    public native void setTwirlType(int eye, int twirlType);
    public native int getTwirlType(int eye);

    public native void setDistortionType(int eye, int distortionType);
    public native int getDistortionType(int eye);

    public native void setCurrentMode(int eye, int currentMode);
    public native int getCurrentMode(int eye);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_distortion, container, false);

        // Конфигурация Кнопки сброса сетки Амслера
        resetGridButton = (Button) v.findViewById(R.id.resetGridButton);
        resetGridButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Resets the grid of the current eye only.
                resetGrid(currentEye);
            }
        });


        // Конфигурация Отображения сетки Амслера
        amslerGridCheckBox = (CheckBox) v.findViewById(R.id.amslerGridCheckBox);
        amslerGridCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showAmslerGrid = isChecked;
                showAmslerGrid(showAmslerGrid);
            }
        });


        // Надпись зависящая от текущего режима
        distortionPowerTextView = (TextView) v.findViewById(R.id.distortionPowerTextView);


        // Текущего режим
        currentModeRadioGroup = (RadioGroup) v.findViewById(R.id.currentModeRadioGroup);
        currentModeRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId){
                        // The mode is the checked button's child index in the group, so mode
                        // numbers follow the order of the buttons in the layout.
                        View radioButton = currentModeRadioGroup.findViewById(checkedId);
                        currentMode[currentEye] = currentModeRadioGroup.indexOfChild(radioButton);
                        setCurrentMode(currentEye, currentMode[currentEye]);
                        // Loads the stored values of the newly chosen mode onto the seek bars and
                        // the spinner.
                        switchCurrentMode();
                    }
                }
        );


        // Первый сиекбар: указывается радиус и т.д
        radiusSeekBar = (SeekBar)v.findViewById(R.id.radiusSeekBar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored values are progress plus one, so the smallest is 1. For example, progress
                // 49 stores 50, and switchCurrentMode subtracts 1 to put the bar back at 49. This
                // also runs on setProgress calls from switchCurrentMode, which write the same
                // value back and send it to native code again.
                switch (currentMode[currentEye]) {
                    case 0: deformationRadius[currentEye] = progress + 1; setDeformationRadius(currentEye, deformationRadius[currentEye]); break;
                    case 1: distortionRadius[currentEye] = progress + 1; setDistortionRadius(currentEye, distortionRadius[currentEye]); break;
                    case 2: twirlRadius[currentEye] = progress + 1; setTwirlRadius(currentEye, twirlRadius[currentEye]); break;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        // Второй сиекбар: указывается сила или угол в зависимости от активного режима
        powerSeekBar = (SeekBar)v.findViewById(R.id.powerSeekBar);
        powerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mode 0 has no case here, so the bar, which is disabled in that mode, changes
                // nothing. In mode 2 the bar sets the twirl angle rather than a power.
                switch (currentMode[currentEye]) {
                    case 1:
                        distortionPower[currentEye] = progress + 1;
                        setDistortionPower(currentEye, distortionPower[currentEye]);
                        break;
                    case 2:
                        twirlAngle[currentEye] = progress + 1;
                        setTwirlAngle(currentEye, twirlAngle[currentEye]);
                        break;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Both adapters are built once, so switchCurrentMode can swap them on the same spinner
        // without building them again.
        adapterDistortion = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.distortionType, android.R.layout.simple_spinner_item);
        adapterTwirl = ArrayAdapter.createFromResource(this.getActivity().getBaseContext(), R.array.twirlType, android.R.layout.simple_spinner_item);
        adapterDistortion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterTwirl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        distortionTypeSpinner = (Spinner)v.findViewById(R.id.distortionTypeSpinner);
        // Starts with no adapter. switchCurrentMode sets one when mode 1 or 2 is shown.
        distortionTypeSpinner.setAdapter(null);
        distortionTypeSpinner.setPrompt("Тип");
        distortionTypeSpinner.setSelection(0);
        distortionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In mode 0 a selection is ignored. i is a position in whichever adapter is set at
                // the time.
                switch (currentMode[currentEye]) {
                    case 1: distortionType[currentEye] = i; setDistortionType(currentEye, distortionType[currentEye]); break;
                    case 2: twirlType[currentEye] = i; setTwirlType(currentEye, twirlType[currentEye]); break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Seeds both eyes from the controls' starting state, with the same plus-one offset the
        // listeners use. The mode is the layout's checked radio button, or stays 0 from the array
        // default if none is checked. If the checked button is mode 0, the power bar and spinner
        // are disabled here, because switchCurrentMode has not run yet.
        for (int i = 0; i < 2; i++) {
            twirlAngle[i] = powerSeekBar.getProgress() + 1;
            twirlType[i] = distortionTypeSpinner.getSelectedItemPosition();
            deformationRadius[i] = radiusSeekBar.getProgress() + 1;
            distortionRadius[i] = radiusSeekBar.getProgress() + 1;
            distortionPower[i] = powerSeekBar.getProgress() + 1;
            twirlRadius[i] = radiusSeekBar.getProgress() + 1;
            for (int c = 0; c < currentModeRadioGroup.getChildCount(); c++) {
                RadioButton nextChecked = (RadioButton)currentModeRadioGroup.getChildAt(c);
                if (nextChecked.isChecked()) {
                    currentMode[i] = c;
                    if (currentMode[i] == 0) {
                        powerSeekBar.setEnabled(false);
                        distortionTypeSpinner.setEnabled(false);
                    }
                    break;
                }
            }
            distortionType[i] = distortionTypeSpinner.getSelectedItemPosition();
        }

        // Activates only the eye that is current at start. setCurrentEye later moves the
        // activation.
        activateDeformation(currentEye, true);
        return v;
    }


    /**
     * Puts the current eye's stored values for its mode onto the controls and subtracts 1 to undo
     * the listeners' offset. Mode 0 clears the label, zeroes the power bar, disables it and
     * removes the spinner's adapter. Modes 1 and 2 take label 0 or 1 from distortionTypeLabelName.
     * They set their adapter before setSelection, so the stored index refers to the right list.
     */
    private void switchCurrentMode() {
        switch (currentMode[currentEye]) {
            case 0:
                radiusSeekBar.setProgress(deformationRadius[currentEye] - 1);
                distortionPowerTextView.setText("");
                // Zeroing the power bar sends nothing to native code, because its listener ignores
                // mode 0.
                powerSeekBar.setProgress(0);
                powerSeekBar.setEnabled(false);
                distortionTypeSpinner.setEnabled(false);
                distortionTypeSpinner.setAdapter(null);
                break;
            case 1:
                radiusSeekBar.setProgress(distortionRadius[currentEye] - 1);
                distortionPowerTextView.setText(getResources().getStringArray(R.array.distortionTypeLabelName)[0]);
                powerSeekBar.setEnabled(true);
                powerSeekBar.setProgress(distortionPower[currentEye] - 1);
                distortionTypeSpinner.setEnabled(true);
                distortionTypeSpinner.setAdapter(adapterDistortion);
                distortionTypeSpinner.setSelection(distortionType[currentEye]);
                break;
            case 2:
                radiusSeekBar.setProgress(twirlRadius[currentEye] - 1);
                distortionPowerTextView.setText(getResources().getStringArray(R.array.distortionTypeLabelName)[1]);
                powerSeekBar.setEnabled(true);
                powerSeekBar.setProgress(twirlAngle[currentEye] - 1);
                distortionTypeSpinner.setEnabled(true);
                distortionTypeSpinner.setAdapter(adapterTwirl);
                distortionTypeSpinner.setSelection(twirlType[currentEye]);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            amslerGridCheckBox.setChecked(showAmslerGrid);
            showAmslerGrid(showAmslerGrid);
        }
    }

    public void setCurrentEye(int i) {
        // The old eye is turned off first, while currentEye still holds its index.
        activateDeformation(currentEye, false); // Деактивируем предыдущий глаз
        currentEye = i; // Переключаемся на другой глаз
        activateDeformation(currentEye, true); // Активируем данный глаз

        ((RadioButton)currentModeRadioGroup.getChildAt(currentMode[currentEye])).setChecked(true);
        distortionTypeSpinner.setSelection(distortionType[currentEye]);

        // Called directly because checking a button that is already checked does not fire the
        // group's listener. Without it, the controls would keep the previous eye's values when
        // both eyes share a mode.
        switchCurrentMode();
    }

    public void setEyeActiveChanged(boolean enabled) {
        resetGridButton.setEnabled(enabled);
        amslerGridCheckBox.setEnabled(enabled);
        for (int c = 0; c < currentModeRadioGroup.getChildCount(); c++) {
            currentModeRadioGroup.getChildAt(c).setEnabled(enabled);
        }
        radiusSeekBar.setEnabled(enabled);
        // In mode 0 the power bar and spinner stay disabled, whatever enabled is.
        if (currentMode[currentEye] != 0) {
            powerSeekBar.setEnabled(enabled);
            distortionTypeSpinner.setEnabled(enabled);
        }
    }

    public void readDatafromNative() {

        int oldEye = currentEye;

        // Each setCurrentEye(i) also activates eye i. Through the seek bar listeners, it sends the
        // restored radius and power back to native code. The call after the loop makes oldEye the
        // active, shown eye again.
        for(int i = 0; i < 2; i++) {
            currentMode[i] = getCurrentMode(i);

            distortionType[i] = getDistortionType(i);
            twirlType[i] =     getTwirlType(i);

            twirlAngle[i] = getTwirlAngle(i);
            twirlRadius[i] = getTwirlRadius(i);

            deformationRadius[i] = getDeformationRadius(i);
            distortionRadius[i] = getDistortionRadius(i);
            distortionPower[i] = getDistortionPower(i);

            setCurrentEye(i);
        }

        setCurrentEye(oldEye);

    }

}
