/*
 * Wraps a single string read from the JSON key message and returns it unchanged from its getter.
 */
package com.selvaren.domomove.models.response;

import com.google.gson.annotations.SerializedName;

public class GenericResponse {

    @SerializedName("message")
    String message;

    public GenericResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
