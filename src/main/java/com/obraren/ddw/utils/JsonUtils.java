/*
 * Cuts a JSON object out of surrounding text.
 */
package com.obraren.ddw.utils;

public class JsonUtils {

    /**
     * 去掉第一个 { 之前和最后一个 } 之后的内容
     */
    public static String jsonTrim(String json) {
        int start = json.indexOf("{");
        int end = json.lastIndexOf("}");
        // Example: cb({"a":1}); becomes {"a":1}. Input with no { or whose last } comes before the
        // first { is returned unchanged.
        if (start < 0 || end < start) {
            return json;
        }
        return json.substring(start, end + 1);
    }
}
