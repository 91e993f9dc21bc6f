package com.pridario.radio.file;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件 / 目录大小
 */
public class FileSizeUtil {

    /**
     * Size of a file or of everything under a directory, rounded to 2 decimals in the unit
     * sizeType names: 1 B, 2 KB, 3 MB, 4 GB.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath)) / Math.pow(1024, sizeType - 1);
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getSize(child);
        }
        return size;
    }
}
