package com.bravadex.android.readsdk.bean;

/**
 * The content of a chapter's pages: its text, or the local file it is read from.
 */
public class ReadPageContent {

    private String content;
    private String localPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** True when the content comes from a local file rather than text held here. */
    public boolean isLocal() {
        return localPath != null && !localPath.isEmpty();
    }
}
