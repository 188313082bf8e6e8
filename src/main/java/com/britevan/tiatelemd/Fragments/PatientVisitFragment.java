/*
 * Shows the details of one patient visit inside a call screen. It reads a Visit from the fragment
 * arguments, fills in the date and the IP/OP icon, then asks DataManager for the full PatientVisit
 * using the patient, visit and user ids, and binds the result to an expandable list of five
 * sections. Taps in that list open an encounter form dialog or a dialog of Eko recordings, or
 * start audio playback. Note files and Eko attachments both play through one shared MediaPlayer
 * field, which is released before every new play request and when the fragment stops. The host
 * activity, picked by Session.getIsGroupCall(), receives this fragment as its back-press handler.
 */
package com.britevan.tiatelemd.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.EkoRecordedDataAdapter;
import com.britevan.tiatelemd.Adapters.PatientVisitAdapter;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.PatientEkoRecord;
import com.britevan.tiatelemd.Models.PatientEkoRecordMaster;
import com.britevan.tiatelemd.Models.PatientVisit;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientVisitFragment extends BaseFragment implements OnBackPressHandler {
    private View view;
    private TextView textViewNoRecords;
    /**
     * Only player both play paths use; null when nothing is loaded, and stopMediaPlayer releases
     * it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    private ImageView imgType, imgNavBack;
    /**
     * Attachments of the Eko master shown in the latest dialog; Eko playback indexes into this
     * list, so showEkoReadDialog must have set it first.
     */
    private ArrayList<PatientEkoRecord> patientEkoRecordsArray;
    private ExpandableListView listPatientList;
    private PatientVisitAdapter expandableAdapter;
    private EkoRecordedDataAdapter ekoRecordedDataAdapter;
    /**
     * Server response kept so the note play path can look up file names by child position.
     */
    private PatientVisit patientVisitData;
    private TextView visitDate;
    /**
     * Visit passed in under "visit_datas"; it supplies the shown date, the IP/OP type and the
     * visit_id request parameter.
     */
    private Visit patientVisit;
    Patient patient = new Patient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patient_visit, container, false);
        // The cast follows the session flag, so the host must be JitsyVideoViewActivity in a group
        // call and MeetingActivity otherwise, or a ClassCastException is thrown.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity())
                    .setOnBackPressHandler(this);
        }
        else {
            ((MeetingActivity) getActivity())
                    .setOnBackPressHandler(this);
        }
        // Read before setData, which depends on it for the date, the type and the request
        // parameters.
        patientVisit = (Visit) getArguments().getParcelable("visit_datas");
        // Views must be found before setData writes into them.
        initViews();
        setData();
        return view;
    }

    private void setData() {
        // The stored date is parsed as yyyy-MM-dd and shown as dd-MMMM-yyyy, with the month
        // spelled out; a missing date leaves the field blank.
        if (patientVisit.getVisitDate() == null) { visitDate.setText(""); }
        else {
            visitDate.setText(Utils.convertDate("yyyy-MM-dd", patientVisit.getVisitDate(), "dd-MMMM-yyyy"));
        }
        // Only an exact "IP" type shows the IP indicator; every other value shows the OP one.
        imgType.setImageResource(patientVisit.getVisitType().equals("IP") ?
                R.drawable.ic_ip_indicator : R.drawable.ic_op_indicator);

        // The progress bar is hidden in both callbacks, so it never stays up after the request
        // ends.
        showProgressBar(getActivity());
        DataManager.getDataManager().getPatientVisit(getParams(), new RetrofitCallback<PatientVisit>() {
            @Override
            public void onSuccess(PatientVisit response) {
                hideProgressBar();
                // A null body swaps the list for the no-records text; on error only a toast
                // appears and the list is left unchanged.
                if (response == null) {
                    listPatientList.setVisibility(View.GONE);
                    textViewNoRecords.setVisibility(View.VISIBLE);
                } else { setAdapter(response); }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * patient_id and user_id always come from Session; visit_id is added only when a Visit was
     * read from the arguments.
     */
    private HashMap<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("patient_id", Session.getPatientId());
        if (patientVisit != null) {
            hashMap.put("visit_id", patientVisit.getId());
        }
        hashMap.put("user_id", Session.getUserId());
        return hashMap;
    }

    private void initViews() {
        textViewNoRecords = view.findViewById(R.id.textViewNoRecords);
        listPatientList = view.findViewById(R.id.expandableListVisit);
        visitDate = view.findViewById(R.id.txtDate);
        imgType = view.findViewById(R.id.imgType);
        imgNavBack = view.findViewById(R.id.imgNavBack);
        // The back arrow triggers the activity's back press rather than popping the stack
        // directly.
        imgNavBack.setOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * The order of the headers fixes the group positions that the click listener below checks: 0
     * Vitals, 1 Lab, 2 Radiology, 3 Notes, 4 Steth Readings.
     */
    private void setAdapter(PatientVisit patientVisit) {
        ArrayList<String> listDataHeader = new ArrayList<>();
        new HashMap<>();
        listDataHeader.add("Vitals");
        listDataHeader.add("Lab");
        listDataHeader.add("Radiology");
        listDataHeader.add("Notes");
        listDataHeader.add("Steth Readings");

        //create an adapter to describe how the items are displayed
        patientVisitData = patientVisit;
        expandableAdapter = new PatientVisitAdapter(getActivity(), listDataHeader, patientVisitData, new PatientVisitAdapter.PatientVisitEvents() {
            @Override
            public void onClinicalAssessmentItemClicked(String id) {
                EncounterFormDialogFragment encounterFormDialog = EncounterFormDialogFragment.newInstance(id);
                encounterFormDialog.show(getFragmentManager(), "EncounterFormDialogFragment");
            }

            @Override
            public void onEkoItemClicked(int listPos) {
                // listPos indexes the response's Eko master list; that master's attachments fill
                // the dialog.
                showEkoReadDialog(patientVisit.getEkoRecordMasterArrayList().get(listPos));
            }

            @Override
            public void onPlayTapped(boolean isPlaying, int childPosition) {
                // false selects the note list as the audio source; the refresh then redraws the
                // play and pause state of the rows.
                playAudioFiles(isPlaying, childPosition, false);
                expandableAdapter.notifyDataSetChanged();
            }
        });
        listPatientList.setAdapter(expandableAdapter);
        listPatientList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Each case checks the list behind its header. Returning false keeps the normal
                // expand and collapse, so tapping group 2 with no radiology orders shows the
                // no-records toast and still toggles the group.
                switch (groupPosition) {
                    case 0:
                        if (patientVisit.getVitalsArray().size() == 0) {
                            showToast(getResources().getString(R.string.no_records));
                        }

                        break;
                    case 1:
                        if (patientVisit.getLabsArray().size() == 0) {
                            showToast(getResources().getString(R.string.no_records));
                        }
                        break;
                    case 2:
                        if (patientVisit.getRadiologyOrdersArray().size() == 0) {
                            showToast(getResources().getString(R.string.no_records));
                        }
                        break;
                    case 3:
                        if (patientVisit.getNoteDataArrayList().size() == 0) {
                            showToast(getResources().getString(R.string.no_records));
                        }
                        break;
                    case 4:
                        if (patientVisit.getEkoRecordMasterArrayList().size() == 0) {
                            showToast(getResources().getString(R.string.no_records));
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Each call builds a new dialog and replaces patientEkoRecordsArray and
     * ekoRecordedDataAdapter, so later Eko playback and completion updates refer to the most
     * recently opened dialog.
     */
    private void showEkoReadDialog(PatientEkoRecordMaster patientEkoRecordMaster) {

        final Dialog dialog = new Dialog(getActivity());
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.content_eko_records_history, null);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();


        RecyclerView recyclerViewRecords = dialogView.findViewById(R.id.recyclerViewRecords);
        recyclerViewRecords.setHasFixedSize(true);
        recyclerViewRecords.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView txtNoRecords = dialogView.findViewById(R.id.txtNoRecords);
        MaterialButton btnClose = dialogView.findViewById(R.id.btnClose);
        btnClose.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) { dialog.cancel(); }
        });

        patientEkoRecordsArray = patientEkoRecordMaster.getAttachmentsArray();

        // A null or empty attachment list shows the no-records text and sets no adapter.
        if (patientEkoRecordsArray != null && patientEkoRecordsArray.size() > 0) {
            txtNoRecords.setVisibility(View.GONE);
            ekoRecordedDataAdapter = new EkoRecordedDataAdapter(getActivity(), patientEkoRecordsArray, new EkoRecordedDataAdapter.PatientRecordListener() {
                @Override
                public void onPlayTapped(boolean isPlaying, int pos) {
                    playAudioFiles(isPlaying, pos, true);
                    ekoRecordedDataAdapter.notifyDataSetChanged();
                }
            });
            recyclerViewRecords.setAdapter(ekoRecordedDataAdapter);
        } else {
            txtNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current player is always stopped first, so at most one file plays at a time; isPlaying
     * false only stops. pos indexes the Eko attachments when isEkoFIe is true and the visit's note
     * list otherwise. Only a MeetingActivity host is told the playing state.
     */
    private void playAudioFiles(boolean isPlaying, int pos, final boolean isEkoFIe) {
        stopMediaPlayer();
        if (getActivity() instanceof MeetingActivity) {
            ((MeetingActivity) getActivity()).ekoFilePlaying(isPlaying);
        }
        if (isPlaying) {
            showToast(getResources().getString(R.string.record_loading));
            // A fresh player is created on every play request because the previous one was
            // released just above.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (isEkoFIe) {
                    mediaPlayer.setDataSource(getActivity(), Uri.parse(patientEkoRecordsArray.get(pos).getFilepath()));
                } else {
                    mediaPlayer.setDataSource(getActivity(), Uri.parse(patientVisitData.getNoteDataArrayList().get(pos).getFilename()));
                }
                // prepareAsync returns at once; sound starts only when the prepared listener set
                // below calls start.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Toast.makeText(getActivity(), "mp3 not found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            Log.d("tiatelemdstroke", "playAudioTrack: ");
            // When a file ends, the adapter of the path that started it gets updatePosition so its
            // row state can be reset.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("tiatelemdstroke", "onCompletion: ");
                    if (isEkoFIe) {
                        ekoRecordedDataAdapter.updatePosition();
                    } else {
                        expandableAdapter.updatePosition();
                    }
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
    public void onStop() {
        super.onStop();
        // Releasing here stops any playback once the fragment is no longer visible.
        stopMediaPlayer();
    }

    /**
     * The null check makes repeat calls do nothing, which lets both playAudioFiles and onStop call
     * this freely.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Pops the top entry of the fragment manager's back stack synchronously.
     */
    @Override
    public void onBack() { getFragmentManager().popBackStackImmediate(); }
}
