/*
 * Robolectric tests of the task screens: the four tabbed lists reached from the drawer, and
 * CompletedTaskDetailsActivity with its pickup and dropoff stages, contact buttons and navigation
 * buttons. Each test signs in through Phone first, then opens a list or starts a details screen
 * directly. The private helpers share one rule: any click that starts an activity is read back
 * once through getNextStartedActivity, and after any tab change or start, Phone.settle runs before
 * views are read. assertStage turns the four stage views into a single pickup-or-dropoff check.
 */
package com.selvaren.domomove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.selvaren.domomove.activities.CompletedTaskDetailsActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: task lists and task details. */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
    }

    /**
     * Clicks a row, takes the intent it started and checks that it targets the details screen; the
     * intent is removed from the queue, so call this once per click.
     */
    private Intent opened(View row) {
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletedTaskDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Tabs are picked by zero-based position; Phone.settle lets the newly chosen list load before
     * rows are read.
     */
    private Activity tab(Activity tasks, int position) throws Exception {
        TabLayout tabs = tasks.findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        return Phone.settle(tasks);
    }

    @Test
    public void theFourListsShowTheirOwnEndpointsAndReload() throws Exception {
        Activity tasks = Phone.drawer(Phone.signIn("DRV001", "secret1"), R.id.toTasks);

        View pending = Phone.row(tasks, R.id.recycler_view, 0);
        assertEquals("Task #201", Phone.text(pending, R.id.pickup_id));
        assertEquals("BND15.00", Phone.text(pending, R.id.price));
        // Pending rows hide the completion date that completed rows show.
        assertEquals(View.GONE, pending.findViewById(R.id.date_completed).getVisibility());
        Intent details = opened(pending);
        assertEquals("201", details.getStringExtra("task_id"));
        assertEquals("9201", details.getStringExtra("driver_task_id"));

        View completed = Phone.row(tab(tasks, 1), R.id.recycler_view, 0);
        assertEquals("Date : 2024-03-15 11:02", Phone.text(completed, R.id.date_completed));
        assertEquals("301", opened(completed).getStringExtra("task_id"));

        // Row 1 of the third tab: here driver_task_id equals task_id ("202") and a domo_order_id
        // is added, unlike the first tab, where the extra is "9201".
        View pendingV2 = Phone.row(tab(tasks, 2), R.id.recycler_view, 1);
        assertEquals("#202", Phone.text(pendingV2, R.id.id));
        details = opened(pendingV2);
        assertEquals("202", details.getStringExtra("task_id"));
        assertEquals("202", details.getStringExtra("driver_task_id"));
        assertEquals("5202", details.getStringExtra("domo_order_id"));

        tab(tasks, 3);
        RecyclerView completedV2 = tasks.findViewById(R.id.recycler_view);
        // The fourth tab holds four tasks, a count checked again after the reload.
        assertEquals(4, completedV2.getAdapter().getItemCount());

        // A pull to refresh loads the list again.
        SwipeRefreshLayout pull = tasks.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout exposes no getter for its listener, so the private mListener field is
        // read reflectively and onRefresh called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A reload installs a new adapter, so waitFor compares against this instance to know the
        // list has come back.
        RecyclerView.Adapter<?> before = completedV2.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Phone.waitFor(() -> completedV2.getAdapter() != before);
        assertEquals(4, completedV2.getAdapter().getItemCount());
    }

    @Test
    public void aDriverWithNoTaskIsToldSo() throws Exception {
        Phone.drawer(Phone.signIn("DRV005", "secret5"), R.id.toTasks);
        // A driver with no tasks gets only a toast.
        assertEquals("You currently have no task.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds driver_task_id as "9" + taskId, so "201" gives "9201", the same pair a home row for
     * task 201 sends.
     */
    private Activity details(String taskId) throws Exception {
        return Phone.settle(Phone.start(new Intent(app, CompletedTaskDetailsActivity.class)
                .putExtra("task_id", taskId).putExtra("driver_task_id", "9" + taskId)));
    }

    /**
     * pickup true expects pickupOn and dropOff visible with pickupOff and dropOn gone; false
     * expects the reverse.
     */
    private static void assertStage(Activity shown, boolean pickup) {
        assertEquals(pickup ? View.VISIBLE : View.GONE, shown.findViewById(R.id.pickupOn).getVisibility());
        assertEquals(pickup ? View.GONE : View.VISIBLE, shown.findViewById(R.id.pickupOff).getVisibility());
        assertEquals(pickup ? View.VISIBLE : View.GONE, shown.findViewById(R.id.dropOff).getVisibility());
        assertEquals(pickup ? View.GONE : View.VISIBLE, shown.findViewById(R.id.dropOn).getVisibility());
    }

    @Test
    public void pickupDoneMovesTheTaskToItsDropoffStage() throws Exception {
        Activity home = Phone.signIn("DRV001", "secret1");
        Activity task = Phone.settle(Phone.start(opened(Phone.row(home, R.id.recycler_view, 0))));
        // A second screen for the same task, loaded before the pickup is done.
        Activity sameTask = details("201");
        assertStage(task, true);
        assertEquals("Aman Cafe", Phone.text(task, R.id.name_pickUp_on));
        assertEquals("Kedai Kopi Aman, Jalan Sultan, Bandar Seri Begawan", Phone.text(task, R.id.address_pickUp_on));
        assertEquals("+6737567890", Phone.text(task, R.id.contact_dropoff));
        // Drawables are compared by the resource they were created from, because each load gives a
        // new Drawable instance.
        assertEquals(shadowOf(task.getDrawable(R.drawable.side_timeline_red)).getCreatedFromResId(),
                shadowOf(((android.widget.ImageView) task.findViewById(R.id.timeline_pickUp)).getDrawable()).getCreatedFromResId());

        Phone.tap(task, task.findViewById(R.id.enterCode__pickUp_on));
        assertEquals("Pick Up Completed!", ShadowToast.getTextOfLatestToast());
        assertStage(task, false);
        // A screen loaded afterwards also opens at the dropoff stage, so the pickup is kept beyond
        // the screen that sent it.
        assertStage(details("201"), false);

        // The other screen still shows the pickup stage; the server refuses a second pickup.
        Phone.tap(sameTask, sameTask.findViewById(R.id.enterCode__pickUp_on));
        assertEquals("Try again.", ShadowToast.getTextOfLatestToast());
        assertStage(sameTask, true);

        // Offline, the spinner goes away both when the task can't load and when a pickup can't be sent.
        Phone.offline(true);
        Activity unloaded = details("201");
        assertEquals("Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unloaded.findViewById(R.id.loading).getVisibility());
        // Clears the toast left by the failed load, so the next check sees only the toast from the
        // tap.
        ShadowToast.reset();
        Phone.tap(sameTask, sameTask.findViewById(R.id.enterCode__pickUp_on));
        assertEquals("Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sameTask.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void theContactAndWazeButtonsSendTheLoadedNumbersAndPlaces() throws Exception {
        Phone.signIn("DRV001", "secret1");
        Activity task = details("201");
        // buttons and sent are parallel arrays: the first three use the dropoff number and place,
        // the last three the pickup's, all from task 201 as loaded.
        int[] buttons = {R.id.dropoff_wa_off, R.id.dropoff_call_off, R.id.waze_dropOff, R.id.pickup_wa_off, R.id.pickup_call_off, R.id.waze_pickOff};
        String[] sent = {"https://api.whatsapp.com/send?phone=+6737567890", "tel:+6737567890", "waze://?ll=4.9651,114.9337&navigate=yes",
                "https://api.whatsapp.com/send?phone=+6737123456", "tel:+6737123456", "waze://?ll=4.8895,114.9410&navigate=yes"};
        for (int i = 0; i < buttons.length; i++) {
            task.findViewById(buttons[i]).performClick();
            assertEquals(sent[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void isAppAvailableKnowsInstalledPackages() {
        assertTrue(CompletedTaskDetailsActivity.isAppAvailable(app, app.getPackageName()));
        // For com.waze the check reports false in this test environment.
        assertFalse(CompletedTaskDetailsActivity.isAppAvailable(app, "com.waze"));
    }
}
