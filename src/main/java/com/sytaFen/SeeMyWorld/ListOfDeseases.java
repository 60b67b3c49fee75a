/*
 * Lists diseases. On creation it reads several string arrays from resources into lists and turns
 * image names into drawable ids. It then passes all the lists to a RecyclerViewAdapter shown as a
 * vertical list with dividers. Each list keeps its resource array's order, so items are matched
 * across lists by position.
 */
package com.sytaFen.SeeMyWorld;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

// класс для списка заболеваний
public class ListOfDeseases extends Activity
{

    private ArrayList<Integer> mDiseaseImageIds  = new ArrayList<>();
    private ArrayList<Integer> mDiseaseImageSmallIds = new ArrayList<>();
    private ArrayList<String> mDiseaseNames = new ArrayList<>();
    private ArrayList<String> mDiseaseDescriptions = new ArrayList<>();
    private ArrayList<String> mDiseaseTypicalSymptoms = new ArrayList<>();
    private ArrayList<String> mDiseaseWhatToDo = new ArrayList<>();
    private ArrayList<String> mDiseasePreset = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_of_diseases);
        // Must come after setContentView, because initRecyclerView, called at the end, finds the
        // RecyclerView in the inflated layout.
        initImageBitmaps();
    }


    // инициализация данных для всех заболеваний
    private void initImageBitmaps()
    {
        String[] res = getResources().getStringArray(R.array.diseaseNames);
        for (String value : res)
        {
            mDiseaseNames.add(value);
        }

        res = getResources().getStringArray(R.array.diseaseDescriptions);
        for (String value : res)
        {
            mDiseaseDescriptions.add(value);
        }

        res = getResources().getStringArray(R.array.diseaseImages);
        for (String image_name : res)
        {
            // Looks up a drawable in this package by name at run time. getIdentifier returns 0
            // when no drawable has that name, so a misspelled name gives id 0 rather than an
            // error.
            int image_id = getResources().getIdentifier(image_name, "drawable", getPackageName());
            mDiseaseImageIds.add(image_id);
        }

        res = getResources().getStringArray(R.array.diseaseImages_small);
        for (String image_name : res)
        {
            int image_id = getResources().getIdentifier(image_name, "drawable", getPackageName());
            mDiseaseImageSmallIds.add(image_id);
        }

        res = getResources().getStringArray(R.array.diseaseTypicalSymptoms);
        for (String value : res)
        {
            mDiseaseTypicalSymptoms.add(value);
        }

        res = getResources().getStringArray(R.array.diseaseWhatToDo);
        for (String value : res)
        {
            mDiseaseWhatToDo.add(value);
        }

        res = getResources().getStringArray(R.array.diseasePreset);
        for (String value : res)
        {
            mDiseasePreset.add(value);
        }

        // Called last, so the adapter gets lists that are already filled.
        initRecyclerView();

    }

    private void initRecyclerView()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerv_view);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, mDiseaseNames, mDiseaseDescriptions, mDiseaseTypicalSymptoms, mDiseaseWhatToDo, mDiseasePreset, mDiseaseImageIds, mDiseaseImageSmallIds);
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager is vertical by default, which matches the VERTICAL divider added
        // next.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }
}
