/*
 * Shows one disease page and starts the VR simulation with a matching preset. onCreate picks a
 * layout from marker extras: the general disease page, the colour-blindness page or the prosthesis
 * page, the last two each with three fixed presets. getIncomingIntent reads the text, image and
 * preset extras, and setImage writes them into the chosen layout, skipping views that a layout
 * type does not use. Every simulation button records its preset path in SingletonCurrentPreset
 * before starting VRScreen, so the main screen's VR button later reopens the same preset.
 */
package com.sytaFen.SeeMyWorld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class GalleryActivity extends Activity {

    /*
     * Данные об болезни
     * id ресурса для заднего фона (drawable)
     * Название болезни
     * diseaseDescription - аннотация
     * diseaseTypicalSymptom - типичные симптомы
     * Что делать при возникновении - значение этого параметра обозначает, что нужно сделать в случае возникновения заболевания для его лечения или профилактики (например, есть билет к окулисту)
     * Ссылка на настройку обработки (Фильтр на пресет). Этот параметр служит для запуска VR с подходящим фильтром. Если не равен NULL - кнопка "Запустить симуляцию" видна и добавлена обработка клика. Если равен NULL - кнопка вообще не видна.
     */
    private static final String TAG="GalleryActivity";

    String diseasePreset;
    /**
     * Layout kind: 0 for the general disease page, 1 when the "diseaseDaltonism" extra is present,
     * 2 when "diseaseProtesis" is present; setImage also reads it.
     */
    int type=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of each key matters, not its value; if both keys are present the
        // second check wins and type is 2.
        if(getIntent().hasExtra("diseaseDaltonism")) type = 1;
        if(getIntent().hasExtra("diseaseProtesis")) type = 2;

        // Each case inflates its layout before calling getIncomingIntent, because setImage looks
        // up views in the content view.
        switch (type)
        {
            case 0:
            {
                setContentView(R.layout.activity_disease);
                getIncomingIntent();
                // The literal string "NULL" in the diseasePreset extra marks a disease without a
                // simulation; the start button is then hidden and gets no click handler.
                if(diseasePreset.equals("NULL"))
                {
                    ImageButton startSimulation = (ImageButton) findViewById(R.id.startSimulationImageButton);
                    startSimulation.setVisibility(View.GONE);
                }
                else
                {
                    ImageButton startSimulation = (ImageButton) findViewById(R.id.startSimulationImageButton);
                    startSimulation.setOnClickListener(
                            new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // The preset goes both into the intent and into the singleton,
                                    // so FirstScreen's VR button later reuses it instead of the
                                    // default.
                                    Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                    startSimulationIntent.putExtra("mPresetName", diseasePreset);
                                    SingletonCurrentPreset.getInstance().filename = diseasePreset;
                                    startActivity(startSimulationIntent);
                                }
                            }
                    );
                }
            } break;
            case 1:
            {
                setContentView(R.layout.activity_disease_rgb);
                getIncomingIntent();
                // The colour-blindness layout has three start buttons, each bound to a fixed
                // preset path rather than the diseasePreset extra.
                ImageButton startSimulation1 = (ImageButton) findViewById(R.id.startSimulationImageButton);
                startSimulation1.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/deiteranopia.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/deiteranopia.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );

                ImageButton startSimulation2 = (ImageButton) findViewById(R.id.startSimulationImageButton2);
                startSimulation2.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/protanopia.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/protanopia.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );

                ImageButton startSimulation3 = (ImageButton) findViewById(R.id.startSimulationImageButton3);
                startSimulation3.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/tritanopia.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/tritanopia.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );
            } break;
            case 2:
            {

                setContentView(R.layout.activity_disease_protesis);
                getIncomingIntent();
                // The prosthesis layout likewise binds its three buttons to fixed preset paths;
                // the diseasePreset extra plays no part in this case.
                ImageButton startSimulation1 = (ImageButton) findViewById(R.id.startSimulationImageButton);
                startSimulation1.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/argus.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/argus.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );

                ImageButton startSimulation2 = (ImageButton) findViewById(R.id.startSimulationImageButton2);
                startSimulation2.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/iris.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/iris.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );

                ImageButton startSimulation3 = (ImageButton) findViewById(R.id.startSimulationImageButton3);
                startSimulation3.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent startSimulationIntent = new Intent(GalleryActivity.this, VRScreen.class);
                                startSimulationIntent.putExtra("mPresetName", "presets/ams.fil");
                                SingletonCurrentPreset.getInstance().filename = "presets/ams.fil";
                                startActivity(startSimulationIntent);
                            }
                        }
                );
            } break;

        }





    }

    /**
     * Fills the page only when both the image id and the name extras are present; otherwise
     * nothing from the intent is shown and diseasePreset stays null. Any other string extra that
     * is missing comes back as null and is passed on as null.
     */
    private void getIncomingIntent(){

        if(getIntent().hasExtra("diseaseImageId") && getIntent().hasExtra("diseaseName")){

            // The default of 0 is never used, because the key was checked just above.
            Integer diseaseImageId = getIntent().getIntExtra("diseaseImageId", 0);
            String diseaseName = getIntent().getStringExtra("diseaseName");
            String diseaseDescription = getIntent().getStringExtra("diseaseDescription");
            String diseaseTypicalSymptom = getIntent().getStringExtra("diseaseTypicalSymptom");
            String diseaseWhatToDo = getIntent().getStringExtra("diseaseWhatToDo");
            diseasePreset = getIntent().getStringExtra("diseasePreset");
            setImage(diseaseImageId, diseaseName, diseaseDescription, diseaseTypicalSymptom, diseaseWhatToDo);
        }
    }

    /**
     * Writes the name and description for every type; the symptoms view is skipped for type 1 and
     * the what-to-do view for type 2, so those layouts need not contain those ids.
     */
    private void setImage(Integer image, String name, String description, String symptom, String typeOfSolving){

        TextView diseaseName = (TextView) findViewById(R.id.diseaseName);
        diseaseName.setText(name);
        TextView diseaseDescription = (TextView) findViewById(R.id.diseaseDescriptionTextView);
        diseaseDescription.setText(description);
        if(type!=1) {
            TextView diseaseSymptom = (TextView) findViewById(R.id.typicalSymptomsTextView);
            diseaseSymptom.setText(symptom);
        }
        if(type!=2){
            TextView diseaseTypeOfSolving = (TextView) findViewById(R.id.whatToDoTextView);
            diseaseTypeOfSolving.setText(typeOfSolving);
        }

        ImageView diseaseImage = (ImageView) findViewById(R.id.image);
        // The id comes from the diseaseImageId extra and is unboxed here; the picture is taken
        // from the app's resources, not loaded from a file or URI.
        diseaseImage.setImageResource(image);

    }
}
