/*
 * Holds a name, rank and task count read from fixed JSON keys. Rank and count are strings, so
 * numeric ordering needs a parse first, because as text "10" sorts before "9".
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class DriverRankResponse {

    @SerializedName("name")
    String name;
    @SerializedName("driver_rank")
    String driver_rank;
    @SerializedName("num_tasks")
    String num_tasks;


    public DriverRankResponse(String name, String driver_rank, String num_tasks) {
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
