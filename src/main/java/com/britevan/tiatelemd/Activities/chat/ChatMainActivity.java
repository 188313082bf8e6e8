/*
 * Hosts the chat screen as two swipeable tabs, recent threads first and chat requests second, with
 * the TabLayout taking its tab titles from the pager adapter. A launch from a chat-request
 * notification opens directly on the requests tab.
 */
package com.britevan.tiatelemd.Activities.chat;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.Fragments.ChatRecentThreadFragment;
import com.britevan.tiatelemd.Fragments.ChatRequestFragment;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.FirebaseMessagingService;

public class ChatMainActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.chat));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so the navigation drawer is set up
        // again each time the screen becomes visible.
        setNavigationDrawer();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the page indexes: 0 is the thread list and 1 the
        // request list, which the notification check below depends on.
        adapter.addFragment(new ChatRecentThreadFragment(), getResources().getString(R.string.chat));
        adapter.addFragment(new ChatRequestFragment(), getResources().getString(R.string.chat_request));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // hasExtra is checked first so a normal launch without the extra skips the comparison.
        // Only a value equal to CHAT_REQUEST switches to page 1.
        if (getIntent().hasExtra("from_notification_data") && getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_REQUEST)) {
            viewPager.setCurrentItem(1);
        }
    }
}
