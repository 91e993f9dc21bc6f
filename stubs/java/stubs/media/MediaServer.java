/*
 * Stand-in for the media service that com.alibaba.media's clients (DefaultMediaClient) talk to, on
 * the JDK's HttpServer. One endpoint serves uploads, manage calls and files, kept on disk in a temp
 * dir (files/namespace/dir/name, multipart parts in parts/uploadId/partNumber).
 * - Manage calls (/3.0/...) need the ACL_TOP Authorization header AuthUtil makes from the request's
 *   path, query, body (form text, else MD5 hex) and Date header with the configured key pair, and a
 *   Date within 15 minutes of now.
 * - Upload calls (/3.0/upload, /3.0/multipart/*) need an unexpired UPLOAD_AK_TOP token (see
 *   DefaultUploadTokenClient) signed with that pair; files go to its policy's namespace.
 * - GET /file/namespace/dir/name serves a stored file; a URL made by /3.0/signedUrl is served until
 *   its expiration, and refused when its sign does not match.
 * Plain stand-ins: encode copies the input to the output and snapshot writes a blank 160x90 JPEG,
 * each as a task on a worker thread with a status to poll. The porn/ad scans run no classifier: a
 * readable resource is "normal" unless a feedback recorded another label for it, an
 * unreadable one "error". Fetch reads any URL the JVM can open (http, or file: as the local
 * stand-in of the global resource) into dir under the URL's last name.
 * Keys: system properties media.accessKeyId / media.accessKeySecret (defaults media-ak / media-sk).
 */
package stubs.media;

import com.alibaba.media.common.AuthUtil;
import com.alibaba.media.common.EncodeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class MediaServer implements HttpHandler {

    private static final Object SENT = new Object();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final File root;
    private final String accessKeyId = System.getProperty("media.accessKeyId", "media-ak");
    private final String accessKeySecret = System.getProperty("media.accessKeySecret", "media-sk");
    /** task id -> {status, message} */
    private final Map<String, String[]> tasks = new ConcurrentHashMap<>();
    /** upload id -> {namespace, dir, name} */
    private final Map<String, String[]> uploads = new ConcurrentHashMap<>();
    /** resource key -> label given by feedback */
    private final Map<String, String> feedback = new ConcurrentHashMap<>();

    private MediaServer(int port) throws IOException {
        root = Files.createTempDirectory("media-server").toFile();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the service on port (0: a free one). */
    public static MediaServer start(int port) throws IOException {
        return new MediaServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getEndpoint() {
        return "http://localhost:" + getPort();
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        worker.shutdownNow();
        delete(root);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    public static void main(String[] args) throws IOException {
        MediaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8801);
        System.out.println("media service stand-in at " + server.getEndpoint() + ", accessKeyId " + server.getAccessKeyId());
    }

    /** An error answer: HTTP status, code and message. */
    private static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString();
        try {
            Object data = route(ex);
            if (data != SENT) {
                reply(ex, 200, data == null ? "" : gson.toJson(data));
            }
        } catch (Exception e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "InternalError", String.valueOf(e));
            reply(ex, f.status, gson.toJson(map("requestId", requestId, "code", f.code, "message", f.getMessage())));
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body (none when empty) and ends the exchange. */
    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/file/")) {
            return serve(ex, path, q);
        }
        if (path.equals("/3.0/upload") || path.startsWith("/3.0/multipart/")) {
            return upload(ex, path, q, checkToken(ex));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean form = type != null && type.contains("application/x-www-form-urlencoded");
        checkSign(ex, body.length == 0 ? null : form ? text : EncodeUtil.encodeWithMD5(body));
        if (form) {
            q.putAll(params(text));
        }
        String ns = param(q, "namespace");
        switch (path) {
            case "/3.0/file/exists":
                return file(ns, param(q, "dir"), param(q, "name")).isFile();
            case "/3.0/file/get":
                return fileInfo(ex, ns, q.get("dir"), existing(file(ns, param(q, "dir"), param(q, "name"))));
            case "/3.0/file/list":
                return page(q, dir(ns, param(q, "dir")).listFiles(File::isFile), f -> fileInfo(ex, ns, q.get("dir"), f));
            case "/3.0/file/delete":
                return existing(file(ns, param(q, "dir"), param(q, "name"))).delete() ? null : fail(500, "DeleteFailed", "not deleted");
            case "/3.0/dir/create":
                dir(ns, param(q, "dir")).mkdirs();
                return null;
            case "/3.0/dir/exists":
                return dir(ns, param(q, "dir")).isDirectory();
            case "/3.0/dir/list":
                return page(q, dir(ns, param(q, "dir")).listFiles(File::isDirectory), d -> map("name", d.getName()));
            case "/3.0/dir/delete": {
                File dir = dir(ns, param(q, "dir"));
                if (!dir.isDirectory()) {
                    throw new Fail(404, "DirNotExist", "no dir " + q.get("dir"));
                }
                return dir.delete() ? null : fail(409, "DirNotEmpty", "dir not empty");
            }
            case "/3.0/mediaEncode": {
                File in = resource(ns, param(q, "input")), out = resource(ns, param(q, "output"));
                // The encode template is only required to be present and is never applied: the
                // output is a byte-for-byte copy of the input, whereas the real service transcodes
                // the input by that template.
                param(q, "encodeTemplate");
                boolean force = Boolean.parseBoolean(q.get("force"));
                return task(() -> {
                    existing(in);
                    if (out.exists() && !force) {
                        throw new IOException("output exists");
                    }
                    out.getParentFile().mkdirs();
                    Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                });
            }
            case "/3.0/mediaEncodeResult": {
                String[] task = task(q);
                return map("status", task[0]);
            }
            case "/3.0/snapshot": {
                File in = resource(ns, param(q, "input")), out = resource(ns, param(q, "output"));
                // The time is only checked to be a whole number: every snapshot is the same blank
                // frame whatever time is asked for, whereas the real service takes the frame at
                // that point of the video.
                Long.parseLong(param(q, "time"));
                return task(() -> {
                    existing(in);
                    out.getParentFile().mkdirs();
                    ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "jpg", out);
                });
            }
            case "/3.0/snapshotResult": {
                String[] task = task(q);
                if (task[0].equals("RUNNING")) {
                    throw new Fail(202, "TaskRunning", "snapshot not finished");
                }
                return task[0].equals("SUCCESS") ? null : fail(400, "TaskFailed", task[1]);
            }
            case "/3.0/scanPorn":
            case "/3.0/scanAdvertising": {
                List<Object> results = new ArrayList<>();
                for (JsonElement e : gson.fromJson(text, JsonElement[].class)) {
                    JsonObject o = e.getAsJsonObject();
                    String key = o.has("url") ? o.get("url").getAsString() : key(ns, o);
                    boolean readable = o.has("url") ? readable(key) : dir("", key).isFile();
                    String label = !readable ? "error" : path.endsWith("Porn") ? feedback.getOrDefault(key, "normal") : "normal";
                    results.add(map("label", label));
                }
                return map("results", results);
            }
            case "/3.0/feedback":
                for (JsonElement e : gson.fromJson(text, JsonElement[].class)) {
                    JsonObject o = e.getAsJsonObject();
                    feedback.put(key(ns, o.getAsJsonObject("resource")), o.get("label").getAsString());
                }
                return null;
            case "/3.0/fetch": {
                String url = param(q, "url"), name = new URI(url).getPath();
                File target = file(ns, param(q, "dir"), name.substring(name.lastIndexOf('/') + 1));
                Work fetch = () -> {
                    try (InputStream in = new URL(url).openStream()) {
                        receive(in, target);
                    }
                };
                if (Boolean.parseBoolean(q.get("async"))) {
                    task(fetch);
                    return null;
                }
                try {
                    fetch.run();
                    return null;
                } catch (Exception e) {
                    throw new Fail(400, "FetchFailed", String.valueOf(e));
                }
            }
            case "/3.0/signedUrl": {
                String as = q.get("type"), expiration = q.getOrDefault("expiration", "-1");
                String p = "/file" + path(ns, param(q, "dir"), param(q, "name"));
                return url(ex, p) + "?expiration=" + expiration + (as == null ? "" : "&type=" + URLEncoder.encode(as, "UTF-8"))
                        + "&sign=" + AuthUtil.sign(p + "\n" + (as == null ? "" : as) + "\n" + expiration, accessKeySecret);
            }
            default:
                throw new Fail(404, "NotFound", "no such call " + path);
        }
    }

    private Object upload(HttpExchange ex, String path, Map<String, String> q, String ns) throws IOException {
        switch (path) {
            case "/3.0/upload": {
                File f = file(ns, param(q, "dir"), param(q, "name"));
                receive(ex.getRequestBody(), f);
                return uploaded(ex, ns, q.get("dir"), f);
            }
            case "/3.0/multipart/init": {
                file(ns, param(q, "dir"), param(q, "name"));
                String id = UUID.randomUUID().toString();
                parts(id).mkdirs();
                uploads.put(id, new String[]{ns, q.get("dir"), q.get("name")});
                return map("uploadId", id);
            }
            case "/3.0/multipart/upload": {
                session(q, ns);
                int number = Integer.parseInt(param(q, "partNumber"));
                File part = new File(parts(q.get("uploadId")), String.valueOf(number));
                receive(ex.getRequestBody(), part);
                return map("partNumber", number, "eTag", md5(part));
            }
            case "/3.0/multipart/complete": {
                String[] u = session(q, ns);
                File parts = parts(q.get("uploadId"));
                Map<Integer, String> eTags = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        new TypeToken<TreeMap<Integer, String>>() {
                        }.getType());
                for (Map.Entry<Integer, String> e : eTags.entrySet()) {
                    File part = new File(parts, String.valueOf(e.getKey()));
                    if (!part.isFile() || !md5(part).equals(e.getValue())) {
                        throw new Fail(400, "InvalidPart", "bad part " + e.getKey());
                    }
                }
                File joined = File.createTempFile("joined", null, root);
                try (OutputStream out = new FileOutputStream(joined)) {
                    for (Integer number : eTags.keySet()) {
                        Files.copy(new File(parts, String.valueOf(number)).toPath(), out);
                    }
                }
                File f = file(u[0], u[1], u[2]);
                f.getParentFile().mkdirs();
                Files.move(joined.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                drop(q.get("uploadId"));
                return uploaded(ex, ns, u[1], f);
            }
            case "/3.0/multipart/cancel":
                session(q, ns);
                drop(q.get("uploadId"));
                return null;
            default:
                throw new Fail(404, "NotFound", "no such call " + path);
        }
    }

    /** Checks the ACL_TOP header as AuthUtil.authRequest makes it. */
    private void checkSign(HttpExchange ex, String body) {
        String date = ex.getRequestHeaders().getFirst("Date"), auth = ex.getRequestHeaders().getFirst("Authorization");
        if (date == null || auth == null) {
            throw new Fail(401, "MissingAuthorization", "Date and Authorization required");
        }
        if (Math.abs(ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() - System.currentTimeMillis()) > 15 * 60 * 1000) {
            throw new Fail(401, "RequestExpired", "Date too far off: " + date);
        }
        URI uri = ex.getRequestURI();
        if (!auth.equals(AuthUtil.authHeader(uri.getPath(), uri.getQuery(), body, date, accessKeyId, accessKeySecret, "ACL_TOP"))) {
            throw new Fail(403, "SignatureDoesNotMatch", "bad signature");
        }
    }

    /** Checks the upload token and returns its policy's namespace. */
    private String checkToken(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null || !token.startsWith("UPLOAD_AK_TOP ")) {
            throw new Fail(401, "InvalidToken", "upload token required");
        }
        String[] parts = decode(token.substring(14)).split(":");
        if (parts.length != 3 || !parts[0].equals(accessKeyId) || !parts[2].equals(AuthUtil.sign(parts[1], accessKeySecret))) {
            throw new Fail(403, "InvalidToken", "bad upload token");
        }
        JsonObject policy = gson.fromJson(decode(parts[1]), JsonObject.class);
        long expiration = policy.get("expiration").getAsLong();
        if (expiration != -1 && expiration < System.currentTimeMillis()) {
            throw new Fail(403, "TokenExpired", "upload token expired");
        }
        return policy.get("namespace").getAsString();
    }

    private Object serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        File f = dir("", path.substring(5));
        String type = q.get("type");
        if (q.containsKey("sign")) {
            String expiration = param(q, "expiration");
            if (!q.get("sign").equals(AuthUtil.sign(path + "\n" + (type == null ? "" : type) + "\n" + expiration, accessKeySecret))) {
                throw new Fail(403, "SignatureDoesNotMatch", "bad URL sign");
            }
            long e = Long.parseLong(expiration);
            if (e != -1 && e < System.currentTimeMillis()) {
                throw new Fail(403, "UrlExpired", "signed URL expired");
            }
        }
        existing(f);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : mime(f));
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
        return SENT;
    }

    private String[] session(Map<String, String> q, String ns) {
        String[] u = uploads.get(param(q, "uploadId"));
        if (u == null) {
            throw new Fail(404, "NoSuchUpload", "no upload " + q.get("uploadId"));
        }
        if (!u[0].equals(ns)) {
            throw new Fail(403, "AccessDenied", "upload of another namespace");
        }
        return u;
    }

    private void drop(String uploadId) throws IOException {
        File parts = parts(uploadId);
        for (File part : parts.listFiles()) {
            Files.delete(part.toPath());
        }
        Files.delete(parts.toPath());
        uploads.remove(uploadId);
    }

    private File parts(String uploadId) {
        return new File(root, "parts/" + uploadId);
    }

    private String task(Work work) {
        String id = UUID.randomUUID().toString();
        tasks.put(id, new String[]{"RUNNING", null});
        worker.execute(() -> {
            try {
                work.run();
                tasks.put(id, new String[]{"SUCCESS", null});
            } catch (Exception e) {
                tasks.put(id, new String[]{"FAILED", e.getMessage()});
            }
        });
        return id;
    }

    private String[] task(Map<String, String> q) {
        String[] task = tasks.get(param(q, "taskId"));
        if (task == null) {
            throw new Fail(404, "TaskNotExist", "no task " + q.get("taskId"));
        }
        return task;
    }

    private static boolean readable(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Stores the stream whole: into a temp file first, then moved over f. */
    private void receive(InputStream in, File f) throws IOException {
        File tmp = File.createTempFile("upload", null, root);
        Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        f.getParentFile().mkdirs();
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private Map<String, Object> uploaded(HttpExchange ex, String ns, String dir, File f) {
        return map("dir", norm(dir), "name", f.getName(), "eTag", md5(f), "mimeType", mime(f), "fileSize", f.length(),
                "fileModified", f.lastModified(), "url", url(ex, "/file" + path(ns, dir, f.getName())));
    }

    private Map<String, Object> fileInfo(HttpExchange ex, String ns, String dir, File f) {
        return map("dir", norm(dir), "name", f.getName(), "md5", md5(f), "mimeType", mime(f), "size", f.length(), "url", url(ex, "/file" + path(ns, dir, f.getName())));
    }

    private Map<String, Object> page(Map<String, String> q, File[] all, Function<File, Object> item) {
        if (all == null) {
            throw new Fail(404, "DirNotExist", "no dir " + q.get("dir"));
        }
        int num = Integer.parseInt(param(q, "pageNum")), size = Integer.parseInt(param(q, "pageSize"));
        Arrays.sort(all);
        List<Object> result = new ArrayList<>();
        for (int i = Math.max(0, (num - 1) * size); i < Math.min(all.length, num * size); i++) {
            result.add(item.apply(all[i]));
        }
        return map("totalCount", all.length, "result", result);
    }

    /** A file resource sent as the Base64 of [namespace, dir, name]; a null namespace is ns. */
    private File resource(String ns, String encoded) {
        String[] r = gson.fromJson(decode(encoded), String[].class);
        return file(r[0] == null ? ns : r[0], r[1], r[2]);
    }

    private String key(String ns, JsonObject o) {
        return path(o.has("namespace") ? o.get("namespace").getAsString() : ns, o.get("dir").getAsString(), o.get("name").getAsString());
    }

    private static String url(HttpExchange ex, String path) {
        try {
            return new URI("http", ex.getRequestHeaders().getFirst("Host"), path, null, null).toASCIIString();
        } catch (Exception e) {
            throw new Fail(400, "InvalidArgument", String.valueOf(e));
        }
    }

    private File file(String ns, String dir, String name) {
        return dir(ns, dir + "/" + name);
    }

    /** dir's names ("/" or ";" between them) under the namespace's folder. */
    private File dir(String ns, String dir) {
        File f = new File(root, "files");
        for (String name : (ns + "/" + dir).split("[/;]")) {
            if (name.equals("..") || name.equals(".")) {
                throw new Fail(400, "InvalidArgument", "bad path " + dir);
            }
            f = name.isEmpty() ? f : new File(f, name);
        }
        return f;
    }

    private static String path(String ns, String dir, String name) {
        return "/" + ns + (norm(dir).equals("/") ? "" : norm(dir)) + "/" + name;
    }

    /** "/a/b" for "a;b", "/a/b/" and the like; "/" for the root. */
    private static String norm(String dir) {
        StringBuilder s = new StringBuilder();
        for (String name : dir.split("[/;]")) {
            if (!name.isEmpty()) {
                s.append('/').append(name);
            }
        }
        return s.length() == 0 ? "/" : s.toString();
    }

    private static File existing(File f) {
        if (!f.isFile()) {
            throw new Fail(404, "FileNotExist", "no file " + f.getName());
        }
        return f;
    }

    private static Object fail(int status, String code, String message) {
        throw new Fail(status, code, message);
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new Fail(400, "MissingParameter", name + " required");
        }
        return value;
    }

    public static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
    }

    private static String md5(File f) {
        try {
            return EncodeUtil.encodeWithMD5(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String mime(File f) {
        String type = URLConnection.guessContentTypeFromName(f.getName());
        return type == null ? "application/octet-stream" : type;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
