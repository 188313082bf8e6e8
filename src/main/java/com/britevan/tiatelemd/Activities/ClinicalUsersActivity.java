/*
 * Shows two tabs of user lists, built from ClinicalNurseUserFragment and
 * NonClinicalNurseUserFragment, in a ViewPager tied to a TabLayout whose labels come from the
 * adapter's page titles.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.Fragments.ClinicalNurseUserFragment;
import com.britevan.tiatelemd.Fragments.NonClinicalNurseUserFragment;
import com.britevan.tiatelemd.R;

public class ClinicalUsersActivity extends BaseActivity {

    private TabLayout clinicalUsersTabLayout;
    private ViewPager clinicalUsersViewPager;
    private CustomViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_users);
        setNavigationDrawer();
        setToolBar(getResources().getString(R.string.clinical));

        initViews();
        initControls();
    }

    private void initViews() {
        clinicalUsersTabLayout = (TabLayout) findViewById(R.id.clinicalUsersTabLayout);
        clinicalUsersViewPager = (ViewPager) findViewById(R.id.clinicalUsersViewPager);
    }

    private void initControls() {

        // The adapter and fragment instances are created again each time this runs, which happens
        // from both onCreate and onStart.
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ClinicalNurseUserFragment(), getResources().getString(R.string.clinical_));
        adapter.addFragment(new NonClinicalNurseUserFragment(), getResources().getString(R.string.non_clinical));

        clinicalUsersViewPager.setAdapter(adapter);
        // This links tab selection and page swipes, and it builds the tabs from the adapter set on
        // the line above.
        clinicalUsersTabLayout.setupWithViewPager(clinicalUsersViewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViews();
        initControls();
    }
}
