package com.alibaba.media.upload;

import com.alibaba.media.Result;

/**
 * Uploads in one request or in parts (init, upload each part, then complete or cancel). Every
 * request must carry an upload token.
 */
public interface UploadClient {

    Result<UploadResponse> upload(UploadRequest uploadRequest);

    Result<MultipartInitResponse> multipartInit(MultipartInitRequest uploadRequest);

    Result<MultipartUploadResponse> multipartUpload(MultipartUploadRequest uploadRequest);

    Result<MultipartCompleteResponse> multipartComplete(MultipartCompleteRequest uploadRequest);

    Result<Void> multipartCancel(MultipartCancelRequest uploadRequest);

    /**
     * When on, each request is logged with its status and time taken.
     */
    void setTraceOn(boolean on);
}
