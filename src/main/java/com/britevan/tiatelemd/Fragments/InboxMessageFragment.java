/*
 * Lists the user's inbox messages, filtered by the search box, and lets each row be opened or have
 * its favourite flag toggled. inboxMsgArray is the list shared with the adapter, and every fetch
 * clears and refills it before asking the adapter to update. Fetches run on start, on resume,
 * after each search edit and after a favourite toggle succeeds. A row tap opens the details screen
 * with that message. A favourite tap posts the flipped flag and then refetches.
 */
package com.britevan.tiatelemd.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import androidx.core.widget.NestedScrollView;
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

public class InboxMessageFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private TextView txtNoData;
    private LinearLayout layoutArrowBack;
    private ProgressBar progressBar;
    private EditText editSearch;
    private String searchString;
    private Boolean isFavorite = false;
    private ArrayList<InboxMaster> inboxMsgArray = new ArrayList<>();
    private ArrayList<InboxMaster> inboxReplyList = new ArrayList<>();
    private InboxMaster inboxMaster;
    private InboxPresenter inboxPresenter;
    private InboxMessageAdapter inboxMessageAdapter;
    private boolean isLoading = false;
    private NestedScrollView layoutMestedScrollView;
    private String sentListMode = "";
    private int adapterposition = 0;
    private String totalCount = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_thread, null);
        initViews();
        // sentListMode is "" here and goes to the adapter as its mode string, where InboxSendFragment
        // passes "sentlist".
        initControls(sentListMode);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onStart and onResume both fetch, so two requests go out when the fragment first becomes
        // visible, and each rebuilds the same list.
        fetchInboxMessage(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        fetchInboxMessage(false);
    }

    private void initViews() {

        recyclerView = view.findViewById(R.id.recyclerView);
        txtNoData = view.findViewById(R.id.txtNoData);
        editSearch = view.findViewById(R.id.editSearch);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls(String sentList) {
        inboxMessageAdapter = new InboxMessageAdapter(getActivity(), sentList, inboxMsgArray, new InboxMessageAdapter.InboxEventListener() {
            @Override
            public void onInboxItemTapped(int position) {
                // position indexes inboxMsgArray, the same list the adapter shows, because fetches
                // only clear and refill it.
                adapterposition = position;
                Log.d("hello","kk"+ inboxMsgArray.get(position));
                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                // The cast selects the Parcelable overload of putExtra. The boolean under
                // inboxFragmentList marks this inbox list as the source, while the sent list uses
                // inboxSendList.
                intent.putExtra("inboxList", (Parcelable) inboxMsgArray.get(position));
                intent.putExtra("inboxFragmentList", true);
                startActivity(intent);
            }

            @Override
            public void onInboxFavoriteTapped(int position, int IsFavorite) {
                // Requests the opposite of the current state: a message whose favourite is "1" is
                // sent with is_favorite "false", and any other value sends "true".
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

                // Runs on every edit, so typing "abc" sends three requests with "a", "ab" and
                // "abc". Each response clears and refills the list, so the last one to return is
                // what is shown.
                fetchInboxMessage(false);
            }
        });

        recyclerView.setAdapter(inboxMessageAdapter);
    }

    private void favouriteInboxMessages(int position) {
        // The spinner is not hidden on success here. The follow-up fetch shows it again and hides
        // it when its own response arrives.
        showProgressBar(getActivity());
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
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    private void fetchInboxMessage(boolean isScrolling) {
        showProgressBar(getActivity());
        isLoading = true;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("inbox_type", "inbox");
        // The search text is read at call time, so lifecycle fetches keep the current filter too.
        hashMap.put("search_string", editSearch.getText().toString());

        DataManager.getDataManager().fetchInboxMessage(hashMap, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster response) {
                Log.d("StrokeTeamOne ","list"+response);
                hideProgressBar();
                isLoading = false;
                // The list is cleared before the null check, so a response without a list leaves
                // it empty and shows the no-data text.
                inboxMsgArray.clear();

                if (response.getInboxMsgArrayList() != null) {


                    inboxMsgArray.addAll(response.getInboxMsgArrayList());
                    inboxMessageAdapter.update(inboxMsgArray);

                    if (inboxMsgArray.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    inboxMessageAdapter.update(inboxMsgArray);
                    txtNoData.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onError(String errorMessage) {
                // On error the previous rows stay as they were, and only the loading flag and
                // spinner are reset.
                isLoading = false;
                hideProgressBar();
            }
        });
    }


}
