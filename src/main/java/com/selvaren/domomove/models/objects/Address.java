package com.selvaren.domomove.models.objects;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the address a driver task goes to, read from the JSON key "address".
 */
public class Address {
    @SerializedName("address")
    String address;

    public Address(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
