/*
 * Hashing and encoding helpers used when signing requests. MD5 digests of files, strings, byte
 * arrays and streams run on one MessageDigest kept per thread, and HMAC-SHA1 is computed with a
 * fresh Mac on each call. Every digest comes back as lowercase hex through bufferToHex, two
 * characters per byte. Base64 encoding and decoding go through commons-codec, and all text is
 * converted as UTF-8.
 */
package com.alibaba.media.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import libs.codec.org.apache.commons.codec.binary.Base64;

public class EncodeUtil {

    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final String MD5 = "MD5";
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    /**
     * MessageDigest is not thread-safe, so each thread keeps its own instance. digest() resets it,
     * and each call resets it first, as a read that failed midway leaves its bytes in it.
     */
    private static ThreadLocal<MessageDigest> TL_DIGEST = new ThreadLocal<MessageDigest>();
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encodeWithMD5(File file) throws IOException, NoSuchAlgorithmException {
        // Uses a 2048-byte read buffer; the file is opened and closed inside the call.
        return encodeWithMD5(file, 2048);
    }

    public static String encodeWithMD5(String string) throws NoSuchAlgorithmException {
        // The text is hashed as UTF-8 bytes, so the same string gives the same digest whatever the
        // platform charset.
        return encodeWithMD5(string.getBytes(DEFAULT_CHARSET));
    }

    private static String encodeWithMD5(File file, int buffersize) throws IOException, NoSuchAlgorithmException {
        FileInputStream in = null;
        try {
            MessageDigest digest = getDigest();
            digest.reset();
            in = new FileInputStream(file);
            byte buffer[] = new byte[buffersize];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return bufferToHex(digest.digest());
        } finally {
            // A failure to close is ignored, so either the already computed digest is returned or
            // the original read exception propagates.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String encodeWithMD5(byte[] bytes) {
        // Each getDigest() call returns the same thread-local instance, so these three steps work
        // on one digest.
        getDigest().reset();
        getDigest().update(bytes);
        return bufferToHex(getDigest().digest());
    }

    /**
     * Reads the stream to its end and does not close it; the caller owns the stream. bufferSize
     * must be positive: with an empty buffer, read returns 0 and never -1, so the loop would not
     * end.
     */
    public static String encodeWithMD5(InputStream is, int bufferSize) throws IOException {
        MessageDigest digest = getDigest();
        digest.reset();
        byte buffer[] = new byte[bufferSize];
        int len;
        while ((len = is.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
        }
        return bufferToHex(digest.digest());
    }

    /**
     * The digest is created lazily on a thread's first use and then kept for that thread.
     */
    private static MessageDigest getDigest() {
        MessageDigest digest = TL_DIGEST.get();
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance(MD5);
            } catch (NoSuchAlgorithmException e) {
            }
            TL_DIGEST.set(digest);
        }
        return digest;
    }

    private static String bufferToHex(byte data[]) {
        return bufferToHex(data, 0, data.length);
    }

    /**
     * Output is exactly 2 * length characters: a 16-byte MD5 gives 32, and a 20-byte HMAC-SHA1
     * gives 40.
     */
    private static String bufferToHex(byte data[], int offset, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        int k = length + offset;
        for (int i = offset; i < k; i++) {
            appendHexPair(data[i], sb);
        }
        return sb.toString();

    }

    /**
     * Masking before the shift avoids sign extension. For example, byte 0xA5 (-91): (b & 0xf0) >>
     * 4 = 10 gives 'a', and b & 0xf = 5 gives '5', so "a5".
     */
    private static void appendHexPair(byte b, StringBuffer sb) {
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];

        sb.append(c0);
        sb.append(c1);
    }

    /**
     * Both key and value are taken as UTF-8 bytes, and a null in either throws
     * NullPointerException.
     */
    public static String encodeWithHmacSha1(String value, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        if (value == null || key == null) {
            throw new NullPointerException();
        }
        return encodeWithHmacSha1(value.getBytes(DEFAULT_CHARSET), key.getBytes(DEFAULT_CHARSET));
    }

    private static String encodeWithHmacSha1(byte[] value, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {

        if (value == null || key == null) {
            throw new NullPointerException();
        }

        // A new Mac is created and initialised on every call, so no MAC state is shared between
        // threads.
        SecretKeySpec secretKey = new SecretKeySpec(key, HMAC_SHA1);
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(secretKey);

        return bufferToHex(mac.doFinal(value));

    }

// ------------------------------------------------- BASE64 ------------------------------------------

    static Base64 encoder = new Base64(true); // URL_SAFE
    public static String encodeWithURLSafeBase64(String data) {
        if (data == null) {
            throw new NullPointerException();
        }
        // commons-codec's URL-safe form uses '-' and '_' in place of '+' and '/' and adds no '='
        // padding. Any CR or LF is then stripped so the result fits on one header line.
        return removeNewLine(new String(Base64.encodeBase64URLSafe(data.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET));
    }

    public static String encodeWithBase64(String data) {
        if (data == null) {
            throw new NullPointerException();
        }
        return removeNewLine(new String(Base64.encodeBase64(data.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET));
    }

    /**
     * Returns the raw encoded bytes, without the newline stripping the String variants apply.
     */
    public static byte[] encodeWithBase64(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException();
        }
        return Base64.encodeBase64(bytes);
    }

    /**
     * Null and empty input are returned unchanged; otherwise every CR and LF is removed.
     */
    private static String removeNewLine(String result) {
        if (result == null || result.equals("")) {
            return result;
        }
        return result.replaceAll("\r|\n", "");
    }

    public static String decodeWithURLSafeBase64(String data) {
        if (data == null) {
            throw new NullPointerException();
        }
        // The decoded bytes are read back as UTF-8 text.
        return new String(Base64.decodeBase64(data.getBytes(DEFAULT_CHARSET)), DEFAULT_CHARSET);
    }

}
