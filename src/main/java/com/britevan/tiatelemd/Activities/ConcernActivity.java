/*
 * Lets the user send a concern: concern types are fetched into a spinner behind a "-Select-"
 * placeholder, and the chosen type and typed details are posted through DataManager, which then
 * opens ConcernConfirmActivity. On each resume the doctor's organization settings are re-saved
 * through DataManager, and the response updates Session flags. One of those flags decides whether
 * the call-an-executive button is visible. Calling first asks for confirmation in a dialog, then
 * needs the CALL_PHONE permission, and the call is retried from the permission result under
 * request code 101.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Concern;
import com.britevan.tiatelemd.Models.Organization;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConcernActivity extends BaseActivity {
    Spinner spinner;
    Button btnSubmit,btnCallExecutive;
    ProgressBar progressBar;
    ArrayList<Concern> concernArrayList;
    EditText edtConcerndetails;
    Concern concern = new Concern();
    List<String> items = new ArrayList<>();
    /**
     * The placeholder shown as the first spinner row; saveConcern treats it as "no type chosen".
     */
    String selectString = "-Select-";
    private Dialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern);
        setToolBar(getResources().getString(R.string.concern));
        initViews();

        fetchdatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is first set from the cached Session flag, then set again in the callback
        // below once the server response has updated that flag.
        setExecutiveCallData();
        setOrganizationData();
    }

    private void setExecutiveCallData() {
        // Only the exact value "0" hides the button; any other value shows it.
        if (Session.getIsDirectCallEnabled().contentEquals("0")) {
            btnCallExecutive.setVisibility(View.GONE);
        } else {
            btnCallExecutive.setVisibility(View.VISIBLE);
        }
    }

    private void setOrganizationData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("doctor_id", Session.getDoctorId());
        map.put("user_id", Session.getUserId());
        map.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().saveDoctorOrganization(map, new RetrofitCallback<Organization>() {
            @Override
            public void onSuccess(Organization organization) {
                // The organization response refreshes these Session values, including the
                // direct-call flag and the number that callExecutive dials.
                Session.setIsDirectCallEnabled(organization.getIsEnabled());
                Session.setVisitTypeStatus(organization.getVisitsubtypes());
                Session.setMobileNum(organization.getMobileNo());
                Session.setFileShareenable(organization.getFilesharemenu());
                Session.setInboxMessageFlag(organization.getInboxMessageFlag());
                setExecutiveCallData();
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }

    private void initViews() {
        Log.d("dd", "sample");
        spinner = (Spinner) findViewById(R.id.Spinner);
        edtConcerndetails = (EditText) findViewById(R.id.edtConcernDetails);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnCallExecutive = (Button) findViewById(R.id.btnCallExecutive);

        btnSubmit.setOnClickListener(view -> saveConcern());
        btnCallExecutive.setOnClickListener(view -> showConfirmDialogForCall());
        btnSubmit.setOnClickListener(view -> saveConcern());

    }

    public void showConfirmDialogForCall() {
        View views = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);
        Button btnOk = (Button) views.findViewById(R.id.btnOk);
        Button btnCancel = (Button) views.findViewById(R.id.btnCancel);
        TextView txtHead = (TextView) views.findViewById(R.id.txtHead);
        TextView txtHeadData = (TextView) views.findViewById(R.id.txtHeadData);
        txtHead.setText(getResources().getString(R.string.call_to_An_executive));
        btnOk.setText(getResources().getString(R.string.confirm));
        txtHeadData.setVisibility(View.GONE);
        alertDialog = builder.create();
        // A transparent ColorDrawable means that only the inflated layout's own background is
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callExecutive();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void callExecutive() {
        // Without CALL_PHONE the call is not placed here; the request result comes back in
        // onRequestPermissionsResult, which calls this method again if permission is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 101);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL dials the number stored in Session directly, without going through the
            // dialer.
            callIntent.setData(Uri.parse("tel:" + Session.getMobileNum()));
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // 101 matches the request code used in callExecutive; a denial is only logged.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callExecutive();
            } else {
                Log.e("Permissions", "Permission not Granted");
            }
        }
    }

    private void fetchdatas() {
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().fetchConcernTypes(new RetrofitCallback<ArrayList<Concern>>() {
            @Override
            public void onSuccess(ArrayList<Concern> concerns) {
                progressBar.setVisibility(View.GONE);
                onFetchSuccess(concerns);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });

    }

    private void onFetchSuccess(ArrayList<Concern> concerns) {
        // The placeholder goes in first, so server types start at row 1 and an untouched spinner
        // still shows "-Select-".
        items.add(selectString);
        for (Concern concern : concerns)
            items.add(concern.getType());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        int spinnerPosition = dataAdapter.getPosition(selectString);
        spinner.setSelection(spinnerPosition);
        spinner.setAdapter(dataAdapter);
    }

    private void saveConcern() {
        // The null check covers an empty spinner, such as when the types have not loaded or failed
        // to load; either case shows the same prompt as choosing the placeholder.
        if (spinner.getSelectedItem() == null || spinner.getSelectedItem().toString().contentEquals(selectString)) {
            showToast("Please Select a Type");
        } else {
            showProgressBar(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", Session.getUserId());
            // The type is sent as its display text, not as an id or position.
            map.put("type", spinner.getSelectedItem().toString());
            map.put("description", edtConcerndetails.getText().toString());
            map.put("app_name", getResources().getString(R.string.app_name));
            Log.e("hashmap", map.toString());
            DataManager.getDataManager().saveConcernTypes(map, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    hideProgressBar();
                    showToast(message);
                    Log.e("Success", "Saved");
                    // This screen is not finished here, so the confirmation screen opens on top of
                    // it.
                    startActivity(new Intent(ConcernActivity.this, ConcernConfirmActivity.class));
                }

                @Override
                public void onError(String error) {
                    hideProgressBar();
                    showToast(error);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }
}
