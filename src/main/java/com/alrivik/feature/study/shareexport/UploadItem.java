package com.alrivik.feature.study.shareexport;

/**
 * An exported image that is uploaded before it is shared: the local file ({@link #getPath()}),
 * where the export put it, its title and shown name, and the url it got once uploaded (empty
 * until then).
 */
public class UploadItem {

    private String path;
    private String exportPath;
    private String title;
    private String displayName;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The uploaded file's url; empty until the upload succeeds. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
