package com.ixnotec.speechanywhere.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnotec.speechanywhere.CommandPlaceholder;
import com.ixnotec.speechanywhere.CommandSet;
import com.ixnotec.speechanywhere.internal.ui.UiView;

public class VuiController extends LinearLayout {

    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_CARDIOLOGY = "Cardiology";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_CLINICAL_ADMINISTRATION = "ClinicalAdministration";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_EMERGENCY = "Emergency";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_GENERAL_MEDICINE = "GeneralMedicine";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_INTERNAL_MEDICINE = "InternalMedicine";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_MENTAL_HEALTH = "MentalHealth";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_NEUROLOGY = "Neurology";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_OBSTETRICSANDGYNECOLOGY = "ObstetricsAndGynecology";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_ONCOLOGY = "Oncology";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_ORTHOPAEDICS = "Orthopaedics";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_PATHOLOGY = "Pathology";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_PEDIATRICS = "Pediatrics";
    /**
     * The constant defines an optional NUSA topic
     */
    public static final String NUSA_TOPIC_SURGERY = "Surgery";

    // Document states
    /**
     * Document is in an undetermined state.
     */
    public static final int DOCUMENT_STATE_UNDEFINED = 0;
    /**
     * Document has been corrected.
     */
    public static final int DOCUMENT_STATE_CORRECTED = 1;
    /**
     * Document has not been corrected.
     */
    public static final int DOCUMENT_STATE_UNCORRECTED = 2;

    private boolean requestLayout = false;


    protected VuiControllerImplementation implementation;
    protected UiView uiView;

    public VuiController(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VuiController(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Sets the language.
     *
     * @param language the language
     */
    public void setLanguage(String language) {
        implementation.setLanguage(language);
    }

    /**
     * Gets the language
     *
     * @return the language
     */
    public String getLanguage() {
        return implementation.getLanguage();
    }

    /**
     * Sets the topic.
     *
     * @param topic the topic
     */
    public void setTopic(String topic) {
        implementation.setTopic(topic);
    }

    /**
     * Gets the topic
     *
     * @return the topic
     */
    public String getTopic() {
        return implementation.getTopic();
    }

    /**
     * To set document metadata
     *
     * @param key   A name for the metadata record.
     * @param value A value for the metadata.
     */
    public void setDocumentMetadata(String key, String value) {
        implementation.setDocumentMetadata(key, value);
    }

    /**
     * To get document metadata
     *
     * @param key name of the metadata record which value to return
     * @return value of specified metadata record
     */
    public String getDocumentMetadata(String key) {
        return implementation.getDocumentMetadata(key);
    }

    /**
     * Opens a document with an empty document id.
     */
    public void open() {
        this.open("");
    }

    /**
     * Opens a document.
     *
     * @param documentId the id of the document
     */
    public void open(String documentId) {
        implementation.open(documentId);
    }

    /**
     * Closes the document.
     */
    public void close() {
        implementation.close();
    }

    /**
     * Closes a document with an undefined document state.
     *
     * @param documentId the id of the document
     */
    public void close(String documentId) {
        close(documentId, DOCUMENT_STATE_UNDEFINED);
    }

    /**
     * Closes a document.
     *
     * @param documentId    the id of the document
     * @param documentState the state of the document: DOCUMENT_STATE_UNDEFINED, DOCUMENT_STATE_CORRECTED or DOCUMENT_STATE_UNCORRECTED
     */
    public void close(String documentId, int documentState) {
        // The state constant is passed on as its decimal string, e.g. DOCUMENT_STATE_CORRECTED
        // becomes "1".
        implementation.close(documentId, String.valueOf(documentState));
    }

    /**
     * Adds a filter.
     *
     * @param key   The filter key.
     * @param value The filter value.
     */
    public void addFilter(String key, String value) {
        implementation.addFilter(key, value);
    }

    /**
     * Assigns CommandSet objects to this controller.
     * @param commandSets The array of CommandSet objects.
     */
    public void assignCommandSets(CommandSet[] commandSets) {
        implementation.assignCommandSets(commandSets);
    }

    /**
     * Assigns command placeholders to this controller.
     *
     * @param commandPlaceholders An array of CommandPlaceholder objects.
     */
    public void assignCommandPlaceholders(CommandPlaceholder[] commandPlaceholders) {
        implementation.assignCommandPlaceholders(commandPlaceholders);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode no wrapping happens, so the layout preview never reaches the session
        // singleton.
        if (!isInEditMode()) {
            createUiView(getContext());
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (implementation != null) {
            // Every tag change makes the implementation fetch its custom attributes again, once an
            // implementation exists.
            implementation.fetchCustomAttrs();
        }
    }

    /**
     * Measures the layout and forwards the measure specs to the implementation.
     */
    @SuppressWarnings("WrongCall")
    @SuppressLint("WrongCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (implementation != null) {
            implementation.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (implementation != null) {
            implementation.onDetachedFromWindow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (uiView != null) {
            // The UiView decides first. PROPAGATE lets normal dispatch run; any other outcome
            // stops dispatch to children, and the event counts as consumed only when the outcome
            // is TRUE.
            UiView.TouchEventOutcome outcome = uiView.handleTouch(ev);
            if (outcome == UiView.TouchEventOutcome.PROPAGATE) {
                return super.dispatchTouchEvent(ev);
            } else {
                return outcome == UiView.TouchEventOutcome.TRUE;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are intercepted only while a focused EditText is inside this layout and the
        // implementation maps the event to a view. The implementation's onTouchEvent result then
        // decides whether children lose the event.
        if (super.findFocus() instanceof EditText && implementation != null) {
            View view = implementation.getView(ev);
            if (view != null) {
                return implementation.onTouchEvent(ev);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Wraps the child views and, if the UI is enabled, creates and adds the UI View
     */
    protected void createUiView(Context context) {
        if (SessionImplementation.getSessionImplementationInstance().isUiEnabled()
                || SessionImplementation.getSessionImplementationInstance().isCorrectionModeEnabled()) {
            // get the parent in which existing views are re-arranged and UIView is added
            FrameLayout frameLayoutWrapper = (FrameLayout) findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_internal_framelayout_wrapper);
            // An existing wrapper means the children were already wrapped. Returning here keeps a
            // second call from nesting another wrapper or adding a second UiView.
            if (frameLayoutWrapper != null) {
                return;
            }
            frameLayoutWrapper = new FrameLayout(context);
            frameLayoutWrapper.setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_internal_framelayout_wrapper);
            // Height 0 with weight 1 gives the wrapper the space left over in this layout after
            // the UiView, which is added after it with wrap-content height.
            LayoutParams frameLayoutWrapperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1);

            LinearLayout linearLayoutWrapper = new LinearLayout(context);
            linearLayoutWrapper.setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_internal_linearlayout_wrapper);
            // The inner wrapper copies this layout's orientation so moved children keep their
            // arrangement.
            linearLayoutWrapper.setOrientation(getOrientation());
            LayoutParams linearLayoutWrapperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutWrapper.addView(linearLayoutWrapper, linearLayoutWrapperParams);
            addView(frameLayoutWrapper, frameLayoutWrapperParams);
            // This must follow adding the wrappers, since it finds them by id through findViewById
            // and skips them while moving the other children.
            rearrangeChildViews(context);
            if (SessionImplementation.getSessionImplementationInstance().isUiEnabled()) {
                // The UiView exists only with the UI enabled. With only correction mode on,
                // children are still wrapped, but uiView stays null and touch and key dispatch use
                // the default handling.
                uiView = new UiView(context, implementation);
                // assign UiView to parent active listening area
                frameLayoutWrapper.addView(uiView._wcisContentView);
                // make sure the UiView view has the same width as the root layout and wrap content height
                RelativeLayout.LayoutParams uiLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Added after the frame wrapper, so the UiView sits after the wrapped content in
                // this layout.
                addView(uiView, uiLayoutParams);
            }
        }
    }

    /**
     * Moves the child views into the linear layout wrapper
     */
    protected void rearrangeChildViews(Context context) {
        View frameLayoutWrapper = findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_internal_framelayout_wrapper);
        View linearViewWrapper = findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_internal_linearlayout_wrapper);
        View correctionLayout = findViewById(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout);
        if (linearViewWrapper != null && linearViewWrapper instanceof LinearLayout) {
            final LinearLayout linearLayoutWrapper = (LinearLayout) linearViewWrapper;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // The two wrappers, the UiView and the correction layout stay direct children;
                // every other child is moved into the inner wrapper in its original order.
                if (child != frameLayoutWrapper && child != uiView && child != correctionLayout) {
                    removeView(child);
                    linearLayoutWrapper.addView(child);
                    requestLayout = true;
                    // the following children shifted down by one
                    i--;
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Key events reach the UiView content first, and only while it is visible. If it consumes
        // one, the input method and the rest of the tree do not get it.
        if (uiView != null && uiView._wcisContentView.isVisible()) {
            if (uiView._wcisContentView.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
