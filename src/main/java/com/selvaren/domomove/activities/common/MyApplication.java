/*
 * Runs once per process before any activity starts. It stores the application context in a static
 * field, starts Firebase Analytics, sets up Fresco with downsampling enabled, and starts the Pushy
 * listener for push notifications.
 */
package com.selvaren.domomove.activities.common;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import me.pushy.sdk.Pushy;

public class MyApplication extends Application {
    private FirebaseAnalytics mFirebaseAnalytics;
    public Picasso picasso;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build());

        Pushy.listen(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
