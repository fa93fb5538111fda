package com.bravadex.android.readsdk.bean;

import androidx.annotation.NonNull;

/**
 * What drawing a chapter's pages needs: the chapter's page info and the local file its content
 * is read from, if any.
 */
public class ChapterDrawInfo {

    @NonNull
    private final ReadPageInfo pageInfo;
    private String localPath;

    public ChapterDrawInfo(@NonNull ReadPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        ReadPageContent content = pageInfo.getPageContent();
        if (content != null) {
            localPath = content.getLocalPath();
        }
    }

    @NonNull
    public ReadPageInfo getPageInfo() {
        return pageInfo;
    }

    public int getChapterIndex() {
        return pageInfo.getChapterIndex();
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
