/*
 * Holds the API key, user id, old and new passwords, and token as strings for a JSON body. The
 * constructor does no comparison of the two passwords and no length check.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class PasswordChange {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("old_password")
    String old_password;
    @SerializedName("new_password")
    String new_password;
    @SerializedName("token")
    String token;

    public PasswordChange(String api_key, String user_id, String old_password, String new_password, String token) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.old_password = old_password;
        this.new_password = new_password;
        this.token = token;
    }
}
