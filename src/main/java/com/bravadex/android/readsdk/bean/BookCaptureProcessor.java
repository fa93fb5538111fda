package com.bravadex.android.readsdk.bean;

/**
 * A selected stretch of text as taken for capturing (sharing it as an image of the book).
 */
public class BookCaptureProcessor extends SelectedInfo {

    public BookCaptureProcessor() {
    }

    public BookCaptureProcessor(int chapterIndex, int startOffset, int endOffset, String text) {
        super(chapterIndex, startOffset, endOffset, text);
    }
}
