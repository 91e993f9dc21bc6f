package com.alibaba.media.client;

import com.alibaba.media.MediaFile;
import com.alibaba.media.Result;
import com.alibaba.media.manage.ManageClient;
import com.alibaba.media.upload.UploadClient;

import java.io.File;
import java.io.InputStream;

/**
 * Combines the manage and upload operations and adds two shorthand upload methods that take a
 * directory, a name and the content.
 */
public interface MediaClient extends ManageClient, UploadClient {

    /**
     * 上传文件
     *
     * @param dir  当前目录（目录名称用;隔开，如：audio;music）
     * @param name 文件名称
     * @param file 上传文件
     */
    Result<MediaFile> upload(String dir, String name, File file);

    /**
     * 上传文件
     *
     * @param dir  当前目录（目录名称用;隔开，如：audio;music）
     * @param name 文件名称
     * @param in   上传文件输入流,使用完成后请手工关闭 InputStream
     */
    Result<MediaFile> upload(String dir, String name, InputStream in, long contentLength);
}
