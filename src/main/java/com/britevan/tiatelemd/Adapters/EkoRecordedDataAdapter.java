/*
 * Lists recorded Eko entries by location, each with a play/stop control, and keeps at most one row
 * selected in selectedPos. The selected row shows a stop icon and every other row shows a play
 * icon. Taps toggle the selection and report the new state to PatientRecordListener.onPlayTapped,
 * which handles the rest. updatePosition clears the selection and redraws all rows.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.PatientEkoRecord;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class EkoRecordedDataAdapter extends RecyclerView.Adapter<EkoRecordedDataAdapter.RecordHolder> {


    private ArrayList<PatientEkoRecord> patientEkoRecordsArray;
    /**
     * -1 means no row is selected; any other value is the position of the one selected row.
     */
    private int selectedPos = -1;
    private Context context;

    private PatientRecordListener patientRecordListener;

    /**
     * Resetting to -1 and rebinding every row makes every row show the play icon again.
     */
    public void updatePosition() {
        selectedPos = -1;
        notifyDataSetChanged();
    }


    /**
     * selectedPos is left unchanged, so the same index stays marked as selected in the new list
     * unless updatePosition is called.
     */
    public void update(ArrayList<PatientEkoRecord> ekoRecordArrayList) {
        this.patientEkoRecordsArray = ekoRecordArrayList;
        notifyDataSetChanged();

    }

    public EkoRecordedDataAdapter(Context context, ArrayList<PatientEkoRecord> patientEkoRecords, PatientRecordListener patientRecordListener) {
        this.context = context;
        this.patientEkoRecordsArray = patientEkoRecords;
        this.patientRecordListener = patientRecordListener;
    }

    @Override
    public int getItemCount() {
        return patientEkoRecordsArray.size();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_patient_steth_records, parent, false);
        return new RecordHolder(layout);
    }

    @Override
    public void onBindViewHolder(final RecordHolder holder, final int position) {
        PatientEkoRecord patientEkoRecord = patientEkoRecordsArray.get(position);
        holder.txtPosition.setText(patientEkoRecord.getLocation());

        // For example, with selectedPos 2, row 2 shows ic_stop_blue and every other row shows
        // ic_play_blue.
        holder.imgPlay.setImageResource(position == selectedPos ? R.drawable.ic_stop_blue : R.drawable.ic_play_blue);

        // Tapping the selected row stops it; tapping another row selects and plays it
        holder.layoutPlay.setOnClickListener(view -> {

            if (selectedPos == position) {
                selectedPos = -1;
                patientRecordListener.onPlayTapped(false, position);
            } else {
                // Only selectedPos changes in this listener, and no notify call follows. Icons
                // change when rows are next rebound, for example through updatePosition or update.
                selectedPos = position;
                patientRecordListener.onPlayTapped(true, position);
            }

        });
    }

    public class RecordHolder extends RecyclerView.ViewHolder {
        private TextView txtPosition;
        private LinearLayout layoutPlay;
        private ImageView imgPlay;

        public RecordHolder(View view) {
            super(view);

            txtPosition = (TextView) view.findViewById(R.id.txtPosition);
            layoutPlay = (LinearLayout) view.findViewById(R.id.layoutPlay);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);

        }
    }

    /**
     * The adapter only tracks which row is selected. What happens on a play or stop is left to the
     * implementer.
     */
    public interface PatientRecordListener {
        /**
         * isPlaying is true when a row becomes selected and false when the selected row is tapped
         * again. position is that row's position.
         */
        void onPlayTapped(boolean isPlaying, int position);
    }

}
