/*
 * Robolectric tests that start each case signed in as DRV001 on the available-tasks screen,
 * reached through the drawer, and then drive it through its views and the Phone helpers. Other
 * drivers' moves are simulated before the screen acts, either by posting DRV004's login and accept
 * calls or by writing Firebase nodes directly. Outcomes are checked in the list adapter, the
 * toasts, the started intents and the Firebase task nodes. The push tests broadcast "pushy.me"
 * intents, inspect the notifications posted in reply, and fire their action PendingIntents to
 * exercise claiming and declining.
 */
package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.domomove.activities.AvailableTaskDetailsActivity;
import com.selvaren.domomove.activities.HomeActivity;
import com.selvaren.domomove.activities.SplashScreenActivity;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.suke.widget.SwitchButton;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: available tasks, claiming a task, new-order pushes. */
@RunWith(RobolectricTestRunner.class)
public class AvailableTasksTest {

    /**
     * The application from Phone.setUp, used to read started activities and to reach the
     * NotificationManager.
     */
    private Application app;
    /**
     * The available-tasks screen each test starts from, rebuilt before every test.
     */
    private Activity available;

    /**
     * Runs before every test, so each case starts from a fresh setup and a newly opened screen.
     */
    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        available = Phone.drawer(Phone.signIn("DRV001", "secret1"), R.id.toAvailableTasks);
    }

    /**
     * Reads the adapter's count rather than the laid-out children, so rows scrolled off screen
     * still count.
     */
    private int rowsShown() {
        return ((RecyclerView) available.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Clicks the row at that position and returns what settle yields, which the tests use as the
     * newly opened details screen.
     */
    private Activity details(int position) throws Exception {
        Phone.row(available, R.id.recycler_view, position).performClick();
        return Phone.settle(available);
    }

    @Test
    public void theUnassignedTasksAreListedAndReloaded() throws Exception {
        // At the start, the list holds all three rows the server returns for this driver.
        assertEquals(3, rowsShown());
        View first = Phone.row(available, R.id.recycler_view, 0);
        // The pickup text joins a label line, the place name and the street with newlines.
        assertEquals("Pickup Address : \nAman Cafe\nKedai Kopi Aman, Jalan Sultan, Bandar Seri Begawan", Phone.text(first, R.id.pickup_address));
        assertEquals("Delivery Address : \nSimpang 88, Kampong Kiulap, Bandar Seri Begawan", Phone.text(first, R.id.delivery_address));
        assertEquals("Delivery Date : 2026-12-18", Phone.text(first, R.id.date));
        assertEquals("Delivery Time : 10:30", Phone.text(first, R.id.delivery_time));
        assertEquals("BND12.50", Phone.text(first, R.id.price));
        assertEquals("#101", Phone.text(first, R.id.id));
        // Row 0 is a preorder, so its badge is visible; row 1 is INVISIBLE, which keeps its space
        // in the layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.preoder).getVisibility());
        // Row 0 carries a valid "#RRGGBB" colour, so its price background takes that colour.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) first.findViewById(R.id.price).getBackground()).getColor());
        // "#FFF" is no "#RRGGBB" colour: the price keeps domoblue.
        View second = Phone.row(available, R.id.recycler_view, 1);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.preoder).getVisibility());
        assertEquals(available.getColor(R.color.domoblue), ((ColorDrawable) second.findViewById(R.id.price).getBackground()).getColor());

        // Another driver takes task 103: pull to refresh shows the two left.
        Phone.post("/v1/users/login", "{\"driver_identification\":\"DRV004\",\"password\":\"secret4\",\"token\":\"t4\"}");
        // Driver 4 is identified by driver_id "4" and the token "t4" it sent at login.
        Phone.post("/v1/drivers/tasks/accept", "{\"driver_id\":\"4\",\"token\":\"t4\",\"task_id\":\"103\"}");
        SwipeRefreshLayout pull = available.findViewById(R.id.pullToRefresh);
        // The refresh listener has no public getter, so reflection reads SwipeRefreshLayout's
        // private mListener field and calls onRefresh, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // waitFor polls until the asynchronous reload replaces the list: 3 rows drop to 2.
        Phone.waitFor(() -> rowsShown() == 2);
    }

    @Test
    public void theSwitchRefreshesEveryTenSecondsWhileOn() throws Exception {
        // The first toggle switches auto-refresh on, so ten seconds of main-looper time reloads
        // the list without any pull.
        SwitchButton auto = available.findViewById(R.id.swRefresh);
        auto.toggle(false);
        Phone.post("/v1/users/login", "{\"driver_identification\":\"DRV004\",\"password\":\"secret4\",\"token\":\"t4\"}");
        Phone.post("/v1/drivers/tasks/accept", "{\"driver_id\":\"4\",\"token\":\"t4\",\"task_id\":\"103\"}");
        // idleFor advances Robolectric's main-looper clock by ten seconds, running the delayed
        // refresh that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Phone.waitFor(() -> rowsShown() == 2);

        // The second toggle switches it off: task 102 is taken, yet thirty idle seconds later the
        // list still shows 2 rows.
        auto.toggle(false);
        Phone.post("/v1/drivers/tasks/accept", "{\"driver_id\":\"4\",\"token\":\"t4\",\"task_id\":\"102\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Settling first lets any pending work finish, so the count reflects no refresh rather
        // than one still running.
        Phone.settle(available);
        assertEquals(2, rowsShown());

        // Switched on again, it keeps refreshing after the driver leaves the screen and comes back.
        auto.toggle(false);
        // Instrumentation calls the stop, restart and start callbacks directly, as leaving the
        // screen and coming back would.
        Instrumentation screen = new Instrumentation();
        screen.callActivityOnStop(available);
        screen.callActivityOnRestart(available);
        screen.callActivityOnStart(available);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The next tick after coming back drops the count from 2 to 1, which shows the timer is
        // running again after onStart.
        Phone.waitFor(() -> rowsShown() == 1);
    }

    @Test
    public void aRowOpensItsDetailsWithTheOrderIdOfItsSource() throws Exception {
        // Rows 0 and 1 come from different sources, and each details screen shows its own row's
        // order id.
        Activity domo = details(0);
        assertEquals(AvailableTaskDetailsActivity.class, domo.getClass());
        assertEquals("DM-5101", ((TextView) domo.findViewById(R.id.domoID)).getText().toString());
        // On the details screen, date and time are joined by three spaces.
        assertEquals("2026-12-18   10:30", ((TextView) domo.findViewById(R.id.delivery_time)).getText().toString());
        assertEquals(View.VISIBLE, domo.findViewById(R.id.preorder).getVisibility());

        Activity lets = details(1);
        assertEquals("LT-7102", ((TextView) lets.findViewById(R.id.domoID)).getText().toString());
        assertEquals(View.INVISIBLE, lets.findViewById(R.id.preorder).getVisibility());

        lets.findViewById(R.id.waze_pickOn).performClick();
        assertEquals("waze://?ll=4.9050,114.9165&navigate=yes", shadowOf(app).getNextStartedActivity().getDataString());
        lets.findViewById(R.id.deliWaze).performClick();
        assertEquals("waze://?ll=4.9622,114.8983&navigate=yes", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withGpsOffAcceptOnlyOffersTheLocationSettings() throws Exception {
        Activity task = details(0);
        // With GPS reported off, accept only shows the location overlay: Cancel hides it, and OK
        // hides it and opens the system location settings.
        Phone.gps(false);
        View overlay = task.findViewById(R.id.llLocation);
        task.findViewById(R.id.acceptTask).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        task.findViewById(R.id.tvCancel).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        task.findViewById(R.id.acceptTask).performClick();
        task.findViewById(R.id.tvOkay).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Phone.settle(task);
        // Neither path writes a claim for task 101.
        assertNull(Phone.firebase("/tasks/101/accepted"));
    }

    @Test
    public void acceptClaimsAFreeTaskAndOpensHome() throws Exception {
        Activity task = details(0);
        // tap returns the activity in front after the click, which here is HomeActivity.
        Activity home = Phone.tap(task, task.findViewById(R.id.acceptTask));

        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Thanks! Please wait a few seconds while the system assign the task.", ShadowToast.getTextOfLatestToast());
        // Driver 1's id is written to accepted, and that driver's status node under the task reads
        // "1".
        assertEquals("1", Phone.firebase("/tasks/101/accepted"));
        assertEquals("1", Phone.firebase("/tasks/101/1/status"));
        // The server now lists it among the driver's tasks.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void twoDriversAcceptingTheSameTaskAtOnceDontBothGetIt() throws Exception {
        // Two details screens for the same task stand in for two drivers' phones.
        Activity mine = details(0);
        Activity theirs = details(0);
        // Driver 1 taps first; the stored user id is switched to 4 for the second tap and then set
        // back to 1.
        mine.findViewById(R.id.acceptTask).performClick();
        // Another driver (id 4) taps accept at the same moment.
        PreferenceUtils.setUserId("4");
        theirs.findViewById(R.id.acceptTask).performClick();
        PreferenceUtils.setUserId("1");
        // The outcome is checked only after both taps settle: driver 1 holds the task and driver 4
        // has no status node.
        Phone.settle(theirs);

        assertEquals("1", Phone.firebase("/tasks/101/accepted"));
        assertNull(Phone.firebase("/tasks/101/4/status"));
    }

    @Test
    public void aTaskHeldByAnotherDriverOrRefusedByTheServerIsTaken() throws Exception {
        Activity task = details(0);
        // Writing "4" straight into accepted makes the task look held by another driver before
        // this driver taps.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("/tasks/101/accepted").setValue("4");
        // Getting the same details activity back means no screen opened; the loading view is
        // hidden again afterwards.
        assertEquals(task, Phone.tap(task, task.findViewById(R.id.acceptTask)));
        assertEquals("Sorry, this task has been taken :(", ShadowToast.getTextOfLatestToast());
        assertEquals("4", Phone.firebase("/tasks/101/accepted"));
        assertEquals(View.GONE, task.findViewById(R.id.loading).getVisibility());

        Phone.post("/v1/users/login", "{\"driver_identification\":\"DRV004\",\"password\":\"secret4\",\"token\":\"t4\"}");
        // Second case: the server assigns task 101 to driver 4 while the Firebase node is reset to
        // "0", so the local claim succeeds but the server refuses it.
        Phone.post("/v1/drivers/tasks/accept", "{\"driver_id\":\"4\",\"token\":\"t4\",\"task_id\":\"101\"}");
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("/tasks/101/accepted").setValue("0");
        // reset clears earlier toasts, so the next check can only match a toast from this tap.
        ShadowToast.reset();
        assertEquals(task, Phone.tap(task, task.findViewById(R.id.acceptTask)));
        assertEquals("Sorry, this task has been taken :(", ShadowToast.getTextOfLatestToast());
        // The server didn't assign it, so the claim is given up again.
        assertEquals("0", Phone.firebase("/tasks/101/accepted"));
        assertNull(Phone.firebase("/tasks/101/1/status"));
    }

    /** The notification that a push posts. */
    private Notification push(Intent intent) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A snapshot is taken before sending, so only the notification this broadcast adds is
        // returned, and exactly one new notification is required.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        app.sendBroadcast(intent);
        // idle runs the receiver's work queued on the main looper before the notifications are
        // counted again.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> after = shadowOf(nm).getAllNotifications();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    /**
     * Builds a "pushy.me" broadcast with a newOrder for task 103 from driver 1; callers override
     * taskId or driverId with putExtra, whose later value replaces the earlier one.
     */
    private Intent newOrder(String pickup) {
        return new Intent("pushy.me").putExtra("action", "newOrder").putExtra("title", "New order").putExtra("message", "Order nearby")
                .putExtra("pickup", pickup).putExtra("dropoff", "Rimba Point").putExtra("delDate", "2026-12-18")
                .putExtra("price", "BND9.90").putExtra("driverId", "1").putExtra("taskId", "103");
    }

    @Test
    public void aNewOrderPushPostsTheOrderWithAcceptAndReject() throws Exception {
        String longPickup = "Lot 12, Simpang 32-5, Kampong Lambak Kanan, Jalan Berakas";
        Notification order = push(newOrder(longPickup));
        assertEquals("domogo_channel", order.getChannelId());
        assertEquals("New order", order.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Accept", order.actions[0].title.toString());
        assertEquals("Reject", order.actions[1].title.toString());
        CharSequence[] lines = order.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        // Four inbox lines: the date, the two halves of the pickup, and the destination.
        assertEquals(4, lines.length);
        assertEquals("Date: 2026-12-18", lines[0].toString());
        assertEquals(("From: " + longPickup).substring(0, 45), lines[1].toString());
        assertEquals(("From: " + longPickup).substring(45), lines[2].toString());
        assertEquals("To: Rimba Point", lines[3].toString());

        // Two orders showing: each notification opens its own order (ids are random, so a clash is pushed again).
        Notification first, second;
        // The clash check goes through the Accept action's saved intent, whose "id" extra the
        // tests use as the notification id.
        do {
            first = push(newOrder("Gadong Mall"));
            second = push(newOrder("Kiulap").putExtra("taskId", "102"));
        } while (shadowOf(first.actions[0].actionIntent).getSavedIntent().getIntExtra("id", 0)
                == shadowOf(second.actions[0].actionIntent).getSavedIntent().getIntExtra("id", 0));
        // Each content intent keeps its own taskId, so the second post didn't overwrite the extras
        // of the first one's PendingIntent.
        assertEquals("103", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("taskId"));
        assertEquals("102", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("taskId"));

        // A push without the newOrder action becomes a plain notification, whose text is the
        // message and whose tap opens SplashScreenActivity.
        Notification plain = push(new Intent("pushy.me").putExtra("title", "Hello").putExtra("message", "Shift starts at 9"));
        assertEquals("Shift starts at 9", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theNotificationsAcceptClaimsAndRejectDeclines() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification order = push(newOrder("Gadong Mall"));
        // The saved Accept intent's "id" extra is the notification id, used later to check that
        // the notification was cancelled.
        Intent accept = shadowOf(order.actions[0].actionIntent).getSavedIntent();

        // With GPS off, the Accept action only toasts and claims nothing.
        Phone.gps(false);
        order.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please turn on GPS location to accept this task.", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.firebase("/tasks/103/accepted"));

        Phone.gps(true);
        // The same PendingIntent is sent again with GPS on, and waitFor waits until the
        // asynchronous claim shows its toast.
        order.actions[0].actionIntent.send();
        Phone.waitFor(() -> "Thanks! Please wait a few seconds while the system assign the task.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Phone.firebase("/tasks/103/accepted"));
        // A successful accept cancels the notification under its id.
        assertNull(shadowOf(nm).getNotification(accept.getIntExtra("id", 0)));

        Notification second = push(newOrder("Gadong Mall").putExtra("taskId", "102"));
        Intent reject = shadowOf(second.actions[1].actionIntent).getSavedIntent();
        // Reject writes status "2" for driver 1 under task 102, leaves accepted unset, and removes
        // the notification too.
        second.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", Phone.firebase("/tasks/102/1/status"));
        assertNull(Phone.firebase("/tasks/102/accepted"));
        assertNull(shadowOf(nm).getNotification(reject.getIntExtra("id", 0)));

        // The server gave task 102 to another driver: the notification's claim is given up again.
        Phone.post("/v1/users/login", "{\"driver_identification\":\"DRV004\",\"password\":\"secret4\",\"token\":\"t4\"}");
        Phone.post("/v1/drivers/tasks/accept", "{\"driver_id\":\"4\",\"token\":\"t4\",\"task_id\":\"102\"}");
        // The push's Accept is fired at once: it claims the free node, and then the server refuses
        // it.
        push(newOrder("Kiulap").putExtra("taskId", "102")).actions[0].actionIntent.send();
        Phone.waitFor(() -> "Sorry, this task has been taken :(".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Phone.firebase("/tasks/102/accepted"));

        // Drivers 1 and 4 both tap Accept on task 101's order at the same moment: one of them gets it.
        Notification mine = push(newOrder("Aman Cafe").putExtra("taskId", "101"));
        Notification theirs = push(newOrder("Aman Cafe").putExtra("taskId", "101").putExtra("driverId", "4"));
        ShadowToast.reset();
        // Both Accepts are sent before the main looper runs, so both claims are in flight
        // together; waiting for two toasts means both have finished.
        mine.actions[0].actionIntent.send();
        theirs.actions[0].actionIntent.send();
        Phone.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Exactly one driver ends up with a status node, and accepted holds that driver's id,
        // whichever driver won.
        boolean first = Phone.firebase("/tasks/101/1/status") != null;
        assertNotEquals(first, Phone.firebase("/tasks/101/4/status") != null);
        assertEquals(first ? "1" : "4", Phone.firebase("/tasks/101/accepted"));
    }
}
