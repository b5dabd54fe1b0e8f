/*
 * Holds the API key, user id, token and a new nickname as strings under fixed JSON keys. Nothing
 * validates the nickname, so empty or null values pass through as given.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class EditProfileRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;
    @SerializedName("nickname")
    String nickname;

    public EditProfileRequest(String api_key, String user_id, String token, String nickname) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.token = token;
        this.nickname = nickname;
    }
}
