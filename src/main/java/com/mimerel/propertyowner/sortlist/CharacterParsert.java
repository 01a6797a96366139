/*
 * Turns Chinese text into run-together pinyin through pinyin4j. One shared instance holds an
 * output format that is set once in its private constructor, and getSelling reads that format for
 * every character.
 */
package com.mimerel.propertyowner.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音 (Chinese characters to pinyin).
 */
public class CharacterParsert {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CharacterParsert characterParser;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    /**
     * Synchronized so two threads calling at first use cannot each create an instance.
     */
    public static synchronized CharacterParsert getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParsert();
        }
        return characterParser;
    }

    /**
     * The format gives lower case, no tone marks, and ü written as v, so 绿 comes out as "lv".
     */
    private CharacterParsert() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The lower-case pinyin of each Chinese character, without tones and run together (the first
     * reading of a character with several); other characters stay as they are. "花园" gives
     * "huayuan", "A座" gives "Azuo".
     */
    public String getSelling(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, which sends it to the
                // else branch unchanged.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
