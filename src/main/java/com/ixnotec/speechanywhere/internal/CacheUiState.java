package com.ixnotec.speechanywhere.internal;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the speech bar flag, a queue of pending errors and the values of an open WCIS popup.
 */
public class CacheUiState {

    /**
     * Storage for whether or not the speech bar is open or not.
     */
    private boolean isSpeechBarOpen = false;

    /**
     * Queue of stored errors.
     * <p>
     * Error list pairs are the title (first) and error message (second). By default, the queue is empty.
     * </p>
     */
    private List<Pair<String, String>> errorList = new ArrayList<>();

    /**
     * Storage for whether or not a WCIS popup is open.
     * <p>
     * By default, no WCIS dialog is open.
     * </p>
     */
    private boolean isWcisOpen = false;

    /**
     * The values of the currently open WCIS popup.
     */
    String viewName = "";
    String url = "";
    String viewParameter = "";

    /**
     * Returns whether or not the speech bar is currently open.
     *
     * @return True if the speech bar is open or false if it is not.
     */
    public boolean isSpeechBarOpen() {
        return isSpeechBarOpen;
    }

    /**
     * Updates whether or not the speech bar is open.
     *
     * @param isSpeechBArOpen    True if the speech bar is open or false if it is not.
     */
    public void setSpeechBarOpen(boolean isSpeechBArOpen) {
        this.isSpeechBarOpen = isSpeechBArOpen;
    }

    /**
     * Returns whether there are errors at all in the queue
     * @return true if there are errors in the queue, false otherwise
     */
    public boolean hasErrors() {
        return !errorList.isEmpty();
    }

    /**
     * Adds an error to the queue
     *
     * @param title the error title
     * @param message the error message
     */
    public void addError(String title, String message) {
        // Errors form a first-in, first-out queue: getError takes from the front.
        errorList.add(Pair.create(title, message));
    }

    /**
     * Gets the first error in the queue and removes it. The queue must not be empty.
     *
     * @return the first error in the queue
     */
    public Pair<String, String> getError() {
        // An empty queue throws IndexOutOfBoundsException here, so check hasErrors first.
        Pair<String, String> error = errorList.get(0);
        errorList.remove(0);
        return error;
    }

    /**
     * Removes the last error in the list, if any.
     */
    public void removeError() {
        if (!errorList.isEmpty()) {
            // This removes the newest error, not the one getError would return next. After adding
            // A and then B, removeError drops B, and getError then returns A.
            errorList.remove(errorList.size() - 1);
        }
    }

    /**
     * Returns whether or not a WCIS dialog is open.
     * @return true if a WCIS dialog is open, false otherwise
     */
    public boolean isWcisOpen() {
        return isWcisOpen;
    }

    /**
     * Marks the WCIS popup dialog as closed and clears its values.
     */
    public void closeWcis() {
        // The values are reset to "" rather than null, so the getters return "" after closing.
        isWcisOpen = false;
        viewName = "";
        url = "";
        viewParameter = "";
    }

    /**
     * Marks a WCIS dialog as open and stores its values.
     *
     * @param viewName The name of the view.
     * @param url The URL of the view.
     * @param viewParameter The parameter of the view.
     */
    public void openWcis(String viewName, String url, String viewParameter) {
        // Nothing checks whether a popup is already open; a second call overwrites the stored
        // values.
        isWcisOpen = true;
        this.viewName = viewName;
        this.url = url;
        this.viewParameter = viewParameter;
    }

    /**
     * Returns the stored viewName.
     *
     * @return viewName
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * Returns the stored URL.
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored viewParameter.
     *
     * @return viewParameter
     */
    public String getViewParameter() {
        return viewParameter;
    }

}
