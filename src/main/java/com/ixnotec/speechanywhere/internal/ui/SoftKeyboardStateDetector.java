/*
 * Guesses whether the soft keyboard is open from the visible height of the controller area that
 * callers report through OnVisibleVuiControllerDimensions. The result is stored and returned by
 * isKeyboardOpen, which reads false until the first report.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.ixnotec.speechanywhere.internal.Logger;

public class SoftKeyboardStateDetector
{
    private boolean _isOpen = false;
    Context _applicationContext;

    public SoftKeyboardStateDetector(Context context)
    {
        _applicationContext = context.getApplicationContext();
        Logger.t("GUI", "SoftKeyboardStateDetector constructor");
    }

    public boolean isKeyboardOpen()
    {
        return _isOpen;
    }

    public void OnVisibleVuiControllerDimensions(Rect rect, int speechBarHeight)
    {
        Logger.t("GUI", "OnVisibleVuiControllerDimensions rect.height() = " + rect.height());

        // Recomputed on every report, so the state follows the latest visible height.
        _isOpen = shortened() || significantlyShorterThanScreen(rect.height(), speechBarHeight);
    }

    /**
     * Compares the visible height with the screen height minus the speech bar. For example, a 1920
     * px screen with a 120 px bar gives 1800. A visible height of 1400 gives 0.78, so the keyboard
     * counts as open, and 1600 gives 0.89, so it counts as closed.
     */
    private boolean significantlyShorterThanScreen(int height, int speechBarHeight)
    {
        DisplayMetrics displayMetrics = _applicationContext.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int compensatedScreenHeight = screenHeight - speechBarHeight;
        Logger.t("GUI","significantlyShorterThanScreen height = " + height + ", screenHeight=" + screenHeight +
            ", speechBarHeight=" + speechBarHeight + ", compensatedScreenHeight=" + compensatedScreenHeight);
        if ((double)height / (double)compensatedScreenHeight < 0.85)
        { // visible area below 85% of the available screen height
            Logger.t("GUI","returning true");
            return true;
        }
        Logger.t("GUI","returning false");
        return false;
    }

    private boolean shortened()
    {
        return false;
    }
}
