/*
 * Callback contract for chat file uploads, upload progress, fetched chat messages and errors;
 * every method has an empty default, so implementers override only the events they need.
 */
package com.britevan.tiatelemd.Interfaces;

import com.britevan.tiatelemd.Models.ChatMessage;

public interface ChatView {

    default void onSuccessUploadFile(ChatMessage chatMessage){}
    default void onUploadProgress(int progress){}
    default void onUploadError(String errorMsg){}
    default void onfetchChatData(ChatMessage chatMessage){}
    default void onChatError(String errorMsg){}
}
