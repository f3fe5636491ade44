/*
 * Builds fancy text by code-point offsets. apply maps each ASCII letter or digit to its style's
 * start code point plus the character's distance from 'A', 'a' or '0', and copies every other char
 * unchanged. The static initializer runs load, which fills fancyList and fancyFontList in NAMES
 * order, so any index into either list is a valid style for apply.
 */
package com.lantavel.theme.Glitter.keyboard.common;

import java.util.ArrayList;

/**
 * The fancy-text styles. Each style maps A-Z, a-z and (where it has them) 0-9 to a run of Unicode
 * letters starting at the code points in STYLES; fancyList holds the style names and fancyFontList
 * each style's alphabet, "abc..zABC..Z" written in that style.
 */
public class KeyboardData {
    public static ArrayList<String> fancyList = new ArrayList<>();
    public static ArrayList<String> fancyFontList = new ArrayList<>();

    private static final String[] NAMES = {
            "Bold", "Bold Italic", "Bold Script", "Bold Fraktur", "Sans Bold", "Monospace", "Circled", "Fullwidth"
    };
    // first code point of A, a and 0 in each style; 0 means the style has no digits
    private static final int[][] STYLES = {
            {0x1D400, 0x1D41A, 0x1D7CE},
            {0x1D468, 0x1D482, 0},
            {0x1D4D0, 0x1D4EA, 0},
            {0x1D56C, 0x1D586, 0},
            {0x1D5D4, 0x1D5EE, 0x1D7EC},
            {0x1D670, 0x1D68A, 0x1D7F6},
            {0x24B6, 0x24D0, 0},
            {0xFF21, 0xFF41, 0xFF10},
    };

    static {
        load();
    }

    public static void load() {
        // Clearing first lets load run again without duplicate entries.
        fancyList.clear();
        fancyFontList.clear();
        for (int i = 0; i < NAMES.length; i++) {
            fancyList.add(NAMES[i]);
            fancyFontList.add(apply(i, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        }
    }

    public static String apply(int style, String text) {
        int[] start = STYLES[style];
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                // 'C' in style 0 becomes 0x1D400 + 2 = 0x1D402, which appendCodePoint writes as
                // two chars since it lies above 0xFFFF.
                out.appendCodePoint(start[0] + c - 'A');
            } else if (c >= 'a' && c <= 'z') {
                out.appendCodePoint(start[1] + c - 'a');
            } else if (c >= '0' && c <= '9' && start[2] != 0) {
                out.appendCodePoint(start[2] + c - '0');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
