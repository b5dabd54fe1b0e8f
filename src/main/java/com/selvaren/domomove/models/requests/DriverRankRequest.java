/*
 * Holds the API key, user id, year and month for a JSON body. Year and month are strings, so the
 * caller sets their format and nothing here checks it.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class DriverRankRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("year")
    String year;
    @SerializedName("month")
    String month;


    public DriverRankRequest(String api_key, String user_id, String year, String month) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.year = year;
        this.month = month;
    }
}
