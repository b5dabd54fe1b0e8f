/*
 * Holds the API key, user id and token under fixed JSON keys. The fields match GenericUserRequest,
 * so either type produces the same three-key body.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class ViewProfileRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;


    public ViewProfileRequest(String api_key, String user_id, String token) {
        this.api_key = api_key;
        this.user_id = user_id;
       this.token = token;
    }
}
