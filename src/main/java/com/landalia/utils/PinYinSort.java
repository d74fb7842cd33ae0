/*
 * Groups country entries by an uppercase index letter taken from the first character of each
 * country name. The anonymous key function passes each entry's name through getFirstChar and hands
 * the result to the HashList, which callers read through getHashList.
 */
package com.landalia.utils;

import com.landalia.entity.CountryCode;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音工具类
 */

public class PinYinSort {

  private HashList<String, CountryCode.CountryCodeBean> hashList = new HashList<String, CountryCode.CountryCodeBean>(
      new KeySort<String, CountryCode.CountryCodeBean>() {
        @Override public String getKey(CountryCode.CountryCodeBean countryCodeBean) {
          return getFirstChar(countryCodeBean.getCountryName());
        }
      });



  /**
   * 获取首字母
   */
  public String getFirstChar(String str) {
    String result = null;

    // Only the first character is examined, so an empty name throws
    // StringIndexOutOfBoundsException here.
    int c = (int) str.charAt(0);
    String[] ss = PinyinHelper.toHanyuPinyinStringArray((char) c);
    if (ss == null) {
      // Non-Chinese input: lowercase ASCII is shifted down by 32, so 'a' (97) becomes 'A' (65);
      // anything outside A–Z, such as a digit, goes into the '#' bucket.
      if (c >= 97 && c <= 122) {
        c -= 32;
      }
      if (c >= 65 && c <= 90) {
        result = String.valueOf((char) c);
      } else {
        result = "#";
      }
    } else {
      // For a Chinese character, the lowercase initial of its first pinyin reading is shifted to
      // uppercase, so a reading starting with 'z' gives 'Z'.
      result = String.valueOf((char) (ss[0].charAt(0) - 32));
    }
    // The name "other" always maps to '?', replacing the 'O' it would otherwise get.
    if (result == null || str.equals("other")) {
      result = "?";
    }
    return result;
  }

  public HashList<String, CountryCode.CountryCodeBean> getHashList(){
    return hashList;
  }
}
