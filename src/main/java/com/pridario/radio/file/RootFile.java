/*
 * Keeps the app's on-disk caches under the directory set by init: string caches named by the MD5
 * of their key in data, serialized objects at paths the caller gives, and recursive deletion for
 * clearing them. Every method catches its exceptions, prints the stack trace and reports "" or
 * null, so a caller can't tell a missing entry from a failed read.
 */
package com.pridario.radio.file;

import android.content.Context;

import com.alibaba.media.common.EncodeUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用缓存文件：接口缓存(键为url，文件名取md5)、观看记录等，都在应用的缓存目录下
 */
public class RootFile {

    /**
     * Null until init runs; new File(null, name) then resolves the name against the working
     * directory instead of the cache.
     */
    private static File rootDir;

    /**
     * Called once from RaidoApplication before anything reads or writes a cache file.
     */
    public static void init(Context context) {
        rootDir = context.getCacheDir();
    }

    /**
     * 接口缓存目录(设置页清除缓存清的就是它)
     */
    public static File getCacheFiles() {
        return getDir("data");
    }

    /**
     * 视频观看记录目录
     */
    public static File getVideoFiles() {
        return getDir("video");
    }

    private static File getDir(String name) {
        File dir = new File(rootDir, name);
        // The result is ignored because mkdirs returns false when the directory already exists,
        // which is the usual case.
        dir.mkdirs();
        return dir;
    }

    /**
     * 读取缓存，没有时返回 ""
     */
    public static String readCacheFiles(String key) {
        // Hashing the key gives a fixed-length file name, so a URL with slashes or query
        // characters still maps to exactly one file in data.
        File file = new File(getCacheFiles(), md5(key));
        if (!file.exists()) {
            return "";
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            // readFully throws EOFException if the file shrinks after its length was read; the
            // catch turns that into "".
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 写入缓存，覆盖旧内容
     */
    public static void wirteCacheFiles(String key, String content) {
        try (FileOutputStream out = new FileOutputStream(new File(getCacheFiles(), md5(key)))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取序列化对象，文件不存在或读不出时返回 null
     */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The stored class must still be Serializable and loadable with a matching
            // serialVersionUID, or the exception is caught and null is returned.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeObject(Object object, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录下的所有文件；deleteThisPath 为 true 时连目录本身一起删
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are always deleted with true, so subfolders go completely and only the
                // top folder can survive.
                deleteFolderFile(child.getPath(), true);
            }
        }
        // A plain file passed as path is deleted even when deleteThisPath is false, since it isn't
        // a directory.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * 32位小写 md5(UTF-8)
     */
    public static String md5(String text) {
        // text must not be null, or getBytes throws NullPointerException.
        return EncodeUtil.encodeWithMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}
