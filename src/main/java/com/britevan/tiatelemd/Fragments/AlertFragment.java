package com.britevan.tiatelemd.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.AlertDetailsActivity;
import com.britevan.tiatelemd.Adapters.AlertAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.AlertModel;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private TextView txtNoData;
    private EditText editAlertSearch;
    private TextView txtAllRead;
    private TextView txtUnRead;
    private Dialog dialogs;
    private TextView txtVwCancel;
    private TextView txtVwOk;
    private ArrayList<AlertModel> alertMessageArray = new ArrayList<>();
    private int adapterposition = 0;
    private AlertAdapter alertAdapter;
    private boolean isLoading = false;
    private boolean filter = false;
    private String dataCount = "0";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert,null);
        initViews();
        initControls();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchAlertMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerViewAlert);
        txtNoData = view.findViewById(R.id.txtNoAlert);
        editAlertSearch = view.findViewById(R.id.editAlertSearch);
        txtAllRead = view.findViewById(R.id.txtVw_allread);
        txtUnRead = view.findViewById(R.id.txtVw_unread);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {
        alertAdapter = new AlertAdapter(getActivity(), alertMessageArray, new AlertAdapter.AlertEventListener() {
            @Override
            public void onAlertItemTapped(int position) {
                adapterposition = position;
                Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);
                intent.putExtra("alertList", alertMessageArray.get(position));
                startActivity(intent);
            }
        });

        editAlertSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fetchAlertMessage(false);
            }
        });

        txtAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllReadDialog();
            }
        });

        txtUnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter = !filter;
               if (filter){
                   txtUnRead.setText("Filter by all");
               }else{
                   txtUnRead.setText("Filter by unread");
               }
                fetchAlertMessage(false);
            }
        });

        recyclerView.setAdapter(alertAdapter);



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (dy>0) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (Integer.valueOf(dataCount)> alertMessageArray.size()){
                            if (!isLoading) {
                                fetchAlertMessage(true);
                            }
                        }
                    }
                }
            }
        });
    }

    private void fetchAlertMessage(boolean isPagination) {
        showProgressBar(getActivity());
        isLoading = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("limit", "10");
        hashMap.put("start",isPagination?String.valueOf(alertMessageArray.size()):"0");
        hashMap.put("type", filter?"unread":"");
        hashMap.put("search_string", editAlertSearch.getText().toString());
        DataManager.getDataManager().fetchAlertMessage(hashMap, new RetrofitCallback<AlertModel>() {
            @Override
            public void onSuccess(AlertModel response) {
                isLoading = false;
                hideProgressBar();
                if (isPagination == false){
                    alertMessageArray.clear();
                }

                if (response.getAlertMessageArray() != null) {
                     dataCount = response.getTotalMessages();
                    alertMessageArray.addAll(response.getAlertMessageArray());
                    alertAdapter.update(alertMessageArray);
                    if (alertMessageArray.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    alertAdapter.update(alertMessageArray);
                    txtNoData.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onError(String errorMessage) {
                isLoading = false;
                hideProgressBar();
            }
        });
    }

    private void markAllReadDialog() {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alert_allread,null);
        dialogs = new Dialog(getActivity());
        dialogs.setContentView(views);
        txtVwCancel = views.findViewById(R.id.txtVw_AlertCancel);
        txtVwOk = views.findViewById(R.id.txtVw_AlertOk);

        dialogs.create();
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        txtVwCancel.setOnClickListener(view -> dialogs.dismiss());

        txtVwOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("organization_id", Session.getOrganizationId());
                DataManager.getDataManager().markAllReadAlertMessages(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        fetchAlertMessage(false);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        });
    }

}
