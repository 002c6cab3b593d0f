/*
 * Hashes a string to a lowercase hexadecimal MD5 digest.
 */
package com.obraren.ddw.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String getMD5String(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from being sign-extended, and %02x keeps
            // leading zeros, so the 16-byte digest always gives 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
