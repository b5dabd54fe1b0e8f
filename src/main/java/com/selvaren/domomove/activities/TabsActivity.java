/*
 * Builds the tab strip from titles() in order and, on each tab selection, asks fragment(position)
 * for a new fragment that replaces whatever tab_content holds. The first tab is shown directly
 * only on a fresh start; after recreation the fragment manager restores the earlier fragment.
 */
package com.selvaren.domomove.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.selvaren.domomove.R;

/**
 * A screen of lists, one tab each; the selected tab's fragment fills the space below the tabs.
 * TasksActivity and the two receipts screens say which titles and fragments.
 */
public abstract class TabsActivity extends AppCompatActivity {

    /**
     * Each title's index becomes the position that fragment receives.
     */
    protected abstract String[] titles();

    protected abstract Fragment fragment(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        TabLayout tabs = findViewById(R.id.tabs);
        for (String title : titles()) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is attached after the tabs are added, so the first tab's initial selection
        // never reaches show, and this call fills the content instead.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    private void show(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment(position))
                .commit();
    }
}
