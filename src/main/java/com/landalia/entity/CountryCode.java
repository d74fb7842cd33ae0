/*
 * Holds a list of country entries and gives them a Chinese-aware order and index letters. Each
 * CountryCodeBean sorts by countryName through compareTo, which compares the first differing
 * characters by their Hanyu Pinyin from pinyin4j and falls back to character codes. getFirstChar
 * maps a name to an uppercase index letter or "#". Both rely on the static helper pinyin, or on
 * PinyinHelper directly.
 */
package com.landalia.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.landalia.utils.PinYinSort;

import java.io.Serializable;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 国家码实体类
 */
public class CountryCode implements Serializable {
    private List<CountryCodeBean> CountryCode_2;
    /**
     * Transient, so it is skipped when the object is serialized.
     */
    private transient PinYinSort assort = new PinYinSort();

    public List<CountryCodeBean> getCountryCode() {
        return CountryCode_2;
    }

    public void setCountryCode(List<CountryCodeBean> countryCode_2) {
        CountryCode_2 = countryCode_2;
    }

    /**
     * The list must have been set; a null list throws NullPointerException on size().
     */
    @Override
    public String toString() {
        return "CountryCode{" +
                "size=" + CountryCode_2.size() +
                "CountryCode=" + CountryCode_2 + '}';
    }

    public class CountryCodeBean implements Comparable<CountryCodeBean>, Serializable {
        private String countryCode;
        private String country;
        private String countryName;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        /**
         * Calls getFirstChar, so countryName must be non-null and non-empty here.
         */
        @Override
        public String toString() {
            return "CountryCodeBean{" +
                    "countryCode='" + countryCode + '\'' +
                    ", country='" + country + '\'' +
                    ", countryName='" + countryName + '\'' +
                    "firstName=" + getFirstChar(countryName) +

                    '}';
        }


        /**
         * Walks both names to the first differing character and orders by the first pinyin reading
         * of each. Example: 北 gives "bei3" and 上 gives "shang4", so 北京 sorts before 上海. When
         * either character has no pinyin, the raw char codes decide: 'A' against 中 gives 65 minus
         * 20013, which is negative. Characters with the same reading, such as 张 and 章 (both
         * "zhang1"), do not decide, and the walk continues to the next position.
         */
        @Override
        public int compareTo(@NonNull CountryCodeBean theOther) {

            String mChar = this.countryName;
            String mOtherChar = theOther.countryName;

            for (int i = 0; i < mChar.length() && i < mOtherChar.length(); i++) {

                char aChar = mChar.charAt(i);
                char bChar = mOtherChar.charAt(i);

                if(Character.isSupplementaryCodePoint(aChar) || Character.isSupplementaryCodePoint(bChar)) {
                    i++;
                }


                if (aChar != bChar) {
                    if(Character.isSupplementaryCodePoint(aChar) || Character.isSupplementaryCodePoint(bChar)) {
                        return aChar - bChar;
                    }

                    String aPinyin = pinyin(aChar);
                    String bPinyin = pinyin(bChar);

                    if (aPinyin == null || bPinyin == null) {

                        return aChar - bChar;

                    }

                    if (!aPinyin.equals(bPinyin)) {
                        return aPinyin.compareTo(bPinyin);
                    }
                }
            }

            // Every compared position matched or shared a reading, so the shorter name sorts
            // first; equal lengths return 0.
            return mChar.length() - mOtherChar.length();

        }

    }

    /**
     * Requires a non-empty string, since charAt(0) is read first. A character with pinyin yields
     * the first letter of its first reading, shifted to uppercase by subtracting 32: 中 gives
     * "zhong1", so the key is "Z". Without pinyin, lowercase ASCII is uppercased, A to Z is
     * returned as is, and anything else, such as '1', becomes "#".
     */
    public static String getFirstChar(String hanZi) {

        char aChar = hanZi.charAt(0);

        int asciiCode = (int) aChar;

        String key = null;

        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(aChar);

        if (pinyin == null) {
            if (asciiCode >= 'a' && asciiCode <= 'z') {
                aChar -= 32;
            }
            if (aChar >= 'A' && aChar <= 'Z') {            // 如果在A-Z间，即是大写的26个字母
                key = String.valueOf(aChar);
            }else {
                key = "#";
            }
        } else {
            key = String.valueOf((char) (pinyin[0].charAt(0) - 32));
        }

        // 有些字符查不到，这里避免返回null
        key = TextUtils.isEmpty(key)? "?":key;

        return key;

    }

    /**
     * Returns the first of the character's readings, tone number included, or null when pinyin4j
     * knows none, as for Latin letters.
     */
    public static String pinyin(char hanZi) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(hanZi);
        if (pinyins == null) {
            return null;
        }
        return pinyins[0];
    }
}
