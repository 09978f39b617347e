package com.solvenix.jackpotclicker.utils;

import java.text.Normalizer;

public class StringUtils {

    /**
     * True for a non-empty string of digits only; signs are not accepted.
     */
    public static boolean isInteger(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips diacritics, e.g. "Café" gives "Cafe".
     */
    public static String deAccent(String s) {
        String nfd = Normalizer.normalize(s, Normalizer.Form.NFD);
        return nfd.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
