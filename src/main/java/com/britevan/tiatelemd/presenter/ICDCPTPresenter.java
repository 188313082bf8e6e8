/*
 * Drives ICD/CPT code lookups for an ICDCPTView: fetching favourites, searching problem and
 * procedure lists, saving search selections, loading code groups, adding or removing favourites,
 * and loading a patient's last-used records. Every method forwards its parameter map unchanged to
 * the DataManager method of the same name. The outcome goes to a view callback specific to that
 * request. Failures go to onErrorMessage, except for the last-used lookup, which reports through
 * onRecordsErrorMessage as its own error path.
 */
package com.britevan.tiatelemd.presenter;

import android.util.Log;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.views.ICDCPTView;

import java.util.HashMap;

public class ICDCPTPresenter {

    /**
     * Public and assigned once in the constructor; all callbacks below call into it.
     */
    public ICDCPTView icdcptView;

    public ICDCPTPresenter(ICDCPTView icdcptView) {
        this.icdcptView = icdcptView;

    }

    public void fetchICDCPTFavouritesData(HashMap<String, String> hashMap) {

        // Favourites and search results both arrive as IcdCptFav but go to different view methods,
        // which is how the view tells the two lists apart.
        DataManager.getDataManager().fetchICDCPTFavouritesData(hashMap, new RetrofitCallback<IcdCptFav>() {
            @Override
            public void onSuccess(IcdCptFav success) {

                icdcptView.onFavFetchSuccess(success);
            }

            @Override
            public void onError(String error) {

                icdcptView.onErrorMessage(error);
            }
        });
    }

    public void searchProblemProcedureLists(HashMap<String, String> hashMap) {


        DataManager.getDataManager().searchProblemProcedureLists(hashMap, new RetrofitCallback<IcdCptFav>() {
            @Override
            public void onSuccess(IcdCptFav success) {

                icdcptView.onSearchFetchSuccess(success);
            }

            @Override
            public void onError(String error) {

                icdcptView.onErrorMessage(error);
            }
        });


    }

    public void saveProblemSearchDatas(HashMap<String, String> hashMap) {

        // The server's reply is a plain string passed to onSuccessMessage.
        DataManager.getDataManager().saveProblemSearchDatas(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success) {

                icdcptView.onSuccessMessage(success);

            }

            @Override
            public void onError(String error) {
                icdcptView.onErrorMessage(error);

            }
        });


    }

    public void getIcdCptGroupList(HashMap<String, String> hashMap) {

        // Groups come back as an ICDGroup model and go to onFetchGroupSuccess.
        DataManager.getDataManager().getIcdCptGroupList(hashMap, new RetrofitCallback<ICDGroup>() {
            @Override
            public void onSuccess(ICDGroup success) {

                icdcptView.onFetchGroupSuccess(success);
            }

            @Override
            public void onError(String error) {


                icdcptView.onErrorMessage(error);


            }
        });

    }

    public void addOrRemoveIcdCptFavorites(HashMap<String, String> hashMap) {

        // Adding and removing share this single request and its success callback,
        // onAddFavSuccessMessage; nothing in this method distinguishes the two.
        DataManager.getDataManager().addOrRemoveIcdCptFavorites(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success_mesaage) {
                icdcptView.onAddFavSuccessMessage(success_mesaage);

            }

            @Override
            public void onError(String error) {
                icdcptView.onErrorMessage(error);

            }
        });
    }

    public void fetchPatientLastUsedRecords(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchPatientLastUsedRecords(hashMap, new RetrofitCallback<IcdCptFav>() {
            @Override
            public void onSuccess(IcdCptFav success) {
                // The callback reads hashMap from the enclosing method, which compiles because the
                // parameter is effectively final. Both the request map and the result are logged
                // at debug level before the view is notified.
                Log.d("tiatelemdstroke","last_usedhashMap"+hashMap);
                Log.d("tiatelemdstroke","last_used"+success);
                icdcptView.onLastUsedRecordsSuccess(success);

            }

            @Override
            public void onError(String error) {
                icdcptView.onRecordsErrorMessage(error);

            }
        });
    }
}
