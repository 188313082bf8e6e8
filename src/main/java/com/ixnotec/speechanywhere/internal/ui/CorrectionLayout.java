/*
 * Builds the correction popup for a recognition result. It parses the XML correction data into
 * items and inflates a root layout whose texts come from resources localized to the recognizer
 * language. It then lays the enabled alternatives and commands out on one or two ViewPager pages,
 * with indicator dots shown only when there are two pages. All the building happens in the
 * constructor. Every button press, and a dismissal not flagged by setClosedInternally(true), ends
 * in _parent.choose, so setParent must be called before the view is shown.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnotec.speechanywhere.internal.CorrectionXMLParser;
import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.core.VuiControllerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class CorrectionLayout
{
    /**
     * Number of alternatives the left column takes. It is also the threshold above which a
     * normal-size portrait screen gets a second page.
     */
    private static final int CORRECTION_ALTERNATIVES_COLUMN_MAX_ITEMS_COUNT = 5;
    /**
     * Horizontal margin, in raw pixels, on each side of every indicator dot.
     */
    private static final int CORRECTION_LAYOUT_DOTS_MARGINS = 10;
    private View _correctionLayoutView;
    private Context _context;
    /**
     * When true, onDismiss skips sending the empty choice to the parent.
     */
    private boolean _closedInternally = false;
    private List<CorrectionXMLParser.CorrectionItem> _correctionItems;
    private CorrectionPagerAdapter _correctionPagerAdapter;
    private List<ImageView> _dots;
    private VuiControllerBase _parent;
    private String _guid;
    private String _xmlCorrectionData;

    /**
     * The order matters: the items must be parsed before the adapter is built, and the adapter
     * must exist before addDots asks it for the page count.
     */
    public CorrectionLayout(Context context, String guid, String xmlCorrectionData, String srLanguage)
    {
        Logger.t("CorrectionLayout", "ctor");

        _context = context;

        setCorrectionData(guid, xmlCorrectionData);

        LayoutInflater inflater =
            (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _correctionLayoutView = inflater.inflate(
            SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_layout,
            null);

        // Only the cancel text, the titles and the item labels read from these localized
        // resources; drawables and the background still come from the context's own resources.
        final Resources localizedResources = getLocalizedResources(context, srLanguage);

        // Localized texts are set from code
        String cancelLocalizedVal = localizedResources.getString(
            SDKResources.getInstance(_context).string.com_ixnotec_speechanywhere_correction_layout_cancel);
        String hintLocalizedVal = localizedResources.getString(
            SDKResources.getInstance(_context).string.com_ixnotec_speechanywhere_correction_layout_hint);
        Button cancelButton = (Button) _correctionLayoutView.findViewById(
            SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_layout_done_button);
        TextView titleTextView = (TextView) _correctionLayoutView.findViewById(
            SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_correction_title);
        cancelButton.setText(cancelLocalizedVal);
        titleTextView.setText(hintLocalizedVal);

        TypedValue typedValue = new TypedValue();
        // Copies the theme's window background onto the popup so that it matches the host screen.
        // If the attribute does not resolve, the inflated layout's own background stays.
        if (context.getTheme().
            resolveAttribute(android.R.attr.windowBackground, typedValue, true))
        {
            // Attribute types inside the color-int range carry the color itself in data. Any other
            // type is loaded through resourceId as a drawable.
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
            {
                // windowBackground is a color
                int color = typedValue.data;
                _correctionLayoutView.setBackgroundColor(color);
            }
            else
            {
                // windowBackground is not a color, probably a drawable
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    @SuppressWarnings("deprecation")
                    Drawable backgroundDrawable = context.getResources().getDrawable(typedValue.resourceId);
                    if (backgroundDrawable != null)
                    {
                        _correctionLayoutView.setBackgroundDrawable(backgroundDrawable);
                    }
                }
                else
                {
                    Drawable backgroundDrawable =
                        context.getResources().getDrawable(
                            typedValue.resourceId, context.getTheme());
                    if (backgroundDrawable != null)
                    {
                        _correctionLayoutView.setBackground(backgroundDrawable);
                    }
                }
            }
        }

        final ViewPager pager = (ViewPager) _correctionLayoutView.findViewById(
            SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_pager);
        _correctionPagerAdapter = new CorrectionPagerAdapter(_context, _correctionItems, localizedResources);
        pager.setAdapter(_correctionPagerAdapter);
        // Dots are created only for a two-page adapter, so _dots stays null for a single page.
        addDots();

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        };
        pager.addOnPageChangeListener(listener);
        // Runs once from the view's message queue so that the dot of the page shown first is
        // marked active without waiting for a swipe.
        pager.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onPageSelected(pager.getCurrentItem());
            }
        });
    }

    /**
     * Copies the configuration rather than changing the context's own, then derives a separate
     * context whose resources resolve strings for the requested locale.
     */
    @NonNull
    private Resources getLocalizedResources(Context context, String srLanguage)
    {

        Locale newLocale = stringToLocale(srLanguage);

        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(newLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    /**
     * Splits on "-" and keeps at most the first two tokens. For example, "en-US" gives
     * Locale("en","US"), "de" gives Locale("de",""), and "zh-Hans-CN" gives Locale("zh","Hans").
     * Missing parts stay empty strings.
     */
    private Locale stringToLocale(String language)
    {
        String wlanguage = "";
        String wcountry = "";
        StringTokenizer tempStringTokenizer =
            new StringTokenizer(language, "-");

        if(tempStringTokenizer.hasMoreTokens())
        {
            wlanguage = ((String)
                tempStringTokenizer.nextElement());
        }
        if(tempStringTokenizer.hasMoreTokens())
        {
            wcountry = ((String)
                tempStringTokenizer.nextElement());
        }

        return new Locale(wlanguage, wcountry);
    }


    /**
     * Shows the active drawable for index idx and the inactive one for every other dot. It does
     * nothing on a single page, which matches addDots never filling _dots in that case.
     */
    private void selectDot(int idx)
    {
        if (_correctionPagerAdapter.getPageCount() > 1)
        {
            Resources res = _context.getResources();
            for (int i = 0; i < _correctionPagerAdapter.getPageCount(); i++)
            {
                int drawableId = (i == idx)
                    ? SDKResources.getInstance(_context).drawable.com_ixnotec_speechanywhere_correction_layout_active_dot
                    : SDKResources.getInstance(_context).drawable.com_ixnotec_speechanywhere_correction_layout_inactive_dot;
                @SuppressWarnings("deprecation")
                Drawable dotDrawable = res.getDrawable(drawableId);
                _dots.get(i).setImageDrawable(dotDrawable);
            }
        }
    }

    /**
     * Makes the indicator container visible and appends one inactive dot per page. Each dot is
     * added to both the layout and _dots in the same order, so dot i stands for page i.
     */
    private void addDots()
    {
        if (_correctionPagerAdapter.getPageCount() > 1)
        {
            _dots = new ArrayList<ImageView>();
            RelativeLayout viewPagerIndicator = (RelativeLayout) _correctionLayoutView.findViewById(
                SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_viewPagerIndicator);
            viewPagerIndicator.setVisibility(View.VISIBLE);
            LinearLayout viewPagerCountDotsLayout = (LinearLayout) _correctionLayoutView.findViewById(
                SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_viewPagerCountDots);
            for (int i = 0; i < _correctionPagerAdapter.getPageCount(); i++)
            {
                ImageView dot = new ImageView(_context);
                @SuppressWarnings("deprecation")
                Drawable dotDrawable =
                    _context.getResources().getDrawable(
                        SDKResources.getInstance(_context).drawable.com_ixnotec_speechanywhere_correction_layout_inactive_dot);
                dot.setImageDrawable(dotDrawable);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(CORRECTION_LAYOUT_DOTS_MARGINS, 0, CORRECTION_LAYOUT_DOTS_MARGINS, 0);

                viewPagerCountDotsLayout.addView(dot, params);
                _dots.add(dot);
            }
        }
    }

    public String getGuid()
    {
        return _guid;
    }

    public String getXmlCorrectionData()
    {
        return _xmlCorrectionData;
    }

    public View getView()
    {
        return _correctionLayoutView;
    }

    /**
     * Sends an empty choice so the parent learns the popup closed without a selection. The owner
     * sets the flag beforehand when it closes the popup itself.
     */
    public void onDismiss()
    {
        if (!_closedInternally)
        {
            _parent.choose("");
        }
    }

    public void setParent(VuiControllerBase parent)
    {
        _parent = parent;
    }

    public void setClosedInternally(boolean closedInternally)
    {
        _closedInternally = closedInternally;
    }


    /**
     * Stores the guid and the raw XML for the getters and parses the items once. The parsed list
     * is then shared with the adapter.
     */
    private void setCorrectionData(String guid, String xmlCorrectionData)
    {
        Logger.t("CorrectionLayout", "setCorrectionData guid=" + guid + " xml=" + xmlCorrectionData);

        _guid = guid;
        _xmlCorrectionData = xmlCorrectionData;

        CorrectionXMLParser parser = new CorrectionXMLParser();
        _correctionItems = parser.parse(xmlCorrectionData);
    }

    /**
     * Holds prebuilt page views instead of inflating per position. In the two-page case page 0
     * holds the alternatives and page 1 holds the commands; in the one-page case both fields point
     * at one combined layout.
     */
    private class CorrectionPagerAdapter extends PagerAdapter
    {
        /**
         * Starts at 2 and is lowered to 1 in the constructor. Both getCount and getPageCount
         * return it.
         */
        private int PAGE_COUNT = 2;

        private final int ALTERNATIVES_POSITION = 0;
        private final int COMMAND_POSITION = 1;

        private Context _context;
        private Resources _localizedResources;
        private List<CorrectionXMLParser.CorrectionItem> _correctionItems;
        private View _alternativesView;
        private View _commandView;

        public CorrectionPagerAdapter(Context context, List<CorrectionXMLParser.CorrectionItem> correctionItems,
                                      Resources localizedResources)
        {
            _context = context;
            _correctionItems = correctionItems;
            _localizedResources = localizedResources;

            // A single page is used on large or bigger screens, in landscape, or when at most five
            // alternatives are enabled. For example, seven enabled alternatives on a normal-size
            // portrait screen keep two pages, while four keep one.
            if (((_context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                getAlternativesCount(correctionItems) <= CORRECTION_ALTERNATIVES_COLUMN_MAX_ITEMS_COUNT ||
                _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                PAGE_COUNT = 1;
            }

            createViews();
        }

        /**
         * Counts items whose type is "alternative", ignoring case, and that are enabled; commands
         * and disabled items are not counted. An empty list gives 0.
         */
        private int getAlternativesCount(List<CorrectionXMLParser.CorrectionItem> correctionItems)
        {
            int alternativesCount = 0;
            if (correctionItems.size() > 0)
            {
                for (CorrectionXMLParser.CorrectionItem correctionItem : correctionItems)
                {
                    if (correctionItem._type.equalsIgnoreCase("alternative") &&
                        correctionItem._enabled)
                    {
                        ++alternativesCount;
                    }
                }
            }
            return alternativesCount;
        }

        public int getPageCount()
        {
            return PAGE_COUNT;
        }

        private void createViews()
        {
            LayoutInflater inflater =
                (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View alternativesWrapper = null;
            LinearLayout commandsLayout = null;

            int alternativeCounter = 0;
            int totalAlternativesCount = getAlternativesCount(_correctionItems);

            // Two pages inflate separate alternatives and command layouts. One page inflates a
            // combined layout that also has a wrapper, a separator and a commands area.
            if (PAGE_COUNT > 1)
            {
                _alternativesView = inflater.inflate(
                    SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_alternatives_layout,
                    null);
                _commandView = inflater.inflate(
                    SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_command_layout,
                    null);
            }
            else
            { // one page only
                _alternativesView = _commandView = inflater.inflate(
                    SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_alternatives_with_command_layout,
                    null);

                alternativesWrapper = (View)_alternativesView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_alternatives_layout_wrapper);

                View separatorView = (View)_commandView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_separator);
                // The separator between alternatives and commands appears only when there is at
                // least one alternative to separate.
                if (totalAlternativesCount > 0)
                {
                    separatorView.setVisibility(View.VISIBLE);
                }

                commandsLayout  = (LinearLayout) _commandView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_commands);

                // Sets a left and start margin of 24 raw pixels on the commands area in the
                // combined layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commandsLayout.getLayoutParams();
                params.setMarginStart(24);
                params.setMargins(24, params.topMargin,
                    params.rightMargin, params.bottomMargin);
                commandsLayout.setLayoutParams(params);
            }

            LinearLayout alternativesLayoutLeft =
                (LinearLayout)_alternativesView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_alternatives_left);
            LinearLayout alternativesLayoutRight =
                (LinearLayout)_alternativesView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_alternatives_right);

            // In the two-page case the commands area is looked up here, in the separate command
            // view.
            if (commandsLayout == null)
            {
                commandsLayout = (LinearLayout)_commandView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_layout_commands);
            }

            // With no alternatives the left column is hidden and the title switches to the
            // no-alternatives hint. In the combined layout the wrapper's weight is also set to 0
            // so that it takes no share of the width.
            if (totalAlternativesCount == 0)
            {
                if (alternativesWrapper != null)
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alternativesWrapper.getLayoutParams();
                    params.weight = 0;
                    alternativesWrapper.setLayoutParams(params);
                }
                alternativesLayoutLeft.setVisibility(View.GONE);

                TextView correctionTitle = (TextView) _correctionLayoutView.findViewById(
                    SDKResources.getInstance(_context).id.com_ixnotec_speechanywhere_correction_title);

                String hintNoAlternativesLocalizedVal =
                    _localizedResources.getString(
                        SDKResources.getInstance(_context).string.com_ixnotec_speechanywhere_correction_layout_hint_no_alternatives);

                correctionTitle.setText(hintNoAlternativesLocalizedVal);
            }

            // Items keep their parsed order. The first five enabled alternatives go to the left
            // column and every later one goes to the right column, with no cap. The numbering
            // continues across both, so seven alternatives are labelled 1 to 5 on the left and 6
            // and 7 on the right.
            for (CorrectionXMLParser.CorrectionItem correctionItem: _correctionItems)
            {
                if (correctionItem._enabled)
                {
                    if (correctionItem._type.equalsIgnoreCase("alternative"))
                    {
                        if (alternativeCounter < CORRECTION_ALTERNATIVES_COLUMN_MAX_ITEMS_COUNT)
                        {
                            alternativeCounter++;

                            addAlternativeItem(correctionItem, inflater, alternativesLayoutLeft, alternativeCounter);
                        }
                        else
                        { // generate right column

                            if (alternativesWrapper != null)
                            {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alternativesWrapper.getLayoutParams();
                                // Widens the wrapper in the combined layout once a right column
                                // exists. It is set again for each extra alternative, always to
                                // the same value.
                                params.weight = 2;
                                alternativesWrapper.setLayoutParams(params);
                            }

                            alternativesLayoutRight.setVisibility(View.VISIBLE);

                            alternativeCounter++;
                            addAlternativeItem(correctionItem, inflater, alternativesLayoutRight, alternativeCounter);
                        }
                    }
                    else if (correctionItem._type.equalsIgnoreCase("command"))
                    {
                        addCommandItem(correctionItem, inflater, commandsLayout);
                    }
                }
            }
        }

        /**
         * Labels the button as "number. text" and stores the item id in the tag. The click handler
         * reads the id back from the tag and passes it to the parent controller's choose.
         */
        private void addAlternativeItem(final CorrectionXMLParser.CorrectionItem item,
                                        LayoutInflater inflater,
                                        ViewGroup parentViewGroup,
                                        int alternativeNumber)
        {
            Logger.t("CorrectionLayout", "addAlternativeItem " + item._text);

            Button button = (Button)inflater.inflate(
                SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_layout_item, null);
            button.setText(String.format("%d. %s", alternativeNumber, item._text));
            button.setTag(item._id);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    _parent.choose((String)view.getTag());
                }
            });

            parentViewGroup.addView(button);
        }

        /**
         * The label is the first written form, so an item with no written forms makes get(0)
         * throw. The id travels through the tag to choose, just as it does for alternatives.
         */
        private void addCommandItem(final CorrectionXMLParser.CorrectionItem item,
                                    LayoutInflater inflater,
                                    ViewGroup parentViewGroup)
        {
            Logger.t("CorrectionLayout", "addCommandItem " + item._id);

            Button button = (Button)inflater.inflate(
                SDKResources.getInstance(_context).layout.com_ixnotec_speechanywhere_correction_layout_item, null);
            button.setText(item._writtenForms.get(0));
            button.setTag(item._id);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    _parent.choose((String)view.getTag());
                }
            });

            parentViewGroup.addView(button);
        }

        /**
         * The same prebuilt view is returned every time a position is instantiated. With one page
         * only position 0 is requested, and it maps to the combined layout.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = null;
            switch (position)
            {
                case ALTERNATIVES_POSITION:
                    view = _alternativesView;
                    break;
                case COMMAND_POSITION:
                    view = _commandView;
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity check, which works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }
}
