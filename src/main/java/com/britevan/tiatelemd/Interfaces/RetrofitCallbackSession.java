/*
 * Two-path result callback that adds a third, separate path for session expiry carrying its own
 * message.
 */
package com.britevan.tiatelemd.Interfaces;

public interface RetrofitCallbackSession<T> {
    void onSuccess(T result);

    void onError(String errorMessage);

    void onSessionExpired(String errorMessage);
}
