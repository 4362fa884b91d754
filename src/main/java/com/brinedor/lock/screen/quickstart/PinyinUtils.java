package com.brinedor.lock.screen.quickstart;

import d.a.a.a.c_2;

public class PinyinUtils {

    public static enum CharType {
        CHINESE, NUM, ALPHABET, ELSE
    }

    public static CharType getCharType(char character) {
        CharType type;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(character);

        // Punctuation and full-width form blocks count as CHINESE here as well, so those
        // characters also go through getPinyinInitial.
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            type = CharType.CHINESE;
        } else if (Character.isDigit(character)) {
            type = CharType.NUM;
        } else if (Character.isLetter(character)) {
            type = CharType.ALPHABET;
        } else {
            type = CharType.ELSE;
        }
        return type;
    }


    public static char getPinyinInitial(char character) {

        d.a.a.a.b_2 format = new d.a.a.a.b_2();
        format.a(d.a.a.a.a_2.a);
        format.a(c_2.b);

        // Characters at code 128 or below, and those that give a null result, come back as '?'.
        char ch = '?';
        String[] res = null;
        if (character > 128) {

            try {
                res = d.a.a.c_2.a(character, format);
            } catch (d.a.a.a.a.a_2 badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            if (res != null) {

                ch = res[0].charAt(0);
            }
        }

        return ch;
    }
}
