/*
 * Models one cash entry read from JSON. Ids, merchant name, and delivery date and time are
 * strings, the money amounts are Doubles, and the receipt count is an Integer. Gson binds each
 * field to its key, and the getters return the values unchanged. Nothing here derives total_owed
 * from total_amount and delivery_charge, because all three arrive as separate keys and may
 * disagree.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class CashTask {

    @SerializedName("domogo_id")
    String domogo_id;
    @SerializedName("order_id")
    String order_id;
    @SerializedName("merchant_name")
    String merchant_name;
    /**
     * Amounts are boxed Doubles, so they may be null. Binary floating point also makes sums
     * inexact: 0.1 + 0.2 gives 0.30000000000000004, so round before display or comparison.
     */
    @SerializedName("total_amount")
    Double total_amount;
    @SerializedName("delivery_date")
    String delivery_date;
    @SerializedName("delivery_time")
    String delivery_time;
    /**
     * total_receipts is a boxed Integer and needs a null check before unboxing.
     */
    @SerializedName("total_receipts")
    Integer total_receipts;
    @SerializedName("delivery_charge")
    Double delivery_charge;
    @SerializedName("total_owed")
    Double total_owed;

    /**
     * Gson sets fields without calling this constructor, so it is used only when an entry is built
     * in code. Its parameter order matches the field order.
     */
    public CashTask(String domogo_id,
                    String order_id,
                    String merchant_name,
                    Double total_amount,
                    String delivery_date,
                    String delivery_time,
                    Integer total_receipts,
                    Double delivery_charge,
                    Double total_owed) {
        this.domogo_id = domogo_id;
        this.order_id = order_id;
        this.merchant_name = merchant_name;
        this.total_amount = total_amount;
        this.delivery_date = delivery_date;
        this.delivery_time = delivery_time;
        this.total_receipts = total_receipts;
        this.delivery_charge = delivery_charge;
        this.total_owed = total_owed;
    }

    public String getDomogo_id() {
        return domogo_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public Double getTotal_amount() {
        return total_amount;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public Integer getTotal_receipts() {
        return total_receipts;
    }

    public Double getDelivery_charge() {
        return delivery_charge;
    }

    public Double getTotal_owed() {
        return total_owed;
    }
}
