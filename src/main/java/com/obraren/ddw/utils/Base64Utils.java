/*
 * Encodes bytes as a single-line Base64 string using Android's Base64.
 */
package com.obraren.ddw.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * Base64 编码，不换行
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
