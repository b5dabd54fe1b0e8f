/*
 * Gson-mapped holder for a single id string read from the JSON key "id".
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class DriverTaskDropoff {
    @SerializedName("id")
    String id;

    public DriverTaskDropoff(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
