/*
 * Supplies four tab titles and maps each tab position to a new fragment for the matching list.
 * Position 0, and any position outside 1 to 3, falls to the pending list.
 */
package com.selvaren.domomove.activities;

import androidx.fragment.app.Fragment;

import com.selvaren.domomove.fragments.TaskCompletedFragment;
import com.selvaren.domomove.fragments.TaskCompletedV2Fragment;
import com.selvaren.domomove.fragments.TaskPendingFragment;
import com.selvaren.domomove.fragments.TaskPendingV2Fragment;

/**
 * The driver's four task lists, opened from the drawer.
 */
public class TasksActivity extends TabsActivity {

    @Override
    protected String[] titles() {
        // The order of these titles must match the positions that fragment handles; swapping one
        // means changing both.
        return new String[]{"Pending", "Completed", "Pending v2", "Completed v2"};
    }

    @Override
    protected Fragment fragment(int position) {
        switch (position) {
            case 1:
                return new TaskCompletedFragment();
            case 2:
                return new TaskPendingV2Fragment();
            case 3:
                return new TaskCompletedV2Fragment();
            default:
                return new TaskPendingFragment();
        }
    }
}
