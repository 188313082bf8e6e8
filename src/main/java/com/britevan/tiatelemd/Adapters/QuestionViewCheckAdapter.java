/*
 * Shows a list of file attachments as thumbnails, choosing the picture from the MIME type that
 * Utils derives from each file path. PDFs get a fixed drawable, JPEG and PNG files are loaded by
 * Glide from their path, and any other type leaves the view empty. addAllItems appends to the list
 * the adapter holds, while update replaces that list; both redraw every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.Images;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class QuestionViewCheckAdapter extends RecyclerView.Adapter<QuestionViewCheckAdapter.QuestionViewChecklistHolder> {

    private Context context;
    private ArrayList<Images> imagesArrayList;
    private PrescriptionAdapter.PrescriptionListener prescriptionListener;
    private String type;

    public QuestionViewCheckAdapter(Context context, ArrayList<Images> imagesArrayList) {
        this.context = context;
        this.imagesArrayList = imagesArrayList;
    }

    /**
     * Appends into the list object the adapter holds, which is the same object the constructor or
     * update received, so the caller's list grows too.
     */
    public void addAllItems(ArrayList<Images> images) {
        imagesArrayList.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Returns the same value as getItemCount, for callers outside the RecyclerView.
     */
    public int getItemsSize() {
        return imagesArrayList.size();
    }

    @Override
    public int getItemCount() {
        return imagesArrayList.size();
    }

    @NonNull
    @Override
    public QuestionViewChecklistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_images_fileshare, parent, false);
        return new QuestionViewChecklistHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewChecklistHolder holder, int position) {
        Images dataItem = imagesArrayList.get(position);

        // Any other MIME type leaves the image view empty.
        if (Utils.getMimeType(dataItem.getFilepath()).contentEquals("application/pdf")) {
            holder.imgViewFile.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
        } else if (Utils.getMimeType(dataItem.getFilepath()).contentEquals("image/jpeg") || Utils.getMimeType(dataItem.getFilepath()).contentEquals("image/png")) {
            // Glide loads the file asynchronously and ties the request to this view, so rebinding
            // the view replaces any earlier request.
            Glide.with(context).load(dataItem.getFilepath()).into(holder.imgViewFile);
        } else {
            // Clearing Glide's request keeps a recycled row from later receiving an image that was
            // loading for its previous item.
            Glide.with(context).clear(holder.imgViewFile);
            holder.imgViewFile.setImageDrawable(null);
        }
    }

    public void update(ArrayList<Images> images) {
        imagesArrayList = images;
        notifyDataSetChanged();
    }

    public class QuestionViewChecklistHolder extends RecyclerView.ViewHolder {

        private ImageView imgViewFile;

        public QuestionViewChecklistHolder(@NonNull View itemView) {
            super(itemView);
            imgViewFile = itemView.findViewById(R.id.image);

        }
    }

}
