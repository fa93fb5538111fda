/*
 * Turns voice bag JSON into VoiceBagResponse objects. parseVoiceBagResponse reads the top-level
 * data object: it fills book and speaker, builds the bagInfo list through parseBagInfoItems and
 * builds the audioInfo list through parseAudioDataInfo, which uses parseAudioBagData for each bag
 * part. AudioCacheStore also uses parseAudioDataInfo to read cached chapter files, so its keys
 * must stay in step with what AudioCacheStore writes. Missing fields are read through opt* calls
 * and become empty strings, zeros or nulls instead of errors.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import com.norveza.android.reader.bean.AudioSpeakerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBagParser {
    /**
     * 解析音频包响应数据
     */
    public static VoiceBagResponse parseVoiceBagResponse(String jsonString) {
        // Null or empty text returns null. Any other input returns a response, which is empty if
        // the text is not a JSON object or has no data object.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        
        VoiceBagResponse response = new VoiceBagResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Without a data object, bookId, speaker and both lists stay null. With one, both
            // lists are set, possibly empty.
            if (dataObject != null) {
                String bookId = dataObject.optString("bookId");
                String speaker = dataObject.optString("speaker");
                response.setBookId(bookId);
                response.setSpeaker(speaker);
                
                // 解析bagInfo数据
                List<VoiceBagResponse.BagInfoItem> bagInfoList = parseBagInfoItems(dataObject);
                response.setBagInfo(bagInfoList);
                
                // 解析包数据
                List<VoiceBagResponse.AudioDataInfo> audioDataList = new ArrayList<>();
                JSONArray audioInfoArray = dataObject.optJSONArray("audioInfo");
                if (audioInfoArray != null) {
                    for (int i = 0; i < audioInfoArray.length(); i++) {
                        JSONObject audioInfoObj = audioInfoArray.optJSONObject(i);
                        if (audioInfoObj != null) {
                            VoiceBagResponse.AudioDataInfo audioData = parseAudioDataInfo(audioInfoObj);
                            if (audioData != null) {
                                audioDataList.add(audioData);
                            }
                        }
                    }
                }
                response.setAudioInfo(audioDataList);
            }
        } catch (JSONException e) {
            // 解析失败时返回空响应
        }
        
        return response;
    }
    
    /**
     * 解析AudioDataInfo数据
     */
    public static VoiceBagResponse.AudioDataInfo parseAudioDataInfo(JSONObject audioInfoObj) {
        if (audioInfoObj == null) {
            return null;
        }
        
        VoiceBagResponse.AudioDataInfo audioData = new VoiceBagResponse.AudioDataInfo();
        // optString and optInt give "" and 0 for missing keys. An entry with none of these keys
        // still yields an object with an empty chapterId and zero times and type.
        audioData.setChapterId(audioInfoObj.optString("chapterId"));
        audioData.setType(audioInfoObj.optInt("type"));
        audioData.setExpiredTime(audioInfoObj.optInt("expiredTime"));
        audioData.setRequestTime(audioInfoObj.optInt("requestTime"));
        
        // 解析各部分AudioBagData
        audioData.setTitle(parseAudioBagData(audioInfoObj.optJSONObject("title")));
        audioData.setAuthorWords(parseAudioBagData(audioInfoObj.optJSONObject("authorWords")));
        audioData.setContents(parseAudioBagData(audioInfoObj.optJSONObject("contents")));

        JSONArray chapterSpeakers = audioInfoObj.optJSONArray("chapterSpeakers");
        // A missing or empty chapterSpeakers array gives null, not an empty list. Each entry keeps
        // only speakerKey.
        if (chapterSpeakers == null || chapterSpeakers.length() == 0) {
            audioData.setChapterSpeakers(null);
        } else {
            ArrayList<AudioSpeakerInfo> infos = new ArrayList<>();
            for (int i = 0; i < chapterSpeakers.length(); i++) {
                JSONObject item = chapterSpeakers.optJSONObject(i);
                AudioSpeakerInfo info = new AudioSpeakerInfo();
                info.setSpeakerKey(item.optString("speakerKey"));
                infos.add(info);
            }
            audioData.setChapterSpeakers(infos);
        }
        return audioData;
    }
    
    /**
     * 解析BagInfo列表数据
     */
    private static ArrayList<VoiceBagResponse.BagInfoItem> parseBagInfoItems(JSONObject dataObject) {
        ArrayList<VoiceBagResponse.BagInfoItem> list = new ArrayList<>();
        if (dataObject == null) {
            return list;
        }
        
        JSONArray bagInfoArray = dataObject.optJSONArray("bagInfo");
        if (bagInfoArray != null) {
            for (int i = 0; i < bagInfoArray.length(); i++) {
                JSONObject bagObj = bagInfoArray.optJSONObject(i);
                if (bagObj != null) {
                    VoiceBagResponse.BagInfoItem item = new VoiceBagResponse.BagInfoItem();
                    item.setChapterId(bagObj.optString("chapterId"));
                    item.setBagUrl(bagObj.optString("bagUrl"));
                    
                    // String转long处理
                    String bagSizeStr = bagObj.optString("bagSize");
                    long bagSize = 0;
                    try {
                        if (!TextUtils.isEmpty(bagSizeStr)) {
                            bagSize = Long.parseLong(bagSizeStr);
                        }
                    } catch (Exception e) {
                        // 解析失败使用默认值0
                    }
                    item.setBagSize(bagSize);
                    
                    // 解析duration字段
                    String durationStr = bagObj.optString("duration");
                    long duration = 0;
                    try {
                        if (!TextUtils.isEmpty(durationStr)) {
                            duration = Long.parseLong(durationStr);
                        }
                    } catch (Exception e) {
                        // 解析失败使用默认值0
                    }
                    item.setDuration(duration);
                    
                    // type uses optInt, so a missing value is 0, the same value isTempUrl tests
                    // for.
                    item.setType(bagObj.optInt("type"));
                    
                    list.add(item);
                }
            }
        }
        
        return list;
    }
    
    /**
     * 解析AudioBagData数据
     */
    private static VoiceBagResponse.AudioBagData parseAudioBagData(JSONObject dataObject) {
        if (dataObject == null) {
            return null;
        }
        
        VoiceBagResponse.AudioBagData audioBagData = new VoiceBagResponse.AudioBagData();

        // String转long处理
        String bagSizeStr = dataObject.optString("bagSize");
        long bagSize = 0;
        try {
            if (!TextUtils.isEmpty(bagSizeStr)) {
                bagSize = Long.parseLong(bagSizeStr);
            }
        } catch (Exception e) {
            // 解析失败使用默认值0
        }
        audioBagData.setBagSize(bagSize);

        // 解析duration字段
        String durationStr = dataObject.optString("duration");
        long duration = 0;
        try {
            if (!TextUtils.isEmpty(durationStr)) {
                duration = Long.parseLong(durationStr);
            }
        } catch (Exception e) {
            // 解析失败使用默认值0
        }
        audioBagData.setDuration(duration);

        // 直接使用audioUrl字段
        String audioUrl = dataObject.optString("audioUrl");
        audioBagData.setAudioUrl(audioUrl);

        audioBagData.setContentMd5(dataObject.optString("contentMd5"));

        // 解析时间线数据
        JSONArray timelineArray = dataObject.optJSONArray("timeline");
        // Timelines are set only when the timeline key holds an array. An absent array leaves
        // audioTimelines null, while an empty one gives an empty list. Keys s, e, b and f map to
        // start, end, audio start and audio end offsets, matching bagDataToJson.
        if (timelineArray != null) {
            ArrayList<VoiceBagResponse.AudioTimeline> timelines = new ArrayList<>();
            for (int i = 0; i < timelineArray.length(); i++) {
                JSONObject timelineObj = timelineArray.optJSONObject(i);
                if (timelineObj != null) {
                    VoiceBagResponse.AudioTimeline timeline = new VoiceBagResponse.AudioTimeline();
                    timeline.setStartOffset(timelineObj.optInt("s"));
                    timeline.setEndOffset(timelineObj.optInt("e"));
                    timeline.setAudioStartOffset(timelineObj.optInt("b"));
                    timeline.setAudioEndOffset(timelineObj.optInt("f"));
                    timelines.add(timeline);
                }
            }
            audioBagData.setAudioTimelines(timelines);
        }
        return audioBagData;
    }
}
