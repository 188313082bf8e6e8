/*
 * Result callback with an extra onPascheck path that carries a message plus a response code and
 * status.
 */
package com.britevan.tiatelemd.Interfaces;

public interface Retrofitnodecallback<T> {
    void onSuccess(T result);

    void onError(String errorMessage);

    void onPascheck(String errorMsg, String responsecode, String responseStatus);
}
