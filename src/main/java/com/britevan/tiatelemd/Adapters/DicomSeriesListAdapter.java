/*
 * Binds a list of DICOM series to RecyclerView rows, filling each row's series id, modality,
 * institution, date and description from the DicomSeries at that position. The list given to the
 * constructor or to update is kept as a reference and read on every count and bind. Row taps reach
 * DiccomStudyClickListeners with the adapter position read at tap time.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.DicomSeries;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class DicomSeriesListAdapter extends RecyclerView.Adapter<DicomSeriesListAdapter.DocumentHolder> {

    private ArrayList<DicomSeries> seriesArrayList;
    private Context context;
    private DiccomStudyClickListeners clickListeners;


    /**
     * Replaces the backing list and asks for a full rebind, because the adapter cannot tell which
     * rows changed.
     */
    public void update(ArrayList<DicomSeries> seriesList) {
        this.seriesArrayList = seriesList;
        notifyDataSetChanged();
    }

    public DicomSeriesListAdapter(Context context, ArrayList<DicomSeries> seriesList, DiccomStudyClickListeners clickListeners) {
        this.context = context;
        this.seriesArrayList = seriesList;
        this.clickListeners = clickListeners;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, or this throws a NullPointerException. An empty list shows no
        // rows.
        return seriesArrayList.size();
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching to RecyclerView, which requires that
        // the row is not already added to the parent.
        View layout = LayoutInflater.from(context).inflate(R.layout.list_item_dicom_series, parent, false);
        return new DocumentHolder(layout);

    }

    @Override
    public void onBindViewHolder(final DocumentHolder holder, final int position) {
        DicomSeries dicomSeries = seriesArrayList.get(position);
        holder.txtSeriesId.setText(dicomSeries.getSeriesId());
        holder.txtModality.setText(dicomSeries.getModality());
        holder.txtInstitutionName.setText(dicomSeries.getInstitutionName());
        // Passes the raw series date to Utils.convertDateFromTimezone with the yyyyMMdd source
        // pattern and the MM-dd-yyyy display pattern.
        holder.txtSeriesDate.setText(Utils.convertDateFromTimezone("yyyyMMdd", dicomSeries.getSeriesDate(), "MM-dd-yyyy"));
        holder.txtStudyDescription.setText(dicomSeries.getSeriesDescription());

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.seriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays right after rows move. Taps are
                // ignored while it is RecyclerView.NO_POSITION (-1) during a pending layout update.
                int tappedPosition = holder.getAdapterPosition();
                if (tappedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                clickListeners.onViewTapped(tappedPosition);
            }
        });

    }


    public class DocumentHolder extends RecyclerView.ViewHolder {
        private TextView txtSeriesId, txtModality, txtInstitutionName, txtSeriesDate, txtStudyDescription;
        private LinearLayout seriesLayout;
        private ImageButton imgBtnDownload;

        public DocumentHolder(View view) {
            super(view);

            // Child views are looked up once per holder, so each bind only sets values.
            txtSeriesId = (TextView) view.findViewById(R.id.txtSeriesId);
            txtModality = (TextView) view.findViewById(R.id.txtModality);
            txtInstitutionName = (TextView) view.findViewById(R.id.txtInstitutionName);
            txtSeriesDate = (TextView) view.findViewById(R.id.txtSeriesDate);
            txtStudyDescription = (TextView) view.findViewById(R.id.txtStudyDescription);
            seriesLayout = (LinearLayout) view.findViewById(R.id.seriesLayout);


        }
    }

     /**
      * Implementers get the adapter position of the tapped row and read the series from their own
      * copy of the list at that index.
      */
     public interface DiccomStudyClickListeners {
        void onViewTapped(int position);

    }


}
