/*
 * Shows SpinnerPreset names as selectable header cards. The card at selectedItem is coloured
 * start_blue and every other card end_blue_light. A tap stores the tapped position as the new
 * selection and reports it through PatientNotesHeadersListener. update() replaces the presets and
 * keeps the current selection index.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class PatientNotesHeadersAdapter extends RecyclerView.Adapter<PatientNotesHeadersAdapter.HealderHolder> {

    private ArrayList<SpinnerPreset> spinnerPresetArray;
    /**
     * Starts at 0, so the first header is highlighted before any tap. update() does not reset it.
     * If the new list is shorter than this index, no card is highlighted.
     */
    private int selectedItem = 0;
    private PatientNotesHeadersListener headersListener;
    private Context context;

    public interface PatientNotesHeadersListener{
        void onHeaderTapped(int position);
    }

    public PatientNotesHeadersAdapter(Context context, ArrayList<SpinnerPreset> spinnerPresets,
                                      PatientNotesHeadersListener headersListener) {
        this.context = context;
        this.spinnerPresetArray = spinnerPresets;
        this.headersListener = headersListener;
    }

    @Override
    public int getItemCount() {
        return spinnerPresetArray.size();
    }

    @Override
    public HealderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_notes_headers,
                parent, false);
        return new HealderHolder(view);
    }

    @Override
    public void onBindViewHolder(HealderHolder holder, final int position) {
        // Only the name is read from each preset.
        holder.txtHeadData.setText(spinnerPresetArray.get(position).getName());
        // Both branches set a colour, so a recycled card never keeps the highlight from the row it
        // showed before.
        if(selectedItem == position){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.start_blue));
        }
        else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.end_blue_light));
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the position does not redraw anything here. The colours change when rows
                // are next bound, for example after update().
                selectedItem = position;
                headersListener.onHeaderTapped(position);
            }
        });
    }

    /**
     * Replaces the list and redraws all rows, which also applies the current selectedItem
     * highlight.
     */
    public void update(ArrayList<SpinnerPreset> headersArray){
        spinnerPresetArray = headersArray;
        notifyDataSetChanged();
    }

    /**
     * Finds the card and its text once for each inflated row. The card is both the tap target and
     * the coloured view.
     */
    public class HealderHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        private TextView txtHeadData;

        public HealderHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            txtHeadData = itemView.findViewById(R.id.txtHeadData);
        }
    }
}
