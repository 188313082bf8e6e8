/*
 * Keeps an ordered list of listeners of any type. Callers add and remove listeners, and iterate
 * the live list returned by getListeners to raise events. Duplicates are kept, and remove drops
 * only the first equal entry.
 */
package com.ixnotec.speechanywhere.internal.core;

import java.util.ArrayList;

public class EventSource<ListenerType> {
    private ArrayList<ListenerType> _listeners;

    public EventSource()
    {
        _listeners = new ArrayList<ListenerType>();
    }

    public void addListener(ListenerType listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(ListenerType listener)
    {
        _listeners.remove(listener);
    }

    public Iterable<ListenerType> getListeners()
    {
        return _listeners;
    }
}
