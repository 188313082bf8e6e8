package com.ixnotec.speechanywhere.internal.core;

/**
 * TextControlAdapter
 */
public abstract class TextControlAdapter
{
    /**
     * Fixed at construction and returned by GetGuid.
     */
    private final String _guid;
    protected long _native;
    /**
     * Public and mutable; starts as the constructor argument.
     */
    public boolean Enabled;

    /**
     * Constructs an instance of the TextControlAdapter.
     * @param guid - adapter id.
     * @param enabled - initial value of the Enabled flag
     */
    protected TextControlAdapter(String guid, boolean enabled)
    {
        _guid = guid;
        // The native peer is created with the adapter, and getNative returns its handle as a long.
        _native = InitializeNative();

        Enabled = enabled;
    }

    public long getNative()
    {
        return _native;
    }

    public String GetGuid()
    {
        return _guid;
    }

    private native long InitializeNative();
    private native void ReleaseNative(long ptr);

    public abstract String GetText(int start, int len);
    public abstract void SetText(int start, int len, String text);

    /**
     * Defines a selection by its start position and length
     */
    public static class Selection
    {
        public int start;
        public int length;

        /**
         * Constructs an instance of the Selection class
         * @param start - start position
         * @param length - length of segment
         */
        public Selection(int start, int length)
        {
            this.start = start;
            this.length = length;
        }

        @Override
        public String toString()
        {
            return "start=" + start + ", length=" + length;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equal only to another Selection with the same start and length; the type check also
            // rejects null.
            if (!(obj instanceof TextControlAdapter.Selection))
                return false;

            Selection selection = (Selection) obj;

            return (this.start == selection.start && this.length == selection.length);
        }
    }

    public abstract Selection GetSelection();
    public abstract void SetSelection(int start, int len);

    public abstract String GetParagraphFormatString();
    public abstract String GetNewlineFormatString();
    public abstract String GetDocumentFieldId();
    public abstract String GetConceptName();

    public abstract void Undo();
    public abstract boolean IsUndoCapable();

    public abstract void Redo();

    public abstract boolean IsFocused();
    public abstract void SetFocus();
}
