package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

import org.json.JSONObject;

/** A book's detail as the server gives it (kept as JSON), with the types of its parts. */
@Keep
public class QuavaNexDetailResponse extends BaseResponse {
    @JSONField("data")
    public JSONObject novelDetailData;

    /** A voice that can read the book aloud. */
    @Keep
    public static class AudioSpeakInfo {
        @JSONField("speakerKey")
        public String speakerKey;
        @JSONField("speakerName")
        public String speakerName;
        @JSONField("audioSource")
        public String audioSource;
    }

    /** A tag of the book. */
    @Keep
    public static class TagsInfo {
        @JSONField("tagId")
        public int tagId;
        @JSONField("tagName")
        public String tagName;
    }
}
