/*
 * Removes only spaces, tabs, carriage returns and line feeds from a string, keeping other
 * whitespace.
 */
package com.obraren.ddw.utils;

public class ToolsUtils {

    /**
     * 去掉空格、制表符和换行
     */
    public static String blankReplace(String str) {
        return str.replaceAll("[ \t\r\n]", "");
    }
}
