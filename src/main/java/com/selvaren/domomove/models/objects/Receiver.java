/*
 * Gson model for the receiving party's name, id and phone number, each bound to its own JSON key.
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class Receiver {
    @SerializedName("receiver_name")
    String receiver_name;
    @SerializedName("receiver_domo_id")
    String receiver_domo_id;
    @SerializedName("receiver_phone_num")
    String receiver_phone_num;

    /**
     * The order here is name, id, phone, whereas Sender's constructor takes name, phone, id.
     */
    public Receiver(String receiver_name, String receiver_domo_id, String receiver_phone_num) {
        this.receiver_name = receiver_name;
        this.receiver_domo_id = receiver_domo_id;
        this.receiver_phone_num = receiver_phone_num;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_domo_id() {
        return receiver_domo_id;
    }

    public String getReceiver_phone_num() {
        return receiver_phone_num;
    }
}
