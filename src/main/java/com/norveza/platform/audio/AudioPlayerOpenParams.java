/*
 * Holds the parameters for opening the audio player: the book's identity and type, the chapter and
 * offset to start at, and display options. Values are set and read one field at a time. Several
 * fields have only getters and no setter here, so they keep Java defaults (null or false).
 */
package com.norveza.platform.audio;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.ArrayList;

public class AudioPlayerOpenParams {

    private String bookId;
    private String speaker;
    private int bookType;
    private int quarkNovelType;
    private String chapterId;
    /**
     * Start position within the chapter; offsetType has a setter but no getter here.
     */
    private int offset;
    private int offsetType;
    private String listenModel;
    private String topClass;
    private String pageFrom;
    private String formats;
    private boolean showSpeakerDialog;
    /**
     * Returned as is, so callers share the stored list and can change it.
     */
    private ArrayList<String> tipSpeakers;
    private ReadBookInfo bookInfo;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Maps the numeric type to a fixed name: 3 gives "local", 4 "clouddrive", 5 "webnovel", and 6
     * and 7 each have their own name. Every other value, including the default 0, gives "online";
     * for example, setBookType(5) makes this return "webnovel".
     */
    public String getBookTypeName() {
        if (bookType == 3) {
            return "local";
        } else if (bookType == 5) {
            return "webnovel";
        } else if (bookType == 4) {
            return "clouddrive";
        } else if (bookType == 6) {
            return "himalaya";
        } else if (bookType == 7) {
            return "podcast";
        }
        return "online";
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getQuarkNovelType() {
        return quarkNovelType;
    }

    public void setQuarkNovelType(int quarkNovelType) {
        this.quarkNovelType = quarkNovelType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public String getListenModel() {
        return listenModel;
    }

    public String getTopClass() {
        return topClass;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public String getFormats() {
        return formats;
    }

    public String getSpeaker() {
        return speaker;
    }

    public boolean isShowSpeakerDialog() {
        return showSpeakerDialog;
    }

    public ArrayList<String> getTipSpeakers() {
        return tipSpeakers;
    }

}
