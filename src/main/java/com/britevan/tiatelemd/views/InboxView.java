/*
 * Inbox callbacks, all empty by default; upload progress comes as an integer percentage.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.InboxMaster;

public interface InboxView {
    default void onSuccess(InboxMaster inboxMasters) {}
    default void  onError(String errorMsg) {}
    default void onUploadProgress (int percentage){}
    default void onInboxMasterSuccess(InboxMaster response){};
}
