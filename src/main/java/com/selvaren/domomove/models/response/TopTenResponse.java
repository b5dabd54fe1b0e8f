package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the monthly top ten. Like DriverRankResponse, rank and count arrive as strings.
 */
public class TopTenResponse {

    @SerializedName("name")
    String name;
    @SerializedName("driver_rank")
    String driver_rank;
    @SerializedName("num_tasks")
    String num_tasks;

    public TopTenResponse(String name, String driver_rank, String num_tasks) {
        this.name = name;
        this.driver_rank = driver_rank;
        this.num_tasks = num_tasks;
    }

    public String getName() {
        return name;
    }

    public String getDriver_rank() {
        return driver_rank;
    }

    public String getNum_tasks() {
        return num_tasks;
    }
}
