/*
 * Sends an inbox message, optionally with one attached file, and reports upload progress and the
 * outcome to an InboxView. saveInboxDetails wraps any file in a progress-reporting body and builds
 * the text form fields through getInboxDetails. It passes both to DataManager.saveInboxMessages.
 * While the request runs, percentages reach onUploadProgress, and onSuccess or onError then
 * reports the result. The session id is read from Session at send time.
 */
package com.britevan.tiatelemd.presenter;

import android.text.TextUtils;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.views.InboxView;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class InboxPresenter {
    private InboxView inboxView;

    public InboxPresenter(InboxView inboxView) {
        this.inboxView = inboxView;
    }


    public void saveInboxDetails(String UserId, String msg_receiver_id, String message_id, String text, String filePaths) {

        // One slot. It stays null when filePaths is null or empty, so a text-only message goes out
        // with no file part.
        MultipartBody.Part[] body = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePaths)) {
            // Only percentage progress reaches the view; the title and finish callbacks are left
            // empty.
            ProgressRequestBody fileBody = new ProgressRequestBody(1, new File(filePaths),
                    new ProgressRequestBody.UploadCallbacks() {
                        @Override
                        public void onProgressUpdate(int percentage) {
                            inboxView.onUploadProgress(percentage);
                        }

                        @Override
                        public void onProgressTitle(int fileCount) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });


            // The field name uses array notation, message_file[], even though a call attaches at
            // most one file.
            body[0] = Utils.prepareFilePartFile("message_file[]", filePaths, fileBody);

        }

        DataManager.getDataManager().saveInboxMessages(getInboxDetails(UserId, msg_receiver_id, message_id, text), body, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster inboxMaster) {
                inboxView.onSuccess(inboxMaster);
            }

            @Override
            public void onError(String error) {
                inboxView.onError(error);
            }
        });


    }


    /**
     * The user, receiver and message ids and the current session id are always added. The message
     * field is added only when text is non-empty, so a send with only an attachment omits it
     * entirely.
     */
    private static HashMap<String, RequestBody> getInboxDetails(String userId, String msg_receiver_id, String message_id, String text) {
        HashMap<String, RequestBody> hashMap = new HashMap<>();

        hashMap.put("user_id", RequestBody.create(MultipartBody.FORM, userId));
        hashMap.put("receiver_id", RequestBody.create(MultipartBody.FORM, msg_receiver_id));
        hashMap.put("message_id", RequestBody.create(MultipartBody.FORM, message_id));
        hashMap.put("session_id", RequestBody.create(MultipartBody.FORM, Session.getSessionId()));

        if (!TextUtils.isEmpty(text)) {
            hashMap.put("message", RequestBody.create(MultipartBody.FORM, text));
        }

        return hashMap;
    }


}
