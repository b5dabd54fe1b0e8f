/*
 * Gson model for the sending party: name, phone number and id, each read from its own JSON key.
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class Sender {
    @SerializedName("sender_name")
    String sender_name;
    @SerializedName("sender_phone_num")
    String sender_phone_num;
    @SerializedName("sender_domo_id")
    String sender_domo_id;

    /**
     * The arguments go name, phone, id, which is the reverse of Receiver for the last two.
     */
    public Sender(String sender_name, String sender_phone_num, String sender_domo_id) {
        this.sender_name = sender_name;
        this.sender_phone_num = sender_phone_num;
        this.sender_domo_id = sender_domo_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_phone_num() {
        return sender_phone_num;
    }

    public String getSender_domo_id() {
        return sender_domo_id;
    }
}
