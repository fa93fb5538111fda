package com.bravadex.android.readsdk.bean;

/**
 * A sentence of a chapter as split for reading aloud: its text, its start and end char offsets,
 * and its type (1 for a picture, whose text is its caption; 0 for plain text).
 */
public class ChapterSentence extends Sentence {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;

    private int type = TYPE_TEXT;

    public ChapterSentence() {
    }

    public ChapterSentence(int id, int start, int end, String text, int type) {
        super(id, start, end, text);
        this.type = type;
    }

    public int getStart() {
        return getStartOffset();
    }

    public int getEnd() {
        return getEndOffset();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
