/*
 * Lists clinical assessment forms, one row per record, showing the form name, creator, updater,
 * doctor, and the created and updated times. Each row has icons to copy, view and edit a record
 * and to expand its detail section. The copy, view and edit taps go to the listener with the
 * holder's adapter position read at tap time, so the caller looks the record up in the list it
 * passed in or last gave to update. Expanding is handled inside the row: the arrow icon toggles
 * the detail layout and its heading and swaps the arrow drawable, and it never calls the listener.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class ClinicalAssessmentAdapter extends RecyclerView.Adapter<ClinicalAssessmentAdapter.ClinicalAssessmentHolder> {
    /**
     * One flag serves the whole adapter, not each row. It records the last expand action: 0 after
     * a row was opened and 1 after one was closed. Each row's own visibility decides its next tap.
     */
    private int expandFlag = 1;
    private Context context;
    /**
     * Held by reference. update replaces it and redraws every row.
     */
    private ArrayList<ClinicalAssessmentResponse> patientRecords;
    private UploadEventListener eventListener;

    public ClinicalAssessmentAdapter(Context context, ArrayList<ClinicalAssessmentResponse> patientRecords,
                                     UploadEventListener eventListener) {
        this.context = context;
        this.patientRecords = patientRecords;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return patientRecords.size();
    }

    @NonNull
    @Override
    public ClinicalAssessmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, so the RecyclerView adds it while the parent
        // still supplies size parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.list_clinical_assessment, parent, false);
        return new ClinicalAssessmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClinicalAssessmentHolder holder, int position) {
        ClinicalAssessmentResponse clinicalAssessmentResponse = patientRecords.get(position);
        // Each field is written only when its value is non-empty. An empty value clears the view.
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getFormname()))
            holder.txttitle.setText(clinicalAssessmentResponse.getFormname());
        else
            holder.txttitle.setText("");
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getCreatedname()))
            holder.txtCreated.setText(clinicalAssessmentResponse.getCreatedname());
        else
            holder.txtCreated.setText("");
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getUpdatedname()))
            holder.txtUpdated.setText(clinicalAssessmentResponse.getUpdatedname());
        else
            holder.txtUpdated.setText("");
        // Timestamps arrive as yyyy-MM-dd HH:mm:ss and go through the timezone conversion helper.
        // They are shown as month-day-year with a 24-hour time, and the created and updated dates
        // use the same patterns.
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getUpdatedat()))
            holder.txtUpdatedDate.setText(Utils.convertDateFromTimezone("yyyy-MM-dd HH:mm:ss",
                    clinicalAssessmentResponse.getUpdatedat(), "MM-dd-yyyy HH:mm:ss"));
        else
            holder.txtUpdatedDate.setText("");
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getCreatedat()))
            holder.txtCreatedDate.setText(Utils.convertDateFromTimezone("yyyy-MM-dd HH:mm:ss",
                    clinicalAssessmentResponse.getCreatedat(), "MM-dd-yyyy HH:mm:ss"));
        else
            holder.txtCreatedDate.setText("");
        if (!TextUtils.isEmpty(clinicalAssessmentResponse.getDoctorname()))
            holder.txtDoctorName.setText(clinicalAssessmentResponse.getDoctorname());
        else
            holder.txtDoctorName.setText("");
        // Edit status must be non-null. Only the exact string "true" shows the edit icon, and
        // any other value hides it.
        if (clinicalAssessmentResponse.getEditstatus().contentEquals("true"))
            holder.imgEdit.setVisibility(View.VISIBLE);
        else
            holder.imgEdit.setVisibility(View.GONE);

        // getAdapterPosition is read when the icon is tapped, not when the row is bound. So the
        // index matches the row's place at tap time, and it is RecyclerView.NO_POSITION (-1) while
        // the row is being removed or before a data change has been laid out.
        holder.imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onCopyTapped(holder.getAdapterPosition());
            }
        });
        holder.imgFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onViewTapped(holder.getAdapterPosition());
            }
        });

        // The edit listener is set on every row, but a GONE view gets no taps. In practice only
        // rows whose edit status is "true" can reach onEditStatus.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onEditStatus(holder.getAdapterPosition());
            }
        });

        // Opening shows the detail layout and the heading and switches the icon to the up arrow.
        // Closing hides both and switches back to the down arrow.
        holder.imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //onClick event for expand - shrink
                if (holder.layoutExpand.getVisibility() != View.VISIBLE) {
                    holder.layoutExpand.setVisibility(View.VISIBLE);
                    holder.headform.setVisibility(View.VISIBLE); //head title
                    holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up_blue));
                    expandFlag = 0;
                } else {
                    holder.layoutExpand.setVisibility(View.GONE);
                    holder.headform.setVisibility(View.GONE); //head title
                    holder.imgExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_blue));
                    expandFlag = 1;
                }
            }
        });
    }

    /**
     * Any list can be passed, including an empty one, and getItemCount then reports its size.
     */
    public void update(ArrayList<ClinicalAssessmentResponse> recordArrayList) {
        patientRecords = recordArrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks each view up once per inflated row, so binding sets values without searching the view
     * tree again.
     */
    public class ClinicalAssessmentHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutExpand;
        private TextView txtUpdated, txtUpdatedDate, txtCreated, txtCreatedDate;
        private TextView txtDoctorName, txttitle, headform;
        private ImageView imgCopy, imgFind, imgEdit, imgExpand;

        public ClinicalAssessmentHolder(@NonNull View itemView) {
            super(itemView);
            layoutExpand = itemView.findViewById(R.id.layoutExpand);
            txtUpdated = itemView.findViewById(R.id.txtUpdated);
            txtUpdatedDate = itemView.findViewById(R.id.txtUpdatedDate);
            txtCreated = itemView.findViewById(R.id.txtCreated);
            txtCreatedDate = itemView.findViewById(R.id.txtCreatedDate);
            txtDoctorName = itemView.findViewById(R.id.txtDoctorName);
            txttitle = itemView.findViewById(R.id.txttitle);
            headform = itemView.findViewById(R.id.headform);
            imgCopy = itemView.findViewById(R.id.imgCopy);
            imgFind = itemView.findViewById(R.id.imgFind);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            imgExpand = itemView.findViewById(R.id.imgExpand);

        }
    }

    /**
     * Each callback gets the adapter position at tap time, which the implementer uses as an index
     * into the current list.
     */
    public interface UploadEventListener {
        void onCopyTapped(int pos);

        void onViewTapped(int pos);

        void onEditStatus(int pos);
    }
}
