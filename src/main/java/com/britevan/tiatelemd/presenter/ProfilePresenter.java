/*
 * Uploads and fetches a user's profile picture for a ProfileView. saveProfilePicture takes
 * ready-made multipart fields from the caller and adds the image as a progress-tracked file part
 * when a path is given. It sends both through DataManager.saveProfileImage. fetchProfilepicture
 * sends a plain parameter map instead. Each delivers the User result to its own success method,
 * and both share onError for failures.
 */
package com.britevan.tiatelemd.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.User;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.views.ProfileView;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfilePresenter {

    private ProfileView profileView;

    public ProfilePresenter(ProfileView profileView) {
        this.profileView = profileView;
    }


    public void saveProfilePicture(HashMap<String, RequestBody> hashMap, String filePaths) {
        // Single slot, left null when filePaths is null or empty, in which case only the caller's
        // fields are sent.
        MultipartBody.Part[] body = new MultipartBody.Part[1];

        if (!TextUtils.isEmpty(filePaths)) {
            // Upload progress is forwarded as a percentage to onUploadProgress; the other two
            // upload callbacks are empty.
            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(filePaths),
                    new ProgressRequestBody.UploadCallbacks() {
                        @Override
                        public void onProgressUpdate(int percentage) {
                            profileView.onUploadProgress(percentage);
                        }

                        @Override
                        public void onProgressTitle(int fileCount) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
            // Unlike the chat and inbox uploads, this uses prepareFilePartProgress and the field
            // name file_upload[].
            body[0] = Utils.prepareFilePartProgress("file_upload[]", filePaths, fileBody);
        }

        DataManager.getDataManager().saveProfileImage(hashMap, body, new RetrofitCallback<User>() {

            @Override
            public void onSuccess(User user) {
                // The server message carried on the returned User is logged at error level before
                // the view is notified.
                Log.e("message", user.getMessage());

                profileView.onUploadSuccess(user);
            }

            @Override
            public void onError(String error) {
                profileView.onError(error);


            }
        });

    }

    public void fetchProfilepicture(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchProfileImage(hashMap, new RetrofitCallback<User>() {

            @Override
            public void onSuccess(User user) {
                // The whole User is logged through its toString before onfetchSuccess receives it.
                Log.e("message!", user.toString());

                profileView.onfetchSuccess(user);


            }

            @Override
            public void onError(String error) {
                profileView.onError(error);


            }
        });
    }
}
