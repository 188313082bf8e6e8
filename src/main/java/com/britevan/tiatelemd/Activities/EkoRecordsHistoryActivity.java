/*
 * Lists stethoscope sound recordings passed in the "record_data" intent extra and plays one at a
 * time. A play or stop tap from the adapter first releases any current MediaPlayer. For a play tap
 * it then creates a new player on the record's file path, prepares it asynchronously and starts it
 * once prepared. When playback ends, the adapter is told through updatePosition, and onStop
 * releases the player.
 */
package com.britevan.tiatelemd.Activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Adapters.EkoRecordedDataAdapter;
import com.britevan.tiatelemd.Models.PatientEkoRecord;
import com.britevan.tiatelemd.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity Class which holds details of recorded details of stethescope's sound files
 * Interacts with Adapter @ {@link EkoRecordedDataAdapter}
 */

public class EkoRecordsHistoryActivity extends BaseActivity {


    private RecyclerView recyclerViewRecords;
    private MediaPlayer mediaPlayer;
    private EkoRecordedDataAdapter ekoRecordedDataAdapter;
    private TextView txtNoRecords;
    /**
     * Null when the intent carries no record_data. In that case initControls shows the no-records
     * text and creates no adapter.
     */
    private ArrayList<PatientEkoRecord> patientEkoRecordsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_records_history);
        setToolBar(getResources().getString(R.string.steth_reading));

        if (getIntent().hasExtra("record_data")) {
            patientEkoRecordsArray = getIntent().getParcelableArrayListExtra("record_data");
        }

        initViews();
        initControls();

    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();

    }

    private void initViews() {

        recyclerViewRecords = (RecyclerView) findViewById(R.id.recyclerViewRecords);
        recyclerViewRecords.setHasFixedSize(true);
        recyclerViewRecords.setLayoutManager(new LinearLayoutManager(this));
        txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);

    }

    private void initControls() {


        if (patientEkoRecordsArray != null && patientEkoRecordsArray.size() > 0) {
            txtNoRecords.setVisibility(View.GONE);
            ekoRecordedDataAdapter = new EkoRecordedDataAdapter(this, patientEkoRecordsArray, new EkoRecordedDataAdapter.PatientRecordListener() {
                @Override
                public void onPlayTapped(boolean isPlayTapped, int pos) {
                    playAudioFiles(isPlayTapped, pos);
                    // Redraws the list after each tap so the rows show the new play state.
                    ekoRecordedDataAdapter.notifyDataSetChanged();
                }
            });

            recyclerViewRecords.setAdapter(ekoRecordedDataAdapter);
        } else {
            txtNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void playAudioFiles(boolean isPlayTapped, int pos) {

        // Releasing first keeps at most one player alive. A stop tap (isPlayTapped false) ends
        // after this release.
        stopMediaPlayer();

        if (isPlayTapped) {

            showToast(getResources().getString(R.string.record_loading));

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // The file path is parsed as a Uri, so it can name a local file or a remote stream
                // that MediaPlayer accepts.
                mediaPlayer.setDataSource(EkoRecordsHistoryActivity.this, Uri.parse(patientEkoRecordsArray.get(pos).getFilepath()));
                // prepareAsync returns at once, and playback begins only in the onPrepared
                // callback below.
                mediaPlayer.prepareAsync();


            } catch (IOException e) {
                // On IOException only a toast is shown. The player stays assigned and is released
                // by the next tap or onStop.
                Toast.makeText(EkoRecordsHistoryActivity.this, "mp3 not found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            Log.d("tiatelemdstroke", "playAudioTrack: ");

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("tiatelemdstroke", "onCompletion: ");
                    // Tells the adapter the track finished so it can reset the playing row.
                    ekoRecordedDataAdapter.updatePosition();
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("tiatelemdstroke", "setOnPreparedListener: ");

                    mp.start();

                }
            });
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        stopMediaPlayer();

    }

    /**
     * Can be called repeatedly: it releases the player and nulls the field, so later calls do
     * nothing.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
