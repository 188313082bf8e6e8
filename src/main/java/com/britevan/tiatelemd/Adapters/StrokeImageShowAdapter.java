/*
 * Binds each stroke option to an inflated list_stroke_image row. Glide loads the option's name as
 * the image source, and a tap passes that same option object to the listener given at
 * construction. The adapter keeps the caller's list itself, so its item count follows that list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.StrokeOption;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

/**
 * Row of stroke-scale image options. An option's name is its image URL; tapping an image reports
 * the option to the listener.
 */
public class StrokeImageShowAdapter extends RecyclerView.Adapter<StrokeImageShowAdapter.StrokeImageHolder> {

    private Context context;
    /**
     * The caller's list, kept by reference; getItemCount and binding read it directly.
     */
    private ArrayList<StrokeOption> strokeOptions;
    /**
     * Called without a null check on every tap, so it must be non-null.
     */
    private StrokeEventListener eventListener;

    public interface StrokeEventListener {
        void onImageClicked(StrokeOption strokeOption);
    }

    public StrokeImageShowAdapter(Context context, ArrayList<StrokeOption> strokeOptions, StrokeEventListener eventListener) {
        this.context = context;
        this.strokeOptions = strokeOptions;
        this.eventListener = eventListener;
    }

    @NonNull
    @Override
    public StrokeImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_stroke_image, parent, false);
        return new StrokeImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StrokeImageHolder holder, int position) {
        final StrokeOption strokeOption = strokeOptions.get(position);
        // Glide is bound to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(context).load(strokeOption.getName()).into(holder.imgStrokeOption);
        // The click listener is set again on every bind, so a recycled row reports the option now
        // bound to it.
        holder.imgStrokeOption.setOnClickListener(v -> eventListener.onImageClicked(strokeOption));
    }

    @Override
    public int getItemCount() {
        // One row per option in the list.
        return strokeOptions.size();
    }

    class StrokeImageHolder extends RecyclerView.ViewHolder {
        private ImageView imgStrokeOption;

        StrokeImageHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain an imgStrokeOption view, which binding uses.
            imgStrokeOption = itemView.findViewById(R.id.imgStrokeOption);
        }
    }
}
