/*
 * Holds four task counts read as strings from fixed JSON keys: all tasks, completed, pending, and
 * pending today. Getters return them unchanged.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class GetTaskTotal {
    /**
     * The constructor is declared before the fields it sets, which Java allows. Gson does not call
     * it and sets the fields directly.
     */
    public GetTaskTotal(String all_tasks, String completed_tasks, String pending_tasks, String today_pending_task) {
        this.all_tasks = all_tasks;
        this.completed_tasks = completed_tasks;
        this.pending_tasks = pending_tasks;
        this.today_pending_task = today_pending_task;
    }

    @SerializedName("all_tasks")
    String all_tasks;
    @SerializedName("completed_tasks")
    String completed_tasks;
    @SerializedName("pending_tasks")
    String pending_tasks;
    @SerializedName("today_pending_task")
    String today_pending_task;

    /**
     * The counts are strings, so adding completed "3" and pending "2" with + gives "32" by
     * concatenation. Parse each with Integer.parseInt first to get 5.
     */
    public String getAll_tasks() {
        return all_tasks;
    }

    public String getCompleted_tasks() {
        return completed_tasks;
    }

    public String getPending_tasks() {
        return pending_tasks;
    }

    public String getToday_pending_task() {
        return today_pending_task;
    }
}
