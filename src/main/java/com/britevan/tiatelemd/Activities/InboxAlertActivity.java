/*
 * Hosts an inbox screen with a messages tab and an alerts tab, each backed by a fragment in a
 * ViewPager that the TabLayout mirrors. onCreate binds the views, builds the pager and then sets
 * the toolbar title. The starting tab is chosen from the launching intent's "type" extra.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.Fragments.AlertFragment;
import com.britevan.tiatelemd.Fragments.InboxListMainFragment;
import com.britevan.tiatelemd.R;

public class InboxAlertActivity extends BaseActivity {
    private ChipGroup chipGroupFilters;
    private CustomViewPagerAdapter adapter;
    private TabLayout alertTabLayout;
    private ViewPager alertViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_alert);
        setNavigationDrawer();
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.inbox));
    }


    private void initViews() {
        chipGroupFilters = findViewById(R.id.chipGroup_filters);
        alertTabLayout = findViewById(R.id.alertTabLayout);
        alertViewPager = findViewById(R.id.alertViewPager);
    }

    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the tab indices, messages at 0 and alerts at 1, and
        // the selection below relies on that.
        adapter.addFragment(new InboxListMainFragment(), getResources().getString(R.string.messages));
        adapter.addFragment(new AlertFragment(), getResources().getString(R.string.alert));
        alertViewPager.setAdapter(adapter);
        alertTabLayout.setupWithViewPager(alertViewPager);
        // Only the exact value "messages" opens tab 0. A missing extra or any other value, for
        // example "alerts", selects tab 1. Putting the constant first keeps a null extra from
        // throwing.
        if("messages".equals(getIntent().getStringExtra("type"))) {
            alertTabLayout.getTabAt(0).select();
        }else {
            alertTabLayout.getTabAt(1).select();
        }
    }
}
