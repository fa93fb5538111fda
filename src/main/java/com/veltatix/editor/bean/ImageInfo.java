package com.veltatix.editor.bean;

/**
 * One picture of the picture editor's session (the pictures picked for editing, shown in its
 * strip and saved back): the file it is read from.
 */
public class ImageInfo {

    private final String filePath;

    public ImageInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
