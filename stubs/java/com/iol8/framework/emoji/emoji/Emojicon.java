/*
 * Stand-in for the headset maker's emoji library (com.iol8.framework.emoji, not published): one
 * emoji, kept as the text that displays it.
 */
package com.iol8.framework.emoji.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** The emoji of a Unicode code point, e.g. 0x1F600 for a grinning face. */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
