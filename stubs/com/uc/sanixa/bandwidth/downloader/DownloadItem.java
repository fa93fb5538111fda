/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * One file of a bundle to download. b_2 is its builder: B url, C version, t file name, u md5,
 * v package (module) name, q bundle type, o business type, A size, y save path, z priority,
 * r download occasion, s extra values; p() builds.
 */
package com.uc.sanixa.bandwidth.downloader;

import java.util.Map;

public class DownloadItem {
    private String url;
    private String version;
    private String fileName;
    private String md5;
    private String packageName;
    private String bundleType;
    private String bizType;
    private long size;
    private String savePath;
    private int priority;
    private int dlOccasion;
    private Map<String, String> extras;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBundleType() {
        return bundleType;
    }

    public String getBizType() {
        return bizType;
    }

    public long getSize() {
        return size;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getPriority() {
        return priority;
    }

    /** When the download happens (e.g. at start-up or on demand). */
    public int getDLOccasion() {
        return dlOccasion;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class b_2 {
        private final DownloadItem item = new DownloadItem();

        public b_2 B(String url) {
            item.url = url;
            return this;
        }

        public b_2 C(String version) {
            item.version = version;
            return this;
        }

        public b_2 t(String fileName) {
            item.fileName = fileName;
            return this;
        }

        public b_2 u(String md5) {
            item.md5 = md5;
            return this;
        }

        public b_2 v(String packageName) {
            item.packageName = packageName;
            return this;
        }

        public b_2 q(String bundleType) {
            item.bundleType = bundleType;
            return this;
        }

        public b_2 o(String bizType) {
            item.bizType = bizType;
            return this;
        }

        public b_2 A(long size) {
            item.size = size;
            return this;
        }

        public b_2 y(String savePath) {
            item.savePath = savePath;
            return this;
        }

        public b_2 z(int priority) {
            item.priority = priority;
            return this;
        }

        public b_2 r(int dlOccasion) {
            item.dlOccasion = dlOccasion;
            return this;
        }

        public b_2 s(Map<String, String> extras) {
            item.extras = extras;
            return this;
        }

        public DownloadItem p() {
            return item;
        }
    }
}
