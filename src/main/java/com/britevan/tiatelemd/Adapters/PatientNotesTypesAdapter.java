/*
 * Lists patient note entries, one card for each PatientNotesTypes, showing the created date as
 * "MM-dd-yyyy" and the note type text. A card tap reports the row position to
 * PatientNotesEventListeners. The owning screen looks up the entry, which must come from the same
 * list the adapter holds; update() swaps that list and redraws.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.PatientNotesTypes;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientNotesTypesAdapter extends RecyclerView.Adapter<PatientNotesTypesAdapter.TypesHolder> {

    /**
     * Held by reference. getItemCount() calls size() on it, so it must be non-null.
     */
    private ArrayList<PatientNotesTypes> patientNotesTypes;
    private Context context;
    private PatientNotesEventListeners eventListeners;

    public interface PatientNotesEventListeners{
        void onTypeTapped(int position);
    }

    public PatientNotesTypesAdapter(Context context, ArrayList<PatientNotesTypes> patientNotesTypes,
                                    PatientNotesEventListeners eventListeners) {
        this.context = context;
        this.patientNotesTypes = patientNotesTypes;
        this.eventListeners = eventListeners;
    }

    @Override
    public int getItemCount() {
        return patientNotesTypes.size();
    }

    @Override
    public TypesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout_notes_types,
                parent, false);
        return new TypesHolder(v);
    }

    @Override
    public void onBindViewHolder(TypesHolder holder, final int position) {
        final PatientNotesTypes notesTypes = patientNotesTypes.get(position);
        // The source pattern includes the time of day, but only the date part is shown. Nothing
        // here displays the time.
        holder.txtDate.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                notesTypes.getCreateDate(), "MM-dd-yyyy"));
        holder.txtNoteType.setText(notesTypes.getNotesType());
        // A new listener is made on each bind and captures this bind's position. A row that moves
        // reports its old index until it is rebound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListeners.onTypeTapped(position);
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row, without per-item change events.
     */
    public void update(ArrayList<PatientNotesTypes> notesTypesArrayList){
        patientNotesTypes = notesTypesArrayList;
        notifyDataSetChanged();
    }

    /**
     * Finds the date, note type and card views once for each inflated row.
     */
    public class TypesHolder extends RecyclerView.ViewHolder{
        private TextView txtDate, txtNoteType;
        private CardView cardView;

        public TypesHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtNoteType = itemView.findViewById(R.id.txtNoteType);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
