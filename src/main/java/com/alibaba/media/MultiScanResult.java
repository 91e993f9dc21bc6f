package com.alibaba.media;

import java.util.List;

/**
 * Scan answer for several resources, one item per resource in the order they were sent.
 */
public class MultiScanResult {

    private List<Item> results;

    public List<Item> getResults() {
        return results;
    }

    /**
     * resource names the scanned file ("/namespace/dir/name") or URL; label is the verdict (for
     * example "normal", "porn", "ad", or "error" when the resource could not be read) and rate the
     * confidence in percent.
     */
    public static class Item {

        private String resource;
        private String label;
        private float rate;

        public String getResource() {
            return resource;
        }

        public String getLabel() {
            return label;
        }

        public float getRate() {
            return rate;
        }
    }
}
