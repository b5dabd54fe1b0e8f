/*
 * Holds an API key, driver id and order id under fixed JSON keys. There is no token field, so the
 * body carries only these three strings.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class OrderDetailsRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("driver_id")
    String driver_id;
    @SerializedName("order_id")
    String order_id;

    public OrderDetailsRequest(String api_key, String driver_id, String order_id) {
        this.api_key = api_key;
        this.driver_id = driver_id;
        this.order_id = order_id;
    }
}
