/*
 * Encrypts text for the HTTP layer. The key string is hashed into an AES key, the UTF-8 text is
 * encrypted with padding, and the result is returned as single-line Base64.
 */
package com.tiantiankan.hanju.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加密：AES/ECB/PKCS5Padding，密钥为 key(UTF-8) 的 MD5 摘要，结果为不换行的 Base64。
 */
public class CodeUtil {

    public static String encode(String key, String text) throws Exception {
        // MD5 output is always 16 bytes, so any key string yields an AES-128 key.
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
