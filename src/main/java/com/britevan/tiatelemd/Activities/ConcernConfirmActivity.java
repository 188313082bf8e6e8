/*
 * Confirms that a concern was sent, and its Close button returns to DashBoardPatientActivity.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.britevan.tiatelemd.R;

public class ConcernConfirmActivity extends BaseActivity {
    Button btnClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_confirm);
        btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> {
            Intent intent = new Intent(ConcernConfirmActivity.this, DashBoardPatientActivity.class);
            // CLEAR_TOP removes the activities above an existing dashboard instance in the task,
            // and finish closes this confirmation screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

    }
}
