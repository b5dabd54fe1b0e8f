/*
 * Holds one id string that Gson binds from the JSON key "id".
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class DriverTaskPickup {
    @SerializedName("id")
    String id;

    public DriverTaskPickup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
