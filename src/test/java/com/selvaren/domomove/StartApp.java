package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.selvaren.domomove.activities.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app from its launcher, on a phone with nothing stored, against
 * the stand-ins. It saves the screen that shows as target/screen.png (the build draws in
 * Robolectric's native graphics mode) and names its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Activity shown = Phone.launch();
        File png = Phone.screenshot(shown, new File("target/screen.png"));
        System.out.println("Showing " + shown.getClass().getName() + ", saved as " + png);

        assertEquals(LoginActivity.class, shown.getClass());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(shown.getString(R.string.pushy_token), "").isEmpty());
    }
}
