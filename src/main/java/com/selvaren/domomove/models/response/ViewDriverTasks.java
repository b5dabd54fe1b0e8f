/*
 * Gson fills each string field from the snake_case key named in its annotation, and fills the
 * nested address object from "address". Nothing is converted, so the delivery date, price and
 * completion date stay strings exactly as the server sent them.
 */
package com.selvaren.domomove.models.response;

import com.selvaren.domomove.models.objects.Address;
import com.google.gson.annotations.SerializedName;

/**
 * One task of the driver's lists. id is the driver-task record, task_id the task itself. Here
 * preorder is the string flag "1" or "0", unlike the Integer in AvailableTasks.
 */
public class ViewDriverTasks {

    @SerializedName("id")
    String id;
    @SerializedName("task_id")
    String task_id;
    @SerializedName("domo_id")
    String domo_id;
    @SerializedName("action")
    String action;
    @SerializedName("del_date")
    String del_date;
    @SerializedName("price")
    String price;
    /**
     * Compare preorder with "1" as a string; a missing key leaves it null.
     */
    @SerializedName("preorder")
    String preorder;
    @SerializedName("date_completed")
    String date_completed;
    /**
     * A nested object, so reaching its text takes getAddress().getAddress(); a missing key leaves
     * this field null.
     */
    @SerializedName("address")
    Address address;

    public ViewDriverTasks(String id, String task_id, String domo_id, String action, String del_date, String price, String preorder, String date_completed, Address address) {
        this.id = id;
        this.task_id = task_id;
        this.domo_id = domo_id;
        this.action = action;
        this.del_date = del_date;
        this.price = price;
        this.preorder = preorder;
        this.date_completed = date_completed;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getTask_id() {
        return task_id;
    }

    /**
     * The getter names mix camelCase and underscores (getDomoId, getTask_id), and callers must use
     * them as declared.
     */
    public String getDomoId() {
        return domo_id;
    }

    public String getAction() {
        return action;
    }

    public String getDelDate() {
        return del_date;
    }

    public String getPrice() {
        return price;
    }

    public String getPreorder() {
        return preorder;
    }

    public String getDate_completed() {
        return date_completed;
    }

    public Address getAddress() {
        return address;
    }
}
