package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The Pocket link state: is_linked is "1" once the driver's Pocket is linked.
 */
public class PocketStatusResponse {

    @SerializedName("is_linked")
    String is_linked;

    public PocketStatusResponse(String is_linked) {
        this.is_linked = is_linked;
    }

    public String getIs_linked() {
        return is_linked;
    }
}
