/*
 * Lists the user's sent messages, filtered by the search box, with the same row actions as the
 * inbox list: a tap opens the details screen and a favourite tap posts the flipped flag. The
 * adapter is built in "sentlist" mode over inboxMsgArray. Each fetch with inbox_type "sent" hands
 * the response's list to the adapter. Fetches run on resume, after every search edit and after a
 * successful favourite toggle.
 */
package com.britevan.tiatelemd.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.InboxDetailsActivity;
import com.britevan.tiatelemd.Adapters.InboxMessageAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.presenter.InboxPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxSendFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private TextView txtNoData;
    private LinearLayout layoutArrowBack;
    private ProgressBar progressBar;
    private EditText editSearch;
    private Boolean isFavorite = false;
    private ArrayList<InboxMaster> inboxMsgArray = new ArrayList<>();
    private ArrayList<InboxMaster> inboxReplyList = new ArrayList<>();
    private InboxMaster inboxMaster;
    private InboxPresenter inboxPresenter;
    private InboxMessageAdapter inboxMessageAdapter;
    private String totalCount = "0";
    private String date = "";
    private int adapterposition = 0;


    @Override
    public void onResume() {
        super.onResume();

        fetchInboxMessage(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_thread, null);
        initViews();
        // Passes "sentlist" as the adapter's mode string, where the inbox list passes an empty
        // string.
        initControls("sentlist");

        return view;
    }

    private void initViews() {
        editSearch = view.findViewById(R.id.editSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        txtNoData = view.findViewById(R.id.txtNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls(String sentList) {
        inboxMessageAdapter = new InboxMessageAdapter(getActivity(), sentList, inboxMsgArray, new InboxMessageAdapter.InboxEventListener() {
            @Override
            public void onInboxItemTapped(int position) {
                // position indexes whatever list the field holds at tap time. After a fetch, that
                // is the response list last given to the adapter.
                adapterposition = position;
                Log.d("hello","kk"+ inboxMsgArray.get(position));
                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                intent.putExtra("inboxList", inboxMsgArray.get(position));
                // Marks the sent list as the source under inboxSendList. No cast is used, so the
                // putExtra overload follows InboxMaster's declared type.
                intent.putExtra("inboxSendList", true);
                startActivity(intent);
            }

            @Override
            public void onInboxFavoriteTapped(int position, int IsFavorite) {
                // Flips the current flag: "1" sends is_favorite "false", and anything else sends
                // "true".
                if (inboxMsgArray.get(position).getFavourite().contentEquals("1")) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
                favouriteInboxMessages(position);
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit triggers a full refetch with the current text, and each response that
                // arrives replaces the shown list.
                fetchInboxMessage(false);
            }
        });

        recyclerView.setAdapter(inboxMessageAdapter);
    }

    private void favouriteInboxMessages(int position) {

        // Unlike the inbox list, no spinner is shown for the toggle itself. Only the refetch after
        // success shows one.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", inboxMsgArray.get(position).getMessageId());
        hashMap.put("type", "favorite");
        hashMap.put("is_favorite", isFavorite ? "true" : "false");

        DataManager.getDataManager().deleteOrFavouriteInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showToast(response);
                fetchInboxMessage(false);

            }

            @Override
            public void onError(String errorMessage) {
                // On failure the row keeps its old flag and nothing is refetched.
                showToast(errorMessage);
            }
        });
    }

    private void fetchInboxMessage(boolean isScrolling) {
        // Reads the search box at call time, so each refetch keeps the current filter.
        showProgressBar(getActivity());

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("inbox_type", "sent");
        hashMap.put("search_string", editSearch.getText().toString());

        DataManager.getDataManager().fetchInboxMessage(hashMap, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster response) {
                Log.d("tiatelemdstroke","list"+response);
                hideProgressBar();
                if (response.getInboxMsgArrayList() != null) {

                    // The field is pointed at the response's list rather than refilled, so the
                    // list passed to the adapter at construction is no longer the one this
                    // fragment reads.
                    inboxMsgArray = response.getInboxMsgArrayList();
                    inboxMessageAdapter.update(inboxMsgArray);

                    if (inboxMsgArray.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    // When the response has no list, the previous rows are passed to update again
                    // while the no-data text is shown.
                    inboxMessageAdapter.update(inboxMsgArray);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On error the rows and the no-data state are left as they were.
                hideProgressBar();
            }
        });
    }


}
