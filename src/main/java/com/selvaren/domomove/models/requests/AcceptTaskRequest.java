/*
 * Holds an API key, driver id, token and task id as strings for a JSON body. Each @SerializedName
 * fixes the key Gson uses, so renaming a Java field leaves the payload unchanged.
 */
package com.selvaren.domomove.models.requests;

import com.google.gson.annotations.SerializedName;

public class AcceptTaskRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("driver_id")
    String driver_id;
    @SerializedName("token")
    String token;
    @SerializedName("task_id")
    String task_id;


    public AcceptTaskRequest(String api_key, String driver_id, String token, String task_id) {
        this.api_key = api_key;
        this.driver_id = driver_id;
        this.token = token;
        this.task_id = task_id;
    }
}
