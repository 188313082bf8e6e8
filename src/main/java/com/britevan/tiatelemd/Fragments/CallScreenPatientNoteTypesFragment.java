/*
 * Lists the patient's note types during a call and opens the note editor for the tapped one.
 * onCreateView clears the host's back-press handler, builds the list in initViews, then calls
 * fetchNotesTypes, which asks DataManager for the types by the session's patient id. The callback
 * stores patientNotesTypesArray, which the tap listener indexes, and shows either the list or the
 * no-data label.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.PatientNotesTypesAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.PatientNotesTypes;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class CallScreenPatientNoteTypesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PatientNotesTypesAdapter notesTypesAdapter;
    private TextView txtNoData;

    /**
     * Filled by the fetch and read by tap position. It is the same list the adapter receives.
     */
    private ArrayList<PatientNotesTypes> patientNotesTypesArray;
    private View view;


    public CallScreenPatientNoteTypesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_call_screen_notestypes, container, false);

        // The host cast is chosen by the group-call flag. Passing null clears the note-data
        // fragment's handler when the user comes back here.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(null);
        } else {
            ((MeetingActivity) getActivity()).setOnBackPressHandler(null);
        }
        initViews();
        fetchNotesTypes();
        return view;
    }

    private void initViews() {
        txtNoData = view.findViewById(R.id.txtNoData);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        notesTypesAdapter = new PatientNotesTypesAdapter(getActivity(), new ArrayList<>(), new PatientNotesTypesAdapter.PatientNotesEventListeners() {
            @Override
            public void onTypeTapped(int position) {

                // The note id and note type id go under "note_id" and "notes_type_id".
                // CallScreenPatientNoteDataFragment reads these keys to load headers, fetch header
                // text and save.
                Bundle mBundle = new Bundle();
                mBundle.putString("note_id", patientNotesTypesArray.get(position).getId());
                mBundle.putString("notes_type_id", patientNotesTypesArray.get(position).getNotesTypeId());
                CallScreenPatientNoteDataFragment patientNoteDataFragment = new CallScreenPatientNoteDataFragment();
                patientNoteDataFragment.setArguments(mBundle);
                replaceFragment(R.id.frameLayoutContentData, patientNoteDataFragment, "Patient Note Data", true);


            }
        });
        recyclerView.setAdapter(notesTypesAdapter);
    }

    private void fetchNotesTypes() {

        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());

        // The progress bar shown here is hidden in both callbacks.
        showProgressBar(getActivity());
        DataManager.getDataManager().fetchPatientNotetypes(params, new RetrofitCallback<PatientNotesTypes>() {
            @Override
            public void onSuccess(PatientNotesTypes patientNotesTypes) {
                hideProgressBar();
                patientNotesTypesArray = patientNotesTypes.getNotesTypesArrayList();
                // Only a non-null empty list shows the no-data label. Otherwise the adapter gets
                // the list as returned.
                if (patientNotesTypesArray != null && patientNotesTypesArray.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                } else {
                    notesTypesAdapter.update(patientNotesTypes.getNotesTypesArrayList());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                showToast(error);

            }
        });

    }

}
