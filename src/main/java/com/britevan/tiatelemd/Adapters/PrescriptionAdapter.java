/*
 * Shows prescription entries in one of two modes set by the type string at construction. In
 * PRESCRIPTION_ADD mode each row lists a medicine's name, frequency, duration, quantity, route and
 * notes with edit and delete buttons. In upload mode each row shows an attached file's preview and
 * name with a delete button. Type decides both the layout inflated and the branch taken when
 * binding. Button taps reach PrescriptionListener by adapter position; items are appended with
 * addAllItems or swapped with update.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Models.PrescriptionDataItem;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.PrescriptionHolder> {

    private Context context;
    private ArrayList<PrescriptionDataItem> prescriptionItems;
    private PrescriptionListener prescriptionListener;
    /**
     * Fixed for the adapter's life; compared with AppConstants values to pick the layout and the
     * binding branch.
     */
    private String type;

    public PrescriptionAdapter(Context context, String type, ArrayList<PrescriptionDataItem> prescriptionItems, PrescriptionListener prescriptionListener) {

        this.context = context;
        this.prescriptionItems = prescriptionItems;
        this.prescriptionListener = prescriptionListener;
        this.type = type;
    }

    /**
     * Appends to the list object the adapter holds, which is the one passed to the constructor or
     * to update, then rebinds all rows.
     */
    public void addAllItems(ArrayList<PrescriptionDataItem> newItems) {

        this.prescriptionItems.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Same count as getItemCount, for callers outside RecyclerView.
     */
    public int getItemsSize() {
        return prescriptionItems.size();
    }

    @Override
    public int getItemCount() {
        return prescriptionItems.size();
    }

    @NonNull
    @Override
    public PrescriptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = null;
        // The layout must match the bind branch: ADD rows need the medicine fields and edit and
        // delete icons, upload rows the file preview, file name and delete icon.
        if (AppConstants.PRESCRIPTION_ADD.equals(type))
            view = LayoutInflater.from(context).inflate(R.layout.list_item_prescription_view, viewGroup, false);
        else if (AppConstants.PRESCRIPTION_UPLOAD.equals(type))
            view = LayoutInflater.from(context).inflate(R.layout.item_prescription_upload, viewGroup, false);

        return new PrescriptionAdapter.PrescriptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionHolder holder, int position) {

        PrescriptionDataItem dataItem = prescriptionItems.get(position);
        if (type.contentEquals(AppConstants.PRESCRIPTION_ADD)) {
            holder.txtMedicine.setText(dataItem.getMedicineName());
            holder.txtFrequency.setText(dataItem.getFrequencyName());
            holder.txtDuration.setText(dataItem.getDuration());
            holder.txtQuantity.setText(dataItem.getQuantity());
            holder.txtRoute.setText(dataItem.getRoute());
            holder.txtNotes.setText(dataItem.getNotes());

            // Both lambdas capture the bind-time position; addAllItems and update rebind every
            // row, so positions are refreshed after list changes.
            holder.imgDelete.setOnClickListener(v -> prescriptionListener.onDeleteTapped(position));
            holder.imgEdit.setOnClickListener(v -> prescriptionListener.onEditTapped(position));
        } else {

            // PDFs show a fixed icon. JPEG and PNG files are loaded as a thumbnail with Glide.
            // Other types show no image.
            Glide.with(context).clear(holder.imgViewFile);
            // The clear just above cancels any Glide load left from this holder's previous item,
            // so a late image cannot overwrite the PDF icon or the blank set here. The MIME type
            // is worked out from the file path for each check.
            if (Utils.getMimeType(dataItem.getFilePath()).contentEquals("application/pdf")) {

                holder.imgViewFile.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
            } else if (Utils.getMimeType(dataItem.getFilePath()).contentEquals("image/jpeg") ||
                    Utils.getMimeType(dataItem.getFilePath()).contentEquals("image/png")) {
                Glide.with(context).load(dataItem.getFilePath()).into(holder.imgViewFile);
            } else {
                holder.imgViewFile.setImageDrawable(null);
            }

            // Keeps the text after the last slash: "/docs/rx/scan.png" becomes "/scan.png" after
            // the first substring and "scan.png" after dropping the slash.
            holder.txtFileName.setText(dataItem.getFilePath().substring(dataItem.getFilePath().lastIndexOf("/")).substring(1));

            // Upload rows offer only a delete action, reported by position.
            holder.imgViewDelete.setOnClickListener(view -> {
                prescriptionListener.onDeleteTapped(position);
            });

        }

    }

    /**
     * One holder type serves both layouts; ids missing from the inflated layout leave their fields
     * null, and binding touches only the fields of the current mode.
     */
    public class PrescriptionHolder extends RecyclerView.ViewHolder {

        private TextView txtMedicine, txtFrequency, txtDuration, txtQuantity, txtRoute, txtNotes;
        private ImageView imgDelete, imgEdit, imgViewFile, imgViewDelete;
        private TextView txtFileName;

        public PrescriptionHolder(View itemView) {
            super(itemView);

            txtMedicine = itemView.findViewById(R.id.txtMedicine);
            txtFrequency = itemView.findViewById(R.id.txtFrequency);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtRoute = itemView.findViewById(R.id.txtRoute);
            txtNotes = itemView.findViewById(R.id.txtNotes);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            imgViewFile = itemView.findViewById(R.id.imgViewFile);
            imgViewDelete = itemView.findViewById(R.id.imgViewDelete);
            txtFileName = itemView.findViewById(R.id.txtFileName);
        }
    }

    /**
     * Replaces the list reference, unlike addAllItems, which appends to the current list.
     */
    public void update(ArrayList<PrescriptionDataItem> dataItem) {

        prescriptionItems = dataItem;
        notifyDataSetChanged();

    }


    public interface PrescriptionListener {

        void onEditTapped(int position);

        void onDeleteTapped(int position);
    }
}
