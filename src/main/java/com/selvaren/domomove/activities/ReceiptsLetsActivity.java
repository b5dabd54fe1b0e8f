package com.selvaren.domomove.activities;

import androidx.fragment.app.Fragment;

import com.selvaren.domomove.fragments.ReceiptsPendingLetsFragment;
import com.selvaren.domomove.fragments.ReceiptsVerifiedLetsFragment;

/**
 * The same two lists as ReceiptsActivity, for the cash tasks from base_url_lets.
 */
public class ReceiptsLetsActivity extends TabsActivity {

    @Override
    protected String[] titles() {
        return new String[]{"Pending", "Verified"};
    }

    @Override
    protected Fragment fragment(int position) {
        return position == 0 ? new ReceiptsPendingLetsFragment() : new ReceiptsVerifiedLetsFragment();
    }
}
