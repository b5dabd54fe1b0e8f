package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The driver's profile. A driver who never set a nickname gets a null driver_nickname.
 */
public class ViewProfileResponse {

    @SerializedName("driver_nickname")
    String driver_nickname;

    public ViewProfileResponse(String driver_nickname) {
        this.driver_nickname = driver_nickname;
    }

    public String getDriver_nickname() {
        return driver_nickname;
    }
}
