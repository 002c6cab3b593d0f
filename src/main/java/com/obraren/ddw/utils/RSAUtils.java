/*
 * Encrypts data with the embedded RSA public key. Input is split into blocks small enough for
 * PKCS#1 padding, and the encrypted blocks are concatenated.
 */
package com.obraren.ddw.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * 后台的公钥（1024 位），私钥只在后台
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZmTNw4BYOU0eS7Wz3X2GC1XdHDp8D5zBq93Ce8jZ2vcNrITFQkN4A86Ju9HYTm3LWQxJ9h3YJcrLytGaaUgkcCCn7ju2daf0htufARzfKKUOodx64LbVcd6gFVPqwgS6s3GeaRjjE+CojDH0GLptRDAJHJsskPRC3lRszi+1QbwIDAQAB";

    /**
     * 1024 位密钥加 PKCS1 填充，每块最多 117 字节
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 公钥加密，分块进行
     */
    public static byte[] encryptByPublicKey(byte[] data) throws Exception {
        // The key is decoded from its Base64 X.509 form on every call.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block of up to 117 bytes becomes one 128-byte block. So 250 bytes go in as 117, 117
        // and 16 and come out as 384 bytes, and empty input gives an empty array. doFinal resets
        // the cipher, so it serves the next block.
        for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
            out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
        }
        return out.toByteArray();
    }
}
