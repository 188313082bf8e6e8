/*
 * Shows a patient's uploaded records as a list of cards, one for each UploadRecord in the list
 * given to the constructor or to update(). Each bind fills the date, time, description and title
 * text. It then loads the thumbnail through Glide: a fixed PDF drawable when the path's MIME type
 * contains application/pdf, and the path itself otherwise. A tap on a card goes back to the owning
 * screen through HistoryEventListener with the row's position, so the listener must index the same
 * list the adapter currently holds.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.UploadRecord;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryUploadsAdapter extends RecyclerView.Adapter<PatientHistoryUploadsAdapter.UploadsHolder> {

    /**
     * Stored as given, not copied. getItemCount() and every bind read it directly, so it must be
     * non-null before the RecyclerView first asks for its size.
     */
    private ArrayList<UploadRecord> recordArrayList;
    private Context context;
    private HistoryEventListener eventListener;

    /**
     * Receives card taps. The int is the position that was passed to onBindViewHolder when the row
     * was last bound.
     */
    public interface HistoryEventListener{
        void onImageTapped(int position);
    }

    public PatientHistoryUploadsAdapter(ArrayList<UploadRecord> recordArrayList, Context context, HistoryEventListener eventListener) {
        this.recordArrayList = recordArrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return recordArrayList.size();
    }

    @Override
    public UploadsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_history_records, parent,
                false);
        return new UploadsHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadsHolder holder, int position) {
        final UploadRecord uploadRecord = recordArrayList.get(position);
        // A null date clears both fields in the else branch, so a recycled row never shows the
        // previous record's date or time.
        if(uploadRecord.getDate() != null) {
            // The date goes through the UTC conversion from "yyyy-MM-dd HH:mm:ss" to "MM-dd-yyyy". The
            // time goes through the UTC conversion and is shown as 12-hour "hh:mm a".
            holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                    uploadRecord.getDate(), "MM-dd-yyyy"));
            holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                    uploadRecord.getDate(), "hh:mm a"));
        }
        else{
            holder.txtDate.setText("");
            holder.txtTime.setText("");
        }
        // A null or empty description gives an empty string for the same reason: every bind
        // overwrites the text.
        if(!TextUtils.isEmpty(uploadRecord.getDescription()))
            holder.txtVwData.setText(uploadRecord.getDescription());
        else
            holder.txtVwData.setText("");
        holder.txtVwCategory.setText(!TextUtils.isEmpty(uploadRecord.getTitle())?
                uploadRecord.getTitle():"");

        // getMimeType may return null, for example for a path with no recognisable extension. That
        // case is checked before contains() and falls through to the Glide path load.
        String mimeType = Utils.getMimeType(uploadRecord.getImagePath());
        if(mimeType != null && mimeType.contains("application/pdf")){
            Glide.with(context)
                    .load(R.drawable.pdf_image)
                    .into(holder.imgViewDoc);
        }
        else {
            Glide.with(context)
                    .load(uploadRecord.getImagePath())
                    .into(holder.imgViewDoc);
        }
        // A new listener is set on each bind and captures this bind's position. A moved row keeps
        // reporting its old index until it is bound again.
        holder.cardUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onImageTapped(position);
            }
        });
    }

    /**
     * Swaps in the whole new list and redraws every row. No per-item change events are sent, so
     * item animations do not run.
     */
    public void update(ArrayList<UploadRecord> recordArrayList){
        this.recordArrayList = recordArrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up its child views once, when the row layout is inflated. Each later bind reuses them.
     */
    public class UploadsHolder extends RecyclerView.ViewHolder{
        private TextView txtDate;
        private TextView txtTime;
        private TextView txtVwData;
        private CardView cardUpload;
        private ImageView imgViewDoc;
        private TextView txtVwCategory;


        public UploadsHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtVwData = itemView.findViewById(R.id.txtVwData);
            cardUpload = itemView.findViewById(R.id.cardUpload);
            imgViewDoc = itemView.findViewById(R.id.imgViewDoc);
            txtVwCategory = itemView.findViewById(R.id.txtVwCategory);
        }
    }
}
