package com.ixnotec.speechanywhere.internal.core;

import com.ixnotec.speechanywhere.CommandPlaceholder;
import com.ixnotec.speechanywhere.CommandSet;

import java.util.HashMap;
import java.util.List;

/**
 * VuiController
 */
public abstract class VuiControllerBase
{
    protected long _vcc;
    protected long _native;
    protected final String _vcId;

    /**
     * The native peer is created first and then registered with the core under the id. The
     * returned _vcc handle, not _native, is what every native call below receives.
     */
    protected VuiControllerBase(String id, AndroidSdkCore core)
    {
        _vcId = id;
        _native = InitializeNative();
        _vcc = core.RegisterVuiController(id, _native);
    }

    /**
     * Called when processing starts.
     */
    protected abstract void OnProcessingStarted();

    /**
     * Called when processing starts for a control.
     * @param guid - control guid
     */
    protected abstract void OnProcessingStartedForControl(String guid);

    /**
     * Called when processing ends.
     */
    protected abstract void OnProcessingFinished();

    /**
     * Called when processing finished for a control.
     * @param guid - control guid
     */
    protected abstract void OnProcessingFinishedForControl(String guid);

    /**
     * Called when a command is recognized.
     */
    protected abstract void OnCommandRecognized(String id,
                                                String commandName,
                                                String text,
                                                boolean doCommit,
                                                HashMap<String, String> parameters);

    /**
     * Gets various controls.
     */
    protected abstract List<TextControlAdapter> GetControls();

    /**
     * Sets processing state.
     * @param state - processing indicator state
     */
    protected abstract void SetProcessing(String text, ProcessingIndicatorState state);
    
    protected abstract void OnShowCorrections(String guid, String json);
    protected abstract void OnHideCorrections();
    protected abstract void UpdateHighlighting();

    /**
     * Sets application language.
     * @param language - application language
     */
    public void setLanguage(String language)
    {
        // A null argument becomes an empty string before it reaches native code. The other string
        // setters, open and the two-argument close do the same for every string they pass.
        String lang = language != null ? language : "";
        setLanguage(_vcc, lang);
    }

    /**
     * Gets application language.
     * @return application language;
     */
    public String getLanguage()
    {
        // The result comes straight from native code.
        return getLanguage(_vcc);
    }

    /**
     * Sets application topic.
     * @param topic - application topic.
     */
    public void setTopic(String topic)
    {
        String top = topic != null ? topic : "";
        setTopic(_vcc, top);
    }

    /**
     * Gets application topic.
     * @return application topic.
     */
    public String getTopic()
    {
        return getTopic(_vcc);
    }

    /**
     * Sets a document metadata value.
     * @param key - metadata key
     * @param value - metadata value
     */
    public void setDocumentMetadata(String key, String value)
    {
        String field = key != null ? key : "";
        String data = value != null ? value : "";
        setDocumentMetadata(_vcc, field, data);
    }

    /**
     * Gets a document metadata value.
     * @param key - metadata key
     * @return the value stored for the key
     */
    public String getDocumentMetadata(String key)
    {
        // Unlike the setters, the key is passed through unchanged, even when it is null.
        return getDocumentMetadata(_vcc, key);
    }

    /**
     * Adds a filter.
     * @param name - filter name
     * @param value - filter value
     */
    public void addFilter(String name, String value)
    {
        String n = name != null ? name : "";
        String v = value != null ? value : "";
        addFilter(_vcc, n, v);
    }

    /**
     * Assigns command placeholders array to the current VuiController
     * @param placeholders - Placeholders array
     */
    public void assignCommandPlaceholders(CommandPlaceholder[] placeholders)
    {
        // The array is passed as given, including null.
        assignCommandPlaceholders(_vcc, placeholders);
    }

    /**
     * Assigns the list of commands to the current VuiController
     * @param commandSets - List of commandSets
     */
    public void assignCommandSets(CommandSet[] commandSets)
    {
        // The array is passed as given, including null.
        assignCommandSets(_vcc, commandSets);
    }

    /**
     * Opens a document or window
     * @param docId - document id
     */
    public void open(String docId)
    {
        String id = docId != null ? docId : "";
        open(_vcc, id);
    }

    /**
     * Synchronizes the controller.
     */
    public void synchronize()
    {
        synchronize(_vcc);
    }

    /**
     * Closes a document or window
     */
    public void close()
    {
        // Closes without a document id or state, through a separate native entry point from
        // close(String, String).
        closeSimple(_vcc);
    }

    /**
     * Closes a document or window
     * @param docId - document ID
     * @param docState - document state
     */
    public void close(String docId, String docState)
    {
        String id = docId != null ? docId : "";
        String state = docState != null ? docState : "";
        close(_vcc, id, state);
    }

    /**
     * Activates speech interactivity for this controller
     */
    public void activate()
    {
        activate(_vcc);
    }

    /**
     * Deactivates speech interactivity for this controller
     */
    public void deactivate()
    {
        deactivate(_vcc);
    }

    /**
     * Returns if this controller is the active one.
     * @return boolean value - true if this controller is active false if not
     */
    public boolean isActive()
    {
        // Asks the native controller on every call; nothing is cached here.
        return isActive(_vcc);
    }

    /**
     * Toggles recording on this controller.
     */
    public void toggleRecording()
    {
        toggleRecording(_vcc);
    }

    /**
     * Swipe to delete
     */
    public void swipeToDelete()
    {
        swipeToDelete(_vcc);
    }

    /**
     * Is called by GUI framework to notify focused control
     * @param native1 - pointer to native object
     */
    public void onGuiFocusChanged(long native1)
    {
        // The handle is passed unchanged to the native controller together with _vcc.
        onGuiFocusChanged(_vcc, native1);
    }

    /**
     * Get focused adapter
     * @return pointer to TextControlAdapter object
     */
    public long getFocusedAdapter()
    {
        // Returns a native handle, not a Java object.
        return getFocusedAdapter(_vcc);
    }

    /**
     * Chooses correction
     * @param id - correction id
     */
    public void choose(String id)
    {
        // The id is passed unchanged, even when it is null.
        choose(_vcc, id);
    }


    /**
     * Native entry points. All except the two peer functions take the _vcc handle from
     * registration as their first argument.
     */
    private native long InitializeNative();
    private native void ReleaseNative(long ptr);

    private native void setLanguage(long vcc, String language);
    private native String getLanguage(long vcc);
    private native void setTopic(long vcc, String topic);
    private native String getTopic(long vcc);
    private native void setDocumentMetadata(long vcc, String key, String value);
    private native String getDocumentMetadata(long vcc, String key);
    private native void addFilter(long vcc, String name, String value);
    private native void assignCommandPlaceholders(long vcc, CommandPlaceholder[] placeholders);
    private native void assignCommandSets(long vcc, CommandSet[] commandSets);
    private native void open(long vcc, String docId);

    private native void synchronize(long vcc);
    private native void closeSimple(long vcc);
    private native void close(long vcc, String docId, String docState);

    private native void activate(long vcc);
    private native void deactivate(long vcc);
    private native boolean isActive(long vcc);
    private native void toggleRecording(long vcc);

    private native void swipeToDelete(long vcc);
    private native void onGuiFocusChanged(long vcc, long native1);
    private native long getFocusedAdapter(long vcc);

    private native void choose(long vcc, String id);
}
