/*
 * Names cached video files after whatever RootFile.md5 returns for the full URL, so the same URL
 * always maps to the same cache file.
 */
package com.pridario.radio.tools;

import com.danikula.videocache.file.FileNameGenerator;
import com.pridario.radio.file.RootFile;

public class VideoNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        return RootFile.md5(url);
    }
}
