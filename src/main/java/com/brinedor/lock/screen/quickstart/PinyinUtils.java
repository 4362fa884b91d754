/*
 * Classifies a char as Chinese, digit, letter or other. Through pinyin4j it turns a Chinese char
 * into the first letter of its uppercase pinyin without tones. AppGrouper uses both methods to
 * choose an index key.
 */
package com.brinedor.lock.screen.quickstart;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static enum CharType {
        CHINESE, NUM, ALPHABET, ELSE
    }

    public static CharType getCharType(char character) {
        CharType type;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(character);

        // The CJK ideograph blocks, CJK symbols and punctuation, half- and full-width forms and
        // general punctuation are all typed CHINESE before the digit and letter checks run.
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


    /**
     * Returns '?' when the char is 128 or lower, when the output format is rejected, or when the
     * lookup yields no array.
     */
    public static char getPinyinInitial(char character) {

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Uppercase output makes the Chinese initials match the uppercased Latin keys.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        char initial = '?';
        String[] pinyins = null;
        if (character > 128) {

            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(character, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null) {

                // A char with several readings takes the first reading's first letter.
                initial = pinyins[0].charAt(0);
            }
        }

        return initial;
    }
}
