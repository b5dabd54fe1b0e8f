/*
 * Holds a status string and a balance read from JSON. balance is a boxed Double, so it may be null
 * and must be checked before unboxing.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class GetCashBalance {

    @SerializedName("status")
    String status;
    @SerializedName("balance")
    Double balance;


    public GetCashBalance(String status, Double balance) {
        this.status = status;
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public Double getBalance() {
        return balance;
    }
}
