/*
 * Stateless string helpers for parsing, truncating, phone masking, emptiness checks and UTF-8 URL
 * encoding, mostly returning a sentinel or the input unchanged instead of throwing.
 */
package com.dralaro.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Returns -1 for unparsable input, including null, so a failure cannot be told apart from a
     * parsed "-1".
     */
    public static int convertStr2Int(String s) {
        int i = -1;
        try {
            i = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Keeps the first maxLen characters: "abcdef" with 4 gives "abcd", and with 10 gives the whole
     * string.
     */
    public static final String getMaxLenStr(String text, int maxLen) {
        if (text == null) return null;
        int len = text.length();
        if (len == 0) return text;
        return text.substring(0, len > maxLen ? maxLen : len);
    }

    /**
     * For an 11-digit number starting with 1, keeps the first three and last four digits, so
     * "12345678901" becomes "123 **** 8901"; any other input is returned as given.
     */
    public static String getPhoneWithMask(String phone) {
        if (phone != null && isPhoneNumber(phone))
            return phone.substring(0, 3) + " **** " + phone.substring(7, 11);
        return phone;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True for null, for the empty string, and for the literal text "null" in any letter case,
     * such as "NULL".
     */
    public static boolean isEmptyOrNull(String str) {
        boolean empty = StringUtil.isEmpty(str);
        return !empty ? str.equalsIgnoreCase("null") : empty;
    }

    /**
     * Matches exactly 11 digits with a leading 1; the input must not be null.
     */
    public static final boolean isPhoneNumber(String number) {
        String start = "^[1]";
        String rest = "\\d{10}$";
        String tobematch = start + rest;
        boolean match = Pattern.matches(tobematch, number);
        return match;
    }

    /**
     * Checks whether the string is null or consists only of whitespace.
     */
    public static boolean isWhitepace(String str) {
        if (str == null) {
            return true;
        }
        // An empty string also counts as whitespace, since the loop finds no other character.
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    public static final String urlEncode(String text) {
        if (text == null)
            return text;
        String newText = text;
        try {
            // Uses form encoding, so a space becomes '+'; if encoding fails, the original text is
            // returned.
            newText = URLEncoder.encode(newText, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return newText;
    }
}
