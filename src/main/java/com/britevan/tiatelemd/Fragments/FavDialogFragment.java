/*
 * Shows a dialog that lists favourite presets for one form item, lets the user tick some, and
 * passes the ticked presets to a listener when Done is pressed. The caller sets formId, formItemId
 * and favouriteListener before the dialog is shown, and the two ids go into every request. Once
 * the activity exists, the views are wired up and a fetch with an empty search fills
 * favouritesList. The adapter shares that list by reference and redraws when notified. Check
 * events from the adapter add to or remove from selectedList, which the Done button hands on.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Adapters.FavouriteRecyclerAdapter;
import com.britevan.tiatelemd.Interfaces.FavouriteEvents;
import com.britevan.tiatelemd.Interfaces.FavouriteListener;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class FavDialogFragment extends DialogFragment {
    private EditText editSearch;
    private RecyclerView favrecyclerView;
    /**
     * The same instance is given to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<SpinnerPreset> favouritesList = new ArrayList<>();
    public String formId,formItemId;
    private FavouriteRecyclerAdapter favouriterecyclerAdapter;
    public FavouriteListener favouriteListener;
    private  Button doneButton;
    /**
     * Holds the presets ticked in this dialog instance and starts empty for each new fragment.
     */
    private  ArrayList<SpinnerPreset> selectedList =new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initControls();
        fetchFavourites("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog's window exists at this point, so width and placement are set again on each
        // resume.
        Window window = getDialog().getWindow();

        // Full width, height wrapping the content
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Center the dialog on screen
        window.setGravity(Gravity.CENTER);

    }

    private void fetchFavourites(String searchText) {

        // The request is skipped when the fragment is detached. The cast requires the host
        // activity to be a BaseActivity.
        if (getActivity() != null){
            ((BaseActivity) getActivity()).showProgressBar(getActivity());

                DataManager.getDataManager().fetchFavoriteFormItems(getfavParams(searchText), new RetrofitCallback<SpinnerPreset>() {
                    @Override
                    public void onSuccess(SpinnerPreset response) {
                        // get response for get fav_form_list


                        if (getActivity()!= null){

                            ((BaseActivity)getActivity()).hideProgressBar();
                            // The callback checks again for an attached activity because the
                            // fragment may have been detached while the request was in flight. The
                            // whole list is then replaced with the presets from the response.
                            favouritesList.clear();
                            favouritesList.addAll(response.getSpinnerPresets());
                            favouriterecyclerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (getActivity()!= null){
                            ((BaseActivity)getActivity()).hideProgressBar();
                            ((BaseActivity)getActivity()).showToast(errorMessage);

                        }
                    }
                });

        }

    }

    private void initControls() {
        editSearch = getView().findViewById(R.id.edit_search);
        favrecyclerView = getView().findViewById(R.id.recycler_view_favourites);
        doneButton = getView().findViewById(R.id.btn_done);
        doneButton.setOnClickListener(view -> {

            // Passes the selectedList object itself, not a copy, and then closes the dialog.
            favouriteListener.itemSelected( selectedList);
            this.dismiss();
        });

        favrecyclerView.setLayoutManager(new LinearLayoutManager( getActivity()));
        // adapter fav recyclerView

        favouriterecyclerAdapter = new FavouriteRecyclerAdapter( favouritesList, new FavouriteEvents() {
            @Override
            public void onItemSelected(SpinnerPreset item, boolean isChecked) {

                // remove drops the first element that SpinnerPreset.equals matches. Unticking an
                // item that is not in the list leaves the list unchanged.
                if (isChecked){
                    selectedList.add(item);
                }else{
                    selectedList.remove(item);
                }

            }

            @Override
            public void onDeleted( SpinnerPreset item) {

            }
        }, getActivity());
        favrecyclerView.setAdapter(favouriterecyclerAdapter);


    }

    /**
     * Builds the request map from the session's doctor id, the two form ids set by the caller and
     * the search text. On open, the search text is empty.
     */
    private HashMap<String , String > getfavParams(String serachText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", Session.getDoctorId());
        params.put("form_id", formId);
        params.put("form_item_id", formItemId);
        params.put("search_string", serachText);
        return  params;

    }


}
