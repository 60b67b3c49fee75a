/*
 * Lists filters as items with a small image and a name, and reports taps to a caller-supplied
 * OnItemClickListener along with the tapped item's position.
 */
package com.sytaFen.SeeMyWorld;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RecyclerViewAdapterFilters extends RecyclerView.Adapter<RecyclerViewAdapterFilters.ViewHolder> {

    private ArrayList<Integer> mFilterImageSmallIds = new ArrayList<>();
    private ArrayList<String> mFilterNames = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * The lists are kept by reference; the item count follows mFilterNames, so the image list must
     * be at least as long.
     */
    public RecyclerViewAdapterFilters(ArrayList<String> mFilterNames, ArrayList<Integer> mFilterImageSmallIds, OnItemClickListener onItemClickListener ) {
        this.mFilterNames = mFilterNames;
        this.mFilterImageSmallIds = mFilterImageSmallIds;
        mListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.image.setImageResource(mFilterImageSmallIds.get(position));
        holder.imageName.setText(mFilterNames.get(position));

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tapped view and the position captured at bind time; the adapter
                // does nothing else with the click, so the listener must be non-null.
                mListener.onClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView imageName;
        RelativeLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageName = itemView.findViewById(R.id.image_name);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Implemented by the adapter's owner to learn which filter position was tapped.
     */
    public interface OnItemClickListener
    {
        void onClick(View v, int position);
    }
}
