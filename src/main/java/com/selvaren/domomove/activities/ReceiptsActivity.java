package com.selvaren.domomove.activities;

import androidx.fragment.app.Fragment;

import com.selvaren.domomove.fragments.ReceiptsPendingFragment;
import com.selvaren.domomove.fragments.ReceiptsVerifiedFragment;

/**
 * The driver's cash tasks from base_url_domo: those waiting for a receipt, and those verified.
 */
public class ReceiptsActivity extends TabsActivity {

    @Override
    protected String[] titles() {
        return new String[]{"Pending", "Verified"};
    }

    @Override
    protected Fragment fragment(int position) {
        return position == 0 ? new ReceiptsPendingFragment() : new ReceiptsVerifiedFragment();
    }
}
