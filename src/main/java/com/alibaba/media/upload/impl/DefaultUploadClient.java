/*
 * Turns each upload request into a POST. send builds the URI from the endpoint, the path and the
 * non-null parameters, sets the token header and the body, and reads the answer through
 * HttpUtil.execute. When tracing is on, it also logs each exchange. A multipart upload goes init,
 * then part uploads, then complete or cancel; the ids and eTags from earlier answers go into the
 * later requests.
 */
package com.alibaba.media.upload.impl;

import com.alibaba.media.MediaException;
import com.alibaba.media.Result;
import com.alibaba.media.common.HttpUtil;
import com.alibaba.media.upload.BaseUploadRequest;
import com.alibaba.media.upload.MultipartCancelRequest;
import com.alibaba.media.upload.MultipartCompleteRequest;
import com.alibaba.media.upload.MultipartCompleteResponse;
import com.alibaba.media.upload.MultipartInitRequest;
import com.alibaba.media.upload.MultipartInitResponse;
import com.alibaba.media.upload.MultipartUploadRequest;
import com.alibaba.media.upload.MultipartUploadResponse;
import com.alibaba.media.upload.UploadClient;
import com.alibaba.media.upload.UploadRequest;
import com.alibaba.media.upload.UploadResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;

import libs.httpclient.org.apache.http.HttpEntity;
import libs.httpclient.org.apache.http.client.methods.HttpPost;
import libs.httpclient.org.apache.http.client.utils.URIBuilder;
import libs.httpclient.org.apache.http.entity.ContentType;
import libs.httpclient.org.apache.http.entity.FileEntity;
import libs.httpclient.org.apache.http.entity.InputStreamEntity;
import libs.httpclient.org.apache.http.entity.StringEntity;
import libs.logging.org.apache.commons.logging.Log;
import libs.logging.org.apache.commons.logging.LogFactory;

/**
 * Posts each request to the upload endpoint with the request's token as the Authorization header.
 * Answers are read by HttpUtil.execute.
 */
public class DefaultUploadClient implements UploadClient {

    private static final Log LOG = LogFactory.getLog(DefaultUploadClient.class);
    private static final Gson GSON = new Gson();
    private String uploadEndpoint;
    /**
     * Volatile, so a setTraceOn call on one thread is seen by later send calls on other threads.
     */
    private volatile boolean traceOn;

    public DefaultUploadClient(String uploadEndpoint) {
        this.uploadEndpoint = uploadEndpoint;
    }

    @Override
    public Result<UploadResponse> upload(UploadRequest uploadRequest) {
        // The content is the body, while dir and name go in the query.
        return send(uploadRequest, "/3.0/upload", entity(uploadRequest.getFile(), uploadRequest.getInputStream(), uploadRequest.getContentLength()),
                UploadResponse.class, "dir", uploadRequest.getDir(), "name", uploadRequest.getName());
    }

    @Override
    public Result<MultipartInitResponse> multipartInit(MultipartInitRequest uploadRequest) {
        // Init and cancel send no body. They pass a null entity, so only the query and the header
        // go out.
        return send(uploadRequest, "/3.0/multipart/init", null, MultipartInitResponse.class,
                "dir", uploadRequest.getDir(), "name", uploadRequest.getName());
    }

    @Override
    public Result<MultipartUploadResponse> multipartUpload(MultipartUploadRequest uploadRequest) {
        // For example, part 3 of upload "u1" posts to ...?uploadId=u1&partNumber=3.
        return send(uploadRequest, "/3.0/multipart/upload", entity(uploadRequest.getFile(), uploadRequest.getInputStream(), uploadRequest.getContentLength()),
                MultipartUploadResponse.class, "uploadId", uploadRequest.getUploadId(), "partNumber", String.valueOf(uploadRequest.getPartNumber()));
    }

    @Override
    public Result<MultipartCompleteResponse> multipartComplete(MultipartCompleteRequest uploadRequest) {
        // getParts is a TreeMap, so the JSON keys come out in ascending order. For example,
        // addPart(2,"b") then addPart(1,"a") sends {"1":"a","2":"b"}.
        return send(uploadRequest, "/3.0/multipart/complete", new StringEntity(GSON.toJson(uploadRequest.getParts()), ContentType.APPLICATION_JSON),
                MultipartCompleteResponse.class, "uploadId", uploadRequest.getUploadId());
    }

    @Override
    public Result<Void> multipartCancel(MultipartCancelRequest uploadRequest) {
        return send(uploadRequest, "/3.0/multipart/cancel", null, Void.class, "uploadId", uploadRequest.getUploadId());
    }

    @Override
    public void setTraceOn(boolean on) {
        traceOn = on;
    }

    private static HttpEntity entity(File file, InputStream in, long contentLength) {
        if (null != file) {
            // A set file wins even when a stream is also set.
            return new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM);
        }
        // contentLength bytes of the stream become the body.
        return new InputStreamEntity(in, contentLength, ContentType.APPLICATION_OCTET_STREAM);
    }

    private <T> Result<T> send(BaseUploadRequest request, String path, HttpEntity entity, Class<T> type, String... params) {
        // Taken before the URI is built, so the logged time covers building, sending and reading
        // the answer.
        long start = System.currentTimeMillis();
        HttpPost post;
        try {
            // Unlike the manage client, this adds no namespace. pairs drops null values, so a null
            // name leaves only dir in the query.
            post = new HttpPost(new URIBuilder(uploadEndpoint + path).addParameters(HttpUtil.pairs(params)).build());
        } catch (URISyntaxException e) {
            throw new MediaException(e.getMessage(), e);
        }
        post.setHeader("Authorization", request.getToken());
        post.setEntity(entity);
        // A network failure throws MediaException here, so that exchange is never traced.
        Result<T> result = HttpUtil.execute(post, type);
        if (traceOn) {
            LOG.info(post.getRequestLine() + " -> " + result.getHttpStatus() + " in " + (System.currentTimeMillis() - start) + " ms");
        }
        return result;
    }
}
