/*
 * Enumerates processing indicator states Off, Idle and Busy, each holding an integer code 1 to 3;
 * VuiControllerBase.SetProcessing takes one.
 */
package com.ixnotec.speechanywhere.internal.core;

/**
 * ProcessingIndicatorState enumeration
 */
public enum ProcessingIndicatorState {
    Off(1),
    Idle(2),
    Busy(3);

    private int state;

    ProcessingIndicatorState(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
