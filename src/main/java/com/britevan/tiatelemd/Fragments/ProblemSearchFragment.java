/*
 * Lets the user find ICD or CPT codes for the current patient, tick them into an app-wide
 * selection, file them as favourites under a group, and copy a patient's earlier codes in one tap.
 * Every request goes through ICDCPTPresenter with a map holding the Session user id and a
 * search_type of "ICD" or "CPT" from the StrokeTeamOneApp singleton, and results come back through
 * the ICDCPTView callbacks below. Two lists take turns on screen: the expandable favourites list
 * after onResume, and the search results list once the search text changes. isFavouriteScreen and
 * selectedItem record which action started a request, so the shared success callbacks know what to
 * reload, highlight or announce.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.ICDCPTGroupAdapter;
import com.britevan.tiatelemd.Adapters.ICDFavExpandableListAdapter;
import com.britevan.tiatelemd.Adapters.ProblemSearchAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.presenter.ICDCPTPresenter;
import com.britevan.tiatelemd.views.ICDCPTView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICDCPTView so the presenter can hand results back. Requests that use the inline
 * progressBar are hidden again in their own success callbacks, while add and remove requests use
 * the base class's showProgressBar and hideProgressBar pair.
 */
public class ProblemSearchFragment extends BaseFragment implements ICDCPTView {

    private View view;
    private RecyclerView recyclerView;
    private ExpandableListView expandedListfavList;
    private EditText searchBar;
    private ProgressBar progressBar;
    private MaterialButton btnReturn, btnAddSection;
    private CardView btnMyLast, btnLastUsed, btnHistory;
    private ICDCPTPresenter icdcptPresenter;
    /**
     * Favourite groups as last returned by the server; the expandable list callbacks index into it
     * by group and child position, so it must stay in step with the adapter's data.
     */
    private ArrayList<IcdCptFav> icdCptFavArrayList = new ArrayList<>();
    /**
     * Codes behind the search results list; positions from ProblemSearchAdapter callbacks index
     * into it. Starts empty, so the null check in onCreateView passes on first load.
     */
    private ArrayList<ICDCPTCode> icdCptSearchArrayList = new ArrayList<>();
    private ProblemSearchAdapter problemSearchAdapter;
    private ICDFavExpandableListAdapter icdFavExpandableListAdapter;
    private ICDCPTNavigation icdcptNavigation;
    /**
     * Code waiting to be favourited. It is set when a star is tapped in the results and read
     * later, after the user picks a group in the dialog, to build item_list.
     */
    private ICDCPTCode favouriteData;
    /**
     * data_type of the latest last-used request: "last_used", "my_last_used" or "history".
     * onLastUsedRecordsSuccess reads it to choose which button to highlight and which toast to
     * show.
     */
    private String selectedItem = "0";
    /**
     * isFavouriteScreen picks what onAddFavSuccessMessage reloads: true reloads the favourites,
     * false re-runs the search. isUserRequested becomes true on the first tap of a last-used button and
     * is never reset; it gates the copied and not-found toasts on the ICD screen.
     */
    private boolean isFavouriteScreen = true, isUserRequested = false;


    /**
     * No-argument constructor so the framework can recreate the fragment; icdcptNavigation is then
     * filled in by onAttach.
     */
    public ProblemSearchFragment() {
    }

    /**
     * Stores the callback used for back navigation and for moving to the selection screen.
     */
    public ProblemSearchFragment(ICDCPTNavigation icdcptNavigation) {
        this.icdcptNavigation = icdcptNavigation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When recreated by the fragment manager, the navigation callback comes from the host.
        if (icdcptNavigation == null && context instanceof ICDCPTNavigation) {
            icdcptNavigation = (ICDCPTNavigation) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_problem_search, container, false);
        initViews();
        initControls();
        // Three outcomes. On the ICD screen with the session ICD status "true", go straight to the
        // selection. On the ICD screen otherwise, load the patient's last-used codes
        // automatically. Off the ICD screen, call onBackClickNav.
        if (Session.geticdstatus().contentEquals("true") && StrokeTeamOneApp.getInstance().isFromICDScreen) {
            icdcptNavigation.onAddToSelection();
        } else if (StrokeTeamOneApp.getInstance().isFromICDScreen) {
            fetchPatientLastUsedRecords("last_used");
            if (icdCptSearchArrayList != null) {
                // This is set so the success callback highlights the last-used button. isUserRequested
                // is still false here, so this automatic load shows no toast.
                selectedItem = "last_used";
                btnLastUsed.setBackground(getResources().getDrawable(R.color.sky_blue1));
                Log.d("tiatelemdstroke", "last_useds" + icdCptSearchArrayList);
            }
        } else {
            icdcptNavigation.onBackClickNav();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each resume shows the favourites list and reloads it from the server, so earlier search
        // results stay hidden until the search text changes again.
        expandedListfavList.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        setFavouriteDatas();
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        expandedListfavList = view.findViewById(R.id.expand_fav_list);

        searchBar = view.findViewById(R.id.editSearch);
        progressBar = view.findViewById(R.id.progressBar);

        btnReturn = view.findViewById(R.id.btnReturn);
        btnAddSection = view.findViewById(R.id.btnAddSection);
        btnMyLast = view.findViewById(R.id.btnMyLast);
        btnLastUsed = view.findViewById(R.id.btnLastUsed);
        btnHistory = view.findViewById(R.id.btnHistory);
    }

    private void initControls() {
        // Created before any request, because onCreateView calls fetchPatientLastUsedRecords right
        // after initControls.
        icdcptPresenter = new ICDCPTPresenter(this);

        // Starts with an empty list; onSearchFetchSuccess and onLastUsedRecordsSuccess fill it
        // through update.
        problemSearchAdapter = new ProblemSearchAdapter(getActivity(), new ArrayList<>(), new ProblemSearchAdapter.EventProblemSearch() {
            @Override
            public void onFavouriteTapped(int pos, boolean isFavourite) {

                // Marking a favourite takes two steps: keep the code in favouriteData, then fetch
                // groups so the dialog can finish the add. Unmarking removes it by item id at
                // once. Either way isFavouriteScreen is false, so onAddFavSuccessMessage re-runs
                // the current search to refresh the stars.
                if (isFavourite) {
                    favouriteData = icdCptSearchArrayList.get(pos);
                    isFavouriteScreen = false;
                    fetchGroupList();
                } else {
                    isFavouriteScreen = false;
                    removeIcdCptFavorites(icdCptSearchArrayList.get(pos).getId());
                }
            }

            @Override
            public void onSelectedTapped(int pos, boolean isChecked) {
                // Ticking adds the whole code object to the app-wide selection; unticking removes
                // it by its code string.
                if (isChecked) {
                    StrokeTeamOneApp.getInstance().insertICDCPTCode(icdCptSearchArrayList.get(pos));
                } else {
                    StrokeTeamOneApp.getInstance().removeICDCPTCode(icdCptSearchArrayList.get(pos).getCode());
                }
            }
        });
        recyclerView.setAdapter(problemSearchAdapter);

        icdFavExpandableListAdapter = new ICDFavExpandableListAdapter(getActivity(), new ArrayList<>(), new ICDFavExpandableListAdapter.ICDFavEvent() {
            @Override
            public void onGroupItemClicked(int groupPosition, boolean isExpanded) {
                // A tap on a group header toggles it. An empty group still expands, but a "no data
                // found" toast is shown first.
                if (isExpanded) {
                    expandedListfavList.collapseGroup(groupPosition);
                } else {

                    if (icdFavExpandableListAdapter.getChildrenCount(groupPosition) == 0) {
                        showToast(getResources().getString(R.string.no_data_found));
                    }
                    expandedListfavList.expandGroup(groupPosition);
                }
            }

            @Override
            public void onItemSelectedTapped(int groupPosition, int childPosition, boolean isChecked) {

                // A single child is added to or removed from the shared selection, then the list
                // is redrawn so its checkboxes match the store.
                if (isChecked) {
                    StrokeTeamOneApp.getInstance().insertICDCPTCode(icdCptFavArrayList.get(groupPosition).getItemListArray().get(childPosition));
                } else {
                    StrokeTeamOneApp.getInstance().removeICDCPTCode(icdCptFavArrayList.get(groupPosition).getItemListArray().get(childPosition).getCode());
                }
                icdFavExpandableListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupItemSelectedTapped(int groupPosition, boolean isChecked) {

                // A group checkbox applies to every child in that group; an empty group changes
                // nothing except the redraw.
                if (isChecked) {
                    for (int i = 0; i < icdCptFavArrayList.get(groupPosition).getItemListArray().size(); i++) {
                        StrokeTeamOneApp.getInstance().insertICDCPTCode(icdCptFavArrayList.get(groupPosition).getItemListArray().get(i));
                    }
                } else {
                    for (int i = 0; i < icdCptFavArrayList.get(groupPosition).getItemListArray().size(); i++) {
                        StrokeTeamOneApp.getInstance().removeICDCPTCode(icdCptFavArrayList.get(groupPosition).getItemListArray().get(i).getCode());
                    }
                }
                icdFavExpandableListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemFavTapped(int groupPosition, int childPosition) {
                // Removing from inside the favourites list sets isFavouriteScreen, so the
                // favourites are reloaded once the server confirms.
                isFavouriteScreen = true;
                removeIcdCptFavorites(icdCptFavArrayList.get(groupPosition).getItemListArray().get(childPosition).getId());
            }
        });
        expandedListfavList.setAdapter(icdFavExpandableListAdapter);

        // Plain back navigation, leaving the selection as it is.
        btnReturn.setOnClickListener(v -> icdcptNavigation.onBackPressedNav());

        btnAddSection.setOnClickListener(v -> icdcptNavigation.onAddToSelection());

        // Each of the three copy buttons follows the same pattern: mark the request as
        // user-started, store its data_type in selectedItem, and fetch. The success callback reads
        // both fields to decide the highlight and the toast.
        btnLastUsed.setOnClickListener(view -> {
            isUserRequested = true;
            selectedItem = "last_used";
            fetchPatientLastUsedRecords(selectedItem);
        });

        btnMyLast.setOnClickListener(view -> {
            isUserRequested = true;
            selectedItem = "my_last_used";
            fetchPatientLastUsedRecords(selectedItem);
        });

        btnHistory.setOnClickListener(view -> {
            isUserRequested = true;
            selectedItem = "history";
            fetchPatientLastUsedRecords(selectedItem);
        });

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit switches to the results list. Non-empty text sends a search right away, so
            // typing "abc" sends three requests, for "a", "ab" and "abc", and the list shows
            // whichever response is handled last. Clearing the box sends nothing and leaves the
            // old results on screen.
            @Override
            public void afterTextChanged(Editable editable) {
                expandedListfavList.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(editable.toString())) {
                    fetchProblemSearchData(editable.toString());
                }
            }
        });


    }

    /**
     * Asks for the user's favourite groups of the current type; the answer arrives in
     * onFetchGroupSuccess, which opens the picker dialog.
     */
    private void fetchGroupList() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        icdcptPresenter.getIcdCptGroupList(hashMap);
    }

    @Override
    public void onFetchGroupSuccess(ICDGroup icdGroup) {
        progressBar.setVisibility(View.GONE);
        // With a null group response the spinner is hidden and no dialog appears, so the pending
        // favouriteData is never sent.
        if (icdGroup != null) {
            setUpDialogGroupData(icdGroup.getIcdGroupArrayList());
        }
    }

    /**
     * Builds a group picker over the returned groups. setCancelable(false) stops the back key and
     * outside taps from closing it; in this code it closes only when a group is tapped.
     */
    private void setUpDialogGroupData(ArrayList<ICDGroup> icdGroupArrayList) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icdcpt_grouplist, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView); //using regular android dialog
        Dialog dialog = dialogBuilder.create();
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ICDCPTGroupAdapter icdcptGroupAdapter = new ICDCPTGroupAdapter(getActivity(), icdGroupArrayList, new ICDCPTGroupAdapter.GroupEventListerner() {
            @Override
            public void onItemTapped(int position) {
                // The dialog is closed before the add request goes out with the chosen group's id.
                dialog.cancel();

                addOrRemoveIcdCptFavorites(icdGroupArrayList.get(position).getGroupJd());
            }
        });
        recyclerView.setAdapter(icdcptGroupAdapter);
    }

    /**
     * Sends an add with is_favorite "true" and the chosen group_id. When favouriteData is set,
     * item_list carries its title, code, kndg_code, icd10cm_code and snomed_ct as a JSON string.
     * If a put throws, the object built so far is still sent.
     */
    private void addOrRemoveIcdCptFavorites(String groupJd) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        hashMap.put("group_id", groupJd);
        hashMap.put("is_favorite", "true");
        if (favouriteData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", favouriteData.getTitle());
                jsonObject.put("code", favouriteData.getCode());
                jsonObject.put("kndg_code", favouriteData.getKndgcode());
                jsonObject.put("icd10cm_code", favouriteData.getCodeicd10cm());
                jsonObject.put("snomed_ct", favouriteData.getSctconceptid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.put("item_list", jsonObject.toString());
        }

        // Uses the base class progress indicator instead of the inline bar; onAddFavSuccessMessage
        // or onErrorMessage hides it.
        showProgressBar(getActivity());
        icdcptPresenter.addOrRemoveIcdCptFavorites(hashMap);
    }

    /**
     * Uses the same presenter call as the add, but sends is_favorite "false" and the item id
     * instead of a group and item_list.
     */
    private void removeIcdCptFavorites(String itemId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        hashMap.put("item_id", itemId);
        hashMap.put("is_favorite", "false");

        showProgressBar(getActivity());
        icdcptPresenter.addOrRemoveIcdCptFavorites(hashMap);
    }

    @Override
    public void onSuccessMessage(String message) {
        hideProgressBar();
        showToast(message);
    }

    @Override
    public void onAddFavSuccessMessage(String message) {
        hideProgressBar();
        showToast(message);
        if (isFavouriteScreen) {
            setFavouriteDatas();
        } else {
            if (!TextUtils.isEmpty(searchBar.getText().toString())) {
                fetchProblemSearchData(searchBar.getText().toString());
            }
        }
    }

    /**
     * Unlike the favourites calls, a search also sends the session round and patient ids,
     * alongside the search_key.
     */
    private void fetchProblemSearchData(String searchData) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        hashMap.put("search_key", searchData);
        hashMap.put("round_id", Session.getRoundid());
        hashMap.put("patient_id", Session.getPatientId());
        icdcptPresenter.searchProblemProcedureLists(hashMap);
    }

    @Override
    public void onSearchFetchSuccess(IcdCptFav icdCptFav) {
        progressBar.setVisibility(View.GONE);
        if (icdCptFav != null && icdCptFav.getSearchDataArray() != null) {
            icdCptSearchArrayList = icdCptFav.getSearchDataArray();
            problemSearchAdapter.update(icdCptFav.getSearchDataArray());
            problemSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorMessage(String message) {
        progressBar.setVisibility(View.GONE);
        hideProgressBar();
        showToast(message);
    }

    /**
     * Loads the user's favourite groups for the current type; the answer arrives in
     * onFavFetchSuccess.
     */
    private void setFavouriteDatas() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        icdcptPresenter.fetchICDCPTFavouritesData(hashMap);
    }

    @Override
    public void onFavFetchSuccess(IcdCptFav icdCptFav) {
        progressBar.setVisibility(View.GONE);

        if (icdCptFav != null && icdCptFav.getCptFavListArrayList() != null) {
            // Replaced only when the response has a list, so a failed or empty parse leaves the
            // previous groups in place.
            icdCptFavArrayList = icdCptFav.getCptFavListArrayList();
            icdFavExpandableListAdapter.update(icdCptFav.getCptFavListArrayList());
        }
    }


    /**
     * The parameter shadows the selectedItem field; every caller passes that field's current
     * value, which becomes data_type.
     */
    private void fetchPatientLastUsedRecords(String selectedItem) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", Session.getPatientId());
        hashMap.put("data_type", selectedItem);
        hashMap.put("search_type", StrokeTeamOneApp.getInstance().isFromICDScreen() ? "ICD" : "CPT");
        icdcptPresenter.fetchPatientLastUsedRecords(hashMap);
    }

    @Override
    public void onLastUsedRecordsSuccess(IcdCptFav response) {
        progressBar.setVisibility(View.GONE);

        Log.d("tiatelemdstroke", "testss" + icdCptSearchArrayList);
        // When saved codes come back, they replace the whole shared selection, not just the
        // results list, and the user is sent on to the selection screen.
        if (response.getSaveddata() != null && response.getSaveddata().size() > 0) {

            // Cleared first so the copy replaces the current selection instead of merging with it.
            StrokeTeamOneApp.getInstance().clearAllICDCPTData();

            // The field list is cleared and refilled in place, then each saved code is inserted
            // into the shared store.
            icdCptSearchArrayList.clear();
            icdCptSearchArrayList.addAll(response.getSaveddata());
            Log.d("tiatelemdstroke", "tes s" + icdCptSearchArrayList);

            for (int i = 0; i < icdCptSearchArrayList.size(); i++) {
                StrokeTeamOneApp.getInstance().insertICDCPTCode(icdCptSearchArrayList.get(i));
            }
            icdcptNavigation.onAddToSelection();
            // The results list then shows the shared selection, which after the clear holds only
            // the codes just inserted.
            problemSearchAdapter.update(StrokeTeamOneApp.getInstance().getSelectedIcdCptList());
            problemSearchAdapter.notifyDataSetChanged();


            // The chosen button turns dark_blue and the other two sky_blue1. On the ICD screen,
            // the automatic load from onCreateView (isUserRequested false) only highlights
            // last_used and shows no toast. On the CPT screen every success shows a toast.
            if (StrokeTeamOneApp.getInstance().isFromICDScreen) {
                if (isUserRequested) {
                    if (selectedItem.contentEquals("last_used")) {
                        btnLastUsed.setBackground(getResources().getDrawable(R.color.dark_blue));
                        btnMyLast.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        btnHistory.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        showToast("Last used ICDs successfully copied");
                    } else if (selectedItem.contentEquals("my_last_used")) {
                        btnMyLast.setBackground(getResources().getDrawable(R.color.dark_blue));
                        btnLastUsed.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        btnHistory.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        showToast("My last used ICDs successfully copied");
                    } else {
                        btnHistory.setBackground(getResources().getDrawable(R.color.dark_blue));
                        btnLastUsed.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        btnMyLast.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        showToast("ICDs history successfully copied");
                    }
                } else {
                    if (selectedItem.contentEquals("last_used")) {
                        btnLastUsed.setBackground(getResources().getDrawable(R.color.dark_blue));
                        btnMyLast.setBackground(getResources().getDrawable(R.color.sky_blue1));
                        btnHistory.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    }
                }
            } else {

                if (selectedItem.contentEquals("last_used")) {
                    btnLastUsed.setBackground(getResources().getDrawable(R.color.dark_blue));
                    btnMyLast.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    btnHistory.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    showToast("Last used CPTs successfully copied");
                } else if (selectedItem.contentEquals("my_last_used")) {
                    btnMyLast.setBackground(getResources().getDrawable(R.color.dark_blue));
                    btnLastUsed.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    btnHistory.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    showToast("My last used CPTs successfully copied");
                } else {
                    btnHistory.setBackground(getResources().getDrawable(R.color.dark_blue));
                    btnLastUsed.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    btnMyLast.setBackground(getResources().getDrawable(R.color.sky_blue1));
                    showToast("CPTs history successfully copied");
                }
            }


        }
        // "Not found" needs two things: no saved data, and an empty results list. Say an earlier
        // copy left 3 codes in the list and a later button returns nothing; the list still holds
        // 3, because it is cleared only when data arrives, so no toast is shown.
        boolean noSavedData = response.getSaveddata() == null || response.getSaveddata().size() == 0;
        // On the ICD screen the not-found toast appears only after a button tap, never for the
        // automatic load; on the CPT screen it is not gated.
        if (StrokeTeamOneApp.getInstance().isFromICDScreen) {
            if (isUserRequested) {
                if (noSavedData && icdCptSearchArrayList.size() == 0) {
                    if (selectedItem.contentEquals("last_used")) {
                        showToast("Last used ICDs not found");
                    } else if (selectedItem.contentEquals("my_last_used")) {
                        showToast("My last used ICDs not found");
                    } else {
                        showToast("ICDs history not found");
                    }

                }
            }
        } else {

            if (noSavedData && icdCptSearchArrayList.size() == 0) {


                if (selectedItem.contentEquals("last_used")) {
                    showToast("Last used CPTs not found");

                } else if (selectedItem.contentEquals("my_last_used")) {
                    showToast("My last used CPTs not found");
                } else {
                    showToast("CPTs history not found");
                }

            }
        }
    }

    @Override
    public void onRecordsErrorMessage(String errorMessage) {
    }
}
