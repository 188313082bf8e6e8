// Stand-in for the rich-text editor library's RTFormat: names the format an editor's text is read in.
package com.onegravity.rteditor.api.format;

public final class RTFormat {

    public static final RTFormat HTML = new RTFormat();

    private RTFormat() {
    }
}
