package com.norveza.platform.category.data;

import androidx.annotation.Keep;

/**
 * The data of the category tag page's description module: an icon and a text describing the
 * tag (parsed from the module's JSON); whether it was already reported as exposed is kept on the
 * item itself so it is reported once.
 */
@Keep
public class CategoryTagDescription {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Keep
    public static class Data {

        private String iconUrl;

        private String desc;

        private transient boolean hasExposed;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean hasExposed() {
            return hasExposed;
        }

        public void setHasExposed(boolean hasExposed) {
            this.hasExposed = hasExposed;
        }
    }
}
