package com.alibaba.media.manage;

import com.alibaba.media.MediaDir;
import com.alibaba.media.MediaFile;
import com.alibaba.media.MultiScanResult;
import com.alibaba.media.Result;
import com.alibaba.media.common.PagedList;

/**
 * Operations on stored files and directories and the service's tasks. Directories are written
 * as paths ("/audio/music"; ";" also separates names, as in "audio;music").
 */
public interface ManageClient {

    Result<Boolean> existsFile(String dir, String name);

    /**
     * @param pageNum 页码，从1开始
     */
    Result<PagedList<MediaFile>> listFiles(String dir, int pageNum, int pageSize);

    Result<MediaFile> getFile(String dir, String name);

    Result<Void> deleteFile(String dir, String name);

    Result<Void> createDir(String dir);

    Result<Boolean> existsDir(String dir);

    Result<PagedList<MediaDir>> listDirs(String dir, int pageNum, int pageSize);

    /**
     * Only an empty directory can be deleted.
     */
    Result<Void> deleteDir(String dir);

    /**
     * Starts an encode task and returns its id.
     */
    Result<String> mediaEncode(MediaEncodeRequest request);

    Result<MediaEncodeTask> getMediaEncodeResult(String taskId);

    Result<MultiScanResult> scanPorn(FileResource... resources);

    Result<MultiScanResult> scanPorn(GlobalFileResource... resources);

    Result<MultiScanResult> scanAdvertising(FileResource... resources);

    Result<MultiScanResult> scanAdvertising(GlobalFileResource... resources);

    /**
     * Tells the service the right label of scanned files.
     */
    Result<Void> feedBack(PornFeedback... feedbacks);

    /**
     * Starts a snapshot task and returns its id.
     */
    Result<String> snapshot(SnapshotRequest snapshotRequest);

    /**
     * Succeeds once the snapshot is written; while it runs the code is "TaskRunning".
     */
    Result<Void> getSnapshotResult(String taskId);

    /**
     * Copies the resource into dir under the last name of its URL path, before returning.
     */
    Result<Void> fetch(String dir, GlobalFileResource ossResource);

    /**
     * As fetch, but the copy happens after this returns.
     */
    Result<Void> asyncFetch(String dir, GlobalFileResource ossResource);

    /**
     * @param type       Content-Type the URL serves the file with; null keeps the file's own
     * @param expiration milliseconds since the epoch after which the URL is refused; null or -1:
     *                   never
     */
    Result<String> generateSignedUrl(String dir, String name, String type, Long expiration);
}
