package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API reply: code "100" (node) or "200" (php) for success, "401" for an
 * expired session; status is the message text.
 */
public class ResponseResult<T> {

    @SerializedName("code")
    private String code;
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private T data;
    @SerializedName("count")
    private String count;
    @SerializedName("ispasstrue")
    public String ispasstrue;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getCount() {
        return count;
    }
}
