package com.ixnotec.speechanywhere.custom;

/**
 * A text control that is not an Android view, for custom.VuiController.
 */
public interface ITextControl {

    /**
     * Defines a selection by its start position and length
     */
    class Selection {
        public int start;
        public int length;

        public Selection(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }

    String getId();

    String getParagraphFormatString();

    String getNewlineFormatString();

    void setFocused();

    boolean isFocused();

    Selection getSelection();

    void setSelection(Selection selection);

    String getText(int start, int length);

    void replaceText(int start, int length, String text);
}
