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
     * label is the verdict, for example "normal", "porn", "ad", or "error" when the resource could
     * not be read.
     */
    public static class Item {

        private String label;

        public String getLabel() {
            return label;
        }
    }
}
