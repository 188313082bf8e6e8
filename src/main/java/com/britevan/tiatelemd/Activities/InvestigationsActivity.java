/*
 * Builds an investigations screen whose TabLayout gets a laboratory tab and a radiology/other tab
 * in code, with no pager behind them. Each selection is forwarded to tabSelected by position.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.R;

public class InvestigationsActivity extends BaseActivity {

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigations);
        initViews();
        initControls();
        setToolBar(getString(R.string.investigations));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The navigation drawer is set up on every start, not only at creation.
        setNavigationDrawer();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void initControls() {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.laboratory));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.radiology_other));
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first added tab is already selected before the listener is attached, so no callback
        // fires for it. This call applies position 0 by hand.
        tabSelected(0);
    }

    private void tabSelected(int position) {
    }
}
