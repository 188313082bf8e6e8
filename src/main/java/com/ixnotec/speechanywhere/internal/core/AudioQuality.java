/*
 * Enumerates audio quality verdicts passed with volume updates; each constant carries an integer
 * code from 1 to 4 that getState returns.
 */
package com.ixnotec.speechanywhere.internal.core;

/**
 * AudioQuality enumeration
 */
public enum AudioQuality {
    OK(1),
    tooSoft(2),
    tooLoud(3),
    tooNoisy(4);

    private int state;

    AudioQuality(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
