/*
 * Gson data holder for one task: each field is filled from the JSON key named in its annotation,
 * and the getters return the fields unchanged.
 */
package com.selvaren.domomove.models.response;

import com.selvaren.domomove.models.objects.Dropoff;
import com.selvaren.domomove.models.objects.Pickup;
import com.selvaren.domomove.models.objects.Receiver;
import com.selvaren.domomove.models.objects.Sender;
import com.google.gson.annotations.SerializedName;

/**
 * One task with its status and the nested pickup, dropoff, sender and receiver objects.
 */
public class GetTasks {

    /**
     * The status id arrives as a string, so it has to be compared as text, not as a number.
     */
    @SerializedName("task_status_id")
    String task_status_id;
    @SerializedName("pickup")
    Pickup pickup;
    @SerializedName("dropoff")
    Dropoff dropoff;
    @SerializedName("sender")
    Sender sender;
    @SerializedName("receiver")
    Receiver receiver;

    /**
     * Only assigns its arguments; Gson can fill the fields without calling it, and a key absent
     * from the JSON leaves its field null.
     */
    public GetTasks(String task_status_id, Pickup pickup, Dropoff dropoff, Sender sender, Receiver receiver) {
        this.task_status_id = task_status_id;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getTask_status_id() {
        return task_status_id;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public Dropoff getDropoff() {
        return dropoff;
    }

    public Sender getSender() {
        return sender;
    }

    public Receiver getReceiver() {
        return receiver;
    }
}
