/*
 * Hosts ICD or CPT code selection as two pager tabs: a search tab and a selected-codes tab. Which
 * kind of code is active is held in a mode flag on the StrokeTeamOneApp singleton. onCreate picks
 * the starting mode and toolbar title from that singleton, then clears the shared ICD/CPT data and
 * builds the pager. The ICD and CPT selectors, made visible only when arriving from the round
 * list, flip the flag, clear the data and rebuild the pager. The tab fragments receive this
 * activity as ICDCPTNavigation and call back to move between tab 0 and tab 1.
 */
package com.britevan.tiatelemd.Activities.icd_cpt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Fragments.ProblemSearchFragment;
import com.britevan.tiatelemd.Fragments.ProblemSelectedFragment;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Widgets.NonSwipeableViewPager;

public class ProblemSearchActivity extends BaseActivity implements ICDCPTNavigation {
    LinearLayout layoutselect;
    TextView txtdate;
    private boolean isFromICDScreen=false;

    private TabLayout tabLayout;
    TextView selecticd;
    TextView selectcpt;
    private ICDCPTNavigation icdcptNavigation;
    private NonSwipeableViewPager viewPager;
    private CustomViewPagerAdapter viewPagerAdapter;
    private boolean isFromRoundlistScreen=false;
    private boolean is=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_search);
        initViews();

        txtdate.setText(Session.getCurrentDate());
        // From the round list, the screen opens in CPT mode once isICDSaved is set and in ICD mode
        // otherwise. The selector for the active mode is tinted green2 and the other gray2.
        if(StrokeTeamOneApp.getInstance().isFromRoundlistScreen){
              if(StrokeTeamOneApp.getInstance().isICDSaved){
                  StrokeTeamOneApp.getInstance().setFromICDScreen(false);
                  selecticd.setBackgroundColor(getResources().getColor(R.color.gray2));
                  selectcpt.setBackgroundColor(getResources().getColor(R.color.green2));
                  StrokeTeamOneApp.getInstance().clearAllICDCPTData();
                  callICDCPTData();
              }
              else{
                  StrokeTeamOneApp.getInstance().setFromICDScreen(true);
                  selecticd.setBackgroundColor(getResources().getColor(R.color.green2));
                  selectcpt.setBackgroundColor(getResources().getColor(R.color.gray2));
                  StrokeTeamOneApp.getInstance().clearAllICDCPTData();
                  callICDCPTData();
              }
            // The title is read after the branch above has set the flag, so it matches the mode
            // just chosen.
            setToolBar(StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.encounter_icd):getResources().getString(R.string.encounter_cpt));
            txtdate.setVisibility(View.VISIBLE);
            layoutselect.setVisibility(View.VISIBLE);
        }
        else{
            // Outside the round list the flag keeps whatever value callers left and chooses
            // between the impression ICD and procedures titles. The date and selector row keep the
            // visibility the layout gives them.
            setToolBar(StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.impression_icd):getResources().getString(R.string.procedures));
        }

        setNavigationDrawer();
        // Runs on both paths, so the pager built inside the round-list branch is replaced by a
        // fresh adapter over cleared data.
        StrokeTeamOneApp.getInstance().clearAllICDCPTData();
        initControls();
        callICDCPTData();

    }

    private void initViews() {
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager =  findViewById(R.id.viewPager);
        selecticd = findViewById(R.id.selecticd);
        selectcpt = findViewById(R.id.selectcpt);
        layoutselect = findViewById(R.id.layouticdctp);
        txtdate = findViewById(R.id.txtDate);


    }

    private void initControls() {
        // The round list passes its round id; its CPT step, opened without the extra, keeps it
        // from the session. Chart coding starts with no round id.
        if(getIntent().hasExtra("round_id")){
            String round_id = getIntent().getStringExtra("round_id");
            Session.setRoundid(round_id);
        } else if(!StrokeTeamOneApp.getInstance().isFromRoundlistScreen){
            Session.setRoundid("");
        }

        // Each selector sets the mode flag before clearing and rebuilding, because the rebuild
        // reads the flag to title the selected tab.
        selecticd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrokeTeamOneApp.getInstance().setFromICDScreen(true);
                setToolBar(StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.encounter_icd):getResources().getString(R.string.encounter_cpt));
                setNavigationDrawer();
                selecticd.setBackgroundColor(getResources().getColor(R.color.green2));
                selectcpt.setBackgroundColor(getResources().getColor(R.color.gray2));
                StrokeTeamOneApp.getInstance().clearAllICDCPTData();
                callICDCPTData();

            }
        });
        selectcpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrokeTeamOneApp.getInstance().setFromICDScreen(false);
                setToolBar(StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.encounter_icd):getResources().getString(R.string.encounter_cpt));
                setNavigationDrawer();
                selecticd.setBackgroundColor(getResources().getColor(R.color.gray2));
                selectcpt.setBackgroundColor(getResources().getColor(R.color.green2));
                StrokeTeamOneApp.getInstance().clearAllICDCPTData();
                callICDCPTData();

            }
        });

    }
    /**
     * Builds a new adapter on every call rather than updating the old one. Tab 0 is the search
     * fragment titled add_new. Tab 1 is the selected fragment, whose title is taken from the mode
     * flag at this moment, so the flag must already hold the wanted mode.
     */
    public void callICDCPTData(){
        viewPagerAdapter=new CustomViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new ProblemSearchFragment(this),getResources().getString(R.string.add_new));
        viewPagerAdapter.addFragment(new ProblemSelectedFragment(this),StrokeTeamOneApp.getInstance().isFromICDScreen?getResources().getString(R.string.icd_selected):getResources().getString(R.string.cpt_selected));
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onBackPressedNav() {
        // Resets the shared flag to ICD mode before finishing, so the next screen that reads it
        // starts in ICD.
        StrokeTeamOneApp.getInstance().setFromICDScreen(true);
        finish();
    }

    @Override
    public void onAddToSelection() {
        // Index 1 is the selected-codes tab, added second in callICDCPTData.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onBackClickNav() {
        // Index 0 is the search tab, added first in callICDCPTData.
        viewPager.setCurrentItem(0);
    }
}
