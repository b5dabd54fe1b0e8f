/*
 * Gson maps the reply keys driver_id and full_name onto two string fields, which the getters
 * return as received; a missing key leaves its field null.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in driver as the login reply gives it.
 */
public class UserLoginResponse {

    @SerializedName("driver_id")
    String driver_id;
    @SerializedName("full_name")
    String full_name;

    public UserLoginResponse(String driver_id, String full_name) {
        this.driver_id = driver_id;
        this.full_name = full_name;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getFull_name() {
        return full_name;
    }
}
