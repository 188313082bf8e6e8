/*
 * Shows favourite presets as a list of check boxes and records in the adapter, not in the views,
 * which presets are checked, so checks survive view recycling. Each user check or uncheck first
 * updates that set, then reports the preset and its new state to the FavouriteEvents listener
 * given to the constructor.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Interfaces.FavouriteEvents;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.HashSet;

public class FavouriteRecyclerAdapter extends RecyclerView.Adapter<FavouriteRecyclerAdapter.FavouriteViewHolder> {

    private FavouriteEvents favouriteeventsListener;

    private Context context;
    private ArrayList<SpinnerPreset> favourites;
    /**
     * Membership is decided by SpinnerPreset's equals and hashCode. Each bind reads this set to
     * restore the box, so the set, not the CheckBox, holds the check state across scrolling.
     */
    private final HashSet<SpinnerPreset> checkedFavourites = new HashSet<>();


    public FavouriteRecyclerAdapter(ArrayList<SpinnerPreset> favourites,
                                    FavouriteEvents favouriteListener,
                                    Context context){
        this.favourites = favourites;
        this.favouriteeventsListener = favouriteListener;
        this.context = context;
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_item_favourite, viewGroup, false);
        return new FavouriteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder favouriteViewHolder, int i) {

        final SpinnerPreset model = favourites.get(i);

        favouriteViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        favouriteViewHolder.item.setText(model.getName());

        // Restores this preset's check state without reporting it through a previous listener.
        favouriteViewHolder.item.setOnCheckedChangeListener(null);
        favouriteViewHolder.item.setChecked(checkedFavourites.contains(model));

        // The listener captures this bind's model, so a reused holder reports changes for the
        // preset it now shows. The set is updated before the callback, so the listener runs after
        // the adapter already holds the new state.
        favouriteViewHolder.item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    checkedFavourites.add(model);
                } else {
                    checkedFavourites.remove(model);
                }
                favouriteeventsListener.onItemSelected(model, b);

            }
        });

    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    class FavouriteViewHolder extends RecyclerView.ViewHolder{

        private ImageView delete;
        /**
         * item is the CheckBox that carries the preset name and its check state; delete is the
         * row's icon view.
         */
        private CheckBox item;

        public FavouriteViewHolder(View itemView){
            super(itemView);
            delete = itemView.findViewById(R.id.button_delete);
            item = itemView.findViewById(R.id.check_item);

        }

    }
}
