/*
 * Shows shared files in a RecyclerView as images: PDFs get a fixed PDF drawable, JPEG and PNG
 * files are loaded from their path with Glide, and other types show no image. The backing list can
 * be replaced with update() or extended with addAllItems(), and each is followed by a full rebind.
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

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImagelistHolder> {

    private Context context;
    private ArrayList<Images> imagesArrayList;
    private PrescriptionAdapter.PrescriptionListener prescriptionListener;
    private String type;

    public ImageListAdapter(Context context, ArrayList<Images> imagesArrayList) {
        this.context = context;
        this.imagesArrayList = imagesArrayList;
    }

    /**
     * Appends to whichever list the adapter holds now, which after update() is the caller's own
     * list object.
     */
    public void addAllItems(ArrayList<Images> labItemArray) {
        this.imagesArrayList.addAll(labItemArray);
        notifyDataSetChanged();
    }

    /**
     * Returns the same count as getItemCount(), for callers outside the adapter.
     */
    public int getItemsSize() {
        return this.imagesArrayList.size();
    }

    @Override
    public int getItemCount() {
        return imagesArrayList.size();
    }

    @NonNull
    @Override
    public ImageListAdapter.ImagelistHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_images_fileshare, viewGroup, false);
        return new ImageListAdapter.ImagelistHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagelistHolder holder, int position) {

        // The MIME type comes from the file path through Utils.getMimeType, called once for each
        // comparison below.
        Images dataItem = imagesArrayList.get(position);

        // Any MIME type other than PDF, JPEG or PNG clears the image on this row.
        if (Utils.getMimeType(dataItem.getFilepath()).contentEquals("application/pdf")) {
            holder.imgViewFile.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
        } else if (Utils.getMimeType(dataItem.getFilepath()).contentEquals("image/jpeg") || Utils.getMimeType(dataItem.getFilepath()).contentEquals("image/png")) {
            // Glide loads the file at this path in the background and sets the image on the view
            // when the load is done.
            Glide.with(context)
                    .load(dataItem.getFilepath())
                    .into(holder.imgViewFile);
        } else {
            // Clearing Glide's request stops an earlier load meant for this recycled view from
            // filling it later.
            Glide.with(context).clear(holder.imgViewFile);
            holder.imgViewFile.setImageDrawable(null);
        }

    }

    /**
     * Replaces the list reference itself, so later addAllItems calls add to the list passed here.
     */
    public void update(ArrayList<Images> dataItem) {
        this.imagesArrayList = dataItem;
        notifyDataSetChanged();
    }

    public class ImagelistHolder extends RecyclerView.ViewHolder {

        private ImageView imgViewFile;

        public ImagelistHolder(@NonNull View itemView) {
            super(itemView);

            imgViewFile = itemView.findViewById(R.id.image);
        }
    }
}
