/*
 * Robolectric tests that go from the disease list to a disease page and on to the VR screen. The
 * card texts and page texts come from parallel string arrays indexed by list position, and each
 * start button must both send a preset name and store it in SingletonCurrentPreset. Each test
 * starts from an empty preset name and a freshly set up list. The helpers only read the intents
 * that the shadow records; nothing is actually started until a test builds the page from that
 * intent.
 */
package com.sytaFen.SeeMyWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiseasePagesTest {
    private ListOfDeseases list;
    private String[] names;

    @Before
    public void openList() {
        // Clears the shared preset first, so the check in startedPreset that the button stored its
        // preset cannot pass on a name left from an earlier test.
        SingletonCurrentPreset.getInstance().filename = "";
        list = Robolectric.setupActivity(ListOfDeseases.class);
        names = list.getResources().getStringArray(R.array.diseaseNames);
    }

    /** Clicks the card of the disease at position and returns the intent that it starts. */
    private Intent clickCard(int position) {
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.recyclerv_view);
        // findViewHolderForAdapterPosition gives null for a card that is not laid out, so this
        // relies on the requested card being in the first layout of the list.
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Pops the intent that the click recorded; a second call returns the next one, or null.
        return shadowOf(list).getNextStartedActivity();
    }

    private GalleryActivity openPage(int position) {
        // The page is built from the card's own intent, so its extras (name, flags) decide what
        // the page shows.
        return Robolectric.buildActivity(GalleryActivity.class, clickCard(position)).setup().get();
    }

    /** Clicks the button and returns the preset of the VRScreen that it starts. */
    private String startedPreset(Activity page, int buttonId) {
        page.findViewById(buttonId).performClick();
        Intent vr = shadowOf(page).getNextStartedActivity();
        assertEquals(VRScreen.class.getName(), vr.getComponent().getClassName());
        // The button must also put its preset into the singleton; FirstScreen's VR button reads it
        // back, as the second test checks.
        assertEquals(vr.getStringExtra("mPresetName"), SingletonCurrentPreset.getInstance().filename);
        return vr.getStringExtra("mPresetName");
    }

    @Test
    public void listShowsACardPerDiseaseThatOpensItsPage() {
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.recyclerv_view);
        // One card per entry of diseaseNames, in the same order.
        assertEquals(names.length, cards.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) card.findViewById(R.id.image_name)).getText().toString());
            assertNotNull(((ImageView) card.findViewById(R.id.image)).getDrawable());
        }
        Intent page = clickCard(0);
        assertEquals(GalleryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(names[0], page.getStringExtra("diseaseName"));
        // Position 0 is a plain disease page, so neither flag extra that selects the three-button
        // pages may be present.
        assertFalse(page.hasExtra("diseaseDaltonism") || page.hasExtra("diseaseProtesis"));
    }

    @Test
    public void diseasePageShowsItsTextsAndStartsItsPreset() {
        GalleryActivity page = openPage(0);
        // These arrays are indexed like diseaseNames, so index 0 belongs to the first card.
        String[] descriptions = page.getResources().getStringArray(R.array.diseaseDescriptions);
        String[] symptoms = page.getResources().getStringArray(R.array.diseaseTypicalSymptoms);
        String[] whatToDo = page.getResources().getStringArray(R.array.diseaseWhatToDo);
        assertEquals(names[0], ((TextView) page.findViewById(R.id.diseaseName)).getText().toString());
        assertEquals(descriptions[0], ((TextView) page.findViewById(R.id.diseaseDescriptionTextView)).getText().toString());
        assertEquals(symptoms[0], ((TextView) page.findViewById(R.id.typicalSymptomsTextView)).getText().toString());
        assertEquals(whatToDo[0], ((TextView) page.findViewById(R.id.whatToDoTextView)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.image)).getDrawable());

        String preset = page.getResources().getStringArray(R.array.diseasePreset)[0];
        // The preset for the page comes from diseasePreset at the same index.
        assertEquals(preset, startedPreset(page, R.id.startSimulationImageButton));

        // The main screen's VR button now opens the same preset.
        FirstScreen first = Robolectric.setupActivity(FirstScreen.class);
        first.findViewById(R.id.vrImageButton).performClick();
        assertEquals(preset, shadowOf(first).getNextStartedActivity().getStringExtra("mPresetName"));
    }

    @Test
    public void nullPresetHidesTheStartButton() {
        // A disease without a simulation has the literal "NULL" in diseasePreset; indexOf gives
        // the first such row, or -1 if none exists, and then opening the page fails.
        int position = java.util.Arrays.asList(list.getResources().getStringArray(R.array.diseasePreset)).indexOf("NULL");
        GalleryActivity page = openPage(position);
        assertEquals(View.GONE, page.findViewById(R.id.startSimulationImageButton).getVisibility());
    }

    @Test
    public void colourAnomalyAndProsthesisPagesStartTheirThreePresets() throws Exception {
        // The three buttons, in order, start the three preset files of the same index in the array
        // chosen below.
        int[] buttons = {R.id.startSimulationImageButton, R.id.startSimulationImageButton2, R.id.startSimulationImageButton3};
        String[] colourPresets = {"presets/deiteranopia.fil", "presets/protanopia.fil", "presets/tritanopia.fil"};
        String[] prosthesisPresets = {"presets/argus.fil", "presets/iris.fil", "presets/ams.fil"};
        int pages = 0;
        for (int i = 0; i < names.length; i++) {
            Intent intent = clickCard(i);
            // The flag extra on the card's intent picks the preset set; cards with neither flag
            // are skipped.
            String[] presets = intent.hasExtra("diseaseDaltonism") ? colourPresets
                    : intent.hasExtra("diseaseProtesis") ? prosthesisPresets : null;
            if (presets == null) continue;
            GalleryActivity page = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
            assertEquals(names[i], ((TextView) page.findViewById(R.id.diseaseName)).getText().toString());
            // Colour anomaly pages are checked on the what-to-do text, prosthesis pages on the
            // typical symptoms text, both at the list index i.
            String[] texts = page.getResources().getStringArray(presets == colourPresets ? R.array.diseaseWhatToDo : R.array.diseaseTypicalSymptoms);
            int textId = presets == colourPresets ? R.id.whatToDoTextView : R.id.typicalSymptomsTextView;
            assertEquals(texts[i], ((TextView) page.findViewById(textId)).getText().toString());
            for (int b = 0; b < 3; b++) {
                assertEquals(presets[b], startedPreset(page, buttons[b]));
                // Opening the asset proves the preset file ships with the app; a missing file
                // throws IOException and fails the test.
                page.getAssets().open(presets[b]).close();
            }
            pages++;
        }
        // Exactly two cards carry one of the two flags.
        assertEquals(2, pages);
    }
}
