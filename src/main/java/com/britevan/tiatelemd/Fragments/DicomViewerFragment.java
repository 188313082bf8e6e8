/*
 * Full-screen dialog that lists the image files of one series folder on external storage and shows
 * them in a vertical list. onCreateView collects and sorts the folder's files into imageFiles. An
 * inline RecyclerView adapter then reads that list by position and loads each file into an
 * ImageView with Glide. onStart stretches the dialog window to fill the screen.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the downloaded images of one DICOM series (argument "seriesId"), read from the folder
 * "TiaTele MD/Dicom/<seriesId>" under external storage where DicomSeriesFragment looks for them.
 */
public class DicomViewerFragment extends DialogFragment {

    /**
     * Filled in onCreateView before the adapter is attached, and the adapter reads it by position,
     * so its order is the display order.
     */
    private final ArrayList<File> imageFiles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dicom_viewer, container, false);
        // With no arguments or no "seriesId" key the id is empty, so the path resolves to the
        // Dicom folder itself and only its plain files are shown.
        String seriesId = getArguments() != null ? getArguments().getString("seriesId", "") : "";

        File dir = new File(Environment.getExternalStorageDirectory(), "/TiaTele MD/Dicom/" + seriesId);
        // listFiles gives null when the folder does not exist or is not a directory, which leaves
        // the list empty and shows the no-records text.
        File[] files = dir.listFiles();
        if (files != null) {
            // File sorts by pathname as text, so "10.jpg" comes before "2.jpg".
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped so only files reach Glide.
                if (file.isFile()) imageFiles.add(file);
            }
        }

        TextView txtSeriesTitle = view.findViewById(R.id.txtSeriesTitle);
        TextView textViewNoRecords = view.findViewById(R.id.textViewNoRecords);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerDicomImages);

        // For series "7" with three files the title reads "Series 7 (3)".
        txtSeriesTitle.setText("Series " + seriesId + " (" + imageFiles.size() + ")");
        textViewNoRecords.setVisibility(imageFiles.isEmpty() ? View.VISIBLE : View.GONE);
        imgClose.setOnClickListener(v -> dismiss());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(0, 4, 0, 4);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Glide.with(view) scopes the load to the screen holding the view, and the File is
                // loaded straight from disk.
                Glide.with(holder.itemView).load(imageFiles.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return imageFiles.size();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart, once the dialog window exists, so the full-screen size replaces the
            // default dialog size.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
