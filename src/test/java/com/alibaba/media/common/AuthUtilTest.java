/*
 * Checks how requests are signed. The string to sign joins path with query, body and date on
 * separate lines, and the signature is an HMAC-SHA1 of it. The header adds a prefix to URL-safe
 * Base64 of "id:signature". authRequest is checked for GET, form and JSON bodies, main's printed
 * sample is verified, and URL-safe Base64 is round-tripped in a JVM whose default charset is
 * Latin-1.
 */
package com.alibaba.media.common;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import libs.httpclient.org.apache.http.client.entity.UrlEncodedFormEntity;
import libs.httpclient.org.apache.http.client.methods.HttpGet;
import libs.httpclient.org.apache.http.client.methods.HttpPost;
import libs.httpclient.org.apache.http.entity.ContentType;
import libs.httpclient.org.apache.http.entity.StringEntity;
import libs.httpclient.org.apache.http.message.BasicNameValuePair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthUtilTest {

    @Test
    public void signsStringsAndHeaders() throws Exception {
        // The query is joined to the path with "?", then body and date follow, one per line.
        assertEquals("/a?x=1\nb\nD", AuthUtil.stringBeforeSign("/a", "x=1", "b", "D"));
        // A blank query adds no "?", and a null body leaves an empty line.
        assertEquals("/a\n\nD", AuthUtil.stringBeforeSign("/a", " ", null, "D"));
        String sign = AuthUtil.sign("/a", "x=1", "b", "D", "secret");
        assertEquals(EncodeUtil.encodeWithHmacSha1("/a?x=1\nb\nD", "secret"), sign);
        String header = AuthUtil.authHeader("/a", "x=1", "b", "D", "id", "secret", "ACL_TOP");
        assertEquals("ACL_TOP " + EncodeUtil.encodeWithURLSafeBase64("id:" + sign), header);
    }

    @Test
    public void authRequestSignsPathQueryBodyAndDate() throws Exception {
        // authRequest sets the Date header itself, so the expected header is rebuilt from the date
        // it set.
        HttpGet get = new HttpGet("http://host/3.0/file/get?dir=a&name=b");
        AuthUtil.authRequest(get, "id", "secret", false);
        String date = get.getFirstHeader("Date").getValue();
        assertEquals(AuthUtil.authHeader("/3.0/file/get", "dir=a&name=b", null, date, "id", "secret", "ACL_TOP"),
                get.getFirstHeader("Authorization").getValue());

        HttpPost form = new HttpPost("http://host/3.0/dir/create");
        // A form body is signed as its encoded text, with the space written as +, and with no
        // query.
        form.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("dir", "a b"))));
        AuthUtil.authRequest(form, "id", "secret", false);
        assertEquals(AuthUtil.authHeader("/3.0/dir/create", null, "dir=a+b", form.getFirstHeader("Date").getValue(), "id", "secret", "ACL_TOP"),
                form.getFirstHeader("Authorization").getValue());

        HttpPost json = new HttpPost("http://host/3.0/feedback");
        // A JSON body is signed by its MD5, not by its raw text.
        json.setEntity(new StringEntity("[]", ContentType.APPLICATION_JSON));
        AuthUtil.authRequest(json, "id", "secret", false);
        assertEquals(AuthUtil.authHeader("/3.0/feedback", null, EncodeUtil.encodeWithMD5("[]"), json.getFirstHeader("Date").getValue(), "id", "secret", "ACL_TOP"),
                json.getFirstHeader("Authorization").getValue());
    }

    @Test
    public void mainPrintsSample() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so output is captured here and the stream is restored in
        // finally even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            AuthUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // The fifth printed line holds the body; the signature is recomputed with the fixed date
        // and placeholder secret that main uses.
        String sign = AuthUtil.sign(AuthUtil.stringBeforeSign("/3.0/mediaEncode", null, text.split("\n")[4], "1450869316000"), "YOUR_ACCESS_KEY_SECRET");
        assertTrue(text.startsWith("header:ACL_TOP "));
        assertTrue(text.contains("sign: " + sign + "\n"));
        assertTrue(text.contains("headerBeforeEncode: YOUR_ACCESS_KEY_ID:" + sign + "\n"));
        assertTrue(text.contains("stringBeforeSign: /3.0/mediaEncode\n"));
    }

    @Test
    public void urlSafeBase64RoundTripsUnderANonUtf8PlatformCharset() throws Exception {
        // Starts a child JVM on the same classpath with ISO-8859-1 as default charset and runs
        // this class's main there; exit code 0 means the round trip held. inheritIO puts the
        // child's output in the test log.
        Process check = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
                "-cp", System.getProperty("java.class.path"), AuthUtilTest.class.getName()).inheritIO().start();
        assertEquals(0, check.waitFor());
    }

    /**
     * Run by the test above in a JVM whose default charset is ISO-8859-1.
     */
    public static void main(String[] args) {
        // The Chinese characters can't be represented in ISO-8859-1, so the round trip only holds
        // if encoding and decoding don't use the platform default charset.
        String text = "头像 avatar.jpg";
        System.exit(text.equals(EncodeUtil.decodeWithURLSafeBase64(EncodeUtil.encodeWithURLSafeBase64(text))) ? 0 : 1);
    }
}
