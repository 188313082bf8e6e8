/*
 * Builds the speech bar shown with the soft keyboard: a strip scaled to the screen, with the
 * options buttons and volume meter on the left and the bluetooth, keyboard and record buttons on
 * the right. The constructor sizes every image from one ratio computed by
 * calculateSizeFromScreenSize, centres each image in a fixed-size frame, and stacks paired images
 * (show/hide, normal/active) so that changing visibility swaps them. updateGUI takes a UiState and
 * sets which image of each pair shows, the volume level and the progress spinner, asking the
 * VuiControllerImplementation for keyboard and options state. handleTouch hit-tests touch points
 * against whichever images are visible and forwards taps to the session or controller, so it
 * depends on updateGUI having set visibility first.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnotec.speechanywhere.internal.BluetoothHandler;
import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.SessionImplementation;
import com.ixnotec.speechanywhere.internal.VuiControllerImplementation;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;

/**
 * Keeps both images of each pair as fields so that updateGUI can flip their visibility and
 * handleTouch can test which one is showing.
 */
public class SpeechKeyboardContentView extends RelativeLayout
	
{

	/**
	 * Loaded only for its intrinsic size, which sets the height of the buttons and the width of
	 * the keyboard and options buttons.
	 */
	private  BitmapDrawable button_reference_drawable;
	/**
	 * Full screen width in pixels, taken from the display metrics and not scaled.
	 */
	private int width;
	/**
	 * Bar height after scaling; also returned by getContentHeight.
	 */
	private int height;
	private	BitmapDrawable backgroundDrawable;
	private	BitmapDrawable record_progress_drawable;
	private	BitmapDrawable record_normal_drawable;
	private	BitmapDrawable record_active_drawable;
	private	BitmapDrawable record_button_drawable;
	
	private	BitmapDrawable showkeyboard_drawable;
	private	BitmapDrawable hidekeyboard_drawable;
	private	BitmapDrawable showoptions_drawable;
	private	BitmapDrawable hideoptions_drawable;
	private BitmapDrawable bluetooth_passive_drawable;
	private BitmapDrawable bluetooth_active_drawable;

	private ImageView keyboardbutton_closed;
	private ImageView keyboardbutton_open;
	private ImageView recordbutton_normal;
	private ImageView recordbutton_active;
	private ImageView recordbutton_background;
	private ImageView progressbar;
	private VolumeMeter theVolumeMeter;
	private ImageView showoptions_button;
	private ImageView hideoptions_button;
	
	private ImageView bluetooth_active;
	private ImageView bluetooth_passive;
	
	
	/**
	 * True once an update ran with recording on; updateGUI compares it with the new recording flag
	 * to see when recording changes.
	 */
	private boolean progressBarRed;
	/**
	 * Processing flag from the previous updateGUI call, used to see when the spinner has just
	 * become visible.
	 */
	private boolean progressBarVisible;
	
	/**
	 * Supplies the keyboard and options state for the buttons and shows or hides the soft keyboard
	 * on taps.
	 */
	private VuiControllerImplementation _vuiControllerImplementation;
	public SpeechKeyboardContentView(Context ctx, VuiControllerImplementation vuiControllerImplementation){
		super(ctx);
		
		_vuiControllerImplementation=vuiControllerImplementation;
		
		// One size object drives both the bar dimensions and the scaling of every drawable below.
		SpeechBarSize size = calculateSizeFromScreenSize(ctx);
		width = size.width;
		height = size.height;
		
		ImageView background=new ImageView(ctx);
		backgroundDrawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_background);
        background.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        background.setImageDrawable(backgroundDrawable);
        
        // The whole bar is filled with one opaque colour behind the button tables.
        setBackgroundColor(0xffbcb5c6);

        button_reference_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_button_reference);
                
		record_progress_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_progress);
		record_normal_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_record_normal);
		record_active_drawable =  (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_record_active);
		record_button_drawable =  (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_record_button);
		
		showkeyboard_drawable =  (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_showkeyboard);
		hidekeyboard_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_hidekeyboard);
		showoptions_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_options_show);
		hideoptions_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_options_hide);
		
		bluetooth_passive_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_bluetooth_passive);
		bluetooth_active_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_bluetooth_active);

		
		// All drawables are scaled by the same ratio, so with ratio 0.5 a reference image 120
		// pixels high gives buttons 60 pixels high.
		int button_height = (int)(button_reference_drawable.getIntrinsicHeight()*size.ratio);
		int button_width = (int)(button_reference_drawable.getIntrinsicWidth()*size.ratio);
		int recordbutton_width = (int)(record_normal_drawable.getIntrinsicWidth()*size.ratio);
		int recordbutton_background_width = (int)(record_button_drawable.getIntrinsicWidth()*size.ratio);
		int keyboardbutton_width = button_width;
		int optionsbutton_width = button_width;
		int bluetooth_width = (int)(bluetooth_active_drawable.getIntrinsicWidth()*size.ratio);
		
		BitmapDrawable volumesegment_drawable = (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_volumesegment);

		// With a scaled segment width of 10, the meter is reserved (10 + 2) * 10 = 120 pixels.
		int volumeSegmentWidth=(int)(volumesegment_drawable.getIntrinsicWidth()*size.ratio);
		// ten segments, each with a 2 pixel gap
		int volumeBarWidth = (volumeSegmentWidth + 2) * 10;
		
		int i=(height-button_height)/2;
		
        // The first term spreads the spare width over eight paddings, the second is a fifth of a
        // button but at least 4; the smaller wins. Example: width 1080, buttons 60 + 60 + 80,
        // meter 120 gives (1080 - 320) / 8 = 95 against max(12, 4) = 12, so the padding is 12.
        int horizontal_padding=Math.min(((width-(keyboardbutton_width+optionsbutton_width+recordbutton_width+volumeBarWidth))/8),Math.max(((int)(0.2*keyboardbutton_width)),4));
                
        keyboardbutton_closed = new ImageView(ctx);
        keyboardbutton_closed.setImageDrawable(showkeyboard_drawable);
        keyboardbutton_closed.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_keyboardbutton_closed);
        // Each button is centred in a frame its own width plus a padding on both sides, and as
        // tall as the bar.
        View keyboardbutton_closed_w = wrapInDoubleRelativeLayout(ctx, keyboardbutton_closed, keyboardbutton_width, button_height, keyboardbutton_width+horizontal_padding*2, height);
        
        keyboardbutton_open = new ImageView(ctx);
        keyboardbutton_open.setImageDrawable(hidekeyboard_drawable);
        keyboardbutton_open.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_keyboardbutton_open);
        View keyboardbutton_open_w = wrapInDoubleRelativeLayout(ctx, keyboardbutton_open, keyboardbutton_width, button_height, keyboardbutton_width+horizontal_padding*2, height);
        
        recordbutton_normal = new ImageView(ctx);
        recordbutton_normal.setImageDrawable(record_normal_drawable);
        recordbutton_normal.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_recordbutton_normal);
        // Record images are drawn at 90% size inside frames sized from the record background
        // width, two pixels shorter than the bar.
        View recordbutton_normal_w = wrapInDoubleRelativeLayout(ctx, recordbutton_normal, (int)(recordbutton_width*0.9), (int)(button_height*0.9), recordbutton_background_width+horizontal_padding*2, height-2);
        
        recordbutton_active = new ImageView(ctx);
        recordbutton_active.setImageDrawable(record_active_drawable);
        recordbutton_active.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_recordbutton_active);
        View recordbutton_active_w = wrapInDoubleRelativeLayout(ctx, recordbutton_active, (int)(recordbutton_width*0.9), (int)(button_height*0.9), recordbutton_background_width+horizontal_padding*2, height-2);
        
        recordbutton_background = new ImageView(ctx);
        recordbutton_background.setImageDrawable(record_button_drawable);
        recordbutton_background.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_recordbutton_background);
        wrapInDoubleRelativeLayout(ctx, recordbutton_background, recordbutton_background_width, button_height, recordbutton_background_width+horizontal_padding*2, height-2);
        
        progressbar = new ImageView(ctx);
        progressbar.setImageDrawable(record_progress_drawable);
        progressbar.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_recordprogressbar);
        View progressbar_w = wrapInDoubleRelativeLayout(ctx, progressbar, (int)(recordbutton_width*0.9), (int)(button_height*0.9), recordbutton_background_width+horizontal_padding*2, height-2); 
             
        // The record frames overlap in one layout; only one of normal and active is visible at a
        // time, and the progress frame, added last, lies on top of them.
        RelativeLayout rl = new RelativeLayout(ctx);
        rl.setVerticalGravity(Gravity.CENTER_VERTICAL);
        rl.addView(recordbutton_normal_w);
        rl.addView(recordbutton_active_w);
        rl.addView(progressbar_w);
        
        // The meter gets the same ratio and bar height so its segments match the button scaling.
        theVolumeMeter =new VolumeMeter(ctx, size.ratio, height);
        theVolumeMeter.setPadding(horizontal_padding, 0, horizontal_padding, 0);
        
        showoptions_button = new ImageView(ctx);
        showoptions_button.setImageDrawable(showoptions_drawable);
        showoptions_button.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_options_show);
        View optionsbutton_w = wrapInDoubleRelativeLayout(ctx, showoptions_button, optionsbutton_width, button_height, optionsbutton_width+horizontal_padding*2, height);

        hideoptions_button = new ImageView(ctx);
        hideoptions_button.setImageDrawable(hideoptions_drawable);
        hideoptions_button.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_options_hide);
        View optionsbutton_active_w = wrapInDoubleRelativeLayout(ctx, hideoptions_button, optionsbutton_width, button_height, optionsbutton_width+horizontal_padding*2, height);
        
        bluetooth_active = new ImageView(ctx);
        bluetooth_active.setImageDrawable(bluetooth_active_drawable);
        bluetooth_active.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_bluetooth_active);
        // Both bluetooth images start hidden and only appear once updateGUI passes a bluetooth
        // state.
        bluetooth_active.setVisibility(View.INVISIBLE);
        View bluetooth_active_w = wrapInDoubleRelativeLayout(ctx, bluetooth_active, bluetooth_width, button_height, bluetooth_width+horizontal_padding*2, height);
        
        bluetooth_passive = new ImageView(ctx);
        
        bluetooth_passive.setImageDrawable(bluetooth_passive_drawable);
        bluetooth_passive.setId(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_bluetooth_passive);
        bluetooth_passive.setVisibility(View.INVISIBLE);
        View bluetooth_passive_w = wrapInDoubleRelativeLayout(ctx, bluetooth_passive, bluetooth_width, button_height, bluetooth_width+horizontal_padding*2, height);
        

        // The left table is pinned to the left edge and the right table to the right edge, both
        // centred vertically, leaving any spare width between them.
        RelativeLayout.LayoutParams lpLeftmost=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpLeftmost.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpLeftmost.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams lpRightmost=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRightmost.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lpRightmost.addRule(RelativeLayout.CENTER_VERTICAL);

        TableLayout lefttable = new TableLayout(ctx);
        TableRow trl = new TableRow(ctx);
        trl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout wcisrl = new RelativeLayout(ctx);
        wcisrl.setVerticalGravity(Gravity.CENTER_VERTICAL);
        wcisrl.addView(optionsbutton_w);
        wcisrl.addView(optionsbutton_active_w);
        // The left row holds the stacked options pair first and the volume meter after it.
        trl.addView(wcisrl, 0);
        LinearLayout ll1 = new LinearLayout(ctx);
        ll1.setVerticalGravity(Gravity.CENTER);
        trl.setVerticalGravity(Gravity.CENTER);
        ll1.addView(theVolumeMeter);
        trl.addView(ll1, 1);
        lefttable.addView(trl);

        TableLayout righttable = new TableLayout(ctx);
        TableRow trr = new TableRow(ctx);
        trr.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
       

        RelativeLayout keyboardrl = new RelativeLayout(ctx);
        keyboardrl.setVerticalGravity(Gravity.CENTER_VERTICAL);
        keyboardrl.addView(keyboardbutton_closed_w);
        keyboardrl.addView(keyboardbutton_open_w);

        RelativeLayout bluetoothrl = new RelativeLayout(ctx);
        bluetoothrl.setVerticalGravity(Gravity.CENTER_VERTICAL);
        bluetoothrl.addView(bluetooth_active_w);
        bluetoothrl.addView(bluetooth_passive_w);


        // The right row runs bluetooth, keyboard, then record, so the record button sits at the
        // far right.
        trr.addView(bluetoothrl, 0);
        trr.addView(keyboardrl, 1);
        trr.addView(rl, 2);
        
        righttable.addView(trr);
        addView(lefttable, lpLeftmost);                
        addView(righttable, lpRightmost);                

        // Start as not recording and not processing; the first updateGUI that reports recording
        // therefore enters the spinner branch.
        progressBarRed=false;
        progressBarVisible=false;
	}


	/**
	 * Static so the bar height can be known before a view exists; it recomputes from the same
	 * metrics and drawable, so it equals getContentHeight under the same display configuration.
	 */
	public static int getSpeechKeyboardHeight(Context ctx)
	{
	    return calculateSizeFromScreenSize(ctx).height;
	}
	
	
	private static SpeechBarSize calculateSizeFromScreenSize(Context ctx)
	{
		DisplayMetrics metrics=ctx.getResources().getDisplayMetrics();
		BitmapDrawable backgroundDrawable= (BitmapDrawable)ctx.getResources().getDrawable(SDKResources.getInstance(ctx).drawable.com_ixnotec_speechanywhere_background);
		
		// Using the longer screen side gives the same height in portrait and landscape; on a 1920
		// by 1080 screen it is 153 pixels.
		int relativeHeight = (int)(Math.max(metrics.heightPixels, metrics.widthPixels)*0.08);
		// Capped at 1 so drawables are only ever shrunk: an image 200 high gives 153 / 200 =
		// 0.765, an image 100 high gives ratio 1 and a 100-pixel bar.
		double ratio=Math.min(1.0d, (double)relativeHeight/backgroundDrawable.getIntrinsicHeight());
		int height=(int)(backgroundDrawable.getIntrinsicHeight()*ratio);
		int width=metrics.widthPixels;
		
		Logger.t("GUI","SpeechKeyboardContentView ratio="+ratio+", intrinsic="+backgroundDrawable.getIntrinsicHeight()+", height="+height+", width="+width);
		
		return new  SpeechBarSize(width, height, ratio);
	}
	/**
	 * Holds the computed bar width, height and scale ratio together; fields are package-visible
	 * and set only by the constructor.
	 */
	public static class SpeechBarSize
	{
		int width;
		int height;
		double ratio;
		SpeechBarSize(int w, int h, double r)
		{
			width=w;
			height=h;
			ratio=r;
		}
	}

	/**
	 * Centres v in a totalWidth by totalHeight frame at viewWidth by viewHeight; a 60-wide view in
	 * an 84-wide frame gets 12 pixels on each side.
	 */
	public static View wrapInDoubleRelativeLayout(Context ctx, View v, int viewWidth, int viewHeight, int totalWidth, int totalHeight )
	{
	    RelativeLayout rl_inner = new RelativeLayout(ctx);
	    rl_inner.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
	    rl_inner.addView(v);

	    RelativeLayout rl_outer = new RelativeLayout(ctx);
	    int i = (totalWidth-viewWidth)/2;
	    rl_outer.setLayoutParams(new RelativeLayout.LayoutParams(totalWidth, totalHeight));
	    // These parameters, not the ones set on the inner layout above, are the ones the inner
	    // layout keeps when it is added to the outer one.
	    RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_outer.addView(rl_inner, center);

	    return rl_outer;
	}


	public int getContentHeight() {
		return height;
	}

	/**
	 * NOT_AVAILABLE hides both icons, OFF shows the passive one.
	 */
	private void updateBluetoothState(BluetoothHandler.BluetoothState bluetoothState)
	{
		if(bluetoothState==BluetoothHandler.BluetoothState.NOT_AVAILABLE)
		{
			bluetooth_active.setVisibility(View.INVISIBLE);
			bluetooth_passive.setVisibility(View.INVISIBLE);
		}
		else if(bluetoothState==BluetoothHandler.BluetoothState.OFF)
		{
			bluetooth_active.setVisibility(View.INVISIBLE);
			bluetooth_passive.setVisibility(View.VISIBLE);
		}
		else 
		{
			// Every state other than NOT_AVAILABLE and OFF shows the active icon.
			bluetooth_active.setVisibility(View.VISIBLE);
			bluetooth_passive.setVisibility(View.INVISIBLE);
		}		
	}
	
	
	/**
	 * Call this after any state change so the visible images match s; handleTouch acts on whatever
	 * this leaves visible.
	 */
	public void updateGUI(UiState s) {
        progressbar.getContext();
        
        updateKeyboardButton();
        updateOptionsButton();
        updateBluetoothState(s._bluetoothState);

        theVolumeMeter.setLevelAndQuality(s._volumeLevel, s._quality);

        // The spinner is shown exactly while s reports processing.
        progressbar.setVisibility(s._processing?VISIBLE:INVISIBLE);
        
        // Leaving processing detaches the animation, so a later processing phase can start a fresh
        // one.
        if(!s._processing)
        {
        	stopRotatingProgressBarImage();
        }        
        
        if (s._recording) {
            recordbutton_active.setVisibility(VISIBLE);
            recordbutton_normal.setVisibility(INVISIBLE);
            // Enters when recording has just turned on, or when processing has just started during
            // recording. Example: from idle, a state with recording and processing both true has
            // progressBarRed false, so the spinner starts and the flag becomes true; the same
            // state again skips this block and the spinner keeps turning.
            if(!progressBarRed || (!progressBarVisible && s._processing))
            {
            	rotateProgressBarImage(s._processing);
            	progressBarRed=true;
            }
        } else {
            recordbutton_active.setVisibility(INVISIBLE);
            recordbutton_normal.setVisibility(VISIBLE);
            // Mirror of the recording case: enters when recording has just turned off, or
            // processing has just started while not recording.
            if(progressBarRed || (!progressBarVisible && s._processing))
            {
            	rotateProgressBarImage(s._processing);
            	progressBarRed=false;
            }
        }               
        
        // Stored only after both branches, so the checks above compare against the previous call.
        progressBarVisible=s._processing;
        
        // Visibility changes alone may not resize the stacked frames, so a new layout pass is
        // asked for.
        requestLayout();
    }
	
	/**
	 * Does nothing when rotate is false; stopping is done separately by
	 * stopRotatingProgressBarImage.
	 */
	private void rotateProgressBarImage(boolean rotate)
	{
		// The null check keeps repeated calls from restarting an animation that is already
		// running.
		if(rotate && progressbar.getAnimation()==null)
		{
			// start rotating
	        RotateAnimation a = new RotateAnimation(0.0f, 359.0f,
	                Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
	        a.setInterpolator(new LinearInterpolator());
	        a.setRepeatCount(Animation.INFINITE);
	        a.setRepeatMode(Animation.INFINITE);
	        // Linear and repeated without end, so the spinner turns once per second at constant
	        // speed.
	        a.setDuration(1000 /*ms*/);
	        
	        progressbar.startAnimation(a);
		}
	}
	
	private void stopRotatingProgressBarImage()
	{
		if(progressbar.getAnimation()!=null)
		{
			// Detaching leaves getAnimation returning null, which is what rotateProgressBarImage
			// checks before starting again.
			progressbar.setAnimation(null);
		}
	}
	
	
	
    /**
     * When the controller hides the keyboard button both images are hidden, which also makes
     * handleTouch skip the keyboard check.
     */
    public void updateKeyboardButton()
    {
    	if( !_vuiControllerImplementation.isKeyboardButtonHidden() )
    	{
	    	if( _vuiControllerImplementation.isKeyboardOpen() )
	    	{
				keyboardbutton_open.setVisibility(View.VISIBLE);
				keyboardbutton_closed.setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
				keyboardbutton_open.setVisibility(View.INVISIBLE);
				keyboardbutton_closed.setVisibility(View.VISIBLE);
	    	}
    	}
    	else
    	{
    		keyboardbutton_open.setVisibility(View.INVISIBLE);
			keyboardbutton_closed.setVisibility(View.INVISIBLE);    		
    	}
    }
    /**
     * Shows the hide image while the options view is visible and the show image otherwise.
     */
    public void updateOptionsButton()
    {
    	{
	    	if( _vuiControllerImplementation.isWcisViewVisible() )
	    	{
				hideoptions_button.setVisibility(View.VISIBLE);
				showoptions_button.setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
	    		hideoptions_button.setVisibility(View.INVISIBLE);
				showoptions_button.setVisibility(View.VISIBLE);
	    	}
    	}
    }
	
	
    /**
     * Returns TRUE for a touch-down inside the visible bar, FALSE for other actions inside it, and
     * PROPAGATE when the bar is hidden or the touch is outside it.
     */
    public UiView.TouchEventOutcome handleTouch(MotionEvent e){                    	
        // Raw coordinates are compared with global visible rectangles of the bar and of each
        // button.
        int x = (int)e.getRawX();
        int y = (int)e.getRawY();

        if(this.getVisibility()==View.VISIBLE){
            Rect rect = new Rect();
            boolean isVisible = getGlobalVisibleRect(rect);

            // The bar's own rectangle is tested first, so touches outside it never reach the
            // button checks.
            if( isVisible && rect.contains(x, y)){
            	
            	if (e.getAction()==MotionEvent.ACTION_DOWN)
            	{
                    // Only the visible image of the record pair is tested, so one tap either
                    // starts or stops recording, never both.
                    if(recordbutton_normal.getVisibility()==VISIBLE){
                        isVisible = recordbutton_normal.getGlobalVisibleRect(rect);
                        if(isVisible && rect.contains(x, y)){
                            // The session state is checked again, so a tap that matches an already
                            // running recording does nothing.
                            if (!SessionImplementation.getSessionImplementationInstance().isRecording())
                            {
                                SessionImplementation.getSessionImplementationInstance().startRecording(RecordEventType.StartRecordingViaGui);
                            } 
                        }
                    } 
                    else if(recordbutton_active.getVisibility()==VISIBLE){
                        isVisible = recordbutton_active.getGlobalVisibleRect(rect);                    	
                        if(isVisible && rect.contains(x, y)){
                            if (SessionImplementation.getSessionImplementationInstance().isRecording())
                            {
                                SessionImplementation.getSessionImplementationInstance().stopRecording(RecordEventType.StopRecordingViaGui);
                            }
                        }
                    }

                    // Reset before each button so a rectangle left from an earlier check cannot
                    // count as a hit.
                    isVisible=false;
                    
                    if(keyboardbutton_closed.getVisibility()==VISIBLE)
                    {
                        isVisible = keyboardbutton_closed.getGlobalVisibleRect(rect);
                    }
                    else if(keyboardbutton_open.getVisibility()==VISIBLE)
                    {
                        isVisible = keyboardbutton_open.getGlobalVisibleRect(rect);
                    }
                    
                    if(isVisible && rect.contains(x, y))
                    {                    	
                        // The action follows the controller's keyboard state rather than which
                        // image was tapped.
                        if( _vuiControllerImplementation.isKeyboardOpen() ){
                        	_vuiControllerImplementation.hideSoftKeyboard();
                        	            		
                        }
                        else
                        {
                        	_vuiControllerImplementation.showSoftKeyboard();
                        }
                    } 
                      
                    isVisible=false;                    
                    if(bluetooth_passive.getVisibility()==VISIBLE)
                    {
                        isVisible = bluetooth_passive.getGlobalVisibleRect(rect);
                    }
                    if(isVisible && rect.contains(x, y))
                    {                    	
                    	// The passive icon shows while bluetooth is OFF, so tapping it asks the
                    	// session to start bluetooth.
                    	SessionImplementation.getSessionImplementationInstance().startBluetooth();
                    }
                    
                    isVisible=false;                    
                    if(bluetooth_active.getVisibility()==VISIBLE)
                    {
                        isVisible = bluetooth_active.getGlobalVisibleRect(rect);
                    }
                    if(isVisible && rect.contains(x, y))
                    {                    	
                       	// The active icon shows in any other available state, and tapping it asks
                       	// the session to stop bluetooth.
                       	SessionImplementation.getSessionImplementationInstance().stopBluetooth();
                    }                 
                    
                    isVisible=false;                    
                    if(showoptions_button.getVisibility()==VISIBLE)
                    {
                        isVisible = showoptions_button.getGlobalVisibleRect(rect);
                    }
                    if(isVisible && rect.contains(x, y))
                    {                    	
                       	// Opens the session view named "index"; the options images swap on the
                       	// next updateGUI.
                       	SessionImplementation.getSessionImplementationInstance().showView("index");
                    }                                                     
                    
                    isVisible=false;                    
                    if(hideoptions_button.getVisibility()==VISIBLE)
                    {
                        isVisible = hideoptions_button.getGlobalVisibleRect(rect);
                    }
                    if(isVisible && rect.contains(x, y))
                    {                    	
                       	SessionImplementation.getSessionImplementationInstance().hideView();
                    }                                                     
                    
                }
            	else
            	{
            		// Moves and releases inside the bar are reported as FALSE without being
            		// forwarded.
            		return UiView.TouchEventOutcome.FALSE;
            	}
            	
            	// Any touch-down inside the bar is consumed, even if it hit no button.
            	return UiView.TouchEventOutcome.TRUE;

            }
        }

        // Touches outside the bar, or any touch while it is not visible, are left for other
        // handlers.
        return UiView.TouchEventOutcome.PROPAGATE;
    }


	
	
}
