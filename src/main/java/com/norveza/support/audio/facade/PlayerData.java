/*
 * Carries the state of one playback item: book and chapter identity, voice URL and speaker,
 * progress and duration figures, navigation flags and optional playlist and sentence lists. As a
 * Parcelable, writeToParcel and the private Parcel constructor must walk the same 21 fields in the
 * same order, and CREATOR hands that constructor to the framework. Seven fields live only in
 * memory and come back as defaults after a parcel round trip. The type predicates compare bookType
 * with the TYPE_ constants.
 */
package com.norveza.support.audio.facade;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveza.support.audio.tts.Sentence;

import java.util.List;

public class PlayerData implements Parcelable {

    public static final int ILLEGAL_VALUE = -1;
    /**
     * Values for bookType. TYPE_UNKNOWN, 0, is also what bookType holds when never set, which
     * includes every copy read from a parcel.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ONLINE_EPUB = 1;
    public static final int TYPE_ONLINE_VIRTUAL = 2;
    public static final int TYPE_LOCAL = 3;
    public static final int TYPE_CLOUD_DRIVE = 4;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_VOICE_HIMALAYA = 6;
    public static final int TYPE_VOICE_PODCAST = 7;

    private String coverUrl;
    private String bookTag;
    private String bookSourceTag;
    /**
     * Not parcelled, so a copy read back has TYPE_UNKNOWN and all six type predicates return
     * false.
     */
    private int bookType;
    private String bookTypeStr;
    private int chapterIndex;
    private String chapterId;
    private String chapterSourceId;
    private String chapterName;
    /**
     * 当前章节字数
     */
    private int wordCount;
    private String voiceUrl;
    /**
     * 发音人
     */
    private String speaker;
    private int progress;
    private int playableDuration;
    private int maxDuration;
    /**
     * Kept apart from bookType and, unlike it, carried through the parcel; no predicate in this
     * class reads it.
     */
    private int type;
    private boolean isForceErrorOnFail;
    /**
     * Defaults to true for new instances and travels through the parcel as 1 or 0.
     */
    private boolean isAutoPlay = true;
    /**
     * 播放列表
     */
    private List<PlayerItem> playerItem;

    private List<Sentence> ttsSentence;
    
    private String playInfo;

    /**
     * Defaults to true and is not parcelled, so an unparcelled copy reports true whatever the
     * sender held.
     */
    private boolean isManual = true;
    /**
     * hasNext and hasPre both start true and are parcelled as 1 or 0.
     */
    private boolean hasNext = true;
    private boolean hasPre = true;

    private int source;

    private String author;

    private boolean end;

    /**
     * 最近更新时间
     */
    private long updateTime;
    /**
     * These assignments only restate the Java defaults; isAutoPlay, isManual, hasNext and hasPre
     * stay true from their initializers.
     */
    public PlayerData() {
        this.coverUrl = null;
        this.updateTime = 0;
        this.end = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, dropping or moving a read on one
     * side but not the other shifts every later value into the wrong field.
     */
    private PlayerData(Parcel in) {
        // Fields that are never parcelled are set to defaults here or by their initializers;
        // bookType, bookTypeStr and author stay zero or null.
        coverUrl = null;
        updateTime = 0;
        end = false;

        bookTag = in.readString();
        bookSourceTag = in.readString();
        chapterIndex = in.readInt();
        chapterId = in.readString();
        chapterSourceId = in.readString();
        chapterName = in.readString();
        wordCount = in.readInt();
        voiceUrl = in.readString();
        speaker = in.readString();
        progress = in.readInt();
        playableDuration = in.readInt();
        maxDuration = in.readInt();
        type = in.readInt();
        // A flag is true only when the stored int is exactly 1; 0 or any other value gives false.
        isForceErrorOnFail = in.readInt() == 1;
        isAutoPlay = in.readInt() == 1;
        // Lists come back as ArrayList, resolving element classes with this class's loader; a list
        // written as null reads back as null.
        playerItem = in.readArrayList(getClass().getClassLoader());
        ttsSentence = in.readArrayList(getClass().getClassLoader());
        playInfo = in.readString();
        hasNext = in.readInt() == 1;
        hasPre = in.readInt() == 1;
        source = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the private
     * constructor.
     */
    public static final Creator<PlayerData> CREATOR = new Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel in) {
            return new PlayerData(in);
        }

        @Override
        public PlayerData[] newArray(int size) {
            // Returns a new array of the requested size whose slots are all null.
            return new PlayerData[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getBookSourceTag() {
        return bookSourceTag;
    }

    public String getBookTag() {
        return bookTag;
    }

    public int getBookType() {
        return bookType;
    }

    public String getBookTypeStr() {
        return bookTypeStr;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterSourceId() {
        return chapterSourceId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public int getPlayableDuration() {
        return playableDuration;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<PlayerItem> getPlayerItem() {
        return playerItem;
    }

    public int getProgress() {
        return progress;
    }

    public int getSource() {
        return source;
    }

    public String getSpeaker() {
        return speaker;
    }

    public List<Sentence> getTtsSentence() {
        return ttsSentence;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    /**
     * True only when bookType is TYPE_CLOUD_DRIVE, 4.
     */
    public boolean isCloudDrive() {
        return bookType == TYPE_CLOUD_DRIVE;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isForceErrorOnFail() {
        return isForceErrorOnFail;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isHasPre() {
        return hasPre;
    }

    public boolean isHimalayaBook() {
        return bookType == TYPE_VOICE_HIMALAYA;
    }

    public boolean isLocalBook() {
        return bookType == TYPE_LOCAL;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isPodcastBook() {
        return bookType == TYPE_VOICE_PODCAST;
    }

    /**
     * True for either online type: bookType 1 or 2 gives true, while 3 (TYPE_LOCAL) gives false.
     */
    public boolean isSqBook() {
        return bookType == TYPE_ONLINE_VIRTUAL || bookType == TYPE_ONLINE_EPUB;
    }

    public boolean isWebBook() {
        return bookType == TYPE_WEB;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setBookSourceTag(String bookSourceTag) {
        this.bookSourceTag = bookSourceTag;
    }

    public void setBookTag(String bookTag) {
        this.bookTag = bookTag;
    }

    /**
     * Only values 1 through 7 make one type predicate true; 0, -1 or any other value makes all six
     * false.
     */
    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setBookTypeStr(String bookTypeStr) {
        this.bookTypeStr = bookTypeStr;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterSourceId(String chapterSourceId) {
        this.chapterSourceId = chapterSourceId;
    }

    /**
     * Held in memory only; a copy read from a parcel always has a null coverUrl.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Not parcelled; an unparcelled copy always reports false.
     */
    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setForceErrorOnFail(boolean forceErrorOnFail) {
        isForceErrorOnFail = forceErrorOnFail;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPre(boolean hasPre) {
        this.hasPre = hasPre;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public void setPlayableDuration(int playableDuration) {
        this.playableDuration = playableDuration;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setPlayerItem(List<PlayerItem> playerItem) {
        this.playerItem = playerItem;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setTtsSentence(List<Sentence> ttsSentence) {
        this.ttsSentence = ttsSentence;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Not parcelled; an unparcelled copy always reads 0.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public int describeContents() {
        // Reports no special content flags such as CONTENTS_FILE_DESCRIPTOR.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor; coverUrl, bookType, bookTypeStr,
        // isManual, author, end and updateTime are never written.
        dest.writeString(bookTag);
        dest.writeString(bookSourceTag);
        dest.writeInt(chapterIndex);
        dest.writeString(chapterId);
        dest.writeString(chapterSourceId);
        dest.writeString(chapterName);
        dest.writeInt(wordCount);
        dest.writeString(voiceUrl);
        dest.writeString(speaker);
        dest.writeInt(progress);
        dest.writeInt(playableDuration);
        dest.writeInt(maxDuration);
        dest.writeInt(type);
        // Booleans go out as 1 or 0, matching the == 1 test on read.
        dest.writeInt(isForceErrorOnFail ? 1 : 0);
        dest.writeInt(isAutoPlay ? 1 : 0);
        // writeList accepts a null list and writes each element with Parcel.writeValue, so
        // elements must be types it can write.
        dest.writeList(playerItem);
        dest.writeList(ttsSentence);
        dest.writeString(playInfo);
        dest.writeInt(hasNext ? 1 : 0);
        dest.writeInt(hasPre ? 1 : 0);
        dest.writeInt(source);
    }

    @Override
    public String toString() {
        // Includes bookType and isManual though neither is parcelled, and leaves out coverUrl,
        // bookTypeStr, author, end and updateTime; lists print through their own toString.
        return "PlayerData{" +
                "bookTag='" + bookTag + '\'' +
                ", bookSourceTag='" + bookSourceTag + '\'' +
                ", bookType=" + bookType +
                ", chapterIndex=" + chapterIndex +
                ", chapterId='" + chapterId + '\'' +
                ", chapterSourceId='" + chapterSourceId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", wordCount=" + wordCount +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", speaker='" + speaker + '\'' +
                ", progress=" + progress +
                ", playableDuration=" + playableDuration +
                ", maxDuration=" + maxDuration +
                ", type=" + type +
                ", isForceErrorOnFail=" + isForceErrorOnFail +
                ", isAutoPlay=" + isAutoPlay +
                ", playerItem=" + playerItem +
                ", ttsSentence=" + ttsSentence +
                ", playInfo='" + playInfo + '\'' +
                ", isManual=" + isManual +
                ", hasNext=" + hasNext +
                ", hasPre=" + hasPre +
                ", source=" + source +
                '}';
    }
}
