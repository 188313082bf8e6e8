/*
 * Draws a row of ten volume segments whose lit segments are coloured by audio quality. The
 * constructor builds one table row of ten cells. Each cell is a RelativeLayout that stacks a grey,
 * a green, a yellow and a red image of the same scaled size, and every image gets a resource id.
 * setLevelAndQuality resets every cell to grey, then reveals one coloured layer in the first
 * level/10 cells. After construction the meter changes only the visibility of existing views.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;

/**
 * Each array holds one image per segment index 0 to 9; index i in all four arrays sits in the same
 * cell.
 */
public class VolumeMeter extends TableLayout {
    ImageView[] grayVolumesegments;
    ImageView[] greenVolumesegments;
    ImageView[] yellowVolumesegments;
    ImageView[] redVolumesegments;

    /**
     * scaleFactor multiplies the images' own width and height, and totalHeight goes unchanged to
     * every wrapper together with that scaled size.
     */
    public VolumeMeter(Context context, double scaleFactor, int totalHeight) {
        // this creates a layout inside the parent view
        super(context);
        // Columns keep their own width instead of stretching, so segments stay at their scaled
        // size.
        this.setStretchAllColumns(false);
        // align the layout
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT in both directions lets the table size itself to the ten cells.
        this.setLayoutParams(tableLayoutParams);
        // create the row and set its alignment
        TableRow segmentRow = new TableRow(context);
        // Centering in both directions keeps the segments in the middle of the row.
        segmentRow.setVerticalGravity(Gravity.CENTER);
        segmentRow.setHorizontalGravity(Gravity.CENTER);

        // add imagearrays for the volumedisplay segments
        grayVolumesegments   = new ImageView[10];
        greenVolumesegments  = new ImageView[10];
        yellowVolumesegments = new ImageView[10];
        redVolumesegments    = new ImageView[10];
        // references to images for the volumelevels
        for(int i = 0; i <= 9; i++) {
            // the four colored segments are stacked on top of each other
            RelativeLayout rl = new RelativeLayout(context);

            // get the images
            BitmapDrawable grey_imagedrawable   = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_volumesegment);
            // The casts assume every segment resource is a bitmap; any other drawable type throws
            // ClassCastException.
            BitmapDrawable green_imagedrawable  = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_volumesegment_green);
            BitmapDrawable yellow_imagedrawable = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_volumesegment_yellow);
            BitmapDrawable red_imagedrawable    = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_volumesegment_red);

            // scale the segment size
            int intrinsicHeight = grey_imagedrawable.getIntrinsicHeight();
            // Only the grey image is measured, and the coloured layers reuse its size, so all four
            // images in a cell match. The int cast truncates: an image 13 wide at scale 1.5 gives
            // 19.5, so the segment is 19 wide.
            int segmentWidth    = (int)(grey_imagedrawable.getIntrinsicWidth() * scaleFactor);
            int height          = (int)(intrinsicHeight * scaleFactor);

            // Each cell needs its own ImageView per colour, because an Android view can have only
            // one parent.
            grayVolumesegments[i] = new ImageView(context);
            grayVolumesegments[i].setImageDrawable(grey_imagedrawable);
            // One pixel of padding on the left and right leaves a small gap between neighbouring
            // segments. The same padding on every layer keeps the layers aligned.
            grayVolumesegments[i].setPadding(1, 0, 1, 0);

            // Added first, so the grey layer lies at the bottom of the stack and shows only where
            // no coloured layer is visible.
            View vgray = SpeechKeyboardContentView.wrapInDoubleRelativeLayout(context, grayVolumesegments[i], segmentWidth, height, segmentWidth, totalHeight);
            rl.addView(vgray);

            greenVolumesegments[i] = new ImageView(context);
            greenVolumesegments[i].setImageDrawable(green_imagedrawable);
            greenVolumesegments[i].setPadding(1, 0, 1, 0);

            View vgreen = SpeechKeyboardContentView.wrapInDoubleRelativeLayout(context, greenVolumesegments[i], segmentWidth, height, segmentWidth, totalHeight);
            rl.addView(vgreen);

            yellowVolumesegments[i] = new ImageView(context);
            yellowVolumesegments[i].setImageDrawable(yellow_imagedrawable);
            yellowVolumesegments[i].setPadding(1, 0, 1, 0);

            View vyellow = SpeechKeyboardContentView.wrapInDoubleRelativeLayout(context, yellowVolumesegments[i], segmentWidth, height, segmentWidth, totalHeight);
            rl.addView(vyellow);

            redVolumesegments[i] = new ImageView(context);
            redVolumesegments[i].setImageDrawable(red_imagedrawable);
            redVolumesegments[i].setPadding(1, 0, 1, 0);

            View vred = SpeechKeyboardContentView.wrapInDoubleRelativeLayout(context, redVolumesegments[i], segmentWidth, height, segmentWidth, totalHeight);
            // Red is added last and draws above the others, although setLevelAndQuality makes at
            // most one coloured layer visible per cell.
            rl.addView(vred);

            // Inserting at index i puts segment 0 first in the row, so lit segments grow from that
            // end.
            segmentRow.addView(rl, i);
        }

        // Ids are set before the row joins the table; each id is looked up from SDKResources.
        assignIDs(context);
        // The row is the table's only child.
        this.addView(segmentRow);
    }

    /**
     * Always starts from all grey, so a lower level or a changed quality hides segments that an
     * earlier call lit.
     */
    public void setLevelAndQuality(int level, AudioQuality quality) {

        for (int i = 0; i <= 9; i++) {
            // show only the gray segments
            grayVolumesegments[i].setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each hidden layer's space, so the cell size stays
            // fixed as colours change.
            greenVolumesegments[i].setVisibility(View.INVISIBLE);
            yellowVolumesegments[i].setVisibility(View.INVISIBLE);
            redVolumesegments[i].setVisibility(View.INVISIBLE);
        }

        // Levels above 100 are clamped so the segment index never goes past 9.
        if (level > 100) {
            level = 100;
        }
        // Integer division keeps whole tens: 57 lights 5 segments (0 to 4), 100 lights all 10, and
        // 9 lights none. A negative level gives 0 or less, and the loops below then light nothing.
        level = level / 10;

        // Quality picks the colour: OK is green, tooSoft is yellow, and tooLoud or tooNoisy is
        // red. Any other value leaves every segment grey, and only one branch can match a given
        // quality.
        if (quality == AudioQuality.OK) {
            // i runs up to level - 1, so exactly level cells are coloured.
            for (int i = 0; i <= level - 1; i++) {
                greenVolumesegments[i].setVisibility(View.VISIBLE);
            }
        }
        if (quality == AudioQuality.tooSoft) {
            for (int i = 0; i <= level - 1; i++) {
                yellowVolumesegments[i].setVisibility(View.VISIBLE);
            }
        }

        if (
                quality == AudioQuality.tooLoud  ||
                        quality == AudioQuality.tooNoisy) {
            for (int i = 0; i <= level - 1; i++) {
                redVolumesegments[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives all 40 images an id from the SDK resource table. The array index matches the number in
     * the id name, and the array matches its colour.
     */
    private void assignIDs(Context context) {
        grayVolumesegments[0].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_grey
        );
        grayVolumesegments[1].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_grey
        );
        grayVolumesegments[2].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_grey
        );
        grayVolumesegments[3].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_grey
        );
        grayVolumesegments[4].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_grey
        );
        grayVolumesegments[5].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_grey
        );
        grayVolumesegments[6].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_grey
        );
        grayVolumesegments[7].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_grey
        );
        grayVolumesegments[8].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_grey
        );
        grayVolumesegments[9].setId( SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_grey
        );

        greenVolumesegments[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_green
        );
        greenVolumesegments[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_green
        );
        greenVolumesegments[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_green
        );
        greenVolumesegments[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_green
        );
        greenVolumesegments[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_green
        );
        greenVolumesegments[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_green
        );
        greenVolumesegments[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_green
        );
        greenVolumesegments[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_green
        );
        greenVolumesegments[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_green
        );
        greenVolumesegments[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_green
        );

        yellowVolumesegments[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_yellow
        );
        yellowVolumesegments[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_yellow
        );
        yellowVolumesegments[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_yellow
        );
        yellowVolumesegments[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_yellow
        );
        yellowVolumesegments[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_yellow
        );
        yellowVolumesegments[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_yellow
        );
        yellowVolumesegments[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_yellow
        );
        yellowVolumesegments[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_yellow
        );
        yellowVolumesegments[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_yellow
        );
        yellowVolumesegments[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_yellow
        );

        redVolumesegments[0].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_0_red
        );
        redVolumesegments[1].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_1_red
        );
        redVolumesegments[2].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_2_red
        );
        redVolumesegments[3].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_3_red
        );
        redVolumesegments[4].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_4_red
        );
        redVolumesegments[5].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_5_red
        );
        redVolumesegments[6].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_6_red
        );
        redVolumesegments[7].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_7_red
        );
        redVolumesegments[8].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_8_red
        );
        redVolumesegments[9].setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_volumemeter_9_red
        );
    }
}
