/*
 * Lists the ICD or CPT codes picked for the current round and sends them to the server. The shared
 * selection list and the ICD/CPT and round-list flags live on the StrokeTeamOneApp singleton, so
 * this screen and other screens edit the same data. On each start the fragment fetches the codes
 * already saved for the round and rebuilds the shared list from them. The adapter lets the user
 * delete a code or mark one as primary. Save turns the list into a JSON string and passes it to
 * ICDCPTPresenter, whose result comes back through the ICDCPTView callbacks that decide where to
 * navigate.
 */
package com.britevan.tiatelemd.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.icd_cpt.ProblemSearchActivity;
import com.britevan.tiatelemd.Adapters.ProblemSelectedAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.ICDmap;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.ICDCPTPresenter;
import com.britevan.tiatelemd.views.ICDCPTView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: saveProblemSearchDatas reports back through onSuccessMessage or
 * onErrorMessage.
 */
public class ProblemSelectedFragment extends BaseFragment implements ICDCPTView {

    private Patient event;
    private View view;
    private RecyclerView recyclerView;
    private ProblemSelectedAdapter problemSelectedAdapter;
    /**
     * Scratch list that is cleared and refilled on each successful fetch before its items are
     * copied into the shared selection.
     */
    ArrayList<ICDCPTCode> icdCptSearchArrayList = new ArrayList<>();

    private RecyclerView savedrecyclerView;

    private ICDCPTPresenter icdcptPresenter;

    private MaterialButton btnSave, btnBack;
    private boolean isCPTSaved = false, isICDSaved = false;

    /**
     * Set by the constructor or in onAttach; the back button and the save-success path outside the
     * round-list flow call it.
     */
    private ICDCPTNavigation icdcptNavigation;

    public ProblemSelectedFragment() {
    }

    public ProblemSelectedFragment(ICDCPTNavigation icdcptNavigation) {
        this.icdcptNavigation = icdcptNavigation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When recreated by the fragment manager, the navigation callback comes from the host.
        if (icdcptNavigation == null) {
            if (getParentFragment() instanceof ICDCPTNavigation) {
                icdcptNavigation = (ICDCPTNavigation) getParentFragment();
            } else if (context instanceof ICDCPTNavigation) {
                icdcptNavigation = (ICDCPTNavigation) context;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_problem_selected, container, false);

        initViews();
        // The saved-codes list stays hidden; only recyclerView shows the selection.
        savedrecyclerView.setVisibility(View.GONE);

        // Only in the round-list flow does the save button change its label, to proceed-to-CPT on
        // the ICD screen or send-for-billing otherwise, and only there does back appear.
        if (StrokeTeamOneApp.getInstance().isFromRoundlistScreen) {
            btnSave.setText(StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.proceedtocpt):getResources().getString(R.string.sendforbilling));
            btnBack.setVisibility(View.VISIBLE);
        }

        // Must run after initViews, because it attaches listeners to btnSave and btnBack, which
        // initViews looks up.
        initControls();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs every time the fragment starts, so server-saved codes replace any local selection
        // each time the screen comes back.
        listallICDselected();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-binds the adapter to the shared list so that changes made to it while this screen was
        // away are drawn.
        if (problemSelectedAdapter != null) {
            problemSelectedAdapter.update(StrokeTeamOneApp.getInstance().getSelectedIcdCptList());
            problemSelectedAdapter.notifyDataSetChanged();
        }
    }


    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        savedrecyclerView = view.findViewById(R.id.recyclerViewsaved);
        savedrecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        savedrecyclerView.setHasFixedSize(true);

        btnSave = view.findViewById(R.id.btnSave);
        btnBack = view.findViewById(R.id.btnBack);
    }


    private void initControls() {

        icdcptPresenter = new ICDCPTPresenter(this);

        // The adapter starts empty and is filled through update once the fetch returns.
        problemSelectedAdapter = new ProblemSelectedAdapter(getActivity(), new ArrayList<>(), new ProblemSelectedAdapter.EventProblemSearch() {


            @Override
            public void onDeleteTapped(int pos) {
                StrokeTeamOneApp.getInstance().removeICDCPTCodePos(pos);
                problemSelectedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPrimaryTapped() {


                // Posting delays the redraw until after the current layout or touch pass;
                // notifying a RecyclerView during layout or scroll throws IllegalStateException.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        problemSelectedAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onICDmapitemtapped(int pos) {
            }

        });

        recyclerView.setAdapter(problemSelectedAdapter);

        btnBack.setOnClickListener(view -> {

            // Going back from the ICD screen marks ICD unsaved and CPT saved before navigating;
            // from the CPT screen the two flags are flipped.
            if (StrokeTeamOneApp.getInstance().isFromICDScreen) {
                StrokeTeamOneApp.getInstance().setICDSaved(false);
                StrokeTeamOneApp.getInstance().setCPTSaved(true);
                icdcptNavigation.onBackClickNav();
            } else {
                StrokeTeamOneApp.getInstance().setICDSaved(true);
                StrokeTeamOneApp.getInstance().setCPTSaved(false);
                icdcptNavigation.onBackClickNav();
            }


        });

        btnSave.setOnClickListener(view -> {
            // An empty selection serializes to "[]", so this stops the save before any request and
            // shows an ICD- or CPT-specific prompt.
            if (getListParams().contentEquals("[]")) {
                showToast(StrokeTeamOneApp.getInstance().isFromICDScreen ? getResources().getString(R.string.please_select_icd) : getResources().getString(R.string.please_select_cpt));
                return;
            }

            // The session date is stored month-day-year and is reformatted to year-month-day, then
            // joined with the device's HH:mm:ss time, giving "yyyy-MM-dd HH:mm:ss".
            String currentdate = Utils.convertDate("MM-dd-yyyy", Session.getCurrentDate(), "yyyy-MM-dd");

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String currentTime = formatter.format(new Date());
            String datetime = currentdate + " " + currentTime;
            // The progress bar is hidden again in onSuccessMessage or onErrorMessage.
            showProgressBar(getActivity());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", Session.getUserId());
            hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
            hashMap.put("doctor_id", Session.getDoctorId());
            hashMap.put("patient_id", Session.getPatientId());
            // getListParams is built a second time here, so the payload reflects the same shared
            // list that passed the empty check.
            hashMap.put("item_list", getListParams());
            hashMap.put("time_zone", Utils.getTimeZone());
            hashMap.put("encounter_date_time", datetime);
            hashMap.put("round_id", Session.getRoundid());
            Log.e("TAG", "initControls: " + hashMap.toString());
            icdcptPresenter.saveProblemSearchDatas(hashMap);

        });
    }


    /**
     * Loads the codes saved for this round and search type. On success it resets the primary flag,
     * rebuilds the shared list when the response carries saved data, and redraws. On failure it
     * shows the error and leaves the list untouched.
     */
    public void listallICDselected() {

        showProgressBar(getContext());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("round_id", Session.getRoundid());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        hashMap.put("time_zone", Utils.getTimeZone());
        DataManager.getDataManager().fetchRoundingListDetails(hashMap, new RetrofitCallback<ICDCPTCode>() {
            @Override
            public void onSuccess(ICDCPTCode response) {


                hideProgressBar();


                StrokeTeamOneApp.getInstance().setIsPrimaryICD(false);

                if (response.getSaveddata() != null) {
                    StrokeTeamOneApp.getInstance().clearAllICDCPTData();
                    icdCptSearchArrayList.clear();
                    // On the CPT screen, saved data still clears the shared list but nothing is
                    // added back, so the list ends up empty.
                    if (StrokeTeamOneApp.getInstance().isFromICDScreen) {
                        icdCptSearchArrayList.addAll(response.getSaveddata());

                        for (int i = 0; i < icdCptSearchArrayList.size(); i++) {
                            StrokeTeamOneApp.getInstance().insertICDCPTCode(icdCptSearchArrayList.get(i));
                        }
                    }


                }


                if (problemSelectedAdapter != null) {
                    Log.e("TAG", "onSuccess: ");
                    problemSelectedAdapter.update(StrokeTeamOneApp.getInstance().getSelectedIcdCptList());
                    problemSelectedAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideProgressBar();
            }
        });
    }


    /**
     * Collects the ids of mapped ICD entries whose flag is the string "true" and returns them as
     * JSON array text; for example, entries ("12","true") and ("40","false") give "[12]". A
     * non-numeric id makes parseInt throw NumberFormatException.
     */
    private String geticdmaps(ArrayList<ICDmap> icDmaps) {

        ArrayList<Integer> icd_id = new ArrayList<>();
        for (int i = 0; i < icDmaps.size(); i++) {
            if (icDmaps.get(i).getIsselected().contentEquals("true")) {
                icd_id.add(Integer.parseInt(icDmaps.get(i).getIcd_ids()));
            }
        }
        return new JSONArray(icd_id).toString();
    }

    /**
     * Builds one JSON object per selected code, with the key set chosen by the ICD/CPT flag, and
     * joins them with ArrayList.toString into "[{...}, {...}]". An empty list yields "[]". If a
     * put throws JSONException, the partly filled object is still added.
     */
    private String getListParams() {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();

        for (int i = 0; i < StrokeTeamOneApp.getInstance().getSelectedIcdCptList().size(); i++) {

            JSONObject jsonObject = new JSONObject();
            try {

                ICDCPTCode icdcptCode = StrokeTeamOneApp.getInstance().getSelectedIcdCptList().get(i);

                if (StrokeTeamOneApp.getInstance().isFromICDScreen()) {
                    jsonObject.put("item_id", icdcptCode.getId());
                    jsonObject.put("snomed_ct", icdcptCode.getSctconceptid());
                    jsonObject.put("icd10cm_code", icdcptCode.getCodeicd10cm());
                    jsonObject.put("code", icdcptCode.getCode());
                    jsonObject.put("kndg_code", icdcptCode.getKndgcode());
                    jsonObject.put("title", icdcptCode.getTitle());
                    // Only the row at the adapter's primaryPos is marked primary; for example,
                    // three codes with primaryPos 1 give "0", "1", "0". This needs
                    // problemSelectedAdapter, which initControls creates.
                    jsonObject.put("is_primary",i==problemSelectedAdapter.primaryPos?"1":"0" );
                } else {
                    jsonObject.put("cpt_code", icdcptCode.getCptCode());
                    jsonObject.put("icdp_code", icdcptCode.getIcdp_code());
                    jsonObject.put("code", icdcptCode.getCode());
                    jsonObject.put("title", icdcptCode.getTitle());
                    jsonObject.put("icd10_pcs", icdcptCode.getIcd10Pcs());
                    jsonObject.put("hcpcs_code", icdcptCode.getHcpcsCode());
                    jsonObject.put("snomed_ct", icdcptCode.getSctconceptid());
                    // The linked ICD ids are nested as a JSON string value, not as a real array.
                    jsonObject.put("icds_map", geticdmaps(icdcptCode.getIcDmaps()));
                    jsonObject.put("quantity", icdcptCode.getQuantity());
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(jsonObject);
        }


        return jsonObjects.toString();
    }

    /**
     * In the round-list flow, an ICD save marks ICD saved and opens the search activity, while a
     * CPT save shows a fixed message and opens the patient dashboard with fromRoundList set.
     * Outside that flow it shows the server message and navigates back through the callback.
     */
    @Override
    public void onSuccessMessage(String s) {

        hideProgressBar();
        if (StrokeTeamOneApp.getInstance().isFromRoundlistScreen) {

            if (StrokeTeamOneApp.getInstance().isFromICDScreen) {

                StrokeTeamOneApp.getInstance().setICDSaved(true);
                StrokeTeamOneApp.getInstance().setCPTSaved(false);

                startActivity(new Intent(getContext(), ProblemSearchActivity.class));
                showToast(s);
            } else {
                showToast("Encounter saved successfully");
                StrokeTeamOneApp.getInstance().setICDSaved(false);
                StrokeTeamOneApp.getInstance().setCPTSaved(true);
                startActivity(new Intent(getContext(), DashBoardPatientActivity.class).putExtra("fromRoundList", true));

            }
        } else {
            showToast(s);
            icdcptNavigation.onBackPressedNav();
        }
    }

    /**
     * Only hides the progress bar and shows the message; the selection stays in place, so the user
     * can press save again.
     */
    @Override
    public void onErrorMessage(String s) {
        hideProgressBar();
        showToast(s);
    }
}
