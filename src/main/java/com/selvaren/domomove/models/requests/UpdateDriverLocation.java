/*
 * Holds the API key, user id, token and a latitude/longitude pair as strings for a JSON body. The
 * coordinates keep whatever text format the caller passes, because nothing here parses or checks
 * them.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class UpdateDriverLocation {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;
    @SerializedName("latitude")
    String latitude;
    @SerializedName("longitude")
    String longitude;
    
    public UpdateDriverLocation(String api_key, String user_id, String token, String latitude, String longitude) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
    }



}
