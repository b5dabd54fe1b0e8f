/*
 * Holds a status plus two flags, enable_credit and enable_cash, all read as strings. The flags are
 * not booleans, so callers must compare their text rather than testing them directly.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class GetStatuses {

    @SerializedName("status")
    String status;
    @SerializedName("enable_credit")
    String enable_credit;
    @SerializedName("enable_cash")
    String enable_cash;


    public GetStatuses(String status, String enable_credit, String enable_cash) {
        this.status = status;
        this.enable_credit = enable_credit;
        this.enable_cash = enable_cash;
    }

    public String getStatus() {
        return status;
    }

    public String getEnable_credit() {
        return enable_credit;
    }

    public String getEnable_cash() {
        return enable_cash;
    }
}
