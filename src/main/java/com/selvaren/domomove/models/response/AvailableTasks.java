/*
 * Models one task record read from JSON. @SerializedName binds each field to a response key, and
 * the getters return the stored values unchanged, with no defaults or conversion. Most values are
 * strings, including ids, price, dates and coordinates, so callers must parse them before doing
 * arithmetic or comparisons. Three fields are boxed Integers and may be null. Two pairs of getters
 * return the same address fields.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class AvailableTasks {

    @SerializedName("prefix")
    String prefix;
    @SerializedName("id")
    String id;
    @SerializedName("admin_id")
    String admin_id;
    @SerializedName("domo_order_id")
    String domo_order_id;
    @SerializedName("sender_id")
    String sender_id;
    @SerializedName("receiver_id")
    String receiver_id;
    @SerializedName("driver_id")
    String driver_id;
    /**
     * preorder is an Integer rather than an int, so it can hold null. Unboxing a null value, for
     * example in an if condition, throws NullPointerException.
     */
    @SerializedName("preorder")
    Integer preorder;
    @SerializedName("task_status_id")
    String task_status_id;
    /**
     * Both confirmation codes arrive as plain strings on the task record itself, and nothing in
     * this class compares or masks them.
     */
    @SerializedName("sender_confirmation_code")
    String sender_confirmation_code;
    @SerializedName("receiver_confirmation_code")
    String receiver_confirmation_code;
    @SerializedName("delivery_date")
    String delivery_date;
    @SerializedName("pickup_location_id")
    String pickup_location_id;
    @SerializedName("dropoff_location_id")
    String dropoff_location_id;
    @SerializedName("pickup_address")
    String pickup_address;
    @SerializedName("dropoff_address")
    String dropoff_address;
    @SerializedName("payment_method_id")
    String payment_method_id;
    /**
     * price is a string, so any arithmetic needs a parse first. A malformed value fails at that
     * parse, not during deserialization.
     */
    @SerializedName("price")
    String price;
    /**
     * All date fields are strings in whatever format the server sends, and nothing here converts
     * them to date types.
     */
    @SerializedName("date_assigned")
    String date_assigned;
    @SerializedName("date_picked_up")
    String date_picked_up;
    @SerializedName("date_delivered")
    String date_delivered;
    @SerializedName("deleted")
    String deleted;
    @SerializedName("date_created")
    String date_created;
    @SerializedName("date_updated")
    String date_updated;
    @SerializedName("sender_name")
    String sender_name;
    @SerializedName("delivery_time")
    String delivery_time;
    /**
     * The four coordinates are strings. To plot a point, a caller parses latitude and longitude
     * separately, for example with Double.parseDouble, and handles a NumberFormatException if the
     * text is not numeric.
     */
    @SerializedName("pickup_latitude")
    String pickup_latitude;
    @SerializedName("pickup_longitude")
    String pickup_longitude;
    @SerializedName("dropoff_latitude")
    String dropoff_latitude;
    @SerializedName("dropoff_longitude")
    String dropoff_longitude;

    /**
     * source_id and lets_order_id are boxed Integers like preorder, so each can be null and needs
     * a check before unboxing.
     */
    @SerializedName("source_id")
    Integer source_id;
    @SerializedName("source_name")
    String source_name;
    /**
     * colour_hex is kept as raw text, and any parsing into a colour value happens in the caller.
     */
    @SerializedName("colour_hex")
    String colour_hex;
    @SerializedName("api_url")
    String api_url;
    @SerializedName("lets_order_id")
    Integer lets_order_id;

    /**
     * Gson fills fields directly and does not call this constructor, so it matters only when a
     * task is built in code. Arguments are positional and their order differs from the fields:
     * dropoff_address precedes pickup_address, delivery_time follows date_assigned, and prefix
     * comes last.
     */
    public AvailableTasks(String id,
                          String admin_id,
                          String domo_order_id,
                          String sender_id,
                          String receiver_id,
                          String driver_id,
                          Integer preorder,
                          String task_status_id,
                          String sender_confirmation_code,
                          String receiver_confirmation_code,
                          String delivery_date,
                          String pickup_location_id,
                          String dropoff_address,
                          String pickup_address,
                          String dropoff_location_id,
                          String payment_method_id,
                          String price,
                          String date_assigned,
                          String delivery_time,
                          String date_picked_up,
                          String date_delivered,
                          String deleted,
                          String date_created,
                          String date_updated,
                          String sender_name,
                          String pickup_latitude,
                          String pickup_longitude,
                          String dropoff_latitude,
                          String dropoff_longitude,
                          Integer source_id,
                          String source_name,
                          String colour_hex,
                          String api_url,
                          Integer lets_order_id,
                          String prefix

    ) {
        this.prefix = prefix;
        this.id = id;
        this.admin_id = admin_id;
        this.domo_order_id = domo_order_id;
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.driver_id = driver_id;
        this.preorder = preorder;
        this.task_status_id = task_status_id;
        this.sender_confirmation_code = sender_confirmation_code;
        this.receiver_confirmation_code = receiver_confirmation_code;
        this.delivery_date = delivery_date;
        this.pickup_location_id = pickup_location_id;
        this.dropoff_location_id = dropoff_location_id;
        this.pickup_address = pickup_address;
        this.dropoff_address = dropoff_address;
        this.payment_method_id = payment_method_id;
        this.price = price;
        this.date_assigned = date_assigned;
        this.date_picked_up = date_picked_up;
        this.date_delivered = date_delivered;
        this.deleted = deleted;
        this.date_created = date_created;
        this.date_updated = date_updated;

        this.sender_name = sender_name;
        this.delivery_time = delivery_time;
        this.pickup_latitude = pickup_latitude;
        this.pickup_longitude = pickup_longitude;
        this.dropoff_latitude = dropoff_latitude;
        this.dropoff_longitude = dropoff_longitude;
        this.source_id = source_id;
        this.source_name = source_name;
        this.colour_hex = colour_hex;
        this.api_url = api_url;
        this.lets_order_id = lets_order_id;


    }

    /**
     * Each getter returns its field as stored, so a value absent from the JSON comes back as null.
     */
    public String getPrefix() {
        return prefix;
    }

    public Integer getSource_id() {
        return source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getColour_hex() {
        return colour_hex;
    }

    public String getApi_url() {
        return api_url;
    }

    public Integer getLets_order_id() {
        return lets_order_id;
    }

    public String getId() {
        return id;
    }

    public Integer getPreorder() {
        return preorder;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getDomo_order_id() {
        return domo_order_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getReceiver_confirmation_code() {
        return receiver_confirmation_code;
    }

    public String getSender_confirmation_code() {
        return sender_confirmation_code;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getTask_status_id() {
        return task_status_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDate_updated() {
        return date_updated;
    }

    public String getDate_created() {
        return date_created;
    }

    public String getDate_assigned() {
        return date_assigned;
    }

    public String getDate_delivered() {
        return date_delivered;
    }

    public String getDate_picked_up() {
        return date_picked_up;
    }

    public String getDropoff_location_id() {
        return dropoff_location_id;
    }

    public String getPayment_method_id() {
        return payment_method_id;
    }

    public String getPickup_location_id() {
        return pickup_location_id;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Despite the name, this returns dropoff_address, the same value as getDropoff_address, not
     * dropoff_location_id.
     */
    public String getDropoff_location() {
        return dropoff_address;
    }

    /**
     * Despite the name, this returns pickup_address, the same value as getPickup_address, not
     * pickup_location_id.
     */
    public String getPickup_location() {
        return pickup_address;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    /**
     * Reads the same field as getPickup_location, so both getters always agree.
     */
    public String getPickup_address() {
        return pickup_address;
    }

    /**
     * Reads the same field as getDropoff_location, so both getters always agree.
     */
    public String getDropoff_address() {
        return dropoff_address;
    }

    public String getDropoff_latitude() {
        return dropoff_latitude;
    }

    public String getDropoff_longitude() {
        return dropoff_longitude;
    }

    public String getPickup_latitude() {
        return pickup_latitude;
    }

    public String getPickup_longitude() {
        return pickup_longitude;
    }

}
