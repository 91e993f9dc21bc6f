/*
 * Stores a map from Integer to String as one serialized object through RootFile. The file sits in
 * the video directory, and its name begins with ComputingTime.getCurDateTime(). The name is
 * rebuilt on each call, so a read and a write reach the same file only while that value stays
 * unchanged.
 */
package com.pridario.radio.play;

import com.pridario.radio.file.RootFile;
import com.pridario.radio.tools.ComputingTime;

import java.util.HashMap;
import java.util.Map;

public class WatchVideoCache {
    private static final String PATH_NAME = "cache.txt";
    public static Map<Integer,String> getWatchList(){
        Object object = RootFile.readObject(WatchVideoCache.getPathName());
        // A null from readObject gives a new empty HashMap; any other object is cast unchecked.
        return object==null?new HashMap<Integer,String>():(Map<Integer,String>)object;
    }
    public static String getPathName(){
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(RootFile.getVideoFiles().getPath());
        pathBuilder.append("/");
        pathBuilder.append(ComputingTime.getCurDateTime());
        pathBuilder.append(PATH_NAME);
        return pathBuilder.toString();
    }
    public static  void saveWatchList(Map<Integer,String> watchList){
         RootFile.writeObject(watchList,getPathName());
    }
}
