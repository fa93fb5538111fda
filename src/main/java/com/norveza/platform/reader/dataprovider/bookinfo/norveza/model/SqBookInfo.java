package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

import com.norveza.android.reader.bean.AudioSpeakerInfo;

import java.util.LinkedHashMap;
import java.util.List;

import audio.AudioBookInfo;

@Keep
public class SqBookInfo {

    private String bookId;

    private String bookName;

    /**
     *  阅读特性开关
     */
    private String readFeatureOpt;

    /**
     * 作品支持的格式
     */
    private String formats;
    /**
     * 作品隐藏状态-总开关
     */
    private boolean hide;
    /**
     * 作品隐藏状态-电子书阅读
     */
    private boolean readIsOpen = true;
    /**
     * 作品隐藏状态-书封开关
     */
    private boolean coverIsOpen = true;
    /**
     * 作品隐藏状态-书城购买
     */
    private boolean buyIsOpen = true;
    /**
     * 主要分类
     */
    private String topClass;

    private String relationBookId;

    private String relationTopclass;

    private LinkedHashMap<String, String> ttsSpeaker;

    private List<AudioSpeakerInfo> ttsSpeakerInfos;
    /**
     * 作品整本字数
     */
    private int wordCount;

    /**
     * 作品上下架状态
     */
    private int state;

    private String imgUrl;

    private String authorId;

    private String authorName;

    /**
     * 关联的有声书id
     */
    private String relationAudioBookId;

    /**
     * 有声书信息
     */
    private AudioBookInfo audioBookInfo;

    /**
     * 章节数
     */
    private int chapterNum;

    /**
     * 收费类型
     */
    private int chargeType;

    public AudioBookInfo getAudioBookInfo() {
        return audioBookInfo;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getFormats() {
        return formats;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getReadFeatureOpt() {
        return readFeatureOpt;
    }

    public String getRelationAudioBookId() {
        return relationAudioBookId;
    }

    public String getRelationBookId() {
        return relationBookId;
    }

    public String getRelationTopclass() {
        return relationTopclass;
    }

    public int getState() {
        return state;
    }

    public String getTopClass() {
        return topClass;
    }

    public LinkedHashMap<String, String> getTtsSpeaker() {
        return ttsSpeaker;
    }

    public List<AudioSpeakerInfo> getTtsSpeakerInfos() {
        return ttsSpeakerInfos;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isBuyIsOpen() {
        return buyIsOpen;
    }

    public boolean isCoverIsOpen() {
        return coverIsOpen;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isReadIsOpen() {
        return readIsOpen;
    }

    public void setAudioBookInfo(AudioBookInfo audioBookInfo) {
        this.audioBookInfo = audioBookInfo;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBuyIsOpen(boolean buyIsOpen) {
        this.buyIsOpen = buyIsOpen;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setCoverIsOpen(boolean coverIsOpen) {
        this.coverIsOpen = coverIsOpen;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setReadFeatureOpt(String readFeatureOpt) {
        this.readFeatureOpt = readFeatureOpt;
    }

    public void setReadIsOpen(boolean readIsOpen) {
        this.readIsOpen = readIsOpen;
    }

    public void setRelationAudioBookId(String relationAudioBookId) {
        this.relationAudioBookId = relationAudioBookId;
    }

    public void setRelationBookId(String relationBookId) {
        this.relationBookId = relationBookId;
    }

    public void setRelationTopclass(String relationTopclass) {
        this.relationTopclass = relationTopclass;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTopClass(String topClass) {
        this.topClass = topClass;
    }

    public void setTtsSpeaker(LinkedHashMap<String, String> ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public void setTtsSpeakerInfos(List<AudioSpeakerInfo> ttsSpeakerInfos) {
        this.ttsSpeakerInfos = ttsSpeakerInfos;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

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
                '}';
    }
}
