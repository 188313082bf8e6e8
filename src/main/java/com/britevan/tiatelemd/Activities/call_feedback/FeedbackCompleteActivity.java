/*
 * Final screen after the detailed feedback form is saved. It sets up the thank-you toolbar and the
 * drawer, and its only control, Complete, opens the patient dashboard and closes this screen.
 */
package com.britevan.tiatelemd.Activities.call_feedback;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.R;

public class FeedbackCompleteActivity extends BaseActivity
{
    MaterialButton btnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_complete);
        btnComplete = findViewById(R.id.btnComplete);
        setToolBar(getString(R.string.thankyou));
        setNavigationDrawer();

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gotoFreshActivity(DashBoardPatientActivity.class);
                finish();
            }
        });

    }
}
