/*
 * Holds the API key, user id and token under fixed JSON keys. ViewProfileRequest and MdrGetRequest
 * have the same three fields.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class GenericUserRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;


    public GenericUserRequest(String api_key, String user_id, String token) {
        this.api_key = api_key;
        this.user_id = user_id;
       this.token = token;
    }
}
