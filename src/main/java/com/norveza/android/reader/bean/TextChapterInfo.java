package com.norveza.android.reader.bean;

/**
 * A chapter whose text is held in memory (not only in a local file), so the reader can look at
 * it before laying it out, e.g. for images in the text.
 */
public class TextChapterInfo extends ChapterInfo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
