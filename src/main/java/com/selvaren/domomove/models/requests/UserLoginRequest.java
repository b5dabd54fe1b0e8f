/*
 * Holds the API key, driver identification, password and token under fixed JSON keys. The
 * identifier is sent under driver_identification, and the password is kept as a plain string
 * field.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class UserLoginRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("driver_identification")
    String driver_identification;
    @SerializedName("password")
    String password;
    @SerializedName("token")
    String token;


    public UserLoginRequest(String api_key, String driver_identification, String password, String token) {
        this.api_key = api_key;
        this.driver_identification = driver_identification;
        this.password = password;
        this.token = token;
    }

}
