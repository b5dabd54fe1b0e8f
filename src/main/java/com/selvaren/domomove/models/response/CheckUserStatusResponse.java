/*
 * Holds a message and an online status id, both strings read from fixed JSON keys and returned by
 * plain getters. The status id is text, so comparisons must use equals, not ==.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class CheckUserStatusResponse {

    @SerializedName("message")
    String message;
    @SerializedName("online_status_id")
    String online_status_id;


    public CheckUserStatusResponse(String message, String online_status_id) {
        this.message = message;
        this.online_status_id = online_status_id;
    }

    public String getMessage() {
        return message;
    }

    public String getOnline_status_id() {
        return online_status_id;
    }
}
