/*
 * Holds the API key, user id and token under fixed JSON keys. The fields match GenericUserRequest,
 * and only the type differs.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class MdrGetRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;


    public MdrGetRequest(String api_key, String user_id, String token) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.token = token;
    }
}
