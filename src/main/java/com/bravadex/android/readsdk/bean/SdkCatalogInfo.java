package com.bravadex.android.readsdk.bean;

/**
 * A catalog entry as handed to the reader: the chapter it opens, its name and url, its level in
 * the catalog tree, the kind of chapter (0 for a plain chapter) and the kind of entry (0 for a
 * chapter, else a volume or other heading).
 */
public class SdkCatalogInfo extends CatalogInfo {

    private String chapterName;
    private String chapterUrl;
    private int chapterType;
    private int type;
    private int level;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
