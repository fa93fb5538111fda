/*
 * Holds one parsed voice bag reply: a book, a speaker, per-chapter audio entries and per-chapter
 * bag entries, with nested models for bag parts and their timelines. The query methods look only
 * at the first element of audioInfo when that list is non-empty. They fall back to the first
 * element of bagInfo only when audioInfo is null or empty. AudioDataInfo is also the unit
 * AudioCacheStore saves and loads for one chapter.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import com.norveza.android.reader.bean.AudioSpeakerInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceBagResponse {
    
    /**
     * These values are compared against the type fields of AudioDataInfo and BagInfoItem.
     * isTempUrl tests for 0, and getType falls back to URL_TYPE_NORMAL. No constant uses 4.
     */
    public static final int URL_TYPE_TEMP = 0;
    public static final int URL_TYPE_NORMAL = 1;
    public static final int URL_TYPE_NO_PRODUCE = 2;
    public static final int URL_TYPE_OFFLINE = 3;
    public static final int URL_TYPE_DISABLE = 5;
    public static final int URL_TYPE_NEED_BUY = 6;
    public static final int URL_TYPE_OFF_LINE = 7;
    
    private String bookId;
    private String speaker;
    /**
     * Both lists stay null when the parsed reply had no data object. Otherwise VoiceBagParser sets
     * them, possibly empty.
     */
    private List<AudioDataInfo> audioInfo;
    private List<BagInfoItem> bagInfo;
    
    public String getBookId() {
        return bookId;
    }
    
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    
    public String getSpeaker() {
        return speaker;
    }
    
    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
    
    public List<AudioDataInfo> getAudioInfo() {
        return audioInfo;
    }
    
    public void setAudioInfo(List<AudioDataInfo> audioInfo) {
        this.audioInfo = audioInfo;
    }
    
    public List<BagInfoItem> getBagInfo() {
        return bagInfo;
    }
    
    public void setBagInfo(List<BagInfoItem> bagInfo) {
        this.bagInfo = bagInfo;
    }
    
    /**
     * 获取当前章节id
     */
    public String getChapterId() {
        // A non-empty audioInfo decides the result even when its first entry is null; that case
        // gives "" without looking at bagInfo. The result can also be null if that entry's
        // chapterId is null.
        String chapterId = "";
        if (audioInfo != null && audioInfo.size() > 0) {
            AudioDataInfo info = audioInfo.get(0);
            chapterId = info != null ? info.chapterId : "";
            return chapterId;
        }
        if (bagInfo != null && bagInfo.size() > 0) {
            BagInfoItem item = bagInfo.get(0);
            chapterId = item != null ? item.chapterId : "";
        }
        return chapterId;
    }
    
    /**
     * 检查数据是否有效
     */
    public boolean isDataValid() {
        // Valid means the first audio entry has a non-empty chapterId. With no audio entries, it
        // means the first bag entry has a non-empty bagUrl and a bagSize above 0. Empty lists on
        // both sides give false; a bag entry with bagUrl set and bagSize 0 is also not valid.
        if (audioInfo != null && audioInfo.size() > 0) {
            AudioDataInfo info = audioInfo.get(0);
            return !TextUtils.isEmpty(info.chapterId);
        }
        if (bagInfo != null && bagInfo.size() > 0) {
            BagInfoItem item = bagInfo.get(0);
            return item != null && !TextUtils.isEmpty(item.bagUrl) && item.bagSize > 0;
        }
        return false;
    }
    
    /**
     * 检查是否为临时URL
     */
    public boolean isTempUrl() {
        // True when the first entry's type is 0, which is URL_TYPE_TEMP. With no entries in either
        // list the result is false.
        if (audioInfo != null && audioInfo.size() > 0) {
            AudioDataInfo info = audioInfo.get(0);
            return info.type == 0;
        }
        if (bagInfo != null && bagInfo.size() > 0) {
            BagInfoItem item = bagInfo.get(0);
            return item.type == 0;
        }
        return false;
    }
    
    /**
     * 获取音频类型
     */
    public int getType() {
        // With no entries in either list the type is taken as URL_TYPE_NORMAL rather than 0, so
        // getType and isTempUrl agree that an empty reply is not temporary.
        if (audioInfo != null && audioInfo.size() > 0) {
            AudioDataInfo info = audioInfo.get(0);
            return info.type;
        }
        if (bagInfo != null && bagInfo.size() > 0) {
            BagInfoItem item = bagInfo.get(0);
            return item.type;
        }
        return URL_TYPE_NORMAL;
    }
    
    /**
     * Audio data for one chapter: three optional bag parts, two time fields in seconds, a type and
     * an optional speaker list. VoiceBagParser builds it from replies and from cache files, and
     * AudioCacheStore writes it back using the same keys.
     */
    public static class AudioDataInfo {
        private String chapterId;           // 章节ID
        private AudioBagData title;         // 片头数据
        private AudioBagData authorWords;   // 作者的话数据
        private AudioBagData contents;      // 内容数据
        private int expiredTime;           // 过期时间
        private int requestTime;           // 请求时间
        private int type;                  // 类型
        /**
         * Null when the source had no speakers. AudioCacheStore skips writing it when it is null
         * or empty.
         */
        private ArrayList<AudioSpeakerInfo> chapterSpeakers;
        
        public String getChapterId() {
            return chapterId;
        }
        
        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }
        
        public AudioBagData getTitle() {
            return title;
        }
        
        public void setTitle(AudioBagData title) {
            this.title = title;
        }
        
        public AudioBagData getAuthorWords() {
            return authorWords;
        }
        
        public void setAuthorWords(AudioBagData authorWords) {
            this.authorWords = authorWords;
        }
        
        public AudioBagData getContents() {
            return contents;
        }
        
        public void setContents(AudioBagData contents) {
            this.contents = contents;
        }
        
        public int getExpiredTime() {
            return expiredTime;
        }
        
        public void setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
        }
        
        public int getRequestTime() {
            return requestTime;
        }
        
        public void setRequestTime(int requestTime) {
            this.requestTime = requestTime;
        }
        
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
        }
        
        /**
         * 检查数据是否有效
         */
        public boolean isDataValid() {
            // Compares whole seconds of the current Unix time against requestTime + expiredTime.
            // With requestTime 1000 and expiredTime 600, the entry is valid while the current time
            // is below 1600 seconds. Zero for both, the parser's default for missing keys, makes
            // it invalid.
            return System.currentTimeMillis() / 1000 < requestTime + expiredTime;
        }
        
        public ArrayList<AudioSpeakerInfo> getChapterSpeakers() {
            return chapterSpeakers;
        }
        
        public void setChapterSpeakers(ArrayList<AudioSpeakerInfo> chapterSpeakers) {
            this.chapterSpeakers = chapterSpeakers;
        }
    }
    
    /**
     * 音频包数据模型
     */
    public static class AudioBagData {
        // 音频属性
        private String audioUrl;
        /**
         * bagSize and duration are 0 when the source value is absent or not a whole number.
         */
        private long bagSize;
        private long duration;
        private String contentMd5;
        /**
         * Null when the source had no timeline array. A part reloaded from the cache always has a
         * list, because bagDataToJson always writes one.
         */
        private ArrayList<AudioTimeline> audioTimelines;
        
        public String getAudioUrl() {
            return audioUrl;
        }
        
        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
        
        public long getBagSize() {
            return bagSize;
        }
        
        public void setBagSize(long bagSize) {
            this.bagSize = bagSize;
        }
        
        public long getDuration() {
            return duration;
        }
        
        public void setDuration(long duration) {
            this.duration = duration;
        }
        
        public String getContentMd5() {
            return contentMd5;
        }
        
        public void setContentMd5(String contentMd5) {
            this.contentMd5 = contentMd5;
        }
        
        public ArrayList<AudioTimeline> getAudioTimelines() {
            return audioTimelines;
        }
        
        public void setAudioTimelines(ArrayList<AudioTimeline> audioTimelines) {
            this.audioTimelines = audioTimelines;
        }
    }
    
    /**
     * 时间线数据模型
     */
    public static class AudioTimeline {
        /**
         * The parser and bagDataToJson both store these four fields under the short keys s, e, b
         * and f, in field order.
         */
        private int startOffset;
        private int endOffset;
        private int audioStartOffset;
        private int audioEndOffset;
        
        public int getStartOffset() {
            return startOffset;
        }
        
        public void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }
        
        public int getEndOffset() {
            return endOffset;
        }
        
        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }
        
        public int getAudioStartOffset() {
            return audioStartOffset;
        }
        
        public void setAudioStartOffset(int audioStartOffset) {
            this.audioStartOffset = audioStartOffset;
        }
        
        public int getAudioEndOffset() {
            return audioEndOffset;
        }
        
        public void setAudioEndOffset(int audioEndOffset) {
            this.audioEndOffset = audioEndOffset;
        }
    }
    
    /**
     * One entry of the bagInfo list. The response's query methods read it only when audioInfo is
     * null or empty.
     */
    public static class BagInfoItem {
        private String chapterId;
        private String bagUrl;
        /**
         * 0 when the reply's value is absent or not a whole number, which isDataValid treats as
         * invalid.
         */
        private long bagSize;
        private int type;
        private long duration;
        
        public String getChapterId() {
            return chapterId;
        }
        
        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }
        
        public String getBagUrl() {
            return bagUrl;
        }
        
        public void setBagUrl(String bagUrl) {
            this.bagUrl = bagUrl;
        }
        
        public long getBagSize() {
            return bagSize;
        }
        
        public void setBagSize(long bagSize) {
            this.bagSize = bagSize;
        }
        
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
        }
        
        public long getDuration() {
            return duration;
        }
        
        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
