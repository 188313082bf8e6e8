/*
 * Generic two-path callback that delivers either a typed result or an error message.
 */
package com.britevan.tiatelemd.Interfaces;

public interface RetrofitCallback<T> {
    void onSuccess(T result);

    void onError(String errorMessage);
}
