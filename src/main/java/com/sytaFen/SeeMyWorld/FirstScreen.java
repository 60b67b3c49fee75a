/*
 * Runs the main menu. It asks for storage and camera permissions, then wires three buttons that
 * open the VR view, the disease list and the about screen. Permission results arrive
 * asynchronously through RxPermissions callbacks and are stored in fields, which the VR button
 * copies into its intent when clicked. The VR button also makes sure the shared
 * SingletonCurrentPreset holds a filename before passing it on.
 */
package com.sytaFen.SeeMyWorld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class FirstScreen extends Activity {
  /**
   * Stays false until a storage request callback reports a grant, so a click before then passes
   * false to VRScreen.
   */
  private boolean mStoragePermissionGranted = false;
  private boolean mCameraPermissionGranted = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.first_screen);
    requestPermissions();

    // Asks for pending finalizers and a garbage collection; the runtime treats these calls only as
    // hints.
    System.runFinalization();
    Runtime.getRuntime().gc();
    System.gc();

    final ImageButton vrImageButton = (ImageButton) findViewById(R.id.vrImageButton);
    vrImageButton.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent arIntent = new Intent(FirstScreen.this, VRScreen.class);
          arIntent.putExtra("mStoragePermissionGranted", mStoragePermissionGranted);
          arIntent.putExtra("mCameraPermissionGranted", mCameraPermissionGranted);
          // An empty shared filename is replaced by the default preset path, so VRScreen always
          // receives a name and the singleton keeps it for later clicks.
          if (SingletonCurrentPreset.getInstance().filename.equals(""))
            SingletonCurrentPreset.getInstance().filename = "presets/defaultPreset.fil";
          arIntent.putExtra("mPresetName", SingletonCurrentPreset.getInstance().filename);
          startActivity(arIntent);
        }
      }
    );

    final ImageButton diseasesOfEyesImageButton = (ImageButton) findViewById(R.id.diseasesOfEyesImageButton);
    diseasesOfEyesImageButton.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent diseasesListIntent = new Intent(FirstScreen.this, ListOfDeseases.class);
          startActivity(diseasesListIntent);
        }
      }
    );

    final ImageButton aboutImageButton = (ImageButton) findViewById(R.id.aboutImageButton);
    aboutImageButton.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent aboutIntent = new Intent(FirstScreen.this, AboutScreen.class);
          startActivity(aboutIntent);
        }
      }
    );
  }

  /**
   * Each request shows the system prompt only if needed and delivers one Boolean result through
   * its callback; both storage requests store their result in mStoragePermissionGranted.
   */
  private void requestPermissions() {

    new RxPermissions(this)
        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean granted) {
            mStoragePermissionGranted = granted;
          }
        });

    new RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean granted) {
            mStoragePermissionGranted = granted;
          }
        });

    new RxPermissions(this)
        .request(Manifest.permission.CAMERA)
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean granted) { mCameraPermissionGranted = granted; }
        });
  }

}
