/*
 * Gson model for a drop-off location, with each field bound by @SerializedName to its own JSON
 * key; the getters return the stored values unchanged.
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class Dropoff {
    @SerializedName("dropoff_address")
    String dropoff_address;
    /**
     * Coordinates are held as strings exactly as received, so any numeric use needs parsing first.
     */
    @SerializedName("dropoff_address_latitude")
    String dropoff_address_latitude;
    @SerializedName("dropoff_address_longitude")
    String dropoff_address_longitude;
    @SerializedName("dropoff_address_postcode")
    String dropoff_address_postcode;

    /**
     * The parameter order (address, postcode, latitude, longitude) differs from the declaration
     * order, so callers must pass the postcode second.
     */
    public Dropoff(String dropoff_address, String dropoff_address_postcode, String dropoff_address_latitude, String dropoff_address_longitude) {
        this.dropoff_address = dropoff_address;
        this.dropoff_address_postcode = dropoff_address_postcode;
        this.dropoff_address_latitude = dropoff_address_latitude;
        this.dropoff_address_longitude = dropoff_address_longitude;
    }

    public String getDropoff_address() {
        return dropoff_address;
    }

    public String getDropoff_address_latitude() {
        return dropoff_address_latitude;
    }

    public String getDropoff_address_longitude() {
        return dropoff_address_longitude;
    }

    public String getDropoff_address_postcode() {
        return dropoff_address_postcode;
    }
}
