/*
 * Holds an API key plus a year and month as strings under fixed JSON keys. There is no user id or
 * token, so the body names no user.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class TopTenRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("year")
    String year;
    @SerializedName("month")
    String month;

    public TopTenRequest(String api_key, String year, String month) {
        this.api_key = api_key;
        this.year = year;
        this.month = month;
    }
}
