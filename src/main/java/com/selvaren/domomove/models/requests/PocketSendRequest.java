/*
 * Builds a body of token, API key and user id from app state. The token comes from PreferenceUtils
 * and the API key from the string resource R.string.api_key.
 */
package com.selvaren.domomove.models.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selvaren.domomove.R;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.google.gson.annotations.SerializedName;

public class PocketSendRequest {
    @SerializedName("token")
    private String token;
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("user_id")
    private String user_id;

    public PocketSendRequest(Context context, String user_id) {
        PreferenceManager.getDefaultSharedPreferences(context
        );
        // The token is captured once, at construction, so a later change to the value
        // PreferenceUtils returns is not reflected in this instance.
        this.token = PreferenceUtils.getPushyToken();
        this.api_key = context.getString(R.string.api_key);
        this.user_id = user_id;
    }

}
