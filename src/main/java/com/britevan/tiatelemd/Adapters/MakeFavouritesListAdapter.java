/*
 * Lists dashboard headers as cards, showing each name and a check mark when the header is flagged
 * as a favourite. One selected index, set through updatePos, tints that card sky_light while every
 * other card stays white. The starting value of -1 tints none. Taps are only forwarded to
 * MakeFavouritesEventListener, and the adapter changes neither data nor selection on tap, so the
 * caller does that through update or updatePos.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class MakeFavouritesListAdapter extends RecyclerView.Adapter<MakeFavouritesListAdapter.MakeFavouritesHolder>{

    //Declare variable
    private Context context;
    private ArrayList<DashBoardHeader> makeFavouritesArray;
    private MakeFavouritesEventListener eventListener;
    /**
     * Compared with row positions in onBindViewHolder, where -1 matches no row.
     */
    private int selectedItem = -1;

    public MakeFavouritesListAdapter(Context context, ArrayList<DashBoardHeader> makeFavouritesArrayList, MakeFavouritesEventListener eventListener) {
        this.context = context;
        this.makeFavouritesArray = makeFavouritesArrayList;
        this.eventListener = eventListener;
        this.selectedItem = selectedItem;
    }

    //update position
    public void updatePos(int pos) {
        this.selectedItem = pos;
        // A full refresh is used because both the previously selected card and the newly selected
        // card must be redrawn.
        notifyDataSetChanged();
    }

    //update recycler list
    public void update(ArrayList<DashBoardHeader> makeFavouritesList) {

        // The list is stored by reference and selectedItem stays as it was, so an index chosen for
        // the old list now highlights the same position in the new one.
        this.makeFavouritesArray = makeFavouritesList;
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return makeFavouritesArray.size();
    }

    @Override
    public MakeFavouritesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //initialize inflater
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_make_favourites, parent, false);
        return new MakeFavouritesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MakeFavouritesHolder holder, final int position) {

        //changing card view background color on selection
        holder.cardView.setCardBackgroundColor(selectedItem == position ? ContextCompat.getColor(context, R.color.sky_light) : ContextCompat.getColor(context, R.color.white));
        holder.txtTitle.setText(makeFavouritesArray.get(position).getName());

        // Both branches set visibility because a recycled holder keeps the previous row's check
        // mark state.
        if(makeFavouritesArray.get(position).getFavorite()) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.GONE);
        }

        // Passes the position captured at bind time, and selectedItem is not touched here.
        holder.cardView.setOnClickListener(v -> eventListener.onMakeFavouritesTapped(position));
    }

    //Assign view on myViewHolder
    public class MakeFavouritesHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView txtTitle;
        private ImageView checked;

        public MakeFavouritesHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardView);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            checked = itemView.findViewById(R.id.imgMakeFavourites);

        }
    }

    //interface to notify touch event of data to activity
    public interface MakeFavouritesEventListener {

        void onMakeFavouritesTapped(int position);

    }
}
