/*
 * Lists DICOM studies with their id, study date and description, and reports row taps to a
 * DiccomStudyClickListeners callback. Study dates are reformatted by Utils.convertDateFromTimezone
 * from yyyyMMdd into MM-dd-yyyy for display. update replaces the backing list and redraws every
 * row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.DicomStudy;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class StudyListAdapter extends RecyclerView.Adapter<StudyListAdapter.DocumentHolder> {

    private Context context;
    private ArrayList<DicomStudy> dicomStudyArrayList;
    private DiccomStudyClickListeners clickListeners;

    /**
     * Replaces the list and calls notifyDataSetChanged, which redraws every row rather than only
     * the changed ones.
     */
    public void update(ArrayList<DicomStudy> studies) {
        dicomStudyArrayList = studies;
        notifyDataSetChanged();
    }

    public StudyListAdapter(Context context, ArrayList<DicomStudy> studies, DiccomStudyClickListeners clickListeners) {
        this.context = context;
        this.dicomStudyArrayList = studies;
        this.clickListeners = clickListeners;

    }

    @Override
    public int getItemCount() {
        return dicomStudyArrayList.size();
    }

    @NonNull
    @Override
    public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_dicom_study, parent, false);
        return new DocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {
        DicomStudy dicomStudy = dicomStudyArrayList.get(position);

        holder.txtStudyId.setText(dicomStudy.getId());
        // The raw value is read with the pattern yyyyMMdd and shown with MM-dd-yyyy; the
        // conversion itself is done by Utils.
        holder.txtStudyDate.setText(Utils.convertDateFromTimezone("yyyyMMdd", dicomStudy.getStudyDate(), "MM-dd-yyyy"));
        holder.txtStudyDescription.setText(dicomStudy.getDescription());
        holder.studyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index follows moves since
                // binding; it is RecyclerView.NO_POSITION (-1) while the row is being removed or
                // the data is being refreshed.
                clickListeners.onViewTapped(holder.getAdapterPosition());
            }
        });




    }


    public class DocumentHolder extends RecyclerView.ViewHolder {
        private TextView txtStudyId;
        private TextView txtStudyDate;
        private TextView txtStudyDescription;
        private LinearLayout studyLayout;

        public DocumentHolder(@NonNull View itemView) {
            super(itemView);
            txtStudyId = itemView.findViewById(R.id.txtStudyId);
            txtStudyDate = itemView.findViewById(R.id.txtStudyDate);
            txtStudyDescription = itemView.findViewById(R.id.txtStudyDescription);
            studyLayout = itemView.findViewById(R.id.studyLayout);
        }
    }

    /**
     * The callback gets an index only, so the listener must look the study up in the same list
     * this adapter shows.
     */
    public interface DiccomStudyClickListeners {
        void onViewTapped(int position);
    }
}
