package com.alibaba.media.upload.impl;

import com.alibaba.media.MediaException;
import com.alibaba.media.Result;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import libs.httpclient.org.apache.http.HttpEntity;
import libs.httpclient.org.apache.http.client.methods.CloseableHttpResponse;
import libs.httpclient.org.apache.http.client.methods.HttpPost;
import libs.httpclient.org.apache.http.client.utils.URIBuilder;
import libs.httpclient.org.apache.http.entity.ContentType;
import libs.httpclient.org.apache.http.entity.FileEntity;
import libs.httpclient.org.apache.http.entity.InputStreamEntity;
import libs.httpclient.org.apache.http.entity.StringEntity;
import libs.httpclient.org.apache.http.impl.client.CloseableHttpClient;
import libs.httpclient.org.apache.http.impl.client.HttpClients;
import libs.httpclient.org.apache.http.util.EntityUtils;
import libs.logging.org.apache.commons.logging.Log;
import libs.logging.org.apache.commons.logging.LogFactory;

/**
 * Posts each request to the upload endpoint with the request's token as the Authorization header.
 * A 200 answer is read as the response JSON; any other as the service's error. Network failures
 * throw MediaException.
 */
public class DefaultUploadClient implements UploadClient {

    private static final Log LOG = LogFactory.getLog(DefaultUploadClient.class);
    private static final Gson GSON = new Gson();
    private final CloseableHttpClient httpClient = HttpClients.createDefault();
    private String uploadEndpoint;
    private volatile boolean traceOn;

    public DefaultUploadClient(String uploadEndpoint) {
        this.uploadEndpoint = uploadEndpoint;
    }

    @Override
    public Result<UploadResponse> upload(UploadRequest uploadRequest) {
        return send(uploadRequest, "/3.0/upload", entity(uploadRequest.getFile(), uploadRequest.getInputStream(), uploadRequest.getContentLength()),
                UploadResponse.class, "dir", uploadRequest.getDir(), "name", uploadRequest.getName());
    }

    @Override
    public Result<MultipartInitResponse> multipartInit(MultipartInitRequest uploadRequest) {
        return send(uploadRequest, "/3.0/multipart/init", null, MultipartInitResponse.class,
                "dir", uploadRequest.getDir(), "name", uploadRequest.getName());
    }

    @Override
    public Result<MultipartUploadResponse> multipartUpload(MultipartUploadRequest uploadRequest) {
        return send(uploadRequest, "/3.0/multipart/upload", entity(uploadRequest.getFile(), uploadRequest.getInputStream(), uploadRequest.getContentLength()),
                MultipartUploadResponse.class, "uploadId", uploadRequest.getUploadId(), "partNumber", String.valueOf(uploadRequest.getPartNumber()));
    }

    @Override
    public Result<MultipartCompleteResponse> multipartComplete(MultipartCompleteRequest uploadRequest) {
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
            return new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM);
        }
        return new InputStreamEntity(in, contentLength, ContentType.APPLICATION_OCTET_STREAM);
    }

    private <T> Result<T> send(BaseUploadRequest request, String path, HttpEntity entity, Class<T> type, String... params) {
        long start = System.currentTimeMillis();
        try {
            URIBuilder builder = new URIBuilder(uploadEndpoint + path);
            for (int i = 0; i < params.length; i += 2) {
                builder.addParameter(params[i], params[i + 1]);
            }
            HttpPost post = new HttpPost(builder.build());
            post.setHeader("Authorization", request.getToken());
            post.setEntity(entity);
            CloseableHttpResponse response = httpClient.execute(post);
            try {
                int status = response.getStatusLine().getStatusCode();
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (traceOn) {
                    LOG.info(post.getRequestLine() + " -> " + status + " in " + (System.currentTimeMillis() - start) + " ms");
                }
                if (status == 200) {
                    return Result.create(status, GSON.fromJson(body, type));
                }
                Result<?> error = GSON.fromJson(body, Result.class);
                return Result.create(status, error.getRequestId(), error.getCode(), error.getMessage());
            } finally {
                response.close();
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new MediaException(e.getMessage(), e);
        }
    }
}
