/*
 * Binds uploaded lab order entries to cards. Each card shows a thumbnail or a PDF icon, chosen
 * from the file's MIME type, plus an update date converted from yyyyMMddHHmm to MM-dd-yyyy and an
 * update time. The adapter keeps the list it was given by reference, so the caller and the adapter
 * share it and the row count follows its size. Edit and delete taps go out through
 * UploadEventListener. The delete path then animates a removal, which only matches the data if the
 * listener has already shrunk the shared list by one.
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiatelemd.Models.UploadLabList;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.TouchImageView;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.List;

/**
 * Shows uploaded lab order files as cards with a thumbnail, date and time. Edit taps are passed
 * to the listener as the row position captured at bind time, delete taps as the current position.
 */
public class LaborderUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {



    /**
     * Kept by reference from the constructor, and clear() empties this same list in place.
     */
    private List<UploadLabList> fileList;
    private Context mContext;
    /**
     * Receives edit and delete taps. onImageTapped is never called from this adapter.
     */
    private UploadEventListener eventListener;

    public LaborderUploadAdapter(List<UploadLabList> list, Context ctx, UploadEventListener eventListener) {
        this.fileList = list;
        this.mContext = ctx;
        this.eventListener = eventListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v
                = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_patient_upload, parent, false);
        return new LaborderUploadAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final  int position) {
        final UploadLabList uploadLabList = fileList.get(position);



        // With an empty image path, or no MIME type found for it, no image is shown.
        Glide.with(mContext).clear(((ViewHolder) viewHolder).imgRecord);
        ((ViewHolder) viewHolder).imgRecord.setScaleType(((ViewHolder) viewHolder).defaultScaleType);
        ((ViewHolder) viewHolder).imgRecord.setImageDrawable(null);
        // The reset just above matters because holders are recycled: a PDF row leaves FIT_XY and
        // its icon behind, and an earlier Glide load could still land in this view.
        if(!TextUtils.isEmpty(uploadLabList.getImage()) && Utils.getMimeType(uploadLabList.getImage())!= null)
            if(Utils.getMimeType(uploadLabList.getImage()).contains("application/pdf")){
                ((ViewHolder) viewHolder).imgRecord.setScaleType(ImageView.ScaleType.FIT_XY);
                ((ViewHolder) viewHolder).imgRecord
                        .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pdf_image));

            }else{
                // Non-PDF files go through Glide, which shows the upload thumbnail while loading
                // and again if the load fails.
                Glide.with(mContext).load(uploadLabList.getImage()).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_upload_thumbnail)
                        .error(R.drawable.ic_upload_thumbnail))
                        .into(((ViewHolder) viewHolder).imgRecord);
            }
        ((ViewHolder) viewHolder).layoutDownload.setVisibility(View.GONE);

        ((ViewHolder) viewHolder).txtDate.setText(Utils.convertDate("yyyyMMddHHmm",uploadLabList.getUpdatedDate(),"MM-dd-yyyy"));
        ((ViewHolder) viewHolder).txtTime.setText(uploadLabList.getUpdatedTime());


        ((ViewHolder) viewHolder).layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEditTapped(position);
            }
        });

        ((ViewHolder) viewHolder).layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from the bound position, so a row that
                // shifted after earlier deletes reports where it is now. NO_POSITION means the row
                // is being removed or is not laid out, and the tap is ignored.
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                eventListener.onDeleteTapped(currentPosition);
                // getItemCount reads fileList.size(), so this notification matches the data only
                // if onDeleteTapped has already removed that entry from the shared list.
                notifyItemRemoved(currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Empties the shared list in place without notifying the RecyclerView, so the caller decides
     * when the rows are redrawn.
     */
    public void clear() {
        fileList.clear();
    }

    class ViewHolder extends RecyclerView.ViewHolder  {

        private TouchImageView imgRecord;
        /**
         * Taken from the layout once, so every bind can undo the FIT_XY scale that a PDF row sets.
         */
        private ImageView.ScaleType defaultScaleType;
        private TextView txtDate,txtTime;
        private LinearLayout layoutEdit,layoutDelete,layoutDownload;
        private TextView notes;
        private CardView cardView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            imgRecord = itemView.findViewById(R.id.imgRecord);
            defaultScaleType = imgRecord.getScaleType();
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime= itemView.findViewById(R.id.txtTime);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            layoutDelete= itemView.findViewById(R.id.layoutDelete);
            // This area is hidden on every bind, and this adapter never shows it.
            layoutDownload = itemView.findViewById(R.id.layoutDownloads);
            notes = itemView.findViewById(R.id.text_notes);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }

    /**
     * Callbacks receive the row position captured when the row was bound, except onDeleteTapped,
     * which receives the row's current adapter position.
     */
    public interface UploadEventListener {

        void onImageTapped(int position);
        void onEditTapped(int position);
        void onDeleteTapped(int position);

    }
}
