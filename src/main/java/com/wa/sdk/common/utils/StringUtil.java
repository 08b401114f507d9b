/*
 * Null-safe emptiness test: true for null or "", and false for any other string, even one made
 * only of spaces.
 */
package com.wa.sdk.common.utils;

public final class StringUtil {

    public static boolean isEmpty(String s) {
        return null == s || s.length() == 0;
    }
}
