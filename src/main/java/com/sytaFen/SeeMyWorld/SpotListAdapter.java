/*
 * Binds one eye's list of SingleSpot objects to rows that each show a name, an inline editor for
 * it and a rename button, and highlights the row at selectedPosition. Row taps and renames change
 * the shared list in place, then report the row's position to an OnSpotListChangedListener.
 * SpotCreatorFragment uses these callbacks to update its seek bars and the native side. The
 * fragment also writes selectedPosition directly and then notifies the adapter to repaint.
 */
package com.sytaFen.SeeMyWorld;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SpotListAdapter extends RecyclerView.Adapter<SpotListAdapter.ViewHolder> {
    /**
     * Row drawn as selected, -1 for none. It is package-visible so the fragment can set it.
     */
    int selectedPosition = -1;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public EditText mEditText;
        public RelativeLayout mRelativeLayout;
        public ImageButton mImageButton;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.tv);
            mEditText = (EditText) v.findViewById(R.id.tvEdit);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl);
            mImageButton = (ImageButton) v.findViewById(R.id.imageButton2);
        }

    }

    /**
     * The same list object the caller passed in. The caller's additions and removals are what this
     * adapter shows once it is notified.
     */
    private List<SpotCreatorFragment.SingleSpot> mDataSet;
    private Context mContext;
    public interface OnSpotListChangedListener {
        void onSelectSpot(int position);
        void onSpotNameChanged(int position);
    }

    private OnSpotListChangedListener mListener;
    /**
     * Optional; each callback is skipped while no listener is set.
     */
    public void setListner(OnSpotListChangedListener listener) {
        this.mListener = listener;
    }

    public SpotListAdapter(Context context, List<SpotCreatorFragment.SingleSpot> myDataset) {
        mDataSet = myDataset;
        mContext = context;
    }


    @Override
    public SpotListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.custom_view, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mRelativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        holder.mTextView.setText(mDataSet.get(position).name);
        // Every rebind starts in display mode: the editor is filled with the current name but
        // hidden.
        holder.mEditText.setText(mDataSet.get(position).name);
        holder.mEditText.setVisibility(View.GONE);
        holder.mTextView.setVisibility(View.VISIBLE);
        // The selected row gets a black background and every other row white.
        if (selectedPosition == position) {
            holder.mRelativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            holder.mRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Each handler keeps the position from bind time, so it stays correct only if the rows are
        // rebound when they shift.
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the selection and rebinds all rows, so the old highlight is cleared
                // before the listener is told.
                selectedPosition = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onSelectSpot(position);
                }
            }
        });

        holder.mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles between editing and display. The name is written to the list
                // and reported on both presses, so opening the editor also reports the unchanged
                // name.
                if (holder.mEditText.getVisibility() == View.GONE) {
                    holder.mEditText.setVisibility(View.VISIBLE);
                    holder.mTextView.setVisibility(View.GONE);
                } else {
                    holder.mTextView.setText(holder.mEditText.getText());
                    holder.mEditText.setVisibility(View.GONE);
                    holder.mTextView.setVisibility(View.VISIBLE);
                }
                mDataSet.get(position).name = holder.mEditText.getText().toString();
                if (mListener != null) {
                    mListener.onSpotNameChanged(position);
                }
            }
        });

        holder.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard commits the name the same way as the button's
                // second press. Other actions return false, so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder.mTextView.setText(holder.mEditText.getText());
                    holder.mEditText.setVisibility(View.GONE);
                    holder.mTextView.setVisibility(View.VISIBLE);
                    mDataSet.get(position).name = holder.mEditText.getText().toString();
                    if (mListener != null) {
                        mListener.onSpotNameChanged(position);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects the caller's changes.
        return mDataSet.size();
    }

}
