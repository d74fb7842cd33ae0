/*
 * Converts a string by swapping the case of each letter and mirroring each digit across 0–9.
 * Because the mapping undoes itself, decrypt applies exactly the same steps as encrypt, and
 * running either one twice returns the input.
 */
package com.landalia.utils;

/**
 * 解码和加密
 */
public class EnablePwdEncryptUtil {
    /**
     * Prints a converted sample and then the result of converting it back, which should match the
     * sample.
     */
    public static void main(String[] args) {
        String p ="master1563884028758gaufYYHF";
        p=encrypt(p);
        System.out.println(p);
        System.out.println(decrypt(p));
    }

    public static String encrypt(String param) {
        if (null != param) {
            try {
                char[] newPwd = new char[param.length()];
                for (int i = 0; i < param.length(); i++) {
                    if (Character.isUpperCase(param.charAt(i))) {
                        newPwd[i] = Character.toLowerCase(param.charAt(i));
                    } else if (Character.isLowerCase(param.charAt(i))) {
                        newPwd[i] = Character.toUpperCase(param.charAt(i));
                    } else if (Character.isDigit(param.charAt(i))) {
                        // Mirrors the digit: '9' + '0' - '3' is 57 + 48 - 51 = 54, which is '6',
                        // so 0 and 9, 1 and 8, and so on swap places.
                        newPwd[i] = (char) ('9' + '0' - param.charAt(i));
                    }
                }
                return String.valueOf(newPwd);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // A null input gives an empty string.
        return "";
    }

    public static String decrypt(String param) {
        if (null != param) {
            try {
                char[] newPwd = new char[param.length()];
                for (int i = 0; i < param.length(); i++) {
                    if (Character.isUpperCase(param.charAt(i))) {
                        newPwd[i] = Character.toLowerCase(param.charAt(i));
                    } else if (Character.isLowerCase(param.charAt(i))) {
                        newPwd[i] = Character.toUpperCase(param.charAt(i));
                    } else if (Character.isDigit(param.charAt(i))) {
                        // Same digit mirroring as in encrypt, which is why applying it again
                        // restores the original digit.
                        newPwd[i] = (char) ('9' + '0' - param.charAt(i));
                    }
                }
                return String.valueOf(newPwd);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
