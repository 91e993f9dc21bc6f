/*
 * Each public method picks a path and a request shape, then hands off: uri joins the endpoint,
 * path, namespace and parameters; post and postJson set the request body; call signs the finished
 * request and runs it through HttpUtil.execute. The body is always set before call signs, so every
 * request is complete before it goes out. The only state is the configuration, and it is read
 * again on every request.
 */
package com.alibaba.media.manage.impl;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.MediaDir;
import com.alibaba.media.MediaException;
import com.alibaba.media.MediaFile;
import com.alibaba.media.MultiScanResult;
import com.alibaba.media.Result;
import com.alibaba.media.common.AuthUtil;
import com.alibaba.media.common.EncodeUtil;
import com.alibaba.media.common.HttpUtil;
import com.alibaba.media.common.PagedList;
import com.alibaba.media.manage.FileResource;
import com.alibaba.media.manage.GlobalFileResource;
import com.alibaba.media.manage.ManageClient;
import com.alibaba.media.manage.MediaEncodeRequest;
import com.alibaba.media.manage.MediaEncodeTask;
import com.alibaba.media.manage.PornFeedback;
import com.alibaba.media.manage.SnapshotRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;

import libs.httpclient.org.apache.http.Consts;
import libs.httpclient.org.apache.http.client.entity.UrlEncodedFormEntity;
import libs.httpclient.org.apache.http.client.methods.HttpGet;
import libs.httpclient.org.apache.http.client.methods.HttpPost;
import libs.httpclient.org.apache.http.client.methods.HttpRequestBase;
import libs.httpclient.org.apache.http.client.utils.URIBuilder;
import libs.httpclient.org.apache.http.entity.ContentType;
import libs.httpclient.org.apache.http.entity.StringEntity;

/**
 * Calls the manage endpoint, every request signed by AuthUtil.authRequest and carrying the
 * configured namespace in its query. Queries are GETs, changes are form POSTs, resource lists go
 * as JSON. A file resource is sent as the Base64 of the JSON array [namespace, dir, name]; answers
 * are read by HttpUtil.execute.
 */
public class DefaultManageClient implements ManageClient {

    /**
     * Shared by resource, for the Base64 triples, and by postJson, for the JSON bodies.
     */
    private static final Gson GSON = new Gson();
    /**
     * The object is kept, not copied, so changes made to it after construction reach later
     * requests.
     */
    private MediaConfiguration configuration;

    public DefaultManageClient(MediaConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Result<Boolean> existsFile(String dir, String name) {
        return call(new HttpGet(uri("/3.0/file/exists", "dir", dir, "name", name)), Boolean.class);
    }

    @Override
    public Result<PagedList<MediaFile>> listFiles(String dir, int pageNum, int pageSize) {
        // getParameterized builds the type PagedList<MediaFile>, so Gson fills the result list
        // with MediaFile objects instead of generic maps.
        return call(new HttpGet(uri("/3.0/file/list", "dir", dir, "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize))),
                TypeToken.getParameterized(PagedList.class, MediaFile.class).getType());
    }

    @Override
    public Result<MediaFile> getFile(String dir, String name) {
        return call(new HttpGet(uri("/3.0/file/get", "dir", dir, "name", name)), MediaFile.class);
    }

    @Override
    public Result<Void> deleteFile(String dir, String name) {
        // It is a POST, so uri(path) puts only namespace in the query, and dir and name go in the
        // form body.
        return post("/3.0/file/delete", Void.class, "dir", dir, "name", name);
    }

    @Override
    public Result<Void> createDir(String dir) {
        return post("/3.0/dir/create", Void.class, "dir", dir);
    }

    @Override
    public Result<Boolean> existsDir(String dir) {
        return call(new HttpGet(uri("/3.0/dir/exists", "dir", dir)), Boolean.class);
    }

    @Override
    public Result<PagedList<MediaDir>> listDirs(String dir, int pageNum, int pageSize) {
        return call(new HttpGet(uri("/3.0/dir/list", "dir", dir, "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize))),
                TypeToken.getParameterized(PagedList.class, MediaDir.class).getType());
    }

    @Override
    public Result<Void> deleteDir(String dir) {
        return post("/3.0/dir/delete", Void.class, "dir", dir);
    }

    @Override
    public Result<String> mediaEncode(MediaEncodeRequest request) {
        // A null input or output throws a NullPointerException in resource before any request is
        // built. A null template is dropped by pairs, and force is sent as "true" or "false".
        return post("/3.0/mediaEncode", String.class, "input", resource(request.getInput()), "output", resource(request.getOutput()),
                "encodeTemplate", request.getEncodeTemplate(), "force", String.valueOf(request.isForce()));
    }

    @Override
    public Result<MediaEncodeTask> getMediaEncodeResult(String taskId) {
        return call(new HttpGet(uri("/3.0/mediaEncodeResult", "taskId", taskId)), MediaEncodeTask.class);
    }

    @Override
    public Result<MultiScanResult> scanPorn(FileResource... resources) {
        // Gson writes the array as JSON objects and omits null fields. For example, new
        // FileResource(null, "/a", "b.jpg") becomes [{"dir":"/a","name":"b.jpg"}], unlike the
        // Base64 triple used in the form calls.
        return postJson("/3.0/scanPorn", MultiScanResult.class, resources);
    }

    @Override
    public Result<MultiScanResult> scanPorn(GlobalFileResource... resources) {
        return postJson("/3.0/scanPorn", MultiScanResult.class, resources);
    }

    @Override
    public Result<MultiScanResult> scanAdvertising(FileResource... resources) {
        return postJson("/3.0/scanAdvertising", MultiScanResult.class, resources);
    }

    @Override
    public Result<MultiScanResult> scanAdvertising(GlobalFileResource... resources) {
        return postJson("/3.0/scanAdvertising", MultiScanResult.class, resources);
    }

    @Override
    public Result<Void> feedBack(PornFeedback... feedbacks) {
        // Each feedback is sent as {"resource":{...},"label":"porn"}, with its resource as a
        // nested object.
        return postJson("/3.0/feedback", Void.class, feedbacks);
    }

    @Override
    public Result<String> snapshot(SnapshotRequest snapshotRequest) {
        return post("/3.0/snapshot", String.class, "input", resource(snapshotRequest.getInput()), "output", resource(snapshotRequest.getOutput()),
                "time", String.valueOf(snapshotRequest.getTime()));
    }

    @Override
    public Result<Void> getSnapshotResult(String taskId) {
        // Data carries nothing here, so the caller checks isSuccess and code instead, as the
        // interface describes.
        return call(new HttpGet(uri("/3.0/snapshotResult", "taskId", taskId)), Void.class);
    }

    @Override
    public Result<Void> fetch(String dir, GlobalFileResource ossResource) {
        // asyncFetch differs only in sending async=true.
        return post("/3.0/fetch", Void.class, "dir", dir, "url", ossResource.getUrl(), "async", "false");
    }

    @Override
    public Result<Void> asyncFetch(String dir, GlobalFileResource ossResource) {
        return post("/3.0/fetch", Void.class, "dir", dir, "url", ossResource.getUrl(), "async", "true");
    }

    @Override
    public Result<String> generateSignedUrl(String dir, String name, String type, Long expiration) {
        // A null expiration goes out as "-1", and a null type is dropped by pairs, so the form
        // then has no type field.
        return post("/3.0/signedUrl", String.class, "dir", dir, "name", name, "type", type,
                "expiration", String.valueOf(null == expiration ? -1L : expiration));
    }

    private static String resource(FileResource resource) {
        // The order is namespace, dir, name. A null namespace stays as a JSON null at index 0, as
        // in [null,"/a","b.mp3"], before EncodeUtil encodes the string.
        return EncodeUtil.encodeWithBase64(GSON.toJson(new String[]{resource.getNamespace(), resource.getDir(), resource.getName()}));
    }

    private URI uri(String path, String... params) {
        try {
            return new URIBuilder(configuration.getManageEndpoint() + path).addParameter("namespace", configuration.getNamespace())
                    .addParameters(HttpUtil.pairs(params)).build();
        } catch (URISyntaxException e) {
            // MediaException is thrown without a throws clause, so callers get an unchecked
            // failure for a malformed endpoint.
            throw new MediaException(e.getMessage(), e);
        }
    }

    private <T> Result<T> post(String path, Type type, String... params) {
        HttpPost post = new HttpPost(uri(path));
        // The parameters are form-encoded in UTF-8. The query keeps only namespace.
        post.setEntity(new UrlEncodedFormEntity(HttpUtil.pairs(params), Consts.UTF_8));
        return call(post, type);
    }

    private <T> Result<T> postJson(String path, Type type, Object body) {
        HttpPost post = new HttpPost(uri(path));
        // The JSON is sent with the application/json content type of HttpClient, which is UTF-8.
        post.setEntity(new StringEntity(GSON.toJson(body), ContentType.APPLICATION_JSON));
        return call(post, type);
    }

    private <T> Result<T> call(HttpRequestBase request, Type type) {
        try {
            // The configured key pair signs every request. A signing IOException is wrapped in
            // MediaException, just as network failures are in execute.
            AuthUtil.authRequest(request, configuration.getAccessKeyId(), configuration.getAccessKeySecret(), false);
        } catch (IOException e) {
            throw new MediaException(e.getMessage(), e);
        }
        return HttpUtil.execute(request, type);
    }
}
