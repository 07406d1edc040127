package com.selrotec.util;

/**
 * Utility methods for dealing with String objects.
 */
public class StringUtil {

    private StringUtil() { }

    /**
     * True for null, "" and strings made only of whitespace.
     */
    public static boolean isEmpty(String s) {
        return trim(s).length() == 0 ;
    }

    /**
     * Null becomes "", so callers never get null back.
     */
    public static  String trim(Object o) {
        return o == null ? "" : o.toString().trim();
    }


}
