/*
 * Hosts the app's navigation drawer and routes the driver to each screen from it. onCreate
 * inflates the layout, ties an ActionBarDrawerToggle to the DrawerLayout so the action bar's home
 * button opens and closes the drawer, and maps each drawer item to the activity it starts. Logging
 * out clears stored preferences and restarts LoginActivity as a fresh task. onOptionsItemSelected
 * lets the toggle handle action-bar taps first, and onCreateOptionsMenu fills the action bar from
 * the main_drawer_activity menu.
 */
package com.selvaren.domomove;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.ui.AppBarConfiguration;

import com.selvaren.domomove.activities.DriverRankActivity;
import com.selvaren.domomove.activities.HomeActivity;
import com.selvaren.domomove.activities.LoginActivity;
import com.selvaren.domomove.activities.ProfileDriverActivity;
import com.selvaren.domomove.activities.ReceiptsActivity;
import com.selvaren.domomove.activities.ReceiptsLetsActivity;
import com.selvaren.domomove.activities.TasksActivity;
import com.selvaren.domomove.activities.ViewAvailableTasksActivity;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity {
    private Context mContext;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private AppBarConfiguration mAppBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Kept in a field because inside the anonymous listener below "this" is the listener, not
        // the activity, so intents are built from mContext.
        mContext = this;
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Shows the home button that the drawer toggle takes over; syncState after the listener is
        // added draws its icon to match whether the drawer is currently open.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each navigation case starts its screen on top of this one without finishing
                // MainActivity; an id with no case does nothing, and true is still returned so the
                // item counts as handled.
                switch (item.getItemId()) {
                    case R.id.toHome:
                        Intent startMain = new Intent(mContext, HomeActivity.class);
                        startActivity(startMain);
                        break;
                    case R.id.toTasks:
                        Intent openTaskActivity = new Intent(mContext, TasksActivity.class);
                        startActivity(openTaskActivity);
                        break;
                    case R.id.toAvailableTasks:
                        startActivity(new Intent(mContext, ViewAvailableTasksActivity.class));
                        break;
                    case R.id.toReceipts:
                        startActivity(new Intent(mContext, ReceiptsActivity.class));
                        break;
                    case R.id.toReceiptsLets:
                        startActivity(new Intent(mContext, ReceiptsLetsActivity.class));
                        break;
                    case R.id.toRank:
                        startActivity(new Intent(mContext, DriverRankActivity.class));
                        break;
                    case R.id.toProfile:
                        startActivity(new Intent(mContext, ProfileDriverActivity.class));
                        break;

                    case R.id.logOut:
                        Intent openLoginActivity = new Intent(mContext, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the login screen cannot return to screens opened while signed in.
                        openLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Stored preferences are cleared before the login screen is started, and
                        // finish then removes this activity as well.
                        PreferenceUtils.clearAll();
                        startActivity(openLoginActivity);
                        finish();
                        break;
                }
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle returns true only for the home button, which opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        // For any other action-bar item the drawer is closed first, then the superclass handles
        // the item.
        drawerLayout.closeDrawer(Gravity.START);
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_drawer_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
