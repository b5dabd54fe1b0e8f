package com.selvaren.domomove.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.domomove.utils.PreferenceUtils;

/**
 * The launcher. A driver whose user id is stored goes straight to HomeActivity, anyone else to
 * LoginActivity. PushReceiver's plain notifications open this screen too.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PreferenceUtils.getUserId().isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
