// Stand-in for AndroidVideoCache's com.danikula.videocache.file.FileNameGenerator: names the cache
// file of a video URL.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
