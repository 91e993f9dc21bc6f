package com.alibaba.media.upload;

/**
 * The file the parts were joined into.
 */
public class MultipartCompleteResponse extends UploadResponse {
}
