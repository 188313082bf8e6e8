/*
 * Lets the user pick one of their organizations in a spinner and mark that organization's
 * dashboard menu entries as favourites. fetchOrganization fills the spinner and selects the
 * organization stored in Session. Each selection sets organization_id and reloads the menu through
 * getMakeFavourites. Tapping an entry posts it as a favourite and then reloads the list.
 * organization_id is the shared state both requests send, and it stays null until the spinner
 * reports a selection.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Adapters.MakeFavouritesListAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Interfaces.RetrofitCallbackSession;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeFavouritesActivity extends BaseActivity {

    private MakeFavouritesListAdapter makeFavouritesListAdapter;

    private RecyclerView recyclerView;
    private TextView txtNoData;
    private ProgressBar progressBar;
    private ArrayList<DashBoardHeader> makeFavouriteArraylist = new ArrayList<>();
    private Spinner spinner_location;
    private ArrayList<Organizations> organizationsArrayList;
    private ArrayList<String> organization;
    private int selectedItem = -1;
    private String organization_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_favourites);
        setToolBar(getResources().getString(R.string.make_favourites));
        initViews();
        fetchOrganization();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void initViews() {
        spinner_location = findViewById(R.id.spinner_location);
        spinner_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report a selection after an adapter is set, so this may run for item 0
                // and again when selectSessionOrganization moves the spinner, loading the menu
                // each time. The list is never null here because the adapter exists only after the
                // fetch.
                organization_id = organizationsArrayList.get(spinner_location.getSelectedItemPosition()).getOrganizationId();
                getMakeFavourites();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtNoData = (TextView) findViewById(R.id.txtNoData);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The adapter starts empty. Tapped positions index makeFavouriteArraylist, the same list
        // later passed to update(), so both must stay in the same order.
        makeFavouritesListAdapter = new MakeFavouritesListAdapter(this, new ArrayList<DashBoardHeader>(),
                new MakeFavouritesListAdapter.MakeFavouritesEventListener() {
                    @Override
                    public void onMakeFavouritesTapped(int position) {
                        setMakeFavouriteDashBoard(makeFavouriteArraylist.get(position).getType());

                    }
                });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(makeFavouritesListAdapter);

    }

    public void setMakeFavouriteDashBoard(String type) {


        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", Session.getUserId());
        parameters.put("type", type);
        parameters.put("favorite", "true");
        parameters.put("selected_org_id", organization_id);
        // On success the progress bar is left showing here, because getMakeFavourites shows it
        // again and hides it when the refreshed list arrives.
        showProgressBar(MakeFavouritesActivity.this);

        DataManager.getDataManager().setFavouriteTeleDashBoard(parameters, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                Log.d("StrokeTeamOne ", "onSuccess: ");
                showToast(getString(R.string.saved_successfully));
                getMakeFavourites();
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideProgressBar();
            }
        });
    }

    public void getMakeFavourites() {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", Session.getUserId());
        parameters.put("selected_org_id", organization_id);

        showProgressBar(MakeFavouritesActivity.this);

        DataManager.getDataManager().getApiSpinner(parameters, new RetrofitCallbackSession<DashBoardHeader>() {
            @Override
            public void onSuccess(final DashBoardHeader response) {
                Log.d("StrokeTeamOne ", "onSuccess: ");
                hideProgressBar();

                // Every menu entry except the patient list can be made a favourite
                makeFavouriteArraylist.clear();
                // Rebuilds the list in server order and skips the patient list. For example
                // [patient_list, alerts, calls] becomes [alerts, calls].
                for (int i=0;i<response.getMenuList().size();i++)
                {
                    if(!(response.getMenuList().get(i).getType().contentEquals("patient_list"))) {
                        makeFavouriteArraylist.add(response.getMenuList().get(i));
                    }
                }

                if (makeFavouriteArraylist != response.getMenuList()) {
                    makeFavouritesListAdapter.update(makeFavouriteArraylist);
                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideProgressBar();
            }


            @Override
            public void onSessionExpired(String message) {

                // An expired session leads to BaseActivity's forced logout instead of an error
                // toast.
                ShowForceLogout();
            }
        });
    }

    private void fetchOrganization() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());


        DataManager.getDataManager().fetchOrganizationList(params, new RetrofitCallback<Organizations>() {
            @Override
            public void onSuccess(Organizations response) {

                // The names are added in the same order as organizationsArrayList, so a spinner
                // position indexes both lists.
                organizationsArrayList = response.getOrganizationList();

                organization = new ArrayList<>();
                for (int i = 0; i < organizationsArrayList.size(); i++) {
                    organization.add(organizationsArrayList.get(i).getOrganizationName());
                }
                ArrayAdapter<String> aa = new ArrayAdapter<String>(MakeFavouritesActivity.this, android.R.layout.simple_spinner_item, organization);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_location.setAdapter(aa);
                selectSessionOrganization();
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Moves the spinner to the organization whose id matches Session. If several match, the last
     * one wins. If none match, for example after a login with no organization left the id empty,
     * the spinner keeps its first item.
     */
    private void selectSessionOrganization() {
        for (int i = 0; i < organizationsArrayList.size(); i++) {

            if(organizationsArrayList.get(i).getOrganizationId().contentEquals(Session.getOrganizationId())){
                spinner_location.setSelection(i);
            }
        }

    }
}
