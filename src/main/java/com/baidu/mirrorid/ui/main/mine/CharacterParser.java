package com.baidu.mirrorid.ui.main.mine;

import java.nio.charset.Charset;

/**
 * Turns Chinese characters into their pinyin initials, for sorting brands by letter. The level-1
 * characters of GB2312 are ordered by pinyin, so the code of a character tells its initial letter.
 * Other characters are kept as they are.
 */
public class CharacterParser {
    /**
     * First GB2312 code (high byte * 256 + low byte) of each initial in LETTERS; the last entry ends
     * the level-1 characters.
     */
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static CharacterParser characterParser;

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * The spelling of chs with each Chinese character given as its pinyin initial, e.g. "奥迪A4"
     * gives "adA4".
     */
    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            buffer.append(c < 128 ? c : initialOf(c));
        }
        return buffer.toString();
    }

    private char initialOf(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length == 2) {
            int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= CODES[i] && code < CODES[i + 1]) {
                    return LETTERS.charAt(i);
                }
            }
        }
        return c;
    }
}
