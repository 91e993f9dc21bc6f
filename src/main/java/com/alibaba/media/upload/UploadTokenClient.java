package com.alibaba.media.upload;

/**
 * Makes the token that lets a request upload under the given policy.
 */
public interface UploadTokenClient {

    String getUploadToken(UploadPolicy policy);
}
