package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stands in for a target text control while that control is detached.
 * <p>
 * When the target is detached, the cache saves its focus, selection and
 * text. From then on, reads are answered from the cached state and
 * SetText/Undo/Redo operations are recorded and applied to the cached state.
 * <p>
 * When the target is attached again, the recorded operations are replayed
 * on the target:
 * - if the target's text is unchanged, all operations are replayed in order
 *   and the cached selection is applied if the target's selection is
 *   unchanged too;
 * - otherwise, only the SetText operations are replayed, in reverse order,
 *   at the target's current cursor position, and the target's selection is
 *   kept.
 */
public class TextControlAdapterCache {
    private final CacheableTextControlAdapter _target;

    /**
     * Snapshot of the target taken when it was detached. Compared with the
     * target when it is attached again.
     */
    private State _savedState;

    /**
     * The state that is shown while the target is detached.
     */
    private State _actualState;

    /**
     * The operations (SetText, Undo or Redo) performed while the target is
     * detached. They are replayed when the target is attached again.
     */
    private ArrayList<Operation> _cachedSetTextOperations;


    /**
     * Creates a cache for the given target text control.
     * @param target: the text control whose state is cached while it is
     * detached.
     */
    protected TextControlAdapterCache(CacheableTextControlAdapter target) {
        _target = target;
        _actualState = null;
        _savedState = null;

        if(!_target.isAttached()) {
            // A detached target is only logged. The cache still starts in the attached state, so
            // caching begins only with onAdapterDetached.
            Logger.e("Android", toString() + ": constructor: " +
                    "target not in attached state.");
        }
    }


    @Override
    public String toString() {
        return "Cache[" + _target.GetGuid() + "] ";
    }


    /**
     * Called when the target text control is attached again. Replays the
     * cached operations on the target and returns the cache to the attached
     * state. Does nothing if the cache is already in the attached state.
     */
    protected void onAdapterAttached() {
        // A null actual state is the marker of the attached state. saveState sets it and
        // restoreState clears it, so attach and detach must alternate to take effect.
        if(_actualState == null) {
            Logger.w("Android", toString() + ": onAdapterAttached() " +
                    "called in already attached state -> no-op");

        } else {
            restoreState();
        }
    }


    /**
     * Called when the target text control is detached. Saves the current
     * state of the target; subsequent operations are applied to the cached
     * state. Does nothing if the cache is already in the detached state.
     */
    protected void onAdapterDetached() {
        if(_actualState != null) {
            Logger.w("Android",
                    toString() + ": onAdapterDetached() called " +
                            "in already detached state -> no-op");
        } else {
            saveState();
        }
    }


    /**
     * A new operation list is created for each detached period; the previous one was cleared by
     * restoreState.
     */
    private void saveState() {
        Logger.t("Android", toString() + ": saveState()");

        //Remember the target's state as of detaching.
        _savedState = new State(_target.IsFocused(), _target.GetSelection(),
                _target.GetText(0, -1));

        //Create actual state from the saved state.
        _actualState = new State(_savedState);

        //A new collection to track all operations on the actual state
        _cachedSetTextOperations = new ArrayList<Operation>();

        Logger.t("Android", toString() + ": state has been saved, it is: " +
                _savedState.toString());
    }


    private void restoreState() {
        Logger.t("Android", toString() + ": restoreState: " +
                _cachedSetTextOperations.size() + " SetText operations cached.");

        //The focus is not restored; a mismatch is only logged.
        boolean currentlyFocused = _target.IsFocused();
        // The mismatch is only checked and logged when the cached state is focused.
        if(_actualState.focused && currentlyFocused != _savedState.focused) {
            Logger.t("Android", toString() + ": restoreState: " +
                    "current focus (" + currentlyFocused + ") doesn't " +
                    "match saved state (" + _savedState.focused + ") -> NOT " +
                    "SETTING focus");
        }

        String currentText = _target.GetText(0, -1);
        TextControlAdapter.Selection currentSelection = _target.GetSelection();

        // The target is compared with the text saved at detaching, not with the cached text. Any
        // change the target received while detached therefore selects the reverse-order insertion
        // path.
        if(currentText.equals(_savedState.text)) {
            //1. The text has not changed while the target was detached:
            //replay all cached operations in their original order.

            for(Operation op: _cachedSetTextOperations) {
                if (op instanceof SetTextOperation) {
                    SetTextOperation sto = (SetTextOperation) op;
                    // The recorded start and length are used unchanged. The target text equals the
                    // text at detaching, so they refer to the same positions the cached state was
                    // built from.
                    _target.SetText(sto.start, sto.length, sto.newText);

                } else if(op instanceof UndoOperation) {
                    _target.Undo();

                } else if(op instanceof RedoOperation) {
                    _target.Redo();
                }
            }

            // The cached selection is applied only if the target's selection is still the one
            // saved at detaching.
            if(currentSelection.equals(_savedState.selection)) {
                //The selection is the same as saved: apply the cached one
                _target.SetSelection(
                        _actualState.selection.start,
                        _actualState.selection.length);

            } else {
                // the selection was changed while the target was detached.
                Logger.w("Android", toString() + ": restoreState: " +
                        "current selection " + currentSelection + " doesn't " +
                        "match saved state " + _savedState.selection + " -> " +
                        "NOT applying cached selection");
            }

        } else {
            //2. The text has changed while the target was detached:
            //insert the cached texts at the current cursor position, in
            //reverse order, and drop the undo/redo operations.

            Logger.w("Android", toString() + ": restoreState: current text " +
                    "differs from saved state. Current=[" + currentText +
                    "], saved=[" + _savedState.text + "]. Applying all pending " +
                    "SetText operations (" + _cachedSetTextOperations.size() +
                    ") at the current cursor position, in reverse order, and " +
                    "discarding undo/redo operations.");

            // Reversal is done in place on the recorded list, which is dropped after replay. Every
            // insertion goes to the same point, so reversing keeps the recorded order in the
            // result: recorded "A" then "B" inserts "B", then "A" in front of it, giving "AB".
            Collections.reverse(_cachedSetTextOperations);

            for(Operation op: _cachedSetTextOperations) {
                if(op instanceof SetTextOperation) {
                    SetTextOperation sto = (SetTextOperation) op;
                    // Length 0 means nothing in the target is replaced. The recorded start and
                    // length are ignored, and each text is inserted right after the target's
                    // current selection.
                    _target.SetText(
                            currentSelection.start + currentSelection.length, 0,
                            sto.newText);
                }
            }

            //Inserting the text moves the cursor, so the selection the
            //target had before is put back.
            _target.SetSelection(
                    currentSelection.start, currentSelection.length);
        }

        //Reset all internal fields, the cache is in attached state again.
        _actualState = null;
        _savedState = null;
        _cachedSetTextOperations = null;
    }


    /**
     * Focus, selection and text of a text control.
     */
    private static class State {
        public boolean focused;
        public TextControlAdapter.Selection selection;
        public String text;


        public State(boolean focused, TextControlAdapter.Selection selection, String text) {
            this.focused = focused;
            this.selection = selection;
            this.text = text;
        }

        /**
         * The selection is copied into a new object because PerformSetText shifts selection.start
         * in place. Sharing it would change the saved snapshot that restoreState compares against.
         */
        public State(State other) {
            this.focused = other.focused;
            this.selection = new TextControlAdapter.Selection(
                    other.selection.start, other.selection.length);
            this.text = other.text;
        }

        @Override
        public String toString() {
            return "State(focused=" + focused +
                    ", selection=" + selection +
                    ", text is " + text.length() + " character long)";
        }


        public void PerformSetText(int start, int length, String newText) {
            Logger.t("Android",
                toString() + "PerformSetText: start=" + start +
                        ", length=" + length +
                        ", newText.length=" + newText.length());

            // Here nothing is replaced, and newText goes at the end whatever start and length say.
            if (start > text.length()) {
                Logger.e("Android", toString() +
                        "PerformSetText start > text.length(). Text appended.");

                this.text = this.text + newText;

            } else {
                // Worked example: text of 10 characters, start 8, length 5. Length is cut to 2, so
                // characters 8 and 9 are replaced.
                if (start + length > text.length()) {
                    //The replaced range runs past the end of the text, so it
                    //is cut at the end of the text.
                    length = text.length() - start;

                    Logger.w("Android", toString() + "PerformSetText start+" +
                            "length > text.length(). length reduced to " + length);
                }

                // substring throws for a negative start or length; the catch leaves the cached
                // text as it was.
                try {
                    String prefix = text.substring(0, start);
                    String suffix = text.substring(start + length, text.length());
                    this.text = prefix + newText + suffix;

                    Logger.t("Android", "PerformSetText: [" +
                            prefix + "] + [" +
                            newText + "] + [" +
                            suffix + "] = [" +
                            this.text + "]");

                } catch (Exception e) {
                    Logger.e("Android", toString() +
                            "PerformSetText: something went wrong with the " +
                            "substring() calls: " + e.toString() +
                            ". TEXT WAS NOT INSERTED.");
                }
            }

            //A change before the selection shifts the selection start.
            if(start + length <= selection.start) {
                //The shift is the difference between the length of the new
                //text and the length of the replaced range.
                int delta = newText.length() - length;
                Logger.t("Android", toString() + "PerformSetText adjusting " +
                        "selection by " + delta);
                // Worked example: selection starting at 10, replacing 2 characters at position 3
                // with 5 characters. Delta is 3, so start becomes 13. Only start moves and length
                // is kept. A change that runs past the selection start leaves the selection as it
                // is.
                selection.start += delta;
            }
        }
    }


    private static class Operation {
        //Just for the class hierarchy
    }


    private static class UndoOperation extends Operation {

    }


    private static class RedoOperation extends Operation {

    }


    private static class SetTextOperation extends Operation {
        public final int start;
        public final int length;
        public final String newText;

        public SetTextOperation(int start, int length, String newText) {
            this.start = start;
            this.length = length;
            this.newText = newText;
        }
    }


    ////////////////////////////////////////////////////////////////////

    public void SetFocus() {
        // The methods below work only on the cached state and operation list. They may be called
        // only while detached; when attached, _actualState is null and they throw
        // NullPointerException.
        Logger.t("Android",
                toString() + ": SetFocused()");

        _actualState.focused = true;
    }

    public boolean IsFocused() {
        Logger.t("Android",
                toString() + ": IsFocused(): returning cached state " + _actualState.focused);

        return _actualState.focused;
    }

    public TextControlAdapter.Selection GetSelection() {
        Logger.t("Android",
                toString() + ": GetSelection(): returning cached state " + _actualState.selection.toString());

        // The cached selection object itself is returned, so a caller that changes it changes the
        // cached state.
        return _actualState.selection;
    }

    public void SetSelection(int start, int length) {
        Logger.t("Android",
                toString() + ": SetSelection(start=" + start + ", length=" + length + ")");

        _actualState.selection = new TextControlAdapter.Selection(start, length);
    }

    @SuppressWarnings("UnusedParameters")
    public String GetText(int start, int length) {
        //The whole cached text is returned, regardless of the range.

        Logger.t("Android",
                toString() + ": GetText(start=" + start + ", length=" + length + "): returning cached state " + _actualState.text);

        return _actualState.text;
    }

    public void SetText(int start, int length, String newText) {
        Logger.t("Android",
                toString() + ": SetText(start=" + start + ", length=" + length + ", text.length=" + newText.length() + ")");

        // The operation keeps the arguments as given. The length clipping in PerformSetText
        // affects only the cached text, not what is replayed.
        _cachedSetTextOperations.add(new SetTextOperation(start, length, newText));

        _actualState.PerformSetText(start, length, newText);
    }


    public void Undo() {
        Logger.t("Android",
                toString() + ": Undo()");

        //Only recorded; the cached state is not changed.
        _cachedSetTextOperations.add(new UndoOperation());
    }


    public void Redo() {
        Logger.t("Android",
                toString() + ": Redo()");

        //Only recorded; the cached state is not changed.
        _cachedSetTextOperations.add(new RedoOperation());
    }

}
