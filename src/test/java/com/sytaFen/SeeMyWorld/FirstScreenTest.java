/*
 * Robolectric tests of the launcher screen. It is started from the manifest's launcher intent,
 * answers to its permission requests are fed back by hand, and its buttons are checked to start
 * the VR screen, the disease list and the about page. The VR intent carries both permission
 * answers and the current preset name.
 */
package com.sytaFen.SeeMyWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @Before
    public void resetPreset() {
        // With an empty preset name the VR button is expected to send presets/defaultPreset.fil,
        // as the second test checks.
        SingletonCurrentPreset.getInstance().filename = "";
    }

    /** Starts the app as a launcher does, from the manifest's launcher entry. */
    static FirstScreen launch() {
        Application application = RuntimeEnvironment.getApplication();
        // Built from the manifest's launcher entry, so the assertion below checks that FirstScreen
        // is the activity the launcher opens.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(FirstScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(FirstScreen.class, launcher).setup().get();
    }

    @Test
    public void asksForTheThreePermissionsAndPassesTheAnswersOn() {
        FirstScreen screen = launch();
        int asked = 0;
        Intent request;
        // In Robolectric each permission request shows up as a started activity intent; the loop
        // answers each one until no request is left, which also picks up a request made only after
        // the previous answer.
        while ((request = shadowOf(screen).getNextStartedActivity()) != null) {
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Only the camera is granted; every other request is denied.
            boolean granted = names[0].equals(Manifest.permission.CAMERA);
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            // Hands the reply back as the result of the request intent, as the system's permission
            // dialog would.
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer);
            asked++;
        }
        // Three requests in all; the second test grants the three permissions read storage, write
        // storage and camera up front.
        assertEquals(3, asked);

        screen.findViewById(R.id.vrImageButton).performClick();
        Intent vr = shadowOf(screen).getNextStartedActivity();
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion instead of passing by default.
        assertFalse(vr.getBooleanExtra("mStoragePermissionGranted", true));
        assertTrue(vr.getBooleanExtra("mCameraPermissionGranted", false));
    }

    @Test
    public void buttonsOpenTheVrViewTheDiseaseListAndTheAboutPage() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before launch, so the VR intent must report both storage and camera as granted.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FirstScreen screen = launch();

        screen.findViewById(R.id.vrImageButton).performClick();
        Intent vr = shadowOf(screen).getNextStartedActivity();
        assertEquals(VRScreen.class.getName(), vr.getComponent().getClassName());
        assertTrue(vr.getBooleanExtra("mStoragePermissionGranted", false));
        assertTrue(vr.getBooleanExtra("mCameraPermissionGranted", false));
        // The singleton was reset, so the default preset is sent.
        assertEquals("presets/defaultPreset.fil", vr.getStringExtra("mPresetName"));

        screen.findViewById(R.id.diseasesOfEyesImageButton).performClick();
        assertEquals(ListOfDeseases.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.aboutImageButton).performClick();
        assertEquals(AboutScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPageOpens() {
        AboutScreen about = Robolectric.setupActivity(AboutScreen.class);
        // The about layout is a ScrollView whose first child is the text view; the test reaches it
        // by position, so it depends on that layout order.
        ScrollView page = (ScrollView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
