/*
 * Holds only an API key and a driver id under fixed JSON keys. It has no token field.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class GetCashBalanceRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("driver_id")
    String driver_id;


    public GetCashBalanceRequest(String api_key, String driver_id) {
        this.api_key = api_key;
        this.driver_id = driver_id;
    }
}
