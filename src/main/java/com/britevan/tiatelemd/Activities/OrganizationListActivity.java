/*
 * Lists the user's organizations and saves the chosen one to the server, then copies the returned
 * flags into Session. It has two modes, set by the "from_settings" extra. Without the extra,
 * tapping a row saves it at once and opens the dashboard. With it, tapping only marks a row, the
 * button saves it, and the screen closes. fetDatas runs on every onStart. It refills the list,
 * marks the organization already stored in Session, and records whether the user has one or
 * several organizations.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.OrganizationListAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Organization;
import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizationListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MaterialButton btnChange;
    private TextView txtNoData;
    private OrganizationListAdapter organizationListAdapter;
    /**
     * Set once in onCreate from the intent extra and read by the toolbar, back icon, button, tap
     * listener and save callback.
     */
    private boolean fromSettings = false;
    private ProgressBar progressBar;
    private ArrayList<Organizations> organizationsArrayList;
    /**
     * Index of the marked row in organizationsArrayList; -1 means nothing is marked, which the
     * change button treats as a missing choice.
     */
    private int selectedItem = -1;
    /**
     * Never assigned, so it is always 0.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);
        // The extra must be present and true; a missing extra or false keeps the first-time
        // selection mode.
        if (getIntent().hasExtra("from_settings") && getIntent().getBooleanExtra("from_settings", false))
            fromSettings = true;
        setToolBar(fromSettings ? getResources().getString(R.string.change_organization) : getResources().getString(R.string.choose_organization));
        // Views are set up once here, while the list is fetched in onStart, so it is fetched again
        // each time the screen returns to the foreground.
        this.initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fromSettings) {
            setNavigationDrawer();
        }

        fetDatas(pos);
    }

    private void initViews() {
        findViewById(R.id.imgNavBack).setVisibility(View.GONE);
        txtNoData = findViewById(R.id.txtNoData);
        btnChange = findViewById(R.id.btnChange);
        progressBar = findViewById(R.id.progressBar);

        this.btnChange.setVisibility(fromSettings ? View.VISIBLE : View.GONE);

        findViewById(R.id.imgNavBack).setVisibility(fromSettings ? View.VISIBLE : View.GONE);

        // The adapter starts empty with no row marked and is filled by fetDatas once the list
        // arrives.
        this.organizationListAdapter = new OrganizationListAdapter(this, selectedItem, new ArrayList<Organizations>(), new OrganizationListAdapter.OrganizationEventListener() {
            @Override
            public void onOrganizationTapped(int position) {
                if (!fromSettings) {
                    saveOrganization(position);
                } else {
                    selectedItem = position;
                    organizationListAdapter.updatePos(selectedItem);
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(organizationListAdapter);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In settings mode a save happens only after a row has been tapped or a stored
                // organization was found by fetDatas.
                if (selectedItem == -1)
                    showToast(getResources().getString(R.string.please_select_org));
                else
                    saveOrganization(selectedItem);
            }
        });
    }

    /**
     * pos indexes organizationsArrayList, which fetDatas must have filled first. The organization
     * id is read from that list for the request. On success the Session fields are filled partly
     * from the server response (call, visit, file-share, appointment and inbox flags, mobile
     * number) and partly from the list entry (id, name, alert count).
     */
    private void saveOrganization(final int pos) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", organizationsArrayList.get(pos).getOrganizationId());
        showProgressBar(this);
        DataManager.getDataManager().saveDoctorOrganization(hashMap, new RetrofitCallback<Organization>() {
            @Override
            public void onSuccess(Organization organization) {
                Session.setIsDirectCallEnabled(organization.getIsEnabled());
                Session.setVisitTypeStatus(organization.getVisitsubtypes());
                Session.setMobileNum(organization.getMobileNo());
                Session.setOrganizationId(organizationsArrayList.get(pos).getOrganizationId());
                Session.setUserOrganization(organizationsArrayList.get(pos).getOrganizationName());
                Session.setOrgAlertCount(organizationsArrayList.get(pos).getAlertCount());
                Session.setFileShareenable(organization.getFilesharemenu());
                Session.setAppointmentEnabledFlag(organization.getAppointmentEnabledFlag());
                Session.setInboxMessageFlag(organization.getInboxMessageFlag());
                hideProgressBar();
                showToast("Saved Succesfully");
                Log.d("tiatelemdstroke", "setOrganiza: " + Session.getInboxMessageFlag());
                // In settings mode the screen closes and returns to the previous one; otherwise
                // the dashboard is opened as the next screen.
                if (fromSettings)
                    finish();
                else {
                    Intent intent = new Intent(OrganizationListActivity.this, DashBoardPatientActivity.class);
                    intent.putExtra("fromOrg_List", true);
                    // NEW_TASK with CLEAR_TOP starts the dashboard and clears any activities above
                    // an existing dashboard in its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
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
     * The pos argument only sets the minimum list size needed before the stored organization's
     * alert count is refreshed; with pos 0 any non-empty list qualifies.
     */
    private void fetDatas(final int pos) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        progressBar.setVisibility(View.VISIBLE);

        DataManager.getDataManager().fetchOrganizationList(hashMap, new RetrofitCallback<Organizations>() {
            @Override
            public void onSuccess(Organizations organizations) {
                // An empty list falls through to the "no data" branch below
                if (organizations != null && organizations.getOrganizationList().size() > pos) {
                    organizationsArrayList = organizations.getOrganizationList();
                    // Looks up the organization id already stored in Session so its alert count is
                    // refreshed from the new list; -1 means the stored id is not in the list.
                    int savedPos = getSelectedItemPos();
                    if (savedPos != -1)
                        Session.setOrgAlertCount(organizations.getOrganizationList().get(savedPos).getAlertCount());
                }
                Log.d("tiatelemdstroke", "getOrgAlertCount: " + Session.getOrgAlertCount());
                progressBar.setVisibility(View.GONE);
                // Exactly one organization clears the multiple-organizations flag, but the row is
                // still shown and marked if it matches Session.
                if (organizations != null && organizations.getOrganizationList().size() == 1) {
                    txtNoData.setVisibility(View.GONE);
                    organizationsArrayList = organizations.getOrganizationList();
                    selectedItem = getSelectedItemPos();
                    organizationListAdapter.update(organizations.getOrganizationList(), selectedItem);
                    Session.setMultipleOrganizationList(false);
                }
                else if (organizations != null && organizations.getOrganizationList().size() > 1) {
                    txtNoData.setVisibility(View.GONE);
                    organizationsArrayList = organizations.getOrganizationList();
                    selectedItem = getSelectedItemPos();
                    organizationListAdapter.update(organizations.getOrganizationList(), selectedItem);
                    Session.setMultipleOrganizationList(true);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.GONE);
                    Session.setMultipleOrganizationList(false);
                }
                setAlertCount();
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setAlertCount() {
    }

    /**
     * Linear search comparing each organization id with the id stored in Session; it returns the
     * first matching index, or -1 when none matches or the list is empty.
     */
    private int getSelectedItemPos() {
        for (int i = 0; i < organizationsArrayList.size(); i++) {
            if (organizationsArrayList.get(i).getOrganizationId().contentEquals(Session.getOrganizationId()))
                return i;
        }
        return -1;
    }
}
