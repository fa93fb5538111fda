/*
 * Holds the metadata of a book file as a plain mutable bean: identifiers, cloud file path, format,
 * MIME type, size and time, author, cover URL, access flags, TTS speakers and the saved reading
 * position. Every field has a matching getter and setter that store and return references as
 * given, with no validation or copying. @Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model;

import androidx.annotation.Keep;

import com.norveza.android.reader.bean.AudioSpeakerInfo;

import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class CloudDriveBookInfo {

    private String bookId;

    private String bookName;

    private String cloudFilePath;

    private String fileFormat;

    /**
     * Starts at 2 instead of the int default of 0, so an object that never has setState called
     * reports 2.
     */
    private int state = 2;

    private String imgUrl;

    private String docId;

    private String mimeType;

    private String fileSource;

    /**
     * fileSize and fileTime are long, so values past Integer.MAX_VALUE fit, for example a 3 GB
     * size of 3,221,225,472 bytes.
     */
    private long fileSize;

    private String relationBookId;

    private String relationTopclass;

    /**
     * Preset to "0" rather than null, so getReadFeatureOpt returns "0" when nothing was set.
     */
    private String readFeatureOpt = "0";

    /**
     * hide and the three IsOpen flags below all start false until set.
     */
    private boolean hide;

    private boolean readIsOpen = false;

    private boolean coverIsOpen = false;

    private boolean buyIsOpen = false;

    /**
     * LinkedHashMap keeps insertion order, so iterating the speakers yields them in the order they
     * were put in; the setter and getter hand over the same map instance.
     */
    private LinkedHashMap<String, String> ttsSpeaker;

    /**
     * Set independently of the ttsSpeaker map; nothing in this class keeps the two in step.
     */
    private List<AudioSpeakerInfo> ttsSpeakerInfos;

    private String authorId;

    /**
     * 书籍章节数
     */
    private int chapterNum;

    /**
     * 最后阅读的章节index
     */
    private int lastReadChapter;

    /**
     * 最后阅读的章节偏移量
     */
    private int lastReadOffset;

    private String topClass;

    public String getFormats() {
        return formats;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    //全部格式
    private String formats;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }

    public void setReadIsOpen(boolean readIsOpen) {
        this.readIsOpen = readIsOpen;
    }

    public boolean isReadIsOpen() {
        return readIsOpen;
    }

    public void setCoverIsOpen(boolean coverIsOpen) {
        this.coverIsOpen = coverIsOpen;
    }

    public boolean isCoverIsOpen() {
        return coverIsOpen;
    }

    public void setBuyIsOpen(boolean buyIsOpen) {
        this.buyIsOpen = buyIsOpen;
    }

    public boolean isBuyIsOpen() {
        return buyIsOpen;
    }

    public void setReadFeatureOpt(String readFeatureOpt) {
        this.readFeatureOpt = readFeatureOpt;
    }

    public String getReadFeatureOpt() {
        return readFeatureOpt;
    }

    public String getRelationBookId() {
        return relationBookId;
    }

    public void setRelationBookId(String relationBookId) {
        this.relationBookId = relationBookId;
    }

    public String getRelationTopclass() {
        return relationTopclass;
    }

    public void setRelationTopclass(String relationTopclass) {
        this.relationTopclass = relationTopclass;
    }

    public void setTtsSpeaker(LinkedHashMap<String, String> ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public LinkedHashMap<String, String> getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeakerInfos(List<AudioSpeakerInfo> ttsSpeakerInfos) {
        this.ttsSpeakerInfos = ttsSpeakerInfos;
    }

    public List<AudioSpeakerInfo> getTtsSpeakerInfos() {
        return ttsSpeakerInfos;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    /**
     * The parameter is named lastReadPageId, but it is stored as the chapter index that
     * getLastReadChapter returns.
     */
    public void setLastReadChapter(int lastReadPageId) {
        this.lastReadChapter = lastReadPageId;
    }

    public int getLastReadOffset() {
        return lastReadOffset;
    }

    public void setLastReadOffset(int lastReadOffset) {
        this.lastReadOffset = lastReadOffset;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setTopClass(String topClass) {
        this.topClass = topClass;
    }

    public String getTopClass() {
        return topClass;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The value passed in as fileType is what getMimeType returns.
     */
    public void setMimeType(String fileType) {
        this.mimeType = fileType;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * chargeType, authorName, fileTime, formats and wordCount are declared among the accessors but
     * are ordinary instance fields, starting at 0 or null like the rest.
     */
    private int chargeType;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getCloudFilePath() {
        return cloudFilePath;
    }

    public void setCloudFilePath(String cloudFilePath) {
        this.cloudFilePath = cloudFilePath;
    }

    private String authorName;

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    private long fileTime;

    /**
     * Prints a subset of the fields under the label SqBookInfo rather than the class name; docId,
     * mimeType, fileSource, chapterNum, the reading position, topClass, chargeType, authorName,
     * fileTime and wordCount are left out, and state and fileSize appear in quotes.
     */
    @Override
    public String toString() {
        return "SqBookInfo{" +
            "bookId='" + bookId + '\'' +
            ", bookName='" + bookName + '\'' +
            ", readFeatureOpt='" + readFeatureOpt + '\'' +
            ", formats='" + formats + '\'' +
            ", hide=" + hide +
            ", readIsOpen=" + readIsOpen +
            ", coverIsOpen=" + coverIsOpen +
            ", buyIsOpen=" + buyIsOpen +
            ", relationBookId='" + relationBookId + '\'' +
            ", relationTopclass='" + relationTopclass + '\'' +
            ", ttsSpeaker=" + ttsSpeaker +
            ", ttsSpeakerInfos=" + ttsSpeakerInfos +
            ", state='" + state + '\'' +
            ", imgUrl='" + imgUrl + '\'' +
            ", authorId='" + authorId + '\'' +
            ", fileSize='" + fileSize + '\'' +
            ", cloudFilePath='" + cloudFilePath + '\'' +
            ", fileFormat='" + fileFormat + '\'' +
            '}';
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    private int wordCount;
}
