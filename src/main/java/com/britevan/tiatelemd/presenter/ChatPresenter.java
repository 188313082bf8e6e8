/*
 * Uploads one chat media file and reports progress, the saved message or a failure to a ChatView.
 * uploadMediaFile wraps the file in a progress-reporting body and builds the form fields from the
 * current Session. It sends both through DataManager. While the request runs, the upload callbacks
 * feed onUploadProgress, and the RetrofitCallback then delivers onSuccessUploadFile or
 * onUploadError. The sender, receiver and broadcast ids are read from Session when the upload is
 * started, so they need to be set before this method is called.
 */
package com.britevan.tiatelemd.presenter;

import android.text.TextUtils;

import com.britevan.tiatelemd.Interfaces.ChatView;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatPresenter {

    public ChatView chatView;

    public ChatPresenter(ChatView chatView) {
        this.chatView = chatView;
    }


    public void uploadMediaFile(String filePaths) {
        // The array always has exactly one slot. If filePaths is null or empty, the slot stays
        // null and the request is still sent with only the form fields.
        MultipartBody.Part[] body = new MultipartBody.Part[1];

        if (!TextUtils.isEmpty(filePaths)) {
            // Only percentage progress is forwarded to the view. The title and finish callbacks
            // are empty, so completion is known only from the RetrofitCallback.
            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(filePaths),
                    new ProgressRequestBody.UploadCallbacks() {
                        @Override
                        public void onProgressUpdate(int percentage) {
                            chatView.onUploadProgress(percentage);
                        }

                        @Override
                        public void onProgressTitle(int fileCount) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
            // The file is sent under the form field name media_file.
            body[0] = Utils.prepareFilePartFile("media_file", filePaths, fileBody);
        }


        DataManager.getDataManager().uploadMediaFile(getUploadRecordsParams(), body, new RetrofitCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage chatMessage) {
                chatView.onSuccessUploadFile(chatMessage);
            }

            @Override
            public void onError(String error) {
                chatView.onUploadError(error);
            }
        });
    }


    private static HashMap<String, RequestBody> getUploadRecordsParams() {
        HashMap<String, RequestBody> hashMap = new HashMap<>();

        hashMap.put("sender_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
        hashMap.put("receiver_id", RequestBody.create(MultipartBody.FORM, Session.getChatReceiverId()));
        // A null or empty broadcast id is sent as "0", so the field is always present; with no
        // broadcast set, the request carries broadcast_id=0.
        hashMap.put("broadcast_id", RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(Session.getChatBroadCastId()) ? "0" : Session.getChatBroadCastId()));
        return hashMap;
    }
}
