/*
 * Null-tolerant checks for empty strings and for strings that hold only white space once trimmed.
 */
package com.melrivik.fireplayer;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for null, "" or white space only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
