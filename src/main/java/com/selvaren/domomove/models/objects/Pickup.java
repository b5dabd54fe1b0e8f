/*
 * Gson model for a pickup location; each field maps to its matching JSON key, and the getters
 * return the stored values.
 */
package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

public class Pickup {
    @SerializedName("pickup_address")
    String pickup_address;
    /**
     * Latitude and longitude stay as strings, so they must be parsed before any arithmetic.
     */
    @SerializedName("pickup_address_latitude")
    String pickup_address_latitude;
    @SerializedName("pickup_address_longitude")
    String pickup_address_longitude;
    @SerializedName("pickup_address_postcode")
    String pickup_address_postcode;

    /**
     * The arguments go in as address, postcode, latitude, longitude, which is not the order of the
     * fields above.
     */
    public Pickup(String pickup_address, String pickup_address_postcode, String pickup_address_latitude, String pickup_address_longitude) {
        this.pickup_address = pickup_address;
        this.pickup_address_postcode = pickup_address_postcode;
        this.pickup_address_latitude = pickup_address_latitude;
        this.pickup_address_longitude = pickup_address_longitude;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public String getPickup_address_latitude() {
        return pickup_address_latitude;
    }

    public String getPickup_address_longitude() {
        return pickup_address_longitude;
    }

    public String getPickup_address_postcode() {
        return pickup_address_postcode;
    }
}
