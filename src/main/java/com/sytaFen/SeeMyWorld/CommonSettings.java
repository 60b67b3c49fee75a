/*
 * Provides the shared settings panel for the simulation: which eye is being edited, whether that
 * eye is active, symmetry, markup, frame rate, and preset load and save. onCreateView finds and
 * wires the widgets. Each handler writes its setting straight through a native method and reports
 * eye, menu and file events to the host activity through OnCurrentEyeChangedListener, which
 * onAttach obtains. The eyeActive array and the currentEye index are the shared state that ties
 * together the eye radio group, the activation check box and the native per-eye enable flag.
 * readDatafromNative pulls the frame rate and eye flags back from native code to resync the
 * widgets, and setPresetMode trims the panel down to the eye and symmetry controls.
 */
package com.sytaFen.SeeMyWorld;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

public class CommonSettings extends Fragment {
    TextView symmetryTextView;
    TextView fpsTextView;
    TextView presetTextView;
    Spinner summetrySpinner;
    RadioGroup eyeRadioGroup;
    CheckBox eyeActiveCheckBox;
    CheckBox markupCheckBox;
    EditText fpsEditText;
    Button loadButton;
    Button saveButton;
    ImageButton showSettings;
    /**
     * When true, setElementsVisibility never reveals the markup, frame-rate, preset label and
     * load/save widgets.
     */
    boolean presetMode = false;
    boolean visibleMenu = false;
    /**
     * Last position chosen in the symmetry spinner, the same value passed to setSummetry.
     */
    int summetry = 0;
    /**
     * Index of the eye being edited, taken from the radio button's position in its group; it
     * indexes eyeActive, so it must stay 0 or 1.
     */
    int currentEye = 0;
    boolean markup = false;
    File file;
    /**
     * Per-eye activation flags for eyes 0 and 1, set to true in onCreateView and refreshed from
     * native code by readDatafromNative.
     */
    boolean[] eyeActive = new boolean[2];

    /**
     * Hides the controls that do not apply in preset mode and sets the flag so later menu toggles
     * keep them hidden; the widget fields are assigned only in onCreateView, so this must run
     * after the view exists.
     */
    public void setPresetMode()
    {
        presetMode = true;
        markupCheckBox.setVisibility(View.GONE);
        fpsEditText.setVisibility(View.GONE);
        fpsTextView.setVisibility(View.GONE);
        presetTextView.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        loadButton.setVisibility(View.GONE);
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_settings, container, false);
        symmetryTextView = (TextView) view.findViewById(R.id.symmetryTextView);
        fpsTextView = (TextView) view.findViewById(R.id.fpsTextView);
        presetTextView = (TextView) view.findViewById(R.id.presetTextView);
        showSettings = (ImageButton) view.findViewById(R.id.showSettings);
        showSettings.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Flips the menu state; setElementsVisibility stores it again, and the host then
                // receives the new state.
                visibleMenu = !visibleMenu;
                setElementsVisibility(visibleMenu);
                mListener.onVisibleMenuChangedListener(visibleMenu);


            }
        });

        eyeActiveCheckBox = (CheckBox)view.findViewById(R.id.checkBoxActivate);
        eyeActiveCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                        // Stores the flag for whichever eye the radio group currently selects,
                        // tells the host, and applies it in native code for that eye only.
                        eyeActive[currentEye] = isChecked;
                        mListener.onEyeActiveChangedListener(eyeActive[currentEye]);
                        setEyeEnable(currentEye, eyeActive[currentEye]);



            }
        });

        markupCheckBox = (CheckBox)view.findViewById(R.id.markupCheckBox);
        markupCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                markup = isChecked;
                showMarkup(markup);



            }
        });

        fpsEditText = (EditText) view.findViewById(R.id.fpsEditText);
        fpsEditText.setFilters(new InputFilter[]{new InputFilterMax("30")});
        fpsEditText.setOnFocusChangeListener(new OnFocusChangeListenerMin("1"));

        fpsEditText.addTextChangedListener(new TextWatcher() {
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                               }

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   // Empty text is ignored and a value under 1 is not
                                                   // forwarded, so typing "0" leaves the native frame
                                                   // rate unchanged while "15" calls setFps(15); each
                                                   // keystroke is sent as the number forms, so typing
                                                   // 25 sends 2 and then 25.
                                                   if (s.length() > 0) {
                                                       if (Integer.parseInt(fpsEditText.getText().toString()) < 1)
                                                       {
                                                           return;
                                                       }
                                                       else
                                                       {
                                                           setFps(Integer.parseInt(fpsEditText.getText().toString()));

                                                       }


                                                   }
                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           }

        );
        loadButton = (Button) view.findViewById(R.id.loadButton);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading and saving are left entirely to the host activity; the fragment only
                // signals the click.
                mListener.onFileLoadListener();

            }
        });

        saveButton = (Button)view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFileSaveListener();
            }
        });

        // Создаем адаптер ArrayAdapter с помощью массива строк и стандартной разметки элемета spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity().getBaseContext(), R.array.symmetry, R.layout.spinner_item);


// Определяем разметку для использования при выборе элемента
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner items come from the symmetry string array, but the value sent to native code
        // is the selected position, not its text.
        summetrySpinner = (Spinner) view.findViewById(R.id.symmetrySpinBox);
// Применяем адаптер к элементу spinner
        summetrySpinner.setAdapter(adapter);
        summetrySpinner.setPrompt("Симметрия");
        summetrySpinner.setSelection(0);
        summetrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position index goes straight to setSummetry, so the order of entries in the
                // symmetry array fixes what each native value means.
                summetry = position;
                setSummetry(summetry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        eyeRadioGroup = (RadioGroup) view.findViewById(R.id.LeftRightRadioGroup);
        eyeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id becomes a child position, so the order of the radio buttons in
                // the layout decides which button is eye 0 and which is eye 1.
                View rb = eyeRadioGroup.findViewById(checkedId);
                currentEye = eyeRadioGroup.indexOfChild(rb);
                // Shows the stored flag of the newly selected eye; if this changes the check
                // state, the check box listener fires and re-sends that same flag to the host and
                // to native code.
                eyeActiveCheckBox.setChecked(eyeActive[currentEye]);
                mListener.onCurrentEyeChangedListener(currentEye);
            }
        });




        // Both eyes start active and the menu starts collapsed, which hides every settings widget
        // until the toggle button is pressed.
        eyeActive[0] = eyeActive[1] = true;
        setElementsVisibility(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface, or attaching fails with
        // ClassCastException; every widget handler calls mListener, and onAttach runs before
        // onCreateView, so it is set before any handler can fire.
        if (context instanceof OnCurrentEyeChangedListener) {
            mListener = (OnCurrentEyeChangedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnCurrentEyeChangedListener");
        }
    }
    private OnCurrentEyeChangedListener mListener;

    /**
     * Re-reads the frame rate and both eye flags from native code; for each eye it notifies the
     * host and writes the flag back to native code, then syncs the check box to the current eye.
     */
    public void readDatafromNative()
    {
        int curFps = getFps();

        // Setting the text fires the text watcher, so the frame rate read from native code is sent
        // back through setFps when it is 1 or more.
        fpsEditText.setText(Integer.toString(curFps));

        for (int i=0; i<2; i++)
        {
            eyeActive[i] = getEyeEnabled(i);
            // The host gets one call per eye, eye 0 and then eye 1, with no indication of which
            // eye each call refers to.
            mListener.onEyeActiveChangedListener(eyeActive[i]);
            setEyeEnable(i, eyeActive[i]);
        }
        eyeActiveCheckBox.setChecked(eyeActive[currentEye]);
    }


    /**
     * Shows or hides the settings widgets and records the state in visibleMenu; hiding always
     * removes every widget, while showing skips the preset-mode group, so in preset mode those
     * stay hidden.
     */
    public void setElementsVisibility(boolean visibility)
    {
        visibleMenu = visibility;
        if(visibility)
        {
            eyeActiveCheckBox.setVisibility(View.VISIBLE);
            summetrySpinner.setVisibility(View.VISIBLE);
            eyeRadioGroup.setVisibility(View.VISIBLE);
            symmetryTextView.setVisibility(View.VISIBLE);
            if(!presetMode) {
                markupCheckBox.setVisibility(View.VISIBLE);
                fpsEditText.setVisibility(View.VISIBLE);
                fpsTextView.setVisibility(View.VISIBLE);
                presetTextView.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            eyeActiveCheckBox.setVisibility(View.GONE);
            markupCheckBox.setVisibility(View.GONE);
            summetrySpinner.setVisibility(View.GONE);
            eyeRadioGroup.setVisibility(View.GONE);
            symmetryTextView.setVisibility(View.GONE);
            fpsEditText.setVisibility(View.GONE);
            fpsTextView.setVisibility(View.GONE);
            presetTextView.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            loadButton.setVisibility(View.GONE);
        }

    }

    /**
     * The handlers above call these setters to push each setting as it changes; getEyeEnabled and
     * getFps are read only in readDatafromNative, and eye is 0 or 1 as in eyeActive.
     */
    public native boolean getEyeEnabled(int eye);
    public native void setEyeEnable(int eye, boolean enable);
    public native void showMarkup(boolean showMarkup);
    public native int getFps();
    public native void setFps(int fPs);
    public native void setSummetry(int sym);


    /**
     * Callbacks the host activity must implement; despite their names they are methods, invoked on
     * eye switches, activation changes, load and save clicks, and menu toggles.
     */
    public interface OnCurrentEyeChangedListener{
        void onCurrentEyeChangedListener(int curEye);
        void onFileLoadListener();
        void onFileSaveListener();
        void onEyeActiveChangedListener(boolean eyeActive);
        void onVisibleMenuChangedListener(boolean visibleMenu);
    }


}
