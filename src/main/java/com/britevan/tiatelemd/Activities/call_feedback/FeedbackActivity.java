/*
 * Thank-you screen shown after a rating is saved directly. It shows the icon for the value in the
 * rating extra and sends the user back to the patient dashboard when Complete is tapped.
 */
package com.britevan.tiatelemd.Activities.call_feedback;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedbackActivity extends BaseActivity
{
    CircleImageView imgRating;
    MaterialButton btnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setToolBar(getString(R.string.thankyou));
        setNavigationDrawer();
        imgRating = findViewById(R.id.imgRating);
        btnComplete = findViewById(R.id.btnComplete);
        imgRating = findViewById(R.id.imgRating);

        if(getIntent().hasExtra("rating"))
        {
            // The rating arrives as a string such as "4". The values 1 to 5 each select their own
            // icon, and any other value leaves the image as the layout sets it.
            switch (getIntent().getStringExtra("rating"))
            {
                case "1" :
                    imgRating.setImageResource(R.drawable.ic_rating_1_of_5);
                    break;
                case "2" :
                    imgRating.setImageResource(R.drawable.ic_rating_2_of_5);
                    break;
                case "3" :
                    imgRating.setImageResource(R.drawable.ic_rating_3_of_5);
                    break;
                case "4" :
                    imgRating.setImageResource(R.drawable.ic_rating_4_of_5);
                    break;
                case "5" :
                    imgRating.setImageResource(R.drawable.ic_rating_5_of_5);
                    break;
                default:
                    break;
            }
        }

        // The dashboard is started first, then this screen is finished so Back does not return to
        // it.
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
