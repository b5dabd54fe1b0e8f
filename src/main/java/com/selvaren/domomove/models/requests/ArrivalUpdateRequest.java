/*
 * Holds an API key, driver id, task id, token and a latitude/longitude pair as strings under fixed
 * JSON keys.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class ArrivalUpdateRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("driver_id")
    String driver_id;
    @SerializedName("task_id")
    String task_id;
    @SerializedName("token")
    String token;
    /**
     * Coordinates are strings, so the caller chooses their text format before construction.
     */
    @SerializedName("latitude")
    String latitude;
    @SerializedName("longitude")
    String longitude;

    /**
     * token comes before task_id here, the reverse of the field order, so positional arguments
     * must follow this signature.
     */
    public ArrivalUpdateRequest(String api_key, String driver_id, String token, String task_id, String latitude, String longitude) {
        this.api_key = api_key;
        this.driver_id = driver_id;
        this.task_id = task_id;
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
