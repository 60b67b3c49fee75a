/*
 * Lists diseases as cards that show a small image and a name. Seven parallel lists hold each
 * disease's data at the same position. Binding a card installs a click handler that opens
 * GalleryActivity with that position's full-size image id, name, texts and preset as intent
 * extras. It also adds a boolean flag for two specific names.
 */
package com.sytaFen.SeeMyWorld;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "CardViewViewAdapter";

    private ArrayList<Integer> mDiseaseImageIds = new ArrayList<>();
    private ArrayList<Integer> mDiseaseImageSmallIds = new ArrayList<>();
    private ArrayList<String> mDiseaseNames = new ArrayList<>();
    private ArrayList<String> mDiseaseDescriptions = new ArrayList<>();
    private ArrayList<String> mDiseaseTypicalSymptoms = new ArrayList<>();
    private ArrayList<String> mDiseaseWhatToDo = new ArrayList<>();
    private ArrayList<String> mDiseasePreset = new ArrayList<>();
    private Context mContext;

    /**
     * The lists are kept by reference, not copied. getItemCount uses only the name list, so every
     * other list must be at least as long, or binding or clicking a card throws
     * IndexOutOfBoundsException.
     */
    public RecyclerViewAdapter(Context context, ArrayList<String> mDiseaseNames, ArrayList<String> mDiseaseDescriptions,
                               ArrayList<String> mDiseaseTypicalSymptoms, ArrayList<String> mDiseaseWhatToDo, ArrayList<String> mDiseasePreset,
                               ArrayList<Integer> mDiseaseImageIds, ArrayList<Integer> mDiseaseImageSmallIds) {
        this.mDiseaseNames = mDiseaseNames;
        this.mDiseaseDescriptions = mDiseaseDescriptions;
        this.mDiseaseTypicalSymptoms = mDiseaseTypicalSymptoms;
        this.mDiseaseWhatToDo = mDiseaseWhatToDo;
        this.mDiseasePreset = mDiseasePreset;
        this.mDiseaseImageIds = mDiseaseImageIds;
        this.mDiseaseImageSmallIds = mDiseaseImageSmallIds;
        mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disease_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The card shows the small image id; the large id is only passed on in the click intent.
        holder.image.setImageResource(mDiseaseImageSmallIds.get(position));
        holder.imageName.setText(mDiseaseNames.get(position));

        // The position is captured at bind time. A recycled holder is rebound, which replaces this
        // listener, so each card opens the data of the row it currently shows.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);

                intent.putExtra("diseaseImageId", mDiseaseImageIds.get(position));
                intent.putExtra("diseaseName", mDiseaseNames.get(position));
                intent.putExtra("diseaseDescription", mDiseaseDescriptions.get(position));
                intent.putExtra("diseaseTypicalSymptom", mDiseaseTypicalSymptoms.get(position));
                intent.putExtra("diseaseWhatToDo", mDiseaseWhatToDo.get(position));
                intent.putExtra("diseasePreset", mDiseasePreset.get(position));

                // The flags are added only when the name equals one of two fixed literals;
                // otherwise the extra is absent, so the receiving activity sees no value rather
                // than false.
                if(mDiseaseNames.get(position).equals("\u0426\u0432\u0435\u0442\u043e\u0430\u043d\u043e\u043c\u0430\u043b\u0438\u0438")) {
                    intent.putExtra("diseaseDaltonism", true);
                }
                if(mDiseaseNames.get(position).equals("\u0417\u0440\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u043f\u0440\u043e\u0442\u0435\u0437\u043d\u044b\u0435 \u0441\u0438\u0441\u0442\u0435\u043c\u044b")) {
                    intent.putExtra("diseaseProtesis", true);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDiseaseNames.size();
    }

    /**
     * Holds a card's views, found once per inflated item so that binding does not repeat the
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView imageName;
        CardView parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageName = itemView.findViewById(R.id.image_name);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
