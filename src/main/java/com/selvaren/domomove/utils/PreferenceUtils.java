package com.selvaren.domomove.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.common.MyApplication;

/**
 * The signed-in driver's values, kept in the application's default SharedPreferences. The Pushy
 * token shares the key that LoginActivity reads, R.string.pushy_token. A value never stored reads
 * as an empty string.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
    }

    public static void setUserId(String userId) {
        prefs().edit().putString("user_id", userId).apply();
    }

    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    public static void setDriverId(String driverId) {
        prefs().edit().putString("driver_id", driverId).apply();
    }

    public static String getDriverId() {
        return prefs().getString("driver_id", "");
    }

    public static void setNickname(String nickname) {
        prefs().edit().putString("nickname", nickname).apply();
    }

    public static void setPushyToken(String token) {
        prefs().edit().putString(MyApplication.context.getString(R.string.pushy_token), token).apply();
    }

    public static String getPushyToken() {
        return prefs().getString(MyApplication.context.getString(R.string.pushy_token), "");
    }

    /**
     * Removes every stored value, the Pushy token included.
     */
    public static void clearAll() {
        prefs().edit().clear().apply();
    }
}
