/*
 * Stand-in for the headset maker's emoji library (com.iol8.framework.emoji, not published): one
 * page of an EmojiconsView. Either the emojis are given, or (given null) they come from the page
 * type; type 1 is the Unicode emoticons block, U+1F600 to U+1F64F. The recent-page flag and the
 * page icon are accepted for the callers' sake; the view shows no page tabs.
 */
package com.iol8.framework.emoji;

import com.iol8.framework.emoji.emoji.Emojicon;

public class EmojiconPage {
    private final int type;
    private final Emojicon[] emojicons;

    public EmojiconPage(int type, Emojicon[] emojicons, boolean isRecent, int iconResId) {
        this.type = type;
        this.emojicons = emojicons;
    }

    public Emojicon[] getEmojicons() {
        if (emojicons != null) {
            return emojicons;
        }
        if (type == 1) {
            Emojicon[] faces = new Emojicon[0x1F64F - 0x1F600 + 1];
            for (int i = 0; i < faces.length; i++) {
                faces[i] = Emojicon.fromCodePoint(0x1F600 + i);
            }
            return faces;
        }
        return new Emojicon[0];
    }
}
