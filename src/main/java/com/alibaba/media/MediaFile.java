/*
 * Holds one stored file's details as getFile and listFiles read them. Gson fills the fields from
 * the service's JSON by their field names, so renaming a field changes which JSON key it reads.
 */
package com.alibaba.media;

/**
 * A stored file. Dates are milliseconds since the epoch; md5 is the lowercase hex digest of the
 * content.
 */
public class MediaFile {

    private String dir;
    private String name;
    private String md5;
    private String mimeType;
    /**
     * In bytes; it stays 0 when the answer leaves it out, because Gson keeps a primitive field's
     * default.
     */
    private long size;
    /**
     * Like modifyDate, it stays 0 when absent from the answer.
     */
    private long createDate;
    private long modifyDate;
    private String url;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
