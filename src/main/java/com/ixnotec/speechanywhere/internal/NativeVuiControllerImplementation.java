/*
 * Drives a VuiController on a native Android view tree. On open and synchronize it scrapes the
 * parent's focusable views, keeps only the ones the adapters support, and orders them by position
 * and by their next-focus links before handing them to updateAdapters. It reads per-controller
 * settings from the parent view's String tag. The _opened flag ties activate to open, so
 * auto-opening is attempted only while no explicit open has run. The ignore_nextfocus flag, set
 * from the tag, decides whether the focus-link reordering runs.
 */
package com.ixnotec.speechanywhere.internal;

import android.view.View;

import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class NativeVuiControllerImplementation extends VuiControllerImplementation
{
    NativeVuiControllerImplementation(String id, VuiController wrapper, AndroidSdkCore core)
    {
        super(id, wrapper, core);
        Logger.t("Android", "NativeVuiControllerImplementation " + this.toString() + "constructor enter");
        _opened = false;
        Logger.t("Android", "NativeVuiControllerImplementation " + this.toString() + "constructor exit");
    }

    @Override
    public void activate()
    {
        // autoOpenIfAllowed is tried only before the first open; once open has set _opened it is
        // skipped.
        if (!_opened)
            autoOpenIfAllowed();
        super.activate();
    }

    @Override
    public void open(String id)
    {
        Logger.i("Android", this.toString() + "open(docId=" + id + ")");
        // Set before anything else, so a later activate will not try to auto-open even if scraping
        // below is skipped.
        _opened = true;
        // A null result means the controller is detached; adapters are then left as they are, but
        // the base open still runs.
        ContextInfo ci = _contextInfoProvider.tryGet("open()", true);
        if (ci != null)
        {
            ArrayList<View> sortviews = getSortedViews(ci.Parent);
            updateAdapters(sortviews);
        }
        else
        {
            Logger.w("Android", "open(): screen scraping not performed because we are in a detached state.");
        }
        super.open(id);
    }
    @Override
    public void synchronize()
    {
        Logger.i("Android", this.toString() + "synchronize()");
        // Same scrape-then-update sequence as open, and again the base synchronize runs whether or
        // not scraping happened.
        ContextInfo ci = _contextInfoProvider.tryGet("synchronize()", true);
        if (ci != null)
        {
            ArrayList<View> sortviews = getSortedViews(ci.Parent);
            updateAdapters(sortviews);
        }
        else
        {
            Logger.w("Android", "synchronize(): screen scraping not performed because we are in a detached state.");
        }
        super.synchronize();
    }

    /**
     * Collects every focusable view under the parent and drops the ones
     * NativelySupportedViewAdapter cannot handle. It then sorts them top-to-bottom and
     * left-to-right by window position, and finally, unless ignore_nextfocus is set, reorders them
     * so that each view's nextFocusRight or nextFocusDown target follows it.
     */
    private ArrayList<View> getSortedViews(VuiController parent)
    {
        Logger.t("GUI", "getSortedViews enter", this.getClass().getSimpleName(), "getSortedViews", 492);
        ArrayList<View> views = parent.getFocusables(View.FOCUSABLES_ALL);
        Logger.i("GUI", "getSortedViews: "+views.size());

        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<View> iter = views.iterator();
        while (iter.hasNext()) {
            View v = iter.next();

            if (!NativelySupportedViewAdapter.isSupported(v))
            {
                Logger.w("GUI", "View " + v + " not supported");
                iter.remove();
            }
        	else
        	{
            	Logger.i("GUI", "View " + v + " is supported");
        	}
        }

        Collections.sort(views, new Comparator<View>()
        {
            @Override
            public int compare(View object1, View object2)
            {
                int[] obj1pos = new int[2];
                int[] obj2pos = new int[2];
                object1.getLocationInWindow(obj1pos);
                object2.getLocationInWindow(obj2pos);

                // Rows are compared first, then columns. For example, (10,50) against (30,50)
                // shares y=50 and gives -1 because 10<30, while (200,40) against (10,50) gives -1
                // because 40<50, whatever the x values.
                if(obj1pos[1] == obj2pos[1])
                {
                    if(obj1pos[0] < obj2pos[0]) return -1;
                    else if(obj1pos[0] > obj2pos[0]) return 1;
                    else return 0;
                }

                if(obj1pos[1] < obj2pos[1]) return -1;
                else return 1;
            }
        });

        ArrayList<View> done = new ArrayList<View>();

        if (ignore_nextfocus)
        {
            // done becomes the sorted list itself, so position order is returned unchanged.
            done = views;
        }
        else
        {
            // The for loop can jump forward and skip views, so it is repeated until every view is
            // in done. With sorted views A, B, C where A's nextFocusRight is C's id: A is added, i
            // becomes 1 and then 2, C is added, and the pass ends. The second pass adds B, giving
            // A, C, B.
            while(done.size() < views.size())
            {
                for(int i=0; i<views.size(); i++)
                {
                    if(!done.contains(views.get(i)))
                    {
                        done.add(views.get(i));

                        // A right link takes priority over a down link; only one of them is
                        // followed.
                        int nextid = -1;
                        if(views.get(i).getNextFocusRightId() != View.NO_ID)
                        {
                            nextid = views.get(i).getNextFocusRightId();
                        }
                        else if(views.get(i).getNextFocusDownId() != View.NO_ID)
                        {
                            nextid = views.get(i).getNextFocusDownId();
                        }

                        if(nextid != -1)
                        {
                            for(View nextview: views)
                            {
                                if(nextview.getId() == nextid)
                                {
                                    if(!done.contains(nextview))
                                    {
                                        // The minus one makes the loop's i++ land exactly on the
                                        // target. A target that is already done, or whose id
                                        // matches no view in the list, leaves the order unchanged.
                                        i = views.indexOf(nextview) - 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Logger.t("GUI", "getSortedViews exit", this.getClass().getSimpleName(), "getSortedViews", 558);
        return done;
    }

    /**
     * The parent's tag is read as entries separated by ";", each of the form name:value. For
     * example, "language:de;autoOpen:true" sets the language and turns autoOpen on. Names are
     * matched without regard to case, and a missing tag changes nothing.
     */
    @Override
    public void fetchCustomAttrs()
    {
        ContextInfo ci = _contextInfoProvider.tryGet("fetchCustomAttrs", true);
        if (ci == null)
            return;

        String attrString = (String) ci.Parent.getTag();
        Logger.i("Android", "VuiController attributes = [" + attrString + "]");
        if (attrString != null)
        {
            String[] entries = attrString.split(";");
            for (int i = 0; i < entries.length; i++)
            {
                // An entry without exactly one ":" (for example "a:b:c", or the single empty entry
                // produced by an empty tag) is only logged and skipped.
                String[] tokens = entries[i].split(":");
                if (tokens.length == 2)
                {
                    if (tokens[0].equalsIgnoreCase("language"))
                    {
                        String language = tokens[1];
                        Logger.i("Android", "VuiController attributes: set language to [" + language + "]");
                        this.setLanguage(language);
                    }
                    else if (tokens[0].equalsIgnoreCase("topic"))
                    {
                        String topic = tokens[1];
                        Logger.i("Android", "VuiController attributes: set topic to [" + topic + "]");
                        this.setTopic(topic);
                    }
                    else if (tokens[0].equalsIgnoreCase("autoOpen"))
                    {
                        // Boolean.valueOf yields true only for "true" in any case; every other
                        // value, including typos, quietly becomes false.
                        boolean autoOpen = Boolean.valueOf(tokens[1]).booleanValue();
                        Logger.i("Android", "VuiController attributes: autoOpen is " + autoOpen + " parsed from [" + tokens[1] + "]");
                        this.setAutoOpen(autoOpen);
                    }
                    else if (tokens[0].equalsIgnoreCase("ignore_nextfocus"))
                    {
                        // Unlike autoOpen, this setting accepts only true or false, and any other
                        // value keeps the previous setting.
                        if (tokens[1].equalsIgnoreCase("true"))
                        {
                            ignore_nextfocus = true;
                            Logger.i("GUI", "VuiController attributes: set ignore_nextfocus to [" + ignore_nextfocus +"]", "Serializer", "splitVuiControllerAttributes", 105);
                        }
                        else if (tokens[1].equalsIgnoreCase("false"))
                        {
                            ignore_nextfocus = false;
                            Logger.i("GUI", "VuiController attributes: set ignore_nextfocus to [" + ignore_nextfocus + "]", "Serializer", "splitVuiControllerAttributes", 105);
                        }
                        else
                        {
                            Logger.w("GUI", "Error parsing ignore_nextfocus as boolean: [" + tokens[1] + "]", "Serializer", "splitVuiControllerAttributes", 105);
                        }
                    }
                    else
                    {
                        Logger.w("GUI", "Unknown name:value pair in VuiController attributes: name=[" + tokens[0] + "], value=[" + tokens[1] + "]", "Serializer", "splitVuiControllerAttributes", 105);
                    }
                }
                else
                {
                    Logger.w("GUI", "Error parsing VuiController attribute entry [" + entries[i] + "]", "Serializer", "splitVuiControllerAttributes", 105);
                }
            }
        }
    }

    private boolean _opened;
    /**
     * Read by getSortedViews, so a change here affects only orderings computed after it.
     */
    private boolean  ignore_nextfocus = false;
}
