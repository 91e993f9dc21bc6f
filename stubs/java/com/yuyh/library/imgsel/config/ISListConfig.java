// Stand-in for the image selector's ISListConfig (com.yuyh.library.imgsel.config): the picker
// settings. ISListActivity passes the selection mode and the title on to the system picker; it has no
// colours, camera entry, count limit or crop of its own, so those settings are accepted and unused.
package com.yuyh.library.imgsel.config;

public class ISListConfig {
    public final boolean multiSelect;
    public final String title;

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        title = builder.title;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private String title;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
