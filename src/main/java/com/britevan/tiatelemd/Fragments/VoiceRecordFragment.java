/*
 * Lets the user record voice notes from the microphone, dictate text into a notes box through a
 * speech-to-text session run by the host activity, replay notes, and upload everything in one
 * multipart request. Microphone capture is a two-state toggle kept in mStartRecording: record()
 * starts a MediaRecorder and an on-screen timer, and stopRecord() stops both and appends a
 * VoiceNote to the list shown by RecordListAdapter. Dictation state arrives through the
 * VuiControllerEventListener callbacks, which set isRecording. Save and back are refused while
 * either kind of capture is running. The host is a JitsyVideoViewActivity during group calls and a
 * MeetingActivity otherwise, chosen each time by Session.getIsGroupCall().
 */
package com.britevan.tiatelemd.Fragments;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.speechanywhere.VuiController;
import com.ixnotec.speechanywhere.VuiControllerEventListener;
import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.RecordListAdapter;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.VoiceNote;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.PermissionUtil;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.Widgets.CustomMediaController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VoiceRecordFragment extends BaseFragment implements VuiControllerEventListener, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl, OnBackPressHandler {

    private VuiController theVuiController;
    private ImageView btnSpeechToText, btnVoiceRecord, btnStopRecord;
    private EditText editNotes;
    /**
     * Player for the note being replayed; a play tap replaces it and onStop releases it.
     */
    private MediaPlayer mediaPlayer;
    private RecyclerView recordListRecyclerView;
    private RecordListAdapter recordListAdapter;
    private Button btnSave;
    /**
     * The adapter is built on this same list, so adding or removing here and then calling
     * notifyDataSetChanged updates the screen; save uploads one file per entry.
     */
    private ArrayList<VoiceNote> voiceNotes = new ArrayList<>();
    /**
     * Server file ids of removed notes; only notes whose id is not null or empty are added.
     */
    private ArrayList<String> deletedNoteIds = new ArrayList<>();
    private CustomMediaController mediaController;
    /**
     * Held so onRequestPermissionsResult can pass the system's answer back to the pending request.
     */
    private PermissionUtil.PermissionRequestObject mPermissionRequest;
////////////RECORD/////////////////
    /**
     * Timer
     */
    private TextView textTimer;
    /**
     * Uptime in milliseconds when the current recording began; the timer subtracts it from the
     * current uptime.
     */
    private long startHTime = 0L;
    /**
     * Handler on the looper of the thread that constructs the fragment; it runs
     * updateTimerRunnable and is where onRecord(false) removes it.
     */
    private Handler customHandler = new Handler();

    /**
     * Used only by onPrepared to post the controller's enable-and-show step.
     */
    private Handler handler = new Handler();
    long timeInMilliseconds = 0L;
    /**
     * Added to the elapsed time in updateTimerRunnable; nothing here changes it from zero, so the
     * display shows time since startHTime.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Record
     */

    private MediaRecorder mRecorder;
    /**
     * Static, so every instance of this fragment shares it; startRecording sets it to the cache
     * directory plus file name, and stopRecording copies it into the new note.
     */
    private static String mFilePath = "";
    /**
     * True while idle; record() acts only when it is true and stopRecord() only when it is false,
     * so repeated taps cannot start a second recorder or stop one twice.
     */
    private boolean mStartRecording = true;
    private String fileName = "";

    /**
     * True while dictation runs; set by onRecordingStarted and cleared by onRecordingStopped.
     */
    private boolean isRecording = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_record, container, false);
    }

    /**
     * Registers this fragment as the host's back-press handler, casting to the host type picked by
     * the group-call flag, then binds the views; initControls needs getView(), which onCreateView
     * has supplied by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("TEST", "onActivityCreated");

        if (getActivity() != null) {
            if (Session.getIsGroupCall()) {
                ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(this);
            } else {
                ((MeetingActivity) getActivity()).setOnBackPressHandler(this);
            }

        }
        initControls();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("TEST", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("TEST", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("TEST", "onStop");

        // Hides the controller and stops and releases the player so playback does not continue off
        // screen; the null lets the next play tap build a fresh player.
        if (mediaController != null)
            mediaController.hide();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onStop();
    }
    @Override
    public void onDestroy() {
        Log.d("TEST", "onDestroy");
        // Closes the shared speech-to-text session when the fragment is destroyed.
        com.ixnotec.speechanywhere.Session.getSharedSession().close();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("TEST", "onDetach");
        super.onDetach();
    }

    private void initControls() {
        btnSpeechToText = getView().findViewById(R.id.speechToTextButton);
        btnVoiceRecord = getView().findViewById(R.id.voiceRecordButton);
        textTimer = getView().findViewById(R.id.text_timer);
        editNotes = getView().findViewById(R.id.editText);
        recordListRecyclerView = getView().findViewById(R.id.recordListRecyclerView);
        btnSave = getView().findViewById(R.id.btnSave);
        btnStopRecord = getView().findViewById(R.id.stopRecordButton);


        setRecordListAdapter();


        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Save runs only when neither microphone recording nor dictation is active.
                if (mStartRecording && !isRecording) {
                    saveRecordings();
                } else {
                    showToast(getResources().getString(R.string.please_stop_recording));
                }
            }
        });

        Log.d("StrokeTeamOne ", "Nuance: " + Session.getNuanceGuid());
        // The dictation button is shown and wired only when the session holds a Nuance GUID;
        // otherwise it is removed from the layout.
        if (Session.getNuanceGuid().isEmpty()) {
            btnSpeechToText.setVisibility(View.GONE);
        } else {
            btnSpeechToText.setVisibility(View.VISIBLE);
            btnSpeechToText.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    startSpeechToText();
                }
            });
        }


        btnVoiceRecord.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Without RECORD_AUDIO the request is made and record() is passed as the callback
                // to run once it is granted; the request object is kept for
                // onRequestPermissionsResult.
                if (!PermissionUtil.with(VoiceRecordFragment.this).has(Manifest.permission.RECORD_AUDIO)) {
                    mPermissionRequest = PermissionUtil.with(VoiceRecordFragment.this)
                            .request(new String[]{Manifest.permission.RECORD_AUDIO}, () -> record())
                            .ask(5);
                } else {
                    record();
                }
            }
        });

        btnStopRecord.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                stopRecord();
            }
        });


    }

    /**
     * Uploads the listed notes and the text box in one call. With no notes and no text it only
     * shows a toast. Each note becomes one part under the same form field "filePath", so two notes
     * give a two-part array, and a text-only save sends an empty array. On success the server's
     * message is shown and the host's onBackPressed is called to leave the screen; on error the
     * message is shown and the notes stay so the user can retry.
     */
    private void saveRecordings() {
        if (voiceNotes.size() == 0 && editNotes.getText().toString().isEmpty()) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), getString(R.string.no_files_to_save), Toast.LENGTH_SHORT).show();
            return;
        }

        if (getActivity() != null)
            showProgressBar(getActivity());

        ArrayList<String> filePath = new ArrayList<>();
        if (voiceNotes != null && voiceNotes.size() > 0) {
            for (VoiceNote voiceNote : voiceNotes) {
                filePath.add(voiceNote.getFilePath());
            }
        }
        MultipartBody.Part[] files = new MultipartBody.Part[filePath.size()];


        if (filePath.size() > 0) {
            for (int i = 0; i < filePath.size(); i++) {
                files[i] = Utils.prepareFilePart("filePath", filePath.get(i));
            }

        }
        DataManager.getDataManager().saveVoiceFile(getSaveParams(), files, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideProgressBar();
                Log.d("StrokeTeamOne ", response);
                // The callback can arrive after the fragment has left its activity, so nothing
                // touches the UI then.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();

                if (Session.getIsGroupCall()) {
                    ((JitsyVideoViewActivity) getActivity()).onBackPressed();
                } else {
                    ((MeetingActivity) getActivity()).onBackPressed();
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.d("StrokeTeamOne ", errorMessage);
            }
        });

    }

    /**
     * Each value is a form-typed text part read from Session at call time; description carries
     * whatever was typed or dictated into the notes box.
     */
    private HashMap<String, RequestBody> getSaveParams() {
        HashMap<String, RequestBody> params = new HashMap<>();

        params.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
        params.put("encounter_id", RequestBody.create(MultipartBody.FORM, Session.getEncounterId()));
        params.put("patient_id", RequestBody.create(MultipartBody.FORM, Session.getPatientId()));
        params.put("document_type", RequestBody.create(MultipartBody.FORM, "15"));
        params.put("doctor_id", RequestBody.create(MultipartBody.FORM, Session.getDoctorId()));
        params.put("description", RequestBody.create(MultipartBody.FORM, editNotes.getText().toString()));
        return params;
    }

    /**
     * Wires the list to voiceNotes and supplies the play and delete actions for each row.
     */
    private void setRecordListAdapter() {
        RecyclerView.LayoutManager recyclerViewLayoutManager = null;
        if (getActivity() != null)
            recyclerViewLayoutManager = new LinearLayoutManager(getActivity());

        recordListRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        recordListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recordListAdapter = new RecordListAdapter(voiceNotes, new RecordListAdapter.RecordActions() {
            @Override
            public void onPlayButtonTapped(VoiceNote voiceNote) {
                // Hides the controller and releases any earlier player first, so only one note
                // plays at a time.
                if (mediaController != null)
                    mediaController.hide();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                // The controller is built once and reused for every later note.
                if (mediaController == null) {
                    if (getActivity() != null)
                        mediaController = new CustomMediaController(getActivity());
                }
                // onPrepared is where the controller is attached to this fragment and shown.
                mediaPlayer.setOnPreparedListener(VoiceRecordFragment.this::onPrepared);

                try {
                    mediaPlayer.setDataSource(voiceNote.getFilePath());

                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    Log.e("StrokeTeamOneSocket", "play failed", e);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Unable to play this note", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDeleteButtonTapped(VoiceNote voiceNote) {

                // TextUtils.isEmpty covers both null and empty ids; notes made by stopRecording
                // get no id, so removing them only drops them from the list.
                voiceNotes.remove(voiceNote);
                if (!TextUtils.isEmpty(voiceNote.getFileId()))
                    deletedNoteIds.add(voiceNote.getFileId());
                recordListAdapter.notifyDataSetChanged();
            }
        });

        recordListRecyclerView.setAdapter(recordListAdapter);
    }

    /**
     * Toggles dictation on isRecording. To start, the host first adds its Nuance session and then
     * starts recording into editNotes; to stop, the host is asked to stop. isRecording itself
     * changes only in onRecordingStarted and onRecordingStopped.
     */
    private void startSpeechToText(){
        if(!isRecording) {
            Log.i("TEST","startSpeechToText : Record pressed");
            if(Session.getIsGroupCall()){
                ((JitsyVideoViewActivity) getActivity()).addNuanceSession();
            }else{
                ((MeetingActivity) getActivity()).addNuanceSession();
            }

            if (Session.getIsGroupCall()){
                ((JitsyVideoViewActivity) getActivity()).startRecording(editNotes);
            }else{
                ((MeetingActivity) getActivity()).startRecording(editNotes);
            }

        }else{
            Log.i("TEST","startSpeechToText : Stop pressed");
            if(Session.getIsGroupCall()){
                ((JitsyVideoViewActivity) getActivity()).stopRecording();
            }else{
                ((MeetingActivity) getActivity()).stopRecording();
            }
        }
    }


    /**
     * Start dims and disables the dictation button, shows the timer, starts the recorder, stamps
     * the start time and posts the timer with zero delay so 00:00 appears at once. Stop undoes
     * each step and saves the note through stopRecording before the timer is removed.
     */
    private void onRecord(boolean start) {
        if (start) {
            // The peer connection gives up its audio track while the microphone records, and the
            // stop branch adds it back. A group call has no peer connection.
            if (MeetingActivity.peerConnectionClient != null) {
                MeetingActivity.peerConnectionClient.removeAudioTrack();
            }
            Log.d("StrokeTeamOneSocket", "OnRecord start...");
            btnSpeechToText.setEnabled(false);
            btnSpeechToText.setAlpha((float) 0.45);
            textTimer.setVisibility(View.VISIBLE);
            startRecording();
            startHTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerRunnable, 0);

        } else {
            if (MeetingActivity.peerConnectionClient != null) {
                MeetingActivity.peerConnectionClient.addAudioTrack();
            }
            Log.d("StrokeTeamOneSocket", "OnRecord stop...");
            btnSpeechToText.setEnabled(true);
            btnSpeechToText.setAlpha((float) 1.0);
            textTimer.setVisibility(View.GONE);

            stopRecording();
            customHandler.removeCallbacks(updateTimerRunnable);
        }
    }

    /**
     * Only acts while a recording is running; afterwards the toggle is back in the idle state.
     */
    private void stopRecord() {
        if (!mStartRecording) {
            Log.d("StrokeTeamOneSocket", "OnRecord Stop...");
            onRecord(false);
            mStartRecording = true;
        }

    }

    /**
     * Only acts while idle, so a permission callback arriving during a recording does nothing.
     */
    private void record() {
        if (mStartRecording) {
            Log.d("StrokeTeamOneSocket", "OnRecord...");
            onRecord(true);
            mStartRecording = false;
        }
    }

    /**
     * Builds the output path, for example the cache directory plus "/VF_" and the date text plus
     * ".m4a". If Utils.getDate throws, fileName keeps its previous value, which starts as "". With
     * no activity nothing is set up and mRecorder stays null, so stopRecording adds no note.
     */
    private void startRecording() {
        Log.d("StrokeTeamOneSocket", "startRecording");
        if (getActivity() != null) {
            mFilePath = getActivity().getExternalCacheDir().getAbsolutePath();
            try {
                fileName = "VF_" + Utils.getDate() + ".m4a";
            } catch (Exception ex) {
                Log.d("StrokeTeamOneSocket", ex.getMessage());
                ex.printStackTrace();
            }
            mFilePath += "/" + fileName;
            mRecorder = new MediaRecorder();
            // MediaRecorder needs the source before the output format and the format before the
            // encoder; an MPEG-4 container with AAC audio matches the .m4a name.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            try {
                // prepare() must succeed before start(). If it fails, a log line is written and
                // the recorder is released, so no note is listed for it.
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e) {
                Log.e("StrokeTeamOneSocket", "prepare() failed");
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * A null recorder means recording never started, so no note is added. The note is listed
     * before the recorder is stopped and released; it uses the file name and path that
     * startRecording set.
     */
    private void stopRecording() {
        if (mRecorder == null)
            return;
        VoiceNote voiceNote = new VoiceNote();
        voiceNote.setFileName(fileName);
        voiceNote.setFilePath(mFilePath);
        voiceNotes.add(voiceNote);
        recordListAdapter.notifyDataSetChanged();
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Turns elapsed milliseconds into mm:ss. For example, 125300 ms gives secs 125 and mins 2,
     * then secs 125 % 60 = 5, shown as "02:05"; minutes above 99 print with more digits.
     */
    private Runnable updateTimerRunnable = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startHTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;

            secs = secs % 60;

            if (textTimer != null) {
                textTimer.setText("" + String.format("%02d", mins) + ":"
                                + String.format("%02d", secs)
                );
            }
            // The timer re-posts itself every second until onRecord(false) removes it from
            // customHandler; every path that ends a recording must remove it.
            customHandler.postDelayed(this, 1000);
        }

    };

    /**
     * Passes the result to the request made when the record button was tapped, which runs record()
     * if access was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void setVuiController(VuiController theVuiController) {
        this.theVuiController = theVuiController;
    }

    /**
     * Returns a list whose only entry is editNotes, the control that dictated speech is written
     * into.
     */
    private List<Object> obtainEnabledControls() {
        List<Object> speechEnabledControlsList = new ArrayList<>();

        speechEnabledControlsList.add(editNotes);

        return speechEnabledControlsList;
    }

    //Nuance
    @Override
    public void onRecordingStarted() {
        Log.d("TEST", "onRecordingStarted");
        isRecording = true;
        btnSpeechToText.setImageResource(R.drawable.ic_text_to_speech_green);
        btnVoiceRecord.setEnabled(false);
        btnVoiceRecord.setAlpha((float) 0.45);
    }

    @Override
    public void onRecordingStopped() {
        Log.d("TEST", "onRecordingStopped");
        isRecording = false;
        btnSpeechToText.setImageResource(R.drawable.ic_text_to_speech);
        btnVoiceRecord.setEnabled(true);
        btnVoiceRecord.setAlpha((float) 1.0);

        if(getActivity() != null){
            if(Session.getIsGroupCall()){
                ((JitsyVideoViewActivity) getActivity()).removeNuanceSession();
            }else{
                ((MeetingActivity) getActivity()).removeNuanceSession();
                MeetingActivity.peerConnectionClient.addAudioTrack();
            }
        }

    }

    /**
     * Processing and command events from the speech session are received but ignored.
     */
    @Override
    public void onProcessingStarted() {

    }

    @Override
    public void onProcessingFinished() {

    }

    @Override
    public void onProcessingStarted(View view) {

    }

    @Override
    public void onProcessingFinished(View view) {

    }

    @Override
    public void onCommandRecognized(String s, String s1, String s2, HashMap<String, String> hashMap) {

    }

    /**
     * show(0) keeps the controller visible until hidden, and setMediaPlayer(this) makes it call
     * the control methods below. The enable-and-show step is posted, so it runs on a later turn of
     * the handler's looper after this callback returns.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaController.show(0);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(getView().findViewById(R.id.main_audio_view));
        handler.post(new Runnable() {
            public void run() {
                mediaController.setEnabled(true);
                mediaController.show();
            }
        });
    }

    /**
     * Each control method forwards to the current mediaPlayer field, which a play tap replaces, so
     * the controller always drives the latest player.
     */
    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Fixed answers: the buffer reports 0 percent, pausing and seeking both ways are always
     * allowed, and the audio session id is 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Collapses the content sheet only when idle: in group calls through the host activity,
     * otherwise through the meeting activity's call fragment. While any capture runs it shows a
     * toast instead.
     */
    @Override
    public void onBack() {

        if (mStartRecording && !isRecording && getActivity() != null) {
            if(Session.getIsGroupCall()){
                ((JitsyVideoViewActivity) getActivity()).contentSheetExpanded(false);
            }else{
                ((MeetingActivity) getActivity()).callFragment.contentSheetExpanded(false);
            }
        } else {
            showToast(getResources().getString(R.string.please_stop_recording));

        }
    }
}
