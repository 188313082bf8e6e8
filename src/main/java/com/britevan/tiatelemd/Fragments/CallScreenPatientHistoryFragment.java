/*
 * Shows the current patient's past visits in a list during a call and opens a visit's detail
 * screen when one is tapped. onCreateView inflates the layout, clears the host activity's
 * back-press handler, then runs initViews, initControls and setDatas in that order: the adapter
 * needs the recycler view, and the fetch result needs the adapter. setDatas asks DataManager for
 * the history by the session's patient id. Its callback fills visitArrayList, which the tap
 * listener later indexes, and then either feeds the adapter or shows the no-records label.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.PatientVisitHistoryAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class CallScreenPatientHistoryFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private PatientVisitHistoryAdapter visitHistoryAdapter;
    /**
     * Set only by a successful fetch. Tap positions index into it, so it must hold the same list
     * the adapter was given.
     */
    private ArrayList<Visit> visitArrayList;
    private TextView textViewNoRecords;
    private TextView txtpatientname;
    private View view;


    public CallScreenPatientHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_patient_visit_history, container, false);
        // The host is cast according to the group-call flag: JitsyVideoViewActivity for group
        // calls, MeetingActivity otherwise, so the flag must match the real host. Passing null
        // drops any handler left by another fragment, such as the note-data screen, which
        // registers itself.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(null);
        } else {
            ((MeetingActivity) getActivity()).setOnBackPressHandler(null);
        }


        initViews();
        initControls();
        setDatas();


        return view;
    }

    private void initViews() {

        textViewNoRecords = view.findViewById(R.id.textViewNoRecords);
        txtpatientname = view.findViewById(R.id.txtpatientname);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void initControls() {
        // The adapter starts empty and is filled by setDatas. On a tap, the selected Visit is
        // passed as a Parcelable under "visit_datas" to a new PatientVisitFragment shown in
        // frameLayoutContentData.
        visitHistoryAdapter = new PatientVisitHistoryAdapter(getActivity(), new ArrayList<>(), new PatientVisitHistoryAdapter.OnItemTappedListener() {
            @Override
            public void onItemTapped(int position) {
                PatientVisitFragment patientVisitFragment = new PatientVisitFragment();
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("visit_datas", visitArrayList.get(position));
                patientVisitFragment.setArguments(mBundle);
                replaceFragment(R.id.frameLayoutContentData, patientVisitFragment, "Patient History", true);
            }
        });
        recyclerView.setAdapter(visitHistoryAdapter);
    }

    private void setDatas() {
        //hashmap
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());

        showProgressBar(getActivity());
        //fetching data
        DataManager.getDataManager().fetchpatientHistory(params, new RetrofitCallback<Visit>() {
            @Override
            public void onSuccess(Visit visit) {
                // The patient name is shown only once the fetch succeeds, not on error.
                txtpatientname.setText(Session.getsharePatientName());
                hideProgressBar();
                if (visit != null) {
                    visitArrayList = visit.getVisitArrayList();
                    // An empty list hides the recycler and shows the no-records label. A null
                    // visit changes nothing and leaves the list empty.
                    if (visitArrayList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        textViewNoRecords.setVisibility(View.VISIBLE);

                    } else {
                        visitHistoryAdapter.update(visit.getVisitArrayList());

                    }
                }


            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                Toast.makeText(view.getContext(), error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a progress bar that is still showing if the fragment is destroyed before the fetch
        // answers.
        hideProgressBar();

    }
}
