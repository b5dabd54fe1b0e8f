/*
 * Holds the API key, user id, driver task id, status id and token as strings under fixed JSON keys
 * for a request body.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class CompleteTask {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("driver_task_id")
    String driver_task_id;
    @SerializedName("status_id")
    String status_id;
    @SerializedName("token")
    String token;

    /**
     * token is the fourth argument and status_id the fifth, the reverse of the field order, so
     * callers must match this signature.
     */
    public CompleteTask(String api_key, String user_id, String driver_task_id, String token, String status_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.driver_task_id = driver_task_id;
        this.status_id = status_id;
        this.token = token;
    }
}
