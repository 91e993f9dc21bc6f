/*
 * Drives the media client end to end against an in-process stub server. The server is started once
 * for the whole class on a free port and is shared, with one client, by every test. Each test
 * calls the client and then checks the returned Result's success flag, data, HTTP status and error
 * code. For stored files it also reads the content back over plain HTTP. Server-side work that
 * finishes later (encoding, snapshots, async fetch) is read back with a bounded polling helper.
 */
package com.alibaba.media.client.impl;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.MediaFile;
import com.alibaba.media.MultiScanResult;
import com.alibaba.media.Result;
import com.alibaba.media.common.EncodeUtil;
import com.alibaba.media.common.PagedList;
import com.alibaba.media.manage.FileResource;
import com.alibaba.media.manage.GlobalFileResource;
import com.alibaba.media.manage.MediaEncodeRequest;
import com.alibaba.media.manage.MediaEncodeTask;
import com.alibaba.media.manage.PornFeedback;
import com.alibaba.media.manage.SnapshotRequest;
import com.alibaba.media.upload.MultipartCancelRequest;
import com.alibaba.media.upload.MultipartCompleteRequest;
import com.alibaba.media.upload.MultipartCompleteResponse;
import com.alibaba.media.upload.MultipartUploadRequest;
import com.alibaba.media.upload.MultipartUploadResponse;
import com.alibaba.media.upload.MultipartInitRequest;
import com.alibaba.media.upload.UploadPolicy;
import com.alibaba.media.upload.UploadRequest;
import com.alibaba.media.upload.impl.DefaultUploadClient;
import com.alibaba.media.upload.impl.DefaultUploadTokenClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stubs.media.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DefaultMediaClientTest {

    /**
     * Set in startServer and shared by all tests; the server's port and keys are only known once
     * it has started.
     */
    private static MediaServer server;
    private static DefaultMediaClient client;

    /**
     * Gives each test an empty folder that JUnit deletes afterwards, so file() can reuse names
     * across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the stub bind any free port; getEndpoint then carries the actual one.
        server = MediaServer.start(0);
        // Built with the stub's own secret so its signatures verify; refusesBadSignatureAndTokens
        // builds a second client with a different secret.
        client = new DefaultMediaClient(config(server.getAccessKeySecret()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Both upload and manage endpoints point at the same stub, and the namespace "test" reappears
     * in file URLs and in upload policies; only the secret varies between callers.
     */
    private static MediaConfiguration config(String secret) {
        MediaConfiguration configuration = new MediaConfiguration();
        configuration.setAccessKeyId(server.getAccessKeyId());
        configuration.setAccessKeySecret(secret);
        configuration.setNamespace("test");
        configuration.setUploadEndpoint(server.getEndpoint());
        configuration.setManageEndpoint(server.getEndpoint());
        return configuration;
    }

    /**
     * Writing replaces any file of that name, which the multipart test relies on when it writes p1
     * twice.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Only creates the connection object; the request goes out when a response method such as
     * getResponseCode or getInputStream is called.
     */
    private static HttpURLConnection get(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Reads the whole body as UTF-8; HttpURLConnection throws from getInputStream on an error
     * status, so a failing download fails the test.
     */
    private static String read(String url) throws IOException {
        return new String(get(url).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Calls once, then retries every 50 ms up to 100 more times (about 5 s) until done accepts the
     * value. The last value is returned even when done never held, leaving the caller's assertion
     * to report the timeout. For example, done holding on the third call means two sleeps, about
     * 100 ms.
     */
    private static <T> T poll(Supplier<T> call, Predicate<T> done) throws InterruptedException {
        T value = call.get();
        for (int i = 0; i < 100 && !done.test(value); i++) {
            Thread.sleep(50);
            value = call.get();
        }
        return value;
    }

    private static void assertFails(Result<?> result, int status, String code) {
        assertFalse(result.isSuccess());
        assertEquals(status, result.getHttpStatus());
        assertEquals(code, result.getCode());
    }

    @Test
    public void uploadsFileAndStream() throws Exception {
        // The dir "audio;music" comes back as "/audio/music", so the semicolon acts as a separator
        // and a leading slash is added. Size 5 and the MD5 are of the five UTF-8 bytes of "hello".
        // The URL is endpoint + /file/ + namespace + dir + name.
        Result<MediaFile> result = client.upload("audio;music", "a.txt", file("a.txt", "hello"));
        assertTrue(result.isSuccess());
        MediaFile media = result.getData();
        assertEquals("/audio/music", media.getDir());
        assertEquals("a.txt", media.getName());
        assertEquals(EncodeUtil.encodeWithMD5("hello"), media.getMd5());
        assertEquals("text/plain", media.getMimeType());
        assertEquals(5, media.getSize());
        assertEquals(server.getEndpoint() + "/file/test/audio/music/a.txt", media.getUrl());
        assertEquals("hello", read(media.getUrl()));

        byte[] bytes = "stream".getBytes(StandardCharsets.UTF_8);
        // A stream upload is given its length explicitly; a dir already starting with a slash is
        // accepted as is.
        media = client.upload("/audio", "b.bin", new ByteArrayInputStream(bytes), bytes.length).getData();
        assertEquals(6, media.getSize());
        assertEquals("stream", read(media.getUrl()));
    }

    @Test
    public void multipartUploadCompletesAndCancels() throws Exception {
        // Parts are uploaded in reverse order and also listed in reverse in the complete request,
        // so the server must join them by part number: "part1-" (6 bytes) + "part2" (5) gives 11
        // bytes.
        String id = client.multipartInit(new MultipartInitRequest("video", "m.txt")).getData().getUploadId();
        MultipartUploadRequest first = new MultipartUploadRequest(id, 1);
        // The declared length 6 equals the byte count of "part1-".
        first.setInputStream(new ByteArrayInputStream("part1-".getBytes(StandardCharsets.UTF_8)), 6);
        MultipartUploadRequest second = new MultipartUploadRequest(id, 2);
        second.setFile(file("p2", "part2"));
        MultipartUploadResponse secondPart = client.multipartUpload(second).getData();
        MultipartUploadResponse firstPart = client.multipartUpload(first).getData();
        MultipartCompleteRequest complete = new MultipartCompleteRequest(id);
        complete.addPart(secondPart.getPartNumber(), secondPart.geteTag());
        complete.addPart(firstPart.getPartNumber(), firstPart.geteTag());
        MultipartCompleteResponse done = client.multipartComplete(complete).getData();
        assertEquals(11, done.getFileSize());
        // The completed eTag equals the MD5 of the joined content.
        assertEquals(EncodeUtil.encodeWithMD5("part1-part2"), done.geteTag());
        assertEquals("part1-part2", read(done.getUrl()));

        // A second session checks cancel: after multipartCancel the upload id is gone, so another
        // part upload to it fails with 404 NoSuchUpload.
        id = client.multipartInit(new MultipartInitRequest("video", "n.txt")).getData().getUploadId();
        MultipartUploadRequest part = new MultipartUploadRequest(id, 1);
        part.setFile(file("p1", "x"));
        assertTrue(client.multipartUpload(part).isSuccess());
        assertTrue(client.multipartCancel(new MultipartCancelRequest(id)).isSuccess());
        part = new MultipartUploadRequest(id, 1);
        part.setFile(file("p1", "x"));
        assertFails(client.multipartUpload(part), 404, "NoSuchUpload");
    }

    @Test
    public void managesFilesAndDirs() throws Exception {
        // Creating "docs/sub" also makes "docs" exist, as the next line checks.
        assertTrue(client.createDir("docs/sub").isSuccess());
        assertTrue(client.existsDir("docs").getData());
        assertFalse(client.existsDir("nothing").getData());
        client.upload("docs", "x.txt", file("x.txt", "xx"));
        client.upload("docs", "y.txt", file("y.txt", "yyy"));
        assertTrue(client.existsFile("docs", "x.txt").getData());
        assertEquals(3, client.getFile("docs", "y.txt").getData().getSize());

        // With arguments 2 and 1 the single entry returned is y.txt, the second of the two files.
        // The total still counts both files and leaves out the sub directory.
        PagedList<MediaFile> files = client.listFiles("docs", 2, 1).getData();
        assertEquals(2, files.getTotalCount());
        assertEquals("y.txt", files.getResult().get(0).getName());
        assertEquals("sub", client.listDirs("docs", 1, 10).getData().getResult().get(0).getName());

        // The trailing slash is accepted, and a directory that still holds files and sub is
        // refused with 409.
        assertFails(client.deleteDir("docs/"), 409, "DirNotEmpty");
        assertTrue(client.deleteFile("docs", "x.txt").isSuccess());
        assertFalse(client.existsFile("docs", "x.txt").getData());
        // A missing file comes back as a failed Result carrying status and code, not as an
        // exception.
        assertFails(client.getFile("docs", "x.txt"), 404, "FileNotExist");
        // sub is empty, so this delete succeeds even though docs still holds y.txt.
        assertTrue(client.deleteDir("docs/sub").isSuccess());
        assertFalse(client.existsDir("docs/sub").getData());
    }

    @Test
    public void encodesAndReportsResult() throws Exception {
        // The input resource leaves its namespace null while the output names "test"; the stub
        // accepts both forms.
        client.upload("enc", "in.amr", file("in.amr", "amr"));
        MediaEncodeRequest request = new MediaEncodeRequest();
        request.setInput(new FileResource(null, "enc", "in.amr"));
        request.setOutput(new FileResource("test", "enc", "out.mp3"));
        request.setEncodeTemplate("amr_mp3");
        // The same request is submitted twice: the stub's first run succeeds and its second fails,
        // in that order. The output file checked afterwards comes from the successful run.
        for (String expected : new String[]{"SUCCESS", "FAILED"}) {
            String taskId = client.mediaEncode(request).getData();
            // Polls until the task leaves RUNNING; taskId is a fresh local in each pass, so the
            // lambda can capture it.
            MediaEncodeTask task = poll(() -> client.getMediaEncodeResult(taskId).getData(), t -> !t.getStatus().equals("RUNNING"));
            assertEquals(expected, task.getStatus());
        }
        assertTrue(client.existsFile("enc", "out.mp3").getData());
    }

    @Test
    public void snapshotsAndReportsResult() throws Exception {
        client.upload("snap", "v.mp4", file("v.mp4", "video"));
        SnapshotRequest request = new SnapshotRequest();
        request.setInput(new FileResource(null, "snap", "v.mp4"));
        request.setOutput(new FileResource(null, "snap", "v.jpg"));
        request.setTime(1000);
        String taskId = client.snapshot(request).getData();
        // Polls until the code is no longer TaskRunning; the finished snapshot is stored under a
        // .jpg name and reported as image/jpeg.
        assertTrue(poll(() -> client.getSnapshotResult(taskId), r -> !"TaskRunning".equals(r.getCode())).isSuccess());
        assertEquals("image/jpeg", client.getFile("snap", "v.jpg").getData().getMimeType());

        // Reusing the request with a missing input makes the task itself fail, which is reported
        // as 400 TaskFailed once it stops running.
        request.setInput(new FileResource(null, "snap", "none.mp4"));
        String failing = client.snapshot(request).getData();
        assertFails(poll(() -> client.getSnapshotResult(failing), r -> !"TaskRunning".equals(r.getCode())), 400, "TaskFailed");
    }

    @Test
    public void scansAndTakesFeedback() throws Exception {
        client.upload("scan", "p.jpg", file("p.jpg", "img"));
        FileResource picture = new FileResource(null, "scan", "p.jpg");
        // Results come back in the order the resources were passed; the missing second file is
        // labelled "error" instead of failing the whole call.
        List<MultiScanResult.Item> items = client.scanPorn(picture, new FileResource(null, "scan", "none.jpg")).getData().getResults();
        assertEquals("normal", items.get(0).getLabel());
        assertEquals("error", items.get(1).getLabel());
        // Feedback overrides the porn label of that picture for later porn scans only; the
        // advertising scan below still reports normal.
        assertTrue(client.feedBack(new PornFeedback(picture, "porn")).isSuccess());
        assertEquals("porn", client.scanPorn(picture).getData().getResults().get(0).getLabel());
        assertEquals("normal", client.scanAdvertising(picture).getData().getResults().get(0).getLabel());

        // A file: URI from the temp folder works as a global resource because the stub runs on
        // this machine.
        GlobalFileResource global = new GlobalFileResource(file("g.jpg", "img").toURI().toString());
        assertEquals("normal", client.scanPorn(global).getData().getResults().get(0).getLabel());
        assertEquals("normal", client.scanAdvertising(global).getData().getResults().get(0).getLabel());
    }

    @Test
    public void fetchesGlobalResources() throws Exception {
        GlobalFileResource global = new GlobalFileResource(file("global.txt", "global").toURI().toString());
        // fetch copies synchronously and keeps the last path segment, global.txt, as the name; 6
        // is the byte count of "global".
        assertTrue(client.fetch("fetched", global).isSuccess());
        assertEquals(6, client.getFile("fetched", "global.txt").getData().getSize());
        // asyncFetch only starts the copy, so the file's arrival is polled for.
        assertTrue(client.asyncFetch("later", global).isSuccess());
        assertTrue(poll(() -> client.existsFile("later", "global.txt").getData(), exists -> exists));
        // A URI naming a file that doesn't exist makes fetch fail with 400 FetchFailed.
        assertFails(client.fetch("fetched", new GlobalFileResource(new File(tmp.getRoot(), "none").toURI().toString())), 400, "FetchFailed");
    }

    @Test
    public void signedUrlWorksUntilItExpires() throws Exception {
        client.upload("s", "a.txt", file("a.txt", "signed"));
        // The signed URL overrides the served content type to text/html and expires 60 s from now,
        // given in epoch milliseconds.
        String url = client.generateSignedUrl("s", "a.txt", "text/html", System.currentTimeMillis() + 60000).getData();
        HttpURLConnection connection = get(url);
        assertEquals("text/html", connection.getContentType());
        assertEquals("signed", read(url));
        // Replacing the sign parameter's value, or signing with an expiry already past, gets 403;
        // a null content type is allowed when signing.
        assertEquals(403, get(url.replaceAll("sign=\\w+", "sign=bad")).getResponseCode());
        assertEquals(403, get(client.generateSignedUrl("s", "a.txt", null, System.currentTimeMillis() - 1).getData()).getResponseCode());
    }

    @Test
    public void traceSwitchLogsUploads() throws Exception {
        // Collects every record logged under the DefaultUploadClient logger name while the handler
        // is attached.
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger.getLogger(DefaultUploadClient.class.getName()).addHandler(handler);
        // Tracing covers only the first upload, so exactly one record is expected, naming the
        // upload path with its query and the 200 status.
        client.setTraceOn(true);
        client.upload("t", "a.txt", file("a.txt", "a"));
        client.setTraceOn(false);
        client.upload("t", "b.txt", file("b.txt", "b"));
        Logger.getLogger(DefaultUploadClient.class.getName()).removeHandler(handler);
        assertEquals(1, records.size());
        assertTrue(records.get(0).getMessage().contains("/3.0/upload?dir=t&name=a.txt") && records.get(0).getMessage().contains("-> 200"));
    }

    @Test
    public void refusesBadSignatureAndTokens() throws Exception {
        // With the wrong secret, the signed manage call fails as SignatureDoesNotMatch. The
        // upload, whose token is made from the secret, fails as InvalidToken.
        DefaultMediaClient wrongKey = new DefaultMediaClient(config("wrong"));
        assertFails(wrongKey.existsDir("docs"), 403, "SignatureDoesNotMatch");
        assertFails(wrongKey.upload("t", "a.txt", file("a.txt", "a")), 403, "InvalidToken");

        // An upload request carrying its own token; this one has the upload prefix but a payload
        // the server rejects.
        UploadRequest request = new UploadRequest(null);
        request.setDir("t");
        request.setName("c.txt");
        request.setFile(file("c.txt", "c"));
        request.setToken("UPLOAD_AK_TOP bm9uZQ");
        assertFails(client.upload(request), 403, "InvalidToken");

        // A policy that has already expired, signed with the correct secret, so expiry alone
        // causes the TokenExpired rejection.
        UploadPolicy expired = new UploadPolicy();
        expired.setNamespace("test");
        expired.setExpiration(System.currentTimeMillis() - 1);
        request.setToken(new DefaultUploadTokenClient(config(server.getAccessKeySecret())).getUploadToken(expired));
        assertFails(client.upload(request), 403, "TokenExpired");
    }
}
