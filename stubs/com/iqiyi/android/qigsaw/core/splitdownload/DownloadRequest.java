/*
 * Stand-in for the Qigsaw split-install SDK (com.iqiyi.android.qigsaw.core.splitdownload), which
 * the public registries here don't serve. One split (dynamic feature module) to download: its url,
 * the file it is saved as, its md5, module name, version and size.
 */
package com.iqiyi.android.qigsaw.core.splitdownload;

public class DownloadRequest {
    private final String url;
    private final String fileName;
    private final String fileMD5;
    private final String moduleName;
    private final String version;
    private final long size;

    public DownloadRequest(String url, String fileName, String fileMD5, String moduleName,
                           String version, long size) {
        this.url = url;
        this.fileName = fileName;
        this.fileMD5 = fileMD5;
        this.moduleName = moduleName;
        this.version = version;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }
}
