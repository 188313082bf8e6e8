/*
 * Profile callbacks in which only onError lacks a default, so every implementer must handle
 * errors.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.User;

public interface ProfileView {
 void onError(String errorMsg);
    default void onUploadProgress (int percentage){}
    default void onUploadSuccess(User user){}
    default void onfetchSuccess(User user){}
}
