/*
 * Robolectric tests that walk the driver app from first start through sign-in, the home list, the
 * drawer and log-out, and a new-order notification, all through the Phone helper. Before each
 * test, Phone.setUp gives back the Application that the checks read shadows and preferences from.
 * Each test then launches or signs in and checks the screen Phone hands back, the values stored
 * through PreferenceUtils and default SharedPreferences, and the intents, toasts, broadcasts and
 * notifications that Robolectric records. Tests that need a signed-in driver call Phone.signIn
 * first and use the activity it returns.
 */
package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.activities.CompletedTaskDetailsActivity;
import com.selvaren.domomove.activities.DriverRankActivity;
import com.selvaren.domomove.activities.HomeActivity;
import com.selvaren.domomove.activities.LoginActivity;
import com.selvaren.domomove.activities.ProfileDriverActivity;
import com.selvaren.domomove.activities.ReceiptsActivity;
import com.selvaren.domomove.activities.ReceiptsLetsActivity;
import com.selvaren.domomove.activities.TasksActivity;
import com.selvaren.domomove.activities.ViewAvailableTasksActivity;
import com.selvaren.domomove.services.PushReceiver;
import com.selvaren.domomove.utils.PreferenceUtils;

import java.time.Duration;
import java.util.List;

import me.pushy.sdk.Pushy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Jobs: start, sign in, drawer, home, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set again before every test by setUp, so no test sees another's Application reference.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
    }

    @Test
    public void aFirstStartShowsLoginWithARegisteredPushyToken() throws Exception {
        Activity login = Phone.launch();

        // With nothing stored, the launcher lands on login, and by the time launch returns a Pushy
        // token is already saved under the key held in the pushy_token string resource.
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.pushy_token), "").isEmpty());
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void signInStoresTheDriverAndOpensHomeOnAClearedTask() throws Exception {
        // The id is typed in lower case here, yet the stored driver id checked below is "DRV001".
        Activity home = Phone.signIn("drv001", "secret1");

        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("1", PreferenceUtils.getUserId());
        assertEquals("DRV001", PreferenceUtils.getDriverId());
        assertEquals("Domo (Ahmad Zaki)", PreferenceManager.getDefaultSharedPreferences(app).getString("nickname", null));
        assertFalse(PreferenceUtils.getPushyToken().isEmpty());
        // Masking keeps only the two flags under test, so the check passes whatever other flags
        // the intent also carries and fails if either of them is missing.
        int flags = home.getIntent().getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void aWrongPasswordIsRefusedAndAMissingTokenSendsNothing() throws Exception {
        Activity login = Phone.signIn("drv001", "wrong");
        assertEquals(LoginActivity.class, login.getClass());
        // A refused password leaves the login screen in place and says so only by toast.
        assertEquals("Incorrect username/password. Please retry.", ShadowToast.getTextOfLatestToast());

        // Registration fails when the Pushy server can't be reached: no token is stored.
        PreferenceUtils.clearAll();
        // Points the Pushy SDK's API and MQTT endpoints at a local address, so the token
        // registration that sign-in waits on fails.
        Pushy.setEnterpriseConfig("https://127.0.0.1:9", "ssl://127.0.0.1:9", app);
        login = Phone.signIn("drv001", "secret1");
        assertEquals(LoginActivity.class, login.getClass());
        // The toast and the empty user id show that no sign-in request is sent while the token is
        // missing; clearAll above is what made the user id empty.
        assertEquals("Please wait while we get your notification token.", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.getUserId());

        // With the Pushy server back, a tap gets the token again and the next one signs in.
        Phone.pushy(app);
        // This first tap only restarts registration, which finishes in the background, so waitFor
        // polls the stored token until it is non-empty before the second tap is made.
        login.findViewById(R.id.login).performClick();
        Phone.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.pushy_token), "").isEmpty());
        // Phone.tap returns the activity on screen after the tap; only this second tap reaches
        // home.
        assertEquals(HomeActivity.class, Phone.tap(login, login.findViewById(R.id.login)).getClass());
    }

    @Test
    public void theLauncherGoesHomeForADriverSignedInBefore() throws Exception {
        Phone.signIn("DRV001", "secret1");
        // A later launch finds the stored driver and skips login.
        assertEquals(HomeActivity.class, Phone.launch().getClass());
    }

    @Test
    public void homeListsTheDriversTasksAndARowOpensItsDetails() throws Exception {
        Activity home = Phone.signIn("DRV001", "secret1");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // DRV001 has three tasks on home.
        assertEquals(3, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder pickup = list.findViewHolderForAdapterPosition(0);
        // The pickup_id text joins the task id and the domo order id in one label.
        assertEquals("Task #201(domo #5201)", ((TextView) pickup.itemView.findViewById(R.id.pickup_id)).getText().toString());
        assertEquals("2026-12-17 16:00", ((TextView) pickup.itemView.findViewById(R.id.delivery_date)).getText().toString());
        TextView type = pickup.itemView.findViewById(R.id.type);
        assertEquals("pickup", type.getText().toString());
        // The type label is red for a pickup and green for a dropoff (the row at position 1),
        // compared as resolved colour ints.
        assertEquals(home.getColor(R.color.red), type.getCurrentTextColor());
        TextView dropoff = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.type);
        assertEquals(home.getColor(R.color.theGreen), dropoff.getCurrentTextColor());

        pickup.itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so this reads the intent started
        // by the click just made.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletedTaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("task_id"));
        // driver_task_id is a separate value from task_id ("9201" against "201").
        assertEquals("9201", details.getStringExtra("driver_task_id"));
    }

    @Test
    public void theDrawerOpensEveryScreenAndLogOutClearsTheDriver() throws Exception {
        Activity home = Phone.signIn("DRV001", "secret1");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The toolbar's home item must be handled (true) and must start opening the drawer.
        assertTrue(home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // 60 frames of 16 ms give the slide about 960 ms of looper time; computeScroll advances
        // the drawer's scroller on each frame, and the drawer only counts as open once it has been
        // advanced this way.
        for (int frame = 0; frame < 60; frame++) {
            // The drawer slides as the phone draws frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.toRank));

        // items and screens are parallel arrays: the drawer entry at index i must show the
        // activity at index i, so toHome reopens HomeActivity.
        int[] items = {R.id.toHome, R.id.toTasks, R.id.toAvailableTasks, R.id.toReceipts, R.id.toReceiptsLets, R.id.toRank, R.id.toProfile};
        Class<?>[] screens = {HomeActivity.class, TasksActivity.class, ViewAvailableTasksActivity.class, ReceiptsActivity.class,
                ReceiptsLetsActivity.class, DriverRankActivity.class, ProfileDriverActivity.class};
        for (int i = 0; i < items.length; i++) {
            Activity shown = Phone.drawer(home, items[i]);
            assertEquals(screens[i], shown.getClass());
        }

        // Log-out finishes home, starts login on a cleared task and empties the stored ids.
        Activity login = Phone.drawer(home, R.id.logOut);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(home.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("", PreferenceUtils.getUserId());
        assertEquals("", PreferenceUtils.getDriverId());
    }

    @Test
    public void homeFromANewOrderNotificationShowsItAndAnswersThroughPushReceiver() throws Exception {
        Phone.signIn("DRV001", "secret1");
        // The extras stand in for the fields of a pushed new order; driverId and taskId come back
        // unchanged in the answer checked below.
        Intent push = new Intent("pushy.me")
                .putExtra("action", "newOrder").putExtra("title", "New order").putExtra("message", "Order nearby")
                .putExtra("pickup", "Gadong Mall").putExtra("dropoff", "Rimba Point").putExtra("delDate", "2026-12-18")
                .putExtra("price", "BND9.90").putExtra("driverId", "1").putExtra("taskId", "103");
        app.sendBroadcast(push);
        // The broadcast is delivered on the main looper, so it must be idled before the
        // notification is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);

        // Each button gets a fresh home started from the same notification, so one answer cannot
        // leave the screen changed for the other.
        for (int button : new int[]{R.id.btnAccept, R.id.btnReject}) {
            // getSavedIntent unwraps the intent held by the notification's PendingIntent, so the
            // test starts exactly what a tap on the notification would.
            Activity home = Phone.start(shadowOf(notification.contentIntent).getSavedIntent());
            assertEquals("From: Gadong Mall", ((TextView) home.findViewById(R.id.tvOrderPickup)).getText().toString());
            assertEquals("To: Rimba Point", ((TextView) home.findViewById(R.id.tvOrderDropoff)).getText().toString());
            assertEquals("Date: 2026-12-18", ((TextView) home.findViewById(R.id.tvOrderDate)).getText().toString());
            assertEquals("Price: BND9.90", ((TextView) home.findViewById(R.id.tvOrderPrice)).getText().toString());

            home.findViewById(button).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The answer is the most recent broadcast, sent to PushReceiver by explicit component
            // with an action of ACCEPT or REJECT.
            Intent answer = sent.get(sent.size() - 1);
            assertEquals(button == R.id.btnAccept ? "ACCEPT" : "REJECT", answer.getAction());
            assertEquals(PushReceiver.class.getName(), answer.getComponent().getClassName());
            assertEquals("1", answer.getStringExtra("driverId"));
            assertEquals("103", answer.getStringExtra("taskId"));
        }
    }
}
