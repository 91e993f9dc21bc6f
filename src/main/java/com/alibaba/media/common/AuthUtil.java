/*
 * Signs HTTP requests for the media service. authRequest stamps a Date header and derives a body
 * part: the whole text of a URL-encoded form, or otherwise an MD5 hex of the entity unless
 * wholeStream is set. It then sets Authorization from authHeader. That header chains
 * stringBeforeSign (path, optional query, body part and date, joined by newlines), sign (HMAC-SHA1
 * hex with the secret) and headerBeforeEncode ("id:signature"). The result is URL-safe Base64
 * encoded and prefixed with "ACL_TOP ".
 */
package com.alibaba.media.common;

import com.alibaba.media.utils.IOUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Date;

import libs.httpclient.org.apache.http.Header;
import libs.httpclient.org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import libs.httpclient.org.apache.http.client.methods.HttpRequestBase;
import libs.httpclient.org.apache.http.client.utils.DateUtils;
import libs.logging.org.apache.commons.logging.Log;
import libs.logging.org.apache.commons.logging.LogFactory;

public class AuthUtil {

    private static final String URLENCODED_FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final Log LOG = LogFactory.getLog(AuthUtil.class);
    private static final String COLON = ":";
    private static final String EMPTY = "";
    private static final String BLANK = " ";
    private static final String TOP_AUTH_TYPE = "ACL_TOP";
    private static final String QUESTION = "?";
    private static final String LINEBREAK = "\n";

    public static void authRequest(HttpRequestBase httpRequestBase, String accessKeyId, String accessKeySecret, boolean wholeStream) throws IOException {
        /*
         * 设置HTTP的Date头
         */
        String date = DateUtils.formatDate(new Date());
        // The same formatted string is passed into the signature below, which ties the signature
        // to this header value.
        httpRequestBase.setHeader("Date", date);

        String bodyString = null;
        // Only entity-enclosing requests can contribute a body part; for other requests bodyString
        // stays null and the signed string gets an empty body line.
        boolean isEntityEnclosingRequest = httpRequestBase instanceof HttpEntityEnclosingRequestBase;
        if (isEntityEnclosingRequest) {
            HttpEntityEnclosingRequestBase entityEnclosingRequest = (HttpEntityEnclosingRequestBase) httpRequestBase;
            if (entityEnclosingRequest.getEntity() != null) {
                Header[] headers = httpRequestBase.getHeaders("Content-Type");
                if (headers == null) {
                    throw new IllegalArgumentException("Content-Type header required");
                }

                // A request counts as a form if either a request Content-Type header or the
                // entity's own content type contains the URL-encoded form type.
                boolean encodedForm = false;
                for (Header header : headers) {
                    if (header.getValue().contains(URLENCODED_FORM_CONTENT_TYPE)) {
                        encodedForm = true;
                        break;
                    }
                }
                if (null != entityEnclosingRequest.getEntity().getContentType() && null != entityEnclosingRequest.getEntity().getContentType().getValue()) {
                    if (entityEnclosingRequest.getEntity().getContentType().getValue().contains(URLENCODED_FORM_CONTENT_TYPE)) {
                        encodedForm = true;
                    }
                }

                if (encodedForm) {
                    // For forms, the raw body text itself is signed rather than a digest of it.
                    bodyString = IOUtils.toString(entityEnclosingRequest.getEntity().getContent());
                } else {
                    // When wholeStream is true, a non-form body contributes nothing and its line
                    // stays empty. Otherwise the entity is hashed to MD5 hex, reading it in
                    // 1024-byte chunks.
                    if (!wholeStream) {
                        bodyString = EncodeUtil.encodeWithMD5(entityEnclosingRequest.getEntity().getContent(), 1024);
                    }
                }
            }
        }
        // An entity-enclosing request with no entity is rejected here, after the body step and
        // before any Authorization header is set.
        if (isEntityEnclosingRequest) {
            if (((HttpEntityEnclosingRequestBase) httpRequestBase).getEntity() == null) {
                throw new IllegalArgumentException("entity required");
            }
        }
        // Only the URI path and raw query enter the signature; scheme, host and other headers do
        // not.
        httpRequestBase.setHeader("Authorization", authHeader(httpRequestBase.getURI().getPath(),
                httpRequestBase.getURI().getQuery(), bodyString,
                date, accessKeyId, accessKeySecret, TOP_AUTH_TYPE));
    }

    /*
     * Just for test
     */
    public static void main(String[] args) {
        // Prints each intermediate stage for one fixed path, form body and date, so every step of
        // the chain can be compared by hand.
        System.out.println("header:" + authHeader("/3.0/mediaEncode", null, "input=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxb3JnIl0%3d&output=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxbmV3Il0%3d&encodeTemplate=amr_mp3&usePreset=false&force=true", "1450869316000", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", TOP_AUTH_TYPE));
        System.out.println("sign: " + sign("/3.0/mediaEncode", null, "input=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxb3JnIl0%3d&output=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxbmV3Il0%3d&encodeTemplate=amr_mp3&usePreset=false&force=true", "1450869316000", "YOUR_ACCESS_KEY_SECRET"));
        System.out.println("headerBeforeEncode: " + headerBeforeEncode("/3.0/mediaEncode", null, "input=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxb3JnIl0%3d&output=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxbmV3Il0%3d&encodeTemplate=amr_mp3&usePreset=false&force=true", "1450869316000", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"));
        System.out.println("stringBeforeSign: " + stringBeforeSign("/3.0/mediaEncode", null, "input=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxb3JnIl0%3d&output=WyJ5dWVyIiwiLyIsIjIwMTUxMjIzMTkxNTAzOTU1NTc0MzAxbmV3Il0%3d&encodeTemplate=amr_mp3&usePreset=false&force=true", "1450869316000"));
    }

    /**
     * Example: id "k", signature "s" gives "k:s", which is URL-safe Base64 encoded and prefixed,
     * giving "ACL_TOP " followed by the encoded text.
     */
    public static String authHeader(String uri, String query, String bodyMd5, String date, String accessKeyId, String accessKeySecret, String authType) {
        String headerBeforeEncode = headerBeforeEncode(uri, query, bodyMd5, date, accessKeyId, accessKeySecret);
        String finalHeader = authHeader(headerBeforeEncode, authType);
        if (LOG.isDebugEnabled()) {
            LOG.debug(MessageFormat.format("finally header: {0}", finalHeader));
        }
        return finalHeader;
    }

    /**
     * Null inputs throw NullPointerException, but an invalid key or a missing HmacSHA1 algorithm
     * makes this return null instead of throwing.
     */
    public static String sign(String stringToSign, String accessKeySecret) {
        checkNotNull(accessKeySecret);
        checkNotNull(stringToSign);
        try {
            String sign = EncodeUtil.encodeWithHmacSha1(stringToSign, accessKeySecret);
            if (LOG.isDebugEnabled()) {
                LOG.debug(MessageFormat.format("signed result: {0}", sign));
            }
            return sign;
        } catch (InvalidKeyException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String sign(String uri, String query, String bodyMd5, String date, String accessKeySecret) {
        return sign(stringBeforeSign(uri, query, bodyMd5, date), accessKeySecret);
    }

    /**
     * Example trace: uri "/p", query "a=1", body "b", date "D" gives "/p?a=1\nb\nD"; with a null
     * query and a null body it gives "/p\n\nD".
     */
    public static String stringBeforeSign(String uri, String query, String bodyMd5, String date) {
        checkArgument(isNotBlank(uri));
        checkNotNull(date);

        StringBuffer stringBeforeSign = new StringBuffer(EMPTY);
        stringBeforeSign.append(uri);
        // A query that is null, empty or whitespace-only adds nothing, not even the "?".
        if (isNotBlank(query)) {
            stringBeforeSign.append(QUESTION);
            stringBeforeSign.append(query);
        }
        stringBeforeSign.append(LINEBREAK);
        // A blank body still leaves its empty line, so the path, body and date keep their fixed
        // line positions.
        if (isNotBlank(bodyMd5)) {
            stringBeforeSign.append(bodyMd5);
        }
        stringBeforeSign.append(LINEBREAK);
        stringBeforeSign.append(date);

        if (LOG.isDebugEnabled()) {
            LOG.debug(MessageFormat.format("string before sign: \n---------------\n{0}\n---------------", stringBeforeSign.toString()));
        }
        return stringBeforeSign.toString();
    }

    /**
     * Result format is the auth type, one space, then the URL-safe Base64 of "id:signature".
     */
    private static String authHeader(String headerBeforeEncode, String authType) {
        checkNotNull(authType);
        checkNotNull(headerBeforeEncode);
        String encodedHeader = EncodeUtil.encodeWithURLSafeBase64(headerBeforeEncode);
        if (LOG.isDebugEnabled()) {
            LOG.debug(MessageFormat.format("header after encode: {0}", encodedHeader));
        }
        return new StringBuilder()
                .append(authType)
                .append(BLANK)
                .append(encodedHeader)
                .toString();
    }

    /**
     * Throws NullPointerException on a null id or secret before signing, so those never reach the
     * encoded header.
     */
    private static String headerBeforeEncode(String uri, String query, String bodyMd5, String date, String accessKeyId, String accessKeySecret) {
        checkNotNull(accessKeyId);
        checkNotNull(accessKeySecret);
        String headerBeforeEncode = new StringBuilder()
                .append(accessKeyId)
                .append(COLON)
                .append(sign(uri, query, bodyMd5, date, accessKeySecret))
                .toString();
        if (LOG.isDebugEnabled()) {
            LOG.debug(MessageFormat.format("header before encode: {0}", headerBeforeEncode));
        }
        return headerBeforeEncode;
    }

    private static void checkArgument(boolean b) {
        if (!b) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns its argument so a check can sit inline; nothing here uses the return value.
     */
    private static <T> T checkNotNull(T object) {
        if (null == object) {
            throw new NullPointerException();
        }
        return object;
    }

    private static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Null, empty and whitespace-only sequences count as blank; for example "  " is blank, while "
     * a " is not.
     */
    private static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            int strLen = cs.length();
            if (strLen != 0) {

                for (int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }

        }
        return true;
    }

}
