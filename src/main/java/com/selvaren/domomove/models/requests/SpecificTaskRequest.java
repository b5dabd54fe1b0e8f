/*
 * Holds the API key, user id, token and task id under fixed JSON keys. Unlike AcceptTaskRequest,
 * the person is sent under user_id rather than driver_id.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class SpecificTaskRequest {

    @SerializedName("api_key")
    String api_key;
    @SerializedName("user_id")
    String user_id;
    @SerializedName("token")
    String token;
    @SerializedName("task_id")
    String task_id;


    public SpecificTaskRequest(String api_key, String user_id, String token, String task_id) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.token = token;
        this.task_id = task_id;
    }
}
