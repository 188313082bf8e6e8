/*
 * Lists lab-order uploads as cards with a thumbnail, upload date and time, and delete and download
 * actions. onBindViewHolder chooses the thumbnail from the file path's MIME type: the PDF
 * drawable, a Glide image with a placeholder, or nothing. It shows delete only for uploads whose
 * creator matches Session.getUserId(). Taps go to UploadEventListener with the row's position. A
 * card tap on a PDF opens PdfDownloaderActivity directly, and any other card tap goes to
 * onImageTapped. Binding itself can call onReUploadStatus, so the listener must be ready before
 * the list is first drawn.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiatelemd.Activities.PdfDownloaderActivity;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.TouchImageView;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientLabUploadAdapter extends RecyclerView.Adapter<PatientLabUploadAdapter.PatientLabHolder> {

    private Context context;
    /**
     * Held by reference. getItemCount() and every bind read it directly, so it must be non-null.
     */
    private ArrayList<LabOrderUpload> patientRecords;
    private UploadEventListener eventListener;

    /**
     * Three callbacks carry the tapped row's position. onReUploadStatus has no arguments and is
     * called from within binding, not from a tap.
     */
    public interface  UploadEventListener{
        void onDownloadTapped(int position);
        void onImageTapped(int position);
        void onDeleteTapped(int position);
        void onReUploadStatus();
    }

    public PatientLabUploadAdapter(Context context, ArrayList<LabOrderUpload> patientRecords,
                                   UploadEventListener eventListener) {
        this.context = context;
        this.patientRecords = patientRecords;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return patientRecords.size();
    }

    @Override
    public PatientLabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_patient_upload,
                parent, false);
        return new PatientLabHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientLabHolder holder, int position) {

        final LabOrderUpload labOrderUpload = patientRecords.get(position);

        //set image content by mimetype
        Glide.with(context).clear(holder.imgRecord);
        // The Glide clear cancels any load still pending for the row this holder showed before, so
        // that image cannot arrive late over this row. Clearing the drawable means rows with an
        // empty path or an unknown MIME type end up blank.
        holder.imgRecord.setImageDrawable(null);
        if(!TextUtils.isEmpty(labOrderUpload.getFilepath())) {
            // A thumbnail is set only when the path is non-empty and a MIME type can be worked out
            // from it. Otherwise the image view is left cleared.
            if (Utils.getMimeType(labOrderUpload.getFilepath()) != null) {
               if (Utils.getMimeType(labOrderUpload.getFilepath()).contains("application/pdf")) {
                     // FIT_XY stretches the PDF drawable to the view's bounds. The image branch
                     // sets no scale type, so a holder keeps whatever scale type it last had.
                     holder.imgRecord.setScaleType(ImageView.ScaleType.FIT_XY);
                     holder.imgRecord.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.pdf_image));
               } else {
                   // The upload-thumbnail icon shows while the image loads, and stays there if the
                   // load fails.
                   Glide.with(context)
                           .load(labOrderUpload.getFilepath())
                           .apply(new RequestOptions()
                                   .placeholder(R.drawable.ic_upload_thumbnail)
                                   .error(R.drawable.ic_upload_thumbnail))
                           .into(holder.imgRecord);
               }
            }
        }

        // The date and time both come from the same uploaded-date string, through convertDate and
        // not convertDateFromUTC. The time is 24-hour "HH:mm", not "hh:mm a".
        holder.txtDate.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                labOrderUpload.getUploadeddate(), "MM-dd-yyyy"));
        holder.txtTime.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                labOrderUpload.getUploadeddate(), "HH:mm"));
        // The edit row is hidden on every bind. No path in this adapter makes it visible.
        holder.layoutEdit.setVisibility(View.GONE);

        // The creator id must equal the session user id exactly. onReUploadStatus fires once for
        // each matching row on every bind, including rebinds while scrolling, so it can be called
        // many times for one list.
        if(labOrderUpload.getCreatedby().contentEquals(Session.getUserId())){
            holder.layoutDelete.setVisibility(View.VISIBLE);
            eventListener.onReUploadStatus();
        }
        else{
            holder.layoutDelete.setVisibility(View.GONE);
        }

        // Each listener is rebuilt on every bind and captures this bind's position, so it reports
        // that index until the row is bound again.
        holder.layoutDelete.setOnClickListener(v -> {
            eventListener.onDeleteTapped(position);
        });

        holder.layoutDownload.setOnClickListener(v -> {
            eventListener.onDownloadTapped(position);
        });
        // An empty path gives a null MIME type, and getMimeType may also return null. Either case
        // goes to onImageTapped rather than opening the PDF viewer.
        holder.cardView.setOnClickListener(v -> {
            String mimeType = TextUtils.isEmpty(labOrderUpload.getFilepath()) ? null
                    : Utils.getMimeType(labOrderUpload.getFilepath());
            if (mimeType != null && mimeType.contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                        .putExtra("pdf_view_url", labOrderUpload.getFilepath()));
            } else {
                eventListener.onImageTapped(position);
            }
        });
    }

    /**
     * Replaces the whole list and redraws every row. onReUploadStatus may then fire again as the
     * rows rebind.
     */
    public void update(ArrayList<LabOrderUpload> recordArrayList){
        this.patientRecords = recordArrayList;
        notifyDataSetChanged();
    }

    /**
     * imgRecord is a TouchImageView, and the download row is found under the id layoutDownloads. A
     * layout change must keep these ids.
     */
    public class PatientLabHolder extends RecyclerView.ViewHolder{
        private TouchImageView imgRecord;
        private TextView txtDate;
        private TextView txtTime;
        private LinearLayout layoutEdit;
        private LinearLayout layoutDelete;
        private LinearLayout layoutDownload;
        private TextView notes;
        private CardView cardView;

        public PatientLabHolder(View itemView) {
            super(itemView);
            imgRecord = itemView.findViewById(R.id.imgRecord);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutDownload = itemView.findViewById(R.id.layoutDownloads);
            notes = itemView.findViewById(R.id.text_notes);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
