/*
 * Robolectric tests of the VR screen: the filter drawer, the per-eye settings panels, saving and
 * loading preset files through the file dialogs, touch gestures on the GL view, the camera
 * lifecycle and spot handling. The static helpers act as a user does: pick a drawer row, choose an
 * eye, slide a bar and let go, or save and load through a dialog. After each UI step they drain
 * the main looper, so posted work has finished before the assertions run. Native code holds the
 * filter state, so many checks compare panel fields with native getters or with the saved file's
 * text.
 */
package com.sytaFen.SeeMyWorld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rustamg.filedialogs.OpenFileDialog;
import com.rustamg.filedialogs.SaveFileDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VRScreenTest {
    /**
     * Drawer rows in order; RESET is the row after the last filter panel, so filterCount equals
     * RESET.
     */
    static final int PERIPHERAL = 0, SPOTS = 1, RGB = 2, DISTORTION = 3, REFRACTION = 4, GLARE = 5, RESOLUTION = 6, RESET = 7;

    static void idle() {
        // Runs every task posted to the main looper, so changes made by posted UI callbacks are
        // visible before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts VRScreen as FirstScreen does, with both permissions, and with the preset when not null. */
    static ActivityController<VRScreen> start(String preset) {
        // The same extras FirstScreen sends; without mPresetName the screen opens with its
        // defaults.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRScreen.class)
                .putExtra("mStoragePermissionGranted", true).putExtra("mCameraPermissionGranted", true);
        if (preset != null) intent.putExtra("mPresetName", preset);
        ActivityController<VRScreen> controller = Robolectric.buildActivity(VRScreen.class, intent).setup();
        idle();
        return controller;
    }

    static void pick(VRScreen vr, int row) {
        RecyclerView drawer = (RecyclerView) vr.findViewById(R.id.left_drawer);
        drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    static void chooseEye(VRScreen vr, int eye) {
        vr.findViewById(eye == 0 ? R.id.leftEyeRadioButton : R.id.rightEyeRadioButton).performClick();
        idle();
    }

    /** Moves the bar as a finger does and lets go. */
    static void slide(View panel, int seekBarId, int progress) {
        SeekBar bar = (SeekBar) panel.findViewById(seekBarId);
        bar.setProgress(progress);
        // setProgress alone does not fire onStopTrackingTouch, and panels such as the refraction
        // one write native code only there, so the release is sent by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static void select(View panel, int spinnerId, int position) {
        ((Spinner) panel.findViewById(spinnerId)).setSelection(position);
        // Robolectric's spinner tells its listener at once; the idle runs whatever that listener
        // posts.
        idle();
    }

    static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    static File saveThroughDialog(VRScreen vr, String name) {
        vr.findViewById(R.id.saveButton).performClick();
        idle();
        // The dialogs are found by the tag made of their class name.
        SaveFileDialog dialog = (SaveFileDialog) vr.getSupportFragmentManager().findFragmentByTag(SaveFileDialog.class.getName());
        ViewGroup form = (ViewGroup) dialog.getView();
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        idle();
        // ".fil" is appended to the typed name, and the toast names the full file.
        assertEquals(vr.getString(R.string.toast_file_saved, name + ".fil"), ShadowToast.getTextOfLatestToast());
        // The file lands in the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), name + ".fil");
    }

    static void loadThroughDialog(VRScreen vr, String fileName) {
        vr.findViewById(R.id.loadButton).performClick();
        idle();
        OpenFileDialog dialog = (OpenFileDialog) vr.getSupportFragmentManager().findFragmentByTag(OpenFileDialog.class.getName());
        ListView files = (ListView) dialog.getView();
        for (int i = 0; i < files.getCount(); i++) {
            if (((File) files.getItemAtPosition(i)).getName().equals(fileName)) {
                // Clicks by position every row whose file name matches.
                files.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(vr.getString(R.string.toast_file_loaded, fileName), ShadowToast.getTextOfLatestToast());
    }

    static VRScreen restart(ActivityController<VRScreen> controller) {
        // The old screen is torn down and a new one started without a preset, so anything seen
        // after loading came from the file; the fps of 30 checked after a restart shows that the
        // defaults are back.
        controller.pause().stop().destroy();
        return start(null).get();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void presetLocksTheDrawerCutsTheSettingsDownAndFillsThePanels() {
        VRScreen vr = start("presets/argus.fil").get();
        DrawerLayout drawer = (DrawerLayout) vr.findViewById(R.id.drawer_layout);
        // A preset locks the drawer closed, so no filter can be picked by swiping.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        vr.findViewById(R.id.showSettings).performClick();
        assertEquals(View.VISIBLE, vr.findViewById(R.id.LeftRightRadioGroup).getVisibility());
        assertEquals(View.VISIBLE, vr.findViewById(R.id.symmetrySpinBox).getVisibility());
        // With a preset the settings still offer eye choice and symmetry, but frame rate, save and
        // load are hidden.
        assertEquals(View.GONE, vr.findViewById(R.id.fpsEditText).getVisibility());
        assertEquals(View.GONE, vr.findViewById(R.id.saveButton).getVisibility());
        assertEquals(View.GONE, vr.findViewById(R.id.loadButton).getVisibility());

        View resolution = vr.mFragments[RESOLUTION].getView();
        for (int eye = 0; eye < 2; eye++) {
            chooseEye(vr, eye);
            // Both eyes get the same 10 by 6 matrix from the argus preset, so each eye is checked
            // after switching to it.
            assertEquals("10", text(resolution, R.id.editTextWight));
            assertEquals("6", text(resolution, R.id.editTextHeight));
        }
    }

    @Test
    public void drawerShowsOnePanelAtATimeAndResetRestoresTheDefaults() {
        VRScreen vr = start(null).get();
        RecyclerView drawer = (RecyclerView) vr.findViewById(R.id.left_drawer);
        String[] names = vr.getResources().getStringArray(R.array.filterNames);
        // One drawer name more than there are filter panels: the extra row is reset.
        assertEquals(vr.filterCount + 1, names.length);
        for (int row = 0; row < names.length; row++) {
            View item = drawer.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(names[row], text(item, R.id.image_name));
        }
        // Every panel starts hidden until a row is picked.
        for (FilterFragment panel : vr.mFragments) assertTrue(panel.isHidden());

        pick(vr, RGB);
        pick(vr, GLARE);
        // Picking glare after RGB hides RGB again: only the picked panel is visible.
        for (int i = 0; i < vr.filterCount; i++) assertEquals(i != GLARE, vr.mFragments[i].isHidden());
        assertEquals(GLARE, vr.currentFilter);

        View glare = vr.mFragments[GLARE].getView();
        slide(glare, R.id.glareSizeSeekBar, 70);
        assertEquals(70, ((GlareFragment) vr.mFragments[GLARE]).getGlareSize(0));
        // The reset row returns glare size to 0 both in native code and on the bar.
        pick(vr, RESET);
        assertEquals(0, ((GlareFragment) vr.mFragments[GLARE]).getGlareSize(0));
        assertEquals(0, ((SeekBar) glare.findViewById(R.id.glareSizeSeekBar)).getProgress());
    }

    @Test
    public void settingsPanelTogglesAndSetsEyesSymmetryMarkupAndFrameRate() throws Exception {
        VRScreen vr = start(null).get();
        CommonSettings settings = vr.fragment;
        View menu = settings.getView();
        // The frame rate field stays hidden until showSettings is toggled.
        assertEquals(View.GONE, menu.findViewById(R.id.fpsEditText).getVisibility());
        menu.findViewById(R.id.showSettings).performClick();
        for (int id : new int[]{R.id.LeftRightRadioGroup, R.id.checkBoxActivate, R.id.symmetrySpinBox,
                R.id.markupCheckBox, R.id.fpsEditText, R.id.loadButton, R.id.saveButton}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }

        pick(vr, RGB);
        slide(vr.mFragments[RGB].getView(), R.id.seekBar_R, 20);
        chooseEye(vr, 1);
        for (FilterFragment panel : vr.mFragments) {
            // Switching the eye must reach every panel; getDeclaredField needs each panel class to
            // declare its own currentEye, or it throws.
            assertEquals(1, panel.getClass().getDeclaredField("currentEye").getInt(panel));
        }
        SeekBar red = (SeekBar) vr.mFragments[RGB].getView().findViewById(R.id.seekBar_R);
        // Red was set to 20 on eye 0 only, so after switching to eye 1 the bar shows eye 1's own
        // 100.
        assertEquals(100, red.getProgress());

        ((CheckBox) menu.findViewById(R.id.checkBoxActivate)).performClick();
        assertFalse(settings.getEyeEnabled(1));
        assertTrue(settings.getEyeEnabled(0));
        // Turning eye 1 off disables the panel controls while eye 1 is shown, and eye 0 stays
        // active.
        assertFalse(red.isEnabled());

        select(menu, R.id.symmetrySpinBox, 2);
        // The field is spelled summetry in CommonSettings.
        assertEquals(2, settings.summetry);
        ((CheckBox) menu.findViewById(R.id.markupCheckBox)).performClick();
        assertTrue(settings.markup);

        EditText fps = (EditText) menu.findViewById(R.id.fpsEditText);
        fps.setText("15");
        assertEquals(15, settings.getFps());
        fps.setText("0");
        // 0 is refused, so fps stays at the last accepted value of 15.
        assertEquals(15, settings.getFps());
        fps.setText("31");
        // 31 is above the limit: the filter cancels the edit, the field ends up empty, and fps
        // still reads 15.
        assertEquals("", fps.getText().toString());
        assertEquals(15, settings.getFps());
    }

    @Test
    public void savedPresetLoadsBackIntoAFreshScreen() throws Exception {
        ActivityController<VRScreen> controller = start(null);
        VRScreen vr = controller.get();
        View menu = vr.fragment.getView();
        menu.findViewById(R.id.showSettings).performClick();
        ((EditText) menu.findViewById(R.id.fpsEditText)).setText("12");
        chooseEye(vr, 1);
        ((CheckBox) menu.findViewById(R.id.checkBoxActivate)).performClick();
        File file = saveThroughDialog(vr, "mine");
        // The preset is a text file; the frame rate is written as a line containing "fps 12".
        assertTrue(read(file).contains("fps 12"));

        vr = restart(controller);
        // The fresh screen is back at the default 30 before the file is loaded.
        assertEquals(30, vr.fragment.getFps());
        loadThroughDialog(vr, "mine.fil");
        menu = vr.fragment.getView();
        assertEquals("12", text(menu, R.id.fpsEditText));
        assertEquals(12, vr.fragment.getFps());
        assertArrayEquals(new boolean[]{true, false}, vr.fragment.eyeActive);
        chooseEye(vr, 1);
        // After the load, the checkbox follows the active flag of the eye being shown.
        assertFalse(((CheckBox) menu.findViewById(R.id.checkBoxActivate)).isChecked());
    }

    /** Sets values that differ between the eyes in every filter panel, as a user does. */
    static void editEveryPanel(VRScreen vr, int eye, int value) {
        // Every value below goes to the eye chosen here; the second call with another eye and
        // value checks that the eyes are kept apart.
        chooseEye(vr, eye);
        pick(vr, PERIPHERAL);
        View panel = vr.mFragments[PERIPHERAL].getView();
        slide(panel, R.id.seekBar_45, value);
        EditText meridian = (EditText) panel.findViewById(R.id.editText_90);
        // The field gets the activity's focus while it is typed in and loses it afterwards, as a
        // user's edit would.
        meridian.requestFocus();
        shadowOf(vr).setCurrentFocus(meridian);
        // The 45 degree bar and the 90 degree field end up as entries 1 and 2 of meridiansValues,
        // as the load test expects.
        meridian.setText(String.valueOf(value + 1));
        shadowOf(vr).setCurrentFocus(null);
        slide(panel, R.id.seekBar_blurSize, value);
        slide(panel, R.id.seekBar_contrast, value);
        slide(panel, R.id.seekBar_blackTransparency, value);

        pick(vr, SPOTS);
        panel = vr.mFragments[SPOTS].getView();
        // One new spot for this eye; the two bars below then set that spot's blur and black
        // transparency.
        panel.findViewById(R.id.addSpot).performClick();
        slide(panel, R.id.blurSizeSeekBar, value);
        slide(panel, R.id.blackTransparencySeekBar, value + 1);

        pick(vr, RGB);
        panel = vr.mFragments[RGB].getView();
        slide(panel, R.id.seekBar_R, value);
        slide(panel, R.id.seekBar_G, value + 1);
        slide(panel, R.id.seekBar_B, value + 2);

        pick(vr, DISTORTION);
        panel = vr.mFragments[DISTORTION].getView();
        ViewGroup modes = (ViewGroup) panel.findViewById(R.id.currentModeRadioGroup);
        // Robolectric's spinner tells its listener at once, so setCurrentEye's passing selection of
        // the distortion type lands in the twirl type: both types are set alike.
        modes.getChildAt(1).performClick();
        select(panel, R.id.distortionTypeSpinner, 1);
        // Eye 0 ends in mode 1 and eye 1 in mode 2, so radius and power land in the distortion
        // fields for eye 0 and in the twirl fields for eye 1.
        modes.getChildAt(1 + eye).performClick();
        ((SeekBar) panel.findViewById(R.id.radiusSeekBar)).setProgress(value);
        ((SeekBar) panel.findViewById(R.id.powerSeekBar)).setProgress(value + 1);
        select(panel, R.id.distortionTypeSpinner, 1);

        pick(vr, REFRACTION);
        slide(vr.mFragments[REFRACTION].getView(), R.id.seekBar_refractionBlur, value);

        pick(vr, GLARE);
        panel = vr.mFragments[GLARE].getView();
        slide(panel, R.id.seekBar_glareContrast, value);
        slide(panel, R.id.seekBar_glareTreshold, value + 1);
        slide(panel, R.id.glareSizeSeekBar, value + 2);

        pick(vr, RESOLUTION);
        panel = vr.mFragments[RESOLUTION].getView();
        ((EditText) panel.findViewById(R.id.editTextWight)).setText(String.valueOf(value));
        ((EditText) panel.findViewById(R.id.editTextHeight)).setText(String.valueOf(value + 1));
        ((SeekBar) panel.findViewById(R.id.seekBar_blurSize)).setProgress(value);
        ((SeekBar) panel.findViewById(R.id.seekBar_contrast)).setProgress(value + 1);
        // Colour mode 1 is expected back for both eyes after loading.
        select(panel, R.id.colorModeSpinner, 1);
        ((SeekBar) panel.findViewById(R.id.boundContrastSeekBar)).setProgress(value + 2);
        // Clicked once for each eye, so both eyes save tracking as 1.
        panel.findViewById(R.id.enableTrackingCheckBox).performClick();
    }

    @Test
    public void everyPanelKeepsEachEyesValuesThroughSaveAndLoad() throws Exception {
        ActivityController<VRScreen> controller = start(null);
        VRScreen vr = controller.get();
        vr.findViewById(R.id.showSettings).performClick();
        editEveryPanel(vr, 0, 11);
        editEveryPanel(vr, 1, 22);
        File saved = saveThroughDialog(vr, "panels");

        vr = restart(controller);
        vr.findViewById(R.id.showSettings).performClick();
        loadThroughDialog(vr, "panels.fil");
        PeripheralVisionLossFragment peripheral = (PeripheralVisionLossFragment) vr.mFragments[PERIPHERAL];
        SpotCreatorFragment spots = (SpotCreatorFragment) vr.mFragments[SPOTS];
        RGBFragment rgb = (RGBFragment) vr.mFragments[RGB];
        ImageDistortionFragment distortion = (ImageDistortionFragment) vr.mFragments[DISTORTION];
        RefractionViolationsFragment refraction = (RefractionViolationsFragment) vr.mFragments[REFRACTION];
        GlareFragment glare = (GlareFragment) vr.mFragments[GLARE];
        ResolutionTuneFragment resolution = (ResolutionTuneFragment) vr.mFragments[RESOLUTION];
        for (int eye = 0; eye < 2; eye++) {
            int value = eye == 0 ? 11 : 22;
            // Eight meridian entries: index 1 comes from the 45 degree bar, index 2 from the typed
            // 90 degree value, and the rest stay 0.
            assertArrayEquals(new int[]{0, value, value + 1, 0, 0, 0, 0, 0}, peripheral.meridiansValues[eye]);
            assertEquals(value, peripheral.blurSizeValue[eye]);
            // The peripheral contrast value is the bar progress plus 50.
            assertEquals(value + 50, peripheral.contrastValue[eye]);
            assertEquals(value, peripheral.blackTransparencyValue[eye]);
            assertEquals(1, spots.spotArrayList[eye].size());
            assertEquals(value, spots.spotArrayList[eye].get(0).blurSize);
            assertEquals(value + 1, spots.spotArrayList[eye].get(0).blackTransparency);
            assertArrayEquals(new int[]{value, value + 1, value + 2}, new int[]{rgb.RColor[eye], rgb.GColor[eye], rgb.BColor[eye]});
            assertEquals(1 + eye, distortion.currentMode[eye]);
            // Radius and power are read back one above the progress set on their bars (value + 1
            // from value, value + 2 from value + 1).
            assertEquals(value + 1, eye == 0 ? distortion.distortionRadius[eye] : distortion.twirlRadius[eye]);
            assertEquals(value + 2, eye == 0 ? distortion.distortionPower[eye] : distortion.twirlAngle[eye]);
            assertEquals(1, eye == 0 ? distortion.distortionType[eye] : distortion.twirlType[eye]);
            assertEquals(value, refraction.refractionBlur[eye]);
            assertArrayEquals(new int[]{value, value + 1, value + 2}, new int[]{glare.glareContrast[eye], glare.glareTreshold[eye], glare.glareSize[eye]});
            // In the resolution panel the second contrast bar ends up in elementSize and the bound
            // contrast bar in contrast, so the expected row is value, value + 1, value, value + 1,
            // 1, value + 2.
            assertArrayEquals(new int[]{value, value + 1, value, value + 1, 1, value + 2},
                    new int[]{resolution.widthMatrix[eye], resolution.heightMatrix[eye], resolution.blurSize[eye],
                            resolution.elementSize[eye], resolution.colorMode[eye], resolution.contrast[eye]});
        }
        // What the panels show is what native code holds: saving again writes the same preset.
        assertEquals(read(saved), read(saveThroughDialog(vr, "again")));
        // Tracking is saved per eye as a line such as "eye 1 tracking 1".
        assertTrue(read(saved).contains("eye 1 tracking 1"));
    }

    /** A one-finger drag on the GL view between places given as parts of its width and height. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Places are given as parts of the view's size; GestureClass divides by the view's width
        // and height again, so it sees the same parts.
        float w = view.getWidth(), h = view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX * w, toY * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
    }

    /** Two fingers around a place on the GL view spreading from one distance apart to another. */
    static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        float w = view.getWidth(), h = view.getHeight();
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // The second finger's down and up carry pointer index 1 in the action bits, as a real
        // second touch does.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int step = 0; step < actions.length; step++) {
            // Step 2 is the move with the new span; the other steps use the starting span. From
            // 0.02 to 0.04 the listener sees a scale of 2.
            float span = step == 2 ? toSpan : fromSpan;
            MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The two fingers sit level, left and right of x, span apart as a part of the view's
            // width.
            places[0].x = (x - span / 2) * w;
            places[1].x = (x + span / 2) * w;
            places[0].y = places[1].y = y * h;
            // The first down has one finger; every later event has both.
            int count = step == 0 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[step], count, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void touchesOnTheGlViewMoveAndResizeASpotDeformTheGridAndAreSaved() throws Exception {
        ActivityController<VRScreen> controller = start(null);
        VRScreen vr = controller.get();
        vr.findViewById(R.id.showSettings).performClick();
        assertTrue(vr.mGLView instanceof MyGLSurfaceView);
        assertTrue(vr.mGLView.getWidth() > 0);
        // The gesture object's listener must be the one attached to the GL view, or no touch
        // reaches native code.
        assertEquals(vr.mGestureObject.TwoFingerGestureListener, shadowOf(vr.mGLView).getOnTouchListener());

        // Eye 0's new spot sits at the centre of the left half; dragging it moves it by as much.
        pick(vr, SPOTS);
        vr.mFragments[SPOTS].getView().findViewById(R.id.addSpot).performClick();
        // Moves the new spot from the centre of the left half to 0.2, 0.4 of the view, and the
        // pinch below scales it around that place.
        drag(vr.mGLView, 0.25f, 0.5f, 0.2f, 0.4f);
        pinch(vr.mGLView, 0.2f, 0.4f, 0.02f, 0.04f);
        // A drag away from any spot, or on another filter, moves nothing.
        drag(vr.mGLView, 0.75f, 0.5f, 0.7f, 0.4f);
        pick(vr, RGB);
        drag(vr.mGLView, 0.2f, 0.4f, 0.25f, 0.5f);
        pick(vr, DISTORTION);
        // On the distortion filter a drag deforms eye 0's grid, which is saved as node lines.
        drag(vr.mGLView, 0.1f, 0.5f, 0.15f, 0.5f);
        String saved = read(saveThroughDialog(vr, "touched"));
        String[] spot = saved.substring(saved.indexOf("eye 0 spot")).split("\n")[0].split(" ");
        // The spot line's fields 5 and 6 hold its place in the left half's own coordinates: 0.2 of
        // the view's width is 0.4 of that half, and y stays 0.4.
        assertEquals(0.4f, Float.parseFloat(spot[5]), 1e-4f);
        assertEquals(0.4f, Float.parseFloat(spot[6]), 1e-4f);
        assertEquals(0.2f, Float.parseFloat(spot[7]), 1e-4f);
        assertTrue(saved.contains("eye 0 node "));
        // Nothing touched eye 1, so the file has no spot or node line for it.
        assertFalse(saved.contains("eye 1 spot") || saved.contains("eye 1 node "));

        vr = restart(controller);
        vr.findViewById(R.id.showSettings).performClick();
        loadThroughDialog(vr, "touched.fil");
        // Saving right after loading gives the same text, so spots and grid nodes survive the
        // round trip.
        assertEquals(saved, read(saveThroughDialog(vr, "again")));

        // Reset grid clears the deformation of the eye being edited.
        pick(vr, DISTORTION);
        vr.mFragments[DISTORTION].getView().findViewById(R.id.resetGridButton).performClick();
        // After the reset, no node line is left in the file.
        assertFalse(read(saveThroughDialog(vr, "reset")).contains(" node "));
    }

    @Test
    public void cameraPreviewRunsWhileTheScreenIsResumedAndTheRendererIsJoined() throws Exception {
        ActivityController<VRScreen> controller = start(null);
        // The camera is reached through private fields by reflection, since neither class exposes
        // it.
        Field cameraObject = VRScreen.class.getDeclaredField("mCameraObject");
        cameraObject.setAccessible(true);
        Field cameraField = CameraClass.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        CameraClass cameraClass = (CameraClass) cameraObject.get(controller.get());
        Camera camera = (Camera) cameraField.get(cameraClass);

        // After start the preview runs at the size CameraClass asks for.
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(cameraClass.GetPreviewWidth(), size.width);
        assertEquals(cameraClass.GetPreviewHeight(), size.height);
        // A buffer the size of an NV21 frame, 12 bits per pixel, goes through the preview callback
        // into native code.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        // Pausing stops the preview, releases the camera and clears the field.
        assertNull(cameraField.get(cameraClass));
        controller.resume();
        // Resuming opens a new Camera object rather than reusing the released one.
        assertNotEquals(camera, cameraField.get(cameraClass));
        assertTrue(shadowOf((Camera) cameraField.get(cameraClass)).isPreviewing());

        // The GL thread never gets a surface here: the renderer's calls reach native-lib directly.
        MyGLRenderer renderer = new MyGLRenderer();
        // The renderer is driven by hand on the test thread, in order: surface created, surface
        // size, one frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 480);
        renderer.onDrawFrame(null);
    }

    static void rename(RecyclerView list, int position, String name) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The same button enters edit mode on the first click and saves the new name on the
        // second.
        row.findViewById(R.id.imageButton2).performClick();
        ((EditText) row.findViewById(R.id.tvEdit)).setText(name);
        row.findViewById(R.id.imageButton2).performClick();
    }

    @Test
    public void spotsAddedRenamedAndDeletedStayAlignedWithNativeIndices() {
        VRScreen vr = start(null).get();
        pick(vr, SPOTS);
        SpotCreatorFragment spots = (SpotCreatorFragment) vr.mFragments[SPOTS];
        View panel = spots.getView();
        for (int i = 0; i < 3; i++) panel.findViewById(R.id.addSpot).performClick();
        idle();
        RecyclerView list = spots.spotList[0];
        rename(list, 2, "Третье");
        // The name reaches native code at the same index as the row.
        assertEquals("Третье", spots.getSpotName(0, 2));

        // Clicking a row selects that spot, and the bar then changes only it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        slide(panel, R.id.blurSizeSeekBar, 40);
        assertEquals(40, spots.getBlurSize(0, 0));
        // Deleting spot 0 moves the other two down one place; the checks below show that native
        // indices moved with them.
        panel.findViewById(R.id.deleteSpot).performClick();
        idle();
        assertEquals(2, spots.getSpotCount(0));
        rename(list, 0, "Второе");
        for (int j = 0; j < 2; j++) {
            assertEquals(spots.spotArrayList[0].get(j).name, spots.getSpotName(0, j));
            // The blur of 40 went with the deleted spot, so both remaining spots are still at 0.
            assertEquals(0, spots.getBlurSize(0, j));
        }
        assertEquals("Второе", spots.getSpotName(0, 0));
        assertEquals("Третье", spots.getSpotName(0, 1));

        // With nothing selected, delete and the bars leave every spot alone.
        panel.findViewById(R.id.deleteSpot).performClick();
        slide(panel, R.id.blurSizeSeekBar, 60);
        assertEquals(2, spots.getSpotCount(0));
        assertEquals(0, spots.getBlurSize(0, 1));

        chooseEye(vr, 1);
        // Each eye has its own list; eye 1's is shown and has no spots.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, spots.spotList[1].getVisibility());
        assertEquals(0, spots.getSpotCount(1));
    }

    @Test
    public void hexagonalMatrixHeightIsTheDiagonalOfTheSmallestHexagonHoldingTheCells() {
        VRScreen vr = start(null).get();
        pick(vr, RESOLUTION);
        View panel = vr.mFragments[RESOLUTION].getView();
        // Position 1 of the form spinner is the hexagonal matrix, where the height follows from
        // the width typed in.
        select(panel, R.id.matrixFormSpinner, 1);
        EditText width = (EditText) panel.findViewById(R.id.editTextWight);
        // Pairs of width typed and height expected, such as 8 giving 5 and 150 giving 15.
        int[][] cellsAndDiagonal = {{8, 5}, {19, 5}, {20, 7}, {150, 15}, {1500, 45}};
        for (int[] pair : cellsAndDiagonal) {
            width.setText(String.valueOf(pair[0]));
            assertEquals(String.valueOf(pair[1]), text(panel, R.id.editTextHeight));
            // The computed height reaches native code as well as the field.
            assertEquals(pair[1], ((ResolutionTuneFragment) vr.mFragments[RESOLUTION]).getHeight(0));
        }
    }

    @Test
    public void missingFileOrAssetLeavesTheSettingsAsTheyWere() {
        VRScreen vr = start(null).get();
        ((EditText) vr.fragment.getView().findViewById(R.id.fpsEditText)).setText("12");
        // A missing external file, a missing asset (the flag marks an asset path) and a missing
        // preset must each leave fps at 12.
        vr.readFromFile(new File(Environment.getExternalStorageDirectory(), "none.fil").getPath(), false);
        vr.readFromFile("presets/none.fil", true);
        vr.loadPreset("presets/none.fil");
        assertEquals(12, vr.fragment.getFps());
        // An existing asset does load and brings fps back to the preset's 30.
        vr.readFromFile("presets/defaultPreset.fil", true);
        assertEquals(30, vr.fragment.getFps());
    }
}
