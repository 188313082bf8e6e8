/*
 * Lists a patient's DICOM studies and opens a series view for the one tapped. onCreateView
 * inflates the layout and passes null to the host activity's back-press handler setter. It then
 * reads the patient extra from the activity intent, wires the views and adapter, and requests the
 * studies from DataManager. The callback either hands the returned list to the adapter or shows
 * the empty-state text. Back handling pops the fragment back stack.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Adapters.StudyListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.DicomStudy;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class DicomStudiesFragment extends BaseFragment implements OnBackPressHandler{
    private View view;
    private RecyclerView recyclerViewLabOrders;
    private TextView textViewNoRecords;
    private ArrayList<DicomStudy> dicomStudyArrayList = new ArrayList<>();
    private StudyListAdapter studyListAdapter;

    private ImageView img_back;
    Patient patient = new Patient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_radio_studies, container, false);

        // The host is picked by session flags in a fixed order: group call, then history, then
        // MeetingActivity by default. If a flag does not match the real host activity, the cast
        // throws ClassCastException.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(null);
        } else if (Session.getisFromHistoryDicom()) {
            ((PatientHistoryActivity) getActivity()).setOnBackPressHandler(null);
        }
        else{
            ((MeetingActivity)getActivity()).setOnBackPressHandler(null);
        }

        patient = getActivity().getIntent().getParcelableExtra("patient");

        // initControls must come first because setupAdapter sets the adapter on the RecyclerView
        // it finds. setupAdapter must run before the fetch because onSuccess calls
        // studyListAdapter.update.
        initControls();
        setupAdapter();

        fetchDocumentRecords();
        return view;
    }

    private void setupAdapter(){
        studyListAdapter = new StudyListAdapter(getActivity(), dicomStudyArrayList,
                new StudyListAdapter.DiccomStudyClickListeners() {
            @Override
            public void onViewTapped(int position) {
                DicomSeriesFragment dicomSeriesFragment = new DicomSeriesFragment();
                Bundle bundle = new Bundle();
                // The click reads dicomStudyArrayList when the tap happens, not when the listener
                // is built. After onSuccess reassigns the field, a tap at position 2 picks the
                // third study of the fetched list.
                bundle.putParcelable("study", dicomStudyArrayList.get(position));
                dicomSeriesFragment.setArguments(bundle);
                // The chosen study travels to DicomSeriesFragment as the "study" parcelable
                // argument.
                replaceFragment(R.id.frameLayoutContentData, dicomSeriesFragment, "Dicom Series", true);
            }
        });
        recyclerViewLabOrders.setAdapter(studyListAdapter);
    }

    private void initControls() {
        recyclerViewLabOrders = view.findViewById(R.id.recordRecyclerView);
        recyclerViewLabOrders.setHasFixedSize(true);
        recyclerViewLabOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        textViewNoRecords = view.findViewById(R.id.textViewNoRecords);

        img_back = view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This repeats the same three-way host check as onCreateView, so the back button
                // routes to the same activity whose handler was set there.
                if (Session.getIsGroupCall()) {
                    ((JitsyVideoViewActivity)getActivity()).onBackPressed();
                } else if (Session.getisFromHistoryDicom()){
                    ((PatientHistoryActivity)getActivity()).onBackPressed();
                }
                else{
                    ((MeetingActivity) getActivity()).onBackPressed();
                }
            }
        });
    }

    private void fetchDocumentRecords() {
        showProgressBar(getActivity());
        DataManager.getDataManager().fetchDicomStudy(getParams(), new RetrofitCallback<DicomStudy>() {
            @Override
            public void onSuccess(DicomStudy dicomStudy) {
                hideProgressBar();
                // The field now points at the returned list. With zero studies, the RecyclerView
                // is hidden and the no-records text is shown instead. Otherwise the list goes to
                // the adapter.
                dicomStudyArrayList = dicomStudy.getStudyList();
                if (dicomStudyArrayList.size() == 0) {
                    textViewNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewLabOrders.setVisibility(View.GONE);
                } else {
                    studyListAdapter.update(dicomStudy.getStudyList());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On failure only the progress bar is hidden. The list keeps its previous contents
                // and no message is shown.
                hideProgressBar();
            }
        });
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        StrokeTeamOneApp.getInstance().getEvent();
        // The request is keyed only by the session's patient MRN, not by the patient read from the
        // intent.
        params.put("patient_id", Session.getPatientMRN());
        return params;
    }

    @Override
    public void onBack() {
        // The pop happens synchronously, so the previous fragment is back on screen before this
        // returns.
        getFragmentManager().popBackStackImmediate();
    }
}
