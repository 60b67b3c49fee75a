/*
 * Hosts a camera view with switchable image filters. Its state lives in a native object that is
 * created in onCreate, and the camera, GL view and filter settings fragments all read from or
 * write to it. A side drawer picks one of seven filter fragments to show, or resets every setting
 * from a default preset file. Load and save requests from the common settings fragment open a file
 * dialog. After any file or preset is read, each fragment pulls its values back from native state
 * so the controls match what was loaded.
 */
package com.sytaFen.SeeMyWorld;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.rustamg.filedialogs.FileDialog;
import com.rustamg.filedialogs.OpenFileDialog;
import com.rustamg.filedialogs.SaveFileDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for eye and menu changes and file requests from the settings fragment, for
 * drawer item clicks, and for file dialog selections.
 */
public class VRScreen extends FragmentActivity implements CommonSettings.OnCurrentEyeChangedListener,
                                        RecyclerViewAdapterFilters.OnItemClickListener, FileDialog.OnFileSelectedListener {

    /**
     * Drawable ids for the drawer icons, kept in the same index order as mFilterNames so the
     * adapter can pair each name with its icon.
     */
    private ArrayList<Integer> mFilterImageSmallIds = new ArrayList<Integer>();
    private ArrayList<String> mFilterNames = new ArrayList<String>();
    /**
     * Both permission flags stay false unless the launching intent carries both extras.
     */
    private boolean mStoragePermissionGranted;
    private boolean mCameraPermissionGranted;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    String presetFileName;


    /**
     * Must equal the number of filter fragments looked up in onCreate and the length of
     * mFragments. Drawer positions from 0 to filterCount - 1 select a filter.
     */
    int filterCount = 7;
    GestureClass mGestureObject;
    /**
     * -1 means no filter fragment has been shown yet, so there is nothing to hide when the first
     * one is picked.
     */
    int currentFilter = -1;
    boolean needLoadPreset = false;
    GLSurfaceView mGLView = null;
    /**
     * Sized from filterCount when the instance is built, so filterCount cannot change later
     * without going out of step with this array.
     */
    FilterFragment [] mFragments = new FilterFragment [filterCount];
    /**
     * The common settings fragment, which is always present. It is refreshed from native state
     * after every load, just as the filter fragments are.
     */
    CommonSettings fragment;

    int mode = 0;  // 0 - Load    1 - Save

    private CameraClass mCameraObject = null;

    /**
     * Passes the ".fil" extension to the dialog through its arguments Bundle. The class name of
     * the dialog serves as its fragment tag.
     */
    private void showFileDialog(FileDialog dialog, String tag) {
        Bundle args = new Bundle();
        String extension = ".fil";
        args.putString("extension", extension);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sample);
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onFileSelected(FileDialog dialog, File file) {
        // mode was set by onFileSaveListener or onFileLoadListener before the dialog opened. Any
        // value other than 1 is treated as a load.
        if (mode == 1) {   // save
            writeToFile(file.toString());
            Toast.makeText(this, getString(R.string.toast_file_saved, file.getName()), Toast.LENGTH_LONG).show();
        } else {  // load
            // The false flag marks this as a user file. The drawer reset passes true for the
            // bundled default preset.
            readFromFile(file.toString(), false);
            // Only fragments that are placed in the layout re-read their values. This keeps their
            // controls in line with what was just loaded.
            for (int i = 0; i < filterCount; i++) {
                if (mFragments[i] != null) {
                    if (mFragments[i].isInLayout()) {
                        mFragments[i].readDatafromNative();
                    }
                }
            }
            fragment.readDatafromNative();
            Toast.makeText(this, getString(R.string.toast_file_loaded, file.getName()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the permission flags and an optional preset name. An empty preset name leaves
     * needLoadPreset false, so no preset is loaded.
     */
    private void getIncomingIntent(){

        // The permission flags are only read when both extras are present. If either is missing,
        // both stay false, and file load and save do nothing.
        if(this.getIntent().hasExtra("mStoragePermissionGranted")
                && this.getIntent().hasExtra("mCameraPermissionGranted")){
            mStoragePermissionGranted  = this.getIntent().getBooleanExtra("mStoragePermissionGranted",false);
            mCameraPermissionGranted  = this.getIntent().getBooleanExtra("mCameraPermissionGranted",false);
        }

        if(this.getIntent().hasExtra("mPresetName")){
            presetFileName = this.getIntent().getStringExtra("mPresetName");

            if(!presetFileName.equals("")){ //if a preset name was passed in
                needLoadPreset = true;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIncomingIntent(); //read permission flags and preset name from the intent

        //Request garbage collection before the native object is created
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The native object has to exist before the later native calls in this method and in the
        // lifecycle callbacks, such as setting the preview size and loading a preset.
        CreateObjectNative( getAssets(), getFilesDir().getAbsolutePath());

        mCameraObject = new CameraClass();

        // The layout must be set before findViewById and findFragmentById below, or they would
        // find nothing.
        setContentView(R.layout.activity_main);

        ButterKnife.inject(this);

        String[] filterNames = getResources().getStringArray(R.array.filterNames);
        for (int i = 0; i < filterNames.length; i++) {
            mFilterNames.add(filterNames[i]);
        }

        String[] imageNames_s = getResources().getStringArray(R.array.filterImages_small);
        for (int i = 0; i < imageNames_s.length; i++) {
            // Turns each drawable name from the array into a resource id. getIdentifier returns 0
            // for a name that is not found.
            mFilterImageSmallIds.add( getResources().getIdentifier(imageNames_s[i], "drawable", getBaseContext().getPackageName() ));
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList   = (RecyclerView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList.setAdapter(new RecyclerViewAdapterFilters(mFilterNames, mFilterImageSmallIds, this));
        mDrawerList.addItemDecoration(new DividerItemDecoration(mDrawerList.getContext(), DividerItemDecoration.VERTICAL));
        mDrawerList.setHasFixedSize(true);

        // This uses the camera object created above, so the native side gets the preview size
        // before rendering starts.
        SetCameraPreviewDimsNative(mCameraObject.GetPreviewWidth(), mCameraObject.GetPreviewHeight());

        mGLView = (MyGLSurfaceView)findViewById(R.id.gl_surface_view);

        mGestureObject = new GestureClass(this);
        // Touches on the GL view go to the two-finger gesture handler.
        mGLView.setOnTouchListener(mGestureObject.TwoFingerGestureListener);

        fragment = (CommonSettings)getSupportFragmentManager().findFragmentById(R.id.settingsFragment);

        // The order of these slots defines the drawer positions. For example, position 2 shows the
        // fragment found under rgbFragment.
        mFragments[0] = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.peripheralVisionLossFragment);
        mFragments[1] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.spotCreatorFragment);
        mFragments[2] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.rgbFragment);
        mFragments[3] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.imageDistortionFragment);
        mFragments[4] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.refractionViolationsFragment);
        mFragments[5] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.glareFragment);
        mFragments[6] = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.resolutionTuneFragment);


        FragmentManager fragmentManager = getSupportFragmentManager();

        // Every filter fragment starts hidden. One becomes visible only when it is picked in the
        // drawer.
        for (int i = 0; i < filterCount; i++) {
            fragmentManager.beginTransaction().hide(mFragments[i]).commit();
        }

        //if a preset was passed in, lock the drawer and load it
        if(needLoadPreset){
            // In preset mode the drawer stays locked closed, so the user cannot switch filters or
            // reset settings.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            fragment.setPresetMode();
            loadPreset(presetFileName);

            // After the preset is loaded, the fragments re-read native state so their controls
            // show the preset's values.
            for (int i = 0; i < filterCount; i++) {
                if (mFragments[i] != null) {
                    if (mFragments[i].isInLayout()) {
                        mFragments[i].readDatafromNative();
                    }
                }
            }

            fragment.readDatafromNative();
        }
    }

      @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes GL rendering, then initializes and starts the camera each time the activity
        // comes to the foreground. onPause undoes both.
        if (mGLView != null) {
            mGLView.onResume();
        }

        if (mCameraObject != null) {
            mCameraObject.InitializeCamera();
            mCameraObject.StartCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLView != null) {
            mGLView.onPause();
        }

        if (mCameraObject != null) {
            mCameraObject.StopCamera();
        }

        // GL resources are released on every pause, after rendering and the camera have stopped.
        ReleaseGLResources();
    }

     @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native object created in onCreate.
        DeleteObjectNative();
    }

    ////////////////////////////////////////////////////////
    //  drawer handler
    ////////////////////////////////////////////////////////

    @Override
    public void onClick(View v, int position) {
        // Positions below filterCount pick a filter. Any other position resets all settings. With
        // filterCount 7, position 7 reloads the default preset.
        if (position < filterCount) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment.setElementsVisibility(true);

            // If a filter is already shown, it is hidden and the new one is shown in a single
            // faded transaction.
            if (currentFilter >= 0) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .hide(mFragments[currentFilter])
                        .show(mFragments[position])
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .show(mFragments[position])
                        .commit();
            }

            // Remembered so the next pick, and the menu visibility listener, know which fragment
            // to hide or show.
            currentFilter = position;

            // Tells the native side which filter index is now active.
            SetCurrentFilter(currentFilter);

        } else {

            // The true flag marks this as the bundled default preset. The relative path differs
            // from the absolute paths passed for user files.
            readFromFile("presets/defaultPreset.fil", true);
            for (int i = 0; i < filterCount; i++) {
                if (mFragments[i] != null) {
                    if (mFragments[i].isInLayout()) {
                        mFragments[i].readDatafromNative();
                    }
                }
            }
            fragment.readDatafromNative();
        }

        // The drawer closes after both kinds of item.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    ////////////////////////////////////////////////////////
    // listeners
    ////////////////////////////////////////////////////////

    @Override
    public void onCurrentEyeChangedListener(int index) {
        // Sends the selected eye index to every filter fragment in the layout, not only to the one
        // that is showing.
        for (int i = 0; i < filterCount; i++) {
            if (mFragments[i] != null) {
                if (mFragments[i].isInLayout()) {
                    mFragments[i].setCurrentEye(index);
                }
            }
        }
    }

    @Override
    public void onEyeActiveChangedListener(boolean is_changed) {
        for (int i = 0; i < filterCount; i++) {
            if (mFragments[i] != null) {
                if (mFragments[i].isInLayout()) {
                    mFragments[i].setEyeActiveChanged(is_changed);
                }
            }
        }
    }

    @Override
    public void onVisibleMenuChangedListener(boolean is_visible) {
        // Does nothing until a filter has been picked. After that it shows or hides only the
        // current filter fragment.
        if (currentFilter >= 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (is_visible) {
                fragmentManager.beginTransaction()
                        .show(mFragments[currentFilter])
                        .commit();

            } else {
                fragmentManager.beginTransaction()
                        .hide(mFragments[currentFilter])
                        .commit();
            }
        }
    }

    @Override
    public void onFileLoadListener() {
        // mode is set before the dialog opens so that onFileSelected knows whether to load or
        // save. It changes even when no dialog is shown.
        mode = 0;
        // Without the storage permission flag no dialog opens, and the request is dropped
        // silently.
        if (mStoragePermissionGranted)
            showFileDialog(new OpenFileDialog(), OpenFileDialog.class.getName());
    }

    @Override
    public void onFileSaveListener() {
        mode = 1;
        if (mStoragePermissionGranted)
            showFileDialog(new SaveFileDialog(), SaveFileDialog.class.getName());
    }

    /**
     * Native methods. They need the library loaded below and, apart from the static loading, the
     * object created in onCreate.
     */
    public native void readFromFile(String path_to_file, boolean is_default);
    public native void loadPreset(String path_to_file);

    public native void writeToFile(String path_to_file);

    private native void SetCameraPreviewDimsNative(int width, int height);
    private native void SetCurrentFilter(int index);
    private native void CreateObjectNative(AssetManager mgr, String files_path);
    private native void DeleteObjectNative();
    private native void ReleaseGLResources();


    static {
        // Runs when the class is loaded, before any instance can call a native method.
        System.loadLibrary("native-lib");
    }
}
