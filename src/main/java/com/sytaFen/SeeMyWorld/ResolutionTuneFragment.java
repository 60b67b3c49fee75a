/*
 * Binds a tuning screen to per-eye parameters held on the native side, for two eyes indexed 0 and
 * 1. Each widget listener stores the new value in the array slot for currentEye and at once pushes
 * it through the matching native setter. setCurrentEye copies one eye's stored values back into
 * the widgets, and because widget setters fire the same listeners, those echoes go to that eye.
 * readDatafromNative refills both eyes' arrays from the native getters and then redraws.
 * onCreateView must run before the other methods, since they use the widget fields it assigns.
 */
package com.sytaFen.SeeMyWorld;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class ResolutionTuneFragment extends FilterFragment{
	
	/**
	 * Eye being edited, 0 or 1; every listener reads it to pick the array slot and native target,
	 * so it must change before widgets are refreshed.
	 */
	int currentEye = 0;

	/**
	 * Per-eye copies of values last sent to or read from native code, one slot per eye, letting
	 * setCurrentEye redraw an eye without native calls.
	 */
	int widthMatrix[] = new int[2];
	int heightMatrix[] = new int[2];
	int colorMode[] = new int[2];
	int cellType[] = new int[2];
	int blurSize[] = new int[2];
	int elementSize[] = new int[2];
	int treshold[] = new int[2];
	int contrast[] = new int[2];
	boolean enableTracking[] = new boolean[2];
	
	EditText editWidth, editHeight;
	Spinner matrixFormSpinner, colorModeSpinner;
	SeekBar blurSizeSeekBar, elementSizeSeekBar, boundContrastSeekBar;
	CheckBox enableTrackingCheckBox;
	TextView widthTextView, heightTextView, contrastTresholdTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_resolution_tune, container, false);		
		
		contrastTresholdTextView = (TextView) rootView.findViewById(R.id.contrastTresholdTextView);
		widthTextView = (TextView) rootView.findViewById(R.id.BTextView);
		heightTextView = (TextView) rootView.findViewById(R.id.heightTextView);		
		
		ArrayAdapter<CharSequence> matrixFormAdapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(), R.array.matrixForm,R.layout.spinner_item);
		matrixFormAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		matrixFormSpinner = (Spinner) rootView.findViewById(R.id.matrixFormSpinner);
		matrixFormSpinner.setAdapter(matrixFormAdapter);
		matrixFormSpinner.setPrompt(getResources().getString(R.string.matrixForm));
		matrixFormSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The spinner position is used directly as the cell type: 0 edits width and
				// height, 1 derives height from width.
				cellType[currentEye] = position;
				setCellType(currentEye, cellType[currentEye]);
				if (cellType[currentEye] == 0) {
					editWidth.setFilters(new InputFilter[] { new InputFilterMax("80") });
					// Switching to type 0 with a stored width above 80 rewrites the field to "80";
					// the width watcher then stores 80 and calls setWidth, so 120 becomes 80 for
					// this eye.
					if(widthMatrix[currentEye] > 80){
						editWidth.setText("80");						
					}
					editHeight.setEnabled(true);
					editHeight.setText(Integer.toString(heightMatrix[currentEye]));
					widthTextView.setText(getResources().getString(R.string.width));
					heightTextView.setText(getResources().getString(R.string.height));
				}
				if (cellType[currentEye] == 1) {
					editWidth.setFilters(new InputFilter[] { new InputFilterMax("3000") });
					editHeight.setEnabled(false);
					// Height comes from getHexMatrixSize; setting the text fires the height
					// watcher, which stores and sends it when it is at least 5.
					editHeight.setText(Integer.toString(getHexMatrixSize(widthMatrix[currentEye])));
					widthTextView.setText(getResources().getString(R.string.distribute));
					heightTextView.setText(getResources().getString(R.string.diagonal));
				}	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		ArrayAdapter<CharSequence> colorModeAdapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(), R.array.colorMode,R.layout.spinner_item);
		colorModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		colorModeSpinner = (Spinner) rootView.findViewById(R.id.colorModeSpinner);
		colorModeSpinner.setAdapter(colorModeAdapter);
		colorModeSpinner.setPrompt(getResources().getString(R.string.colorMode));
		colorModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {				
				// colorMode is updated before the seek bar moves, so the seek bar listener, fired
				// by setProgress when the value differs, routes progress into the right array.
				colorMode[currentEye] = position;
				setColorMode(currentEye, colorMode[currentEye]);
				if (colorMode[currentEye] == 0) {
					setTreshold(currentEye, treshold[currentEye]);
					// Mode 0 sends a fixed contrast of 128 but leaves contrast[] untouched, so the
					// stored contrast returns when the mode changes back.
					setContrast(currentEye, 128);
					contrastTresholdTextView.setText(getResources().getString(R.string.treshold));
					boundContrastSeekBar.setProgress(treshold[currentEye]);
				} else {
					contrastTresholdTextView.setText(getResources().getString(R.string.contrast));
					setContrast(currentEye, contrast[currentEye]);
					boundContrastSeekBar.setProgress(contrast[currentEye]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		editWidth = (EditText) rootView.findViewById(R.id.editTextWight);
		editWidth.setFilters(new InputFilter[] { new InputFilterMax("80") });
		editWidth.setOnFocusChangeListener(new OnFocusChangeListenerMin("5"));
		editWidth.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is skipped so parseInt gets input, and values under 5 are ignored so
				// partial typing stays local: typing "12" ignores "1" and sends 12.
				if ((s.length() > 0) && (Integer.parseInt(editWidth.getText().toString()) >= 5) ){
					widthMatrix[currentEye] = Integer.parseInt(editWidth.getText().toString());
					setWidth(currentEye, widthMatrix[currentEye]);
					if (cellType[currentEye] == 1)
					{
						// Keeps the derived height in step with each accepted width in type 1.
						editHeight.setText(Integer.toString(getHexMatrixSize(widthMatrix[currentEye])));
					}
				}
			}
		});
		
		editHeight = (EditText) rootView.findViewById(R.id.editTextHeight);
		editHeight.setFilters(new InputFilter[] { new InputFilterMax("80") });
		editHeight.setOnFocusChangeListener(new OnFocusChangeListenerMin("5"));
		editHeight.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ((s.length() > 0) && (Integer.parseInt(editHeight.getText().toString()) >= 5) ){
					heightMatrix[currentEye] = Integer.parseInt(editHeight.getText().toString());
					setHeight(currentEye, heightMatrix[currentEye]);
				}
			}
		});

		blurSizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_blurSize);
		blurSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is sent as the blur size for user drags and for setProgress calls from
				// setCurrentEye alike.
				blurSize[currentEye] = progress;
				setBlurSize(currentEye, blurSize[currentEye]);
			}
		});
				
		// Despite its id, this bar drives elementSize.
		elementSizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_contrast);
		elementSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				elementSize[currentEye] = progress;
				setElementSize(currentEye, elementSize[currentEye]);
			}
		});
		
		boundContrastSeekBar = (SeekBar) rootView.findViewById(R.id.boundContrastSeekBar);
		boundContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				// One seek bar serves two values; colorMode decides which one it edits and sends.
				if (colorMode[currentEye] == 0) {
					treshold[currentEye] = progress;
					setTreshold(currentEye, treshold[currentEye]);
				}
				else{
					contrast[currentEye] = progress;
					setContrast(currentEye, contrast[currentEye]);
				}				
			}
		});

		enableTrackingCheckBox = (CheckBox) rootView.findViewById(R.id.enableTrackingCheckBox); 
		enableTrackingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				enableTracking[currentEye] = isChecked;
				setEnableTracking(currentEye, enableTracking[currentEye]);
			}
		});

		// Seeds both eyes from the widgets' initial state without calling native code; the edit
		// fields must hold decimal integers here or parseInt throws, and contrast and treshold
		// start from the same bar position.
		for(int Eye = 0; Eye < 2; Eye++)
		{	
			enableTracking[Eye] = enableTrackingCheckBox.isChecked();
			elementSize[Eye] = elementSizeSeekBar.getProgress();
			blurSize[Eye] = blurSizeSeekBar.getProgress();
			widthMatrix[Eye] = Integer.parseInt(editWidth.getText().toString());
			heightMatrix[Eye] = Integer.parseInt(editHeight.getText().toString());
			colorMode[Eye] = colorModeSpinner.getSelectedItemPosition();
			cellType[Eye] = matrixFormSpinner.getSelectedItemPosition();
			contrast[Eye] = boundContrastSeekBar.getProgress();
			treshold[Eye] = boundContrastSeekBar.getProgress();
		}
		
		return rootView;
	}
	
    @Override
	public void setCurrentEye(int eye) {
    	// Assigned first: the setters below fire listeners that write to currentEye's slot and
    	// native state, so the echoed values land on the new eye.
    	currentEye = eye;
    	
    	enableTrackingCheckBox.setChecked(enableTracking[currentEye]);
    	elementSizeSeekBar.setProgress(elementSize[currentEye]);
    	blurSizeSeekBar.setProgress(blurSize[currentEye]);
		if (colorMode[currentEye] == 0) {
			contrastTresholdTextView.setText(getResources().getString(R.string.treshold));
			boundContrastSeekBar.setProgress(treshold[currentEye]);
		} else {
			contrastTresholdTextView.setText(getResources().getString(R.string.contrast));
			boundContrastSeekBar.setProgress(contrast[currentEye]);
		}
		// Repeats the cell-type handling of the form listener, because setSelection below fires
		// that listener only when the position differs.
		if (cellType[currentEye] == 0) {
			editWidth.setFilters(new InputFilter[] { new InputFilterMax("80") });
			if(widthMatrix[currentEye] > 80){
				editWidth.setText("80");						
			}
			editHeight.setEnabled(true);
			editHeight.setText(Integer.toString(heightMatrix[currentEye]));
			widthTextView.setText(getResources().getString(R.string.width));
			heightTextView.setText(getResources().getString(R.string.height));
		}
		if (cellType[currentEye] == 1) {
			editWidth.setFilters(new InputFilter[] { new InputFilterMax("3000") });
			editHeight.setEnabled(false);
			editHeight.setText(Integer.toString(getHexMatrixSize(widthMatrix[currentEye])));
			widthTextView.setText(getResources().getString(R.string.distribute));
			heightTextView.setText(getResources().getString(R.string.diagonal));
		}	
		// Width is written after the type-specific block; in type 1 its watcher recomputes the
		// derived height before the next line writes heightMatrix.
		editWidth.setText(Integer.toString(widthMatrix[currentEye]));
		editHeight.setText(Integer.toString(heightMatrix[currentEye]));
		// Spinners are set last; when the position changes their listeners resend color mode and
		// cell type for this eye.
		colorModeSpinner.setSelection( colorMode[currentEye]);
		matrixFormSpinner.setSelection(cellType[currentEye]);
	}
    
	@Override
	public void setEyeActiveChanged(boolean eyeActive) {
    	// Enables or disables all editing widgets together, the height field only in type 0 where it
    	// is not derived; no stored or native value changes.
    	enableTrackingCheckBox.setEnabled(eyeActive);
    	elementSizeSeekBar.setEnabled(eyeActive);
    	blurSizeSeekBar.setEnabled(eyeActive);
    	boundContrastSeekBar.setEnabled(eyeActive);
    	editWidth.setEnabled(eyeActive);
    	editHeight.setEnabled(eyeActive && cellType[currentEye] == 0);
    	colorModeSpinner.setEnabled(eyeActive);
    	matrixFormSpinner.setEnabled(eyeActive);		
	}	
	
	@Override
	public void readDatafromNative() {
		// setCurrentEye below moves currentEye, so the caller's eye is saved and restored at the
		// end.
		int eye = currentEye;
		for (int i = 0; i < 2; i++) {
			widthMatrix[i] = getWidth(i);
			heightMatrix[i] = getHeight(i);
			colorMode[i] = getColorMode(i);
			cellType[i] = getCellType(i);
			blurSize[i] = getBlurSize(i);
			elementSize[i] = getElementSize(i);
			treshold[i] = getTreshold(i);
			contrast[i] = getContrast(i);
			// Redrawing each eye loads its values into the widgets, and the listeners echo them
			// back for that eye; enableTracking keeps its stored value, as it has no native
			// getter.
			setCurrentEye(i);
		}
		setCurrentEye(eye);
	}	
	
	/**
	 * JNI methods taking the eye index 0 or 1; getHexMatrixSize maps a width to the derived height
	 * shown in type 1.
	 */
	public native void setWidth(int eye, int _width);
	public native int getWidth(int eye);
	
	public native void setHeight(int eye, int _height);
	public native int getHeight(int eye);
	
	public native int getHexMatrixSize(int width);
	
	public native void setColorMode(int eye, int _colorMode);
	public native int getColorMode(int eye);
	
	public native void setCellType(int eye, int _cellType);
	public native int getCellType(int eye);
	
	public native void setBlurSize(int eye, int _blurSize);
	public native int getBlurSize(int eye);
	
	public native void setElementSize(int eye, int _elementSize);
	public native int getElementSize(int eye);
	
	public native void setTreshold(int eye, int _treshold);
	public native int getTreshold(int eye);
	
	public native void setContrast(int eye, int _contrast);
	public native int getContrast(int eye);	

	public native void setEnableTracking(int eye, boolean _enableTracking);

}
