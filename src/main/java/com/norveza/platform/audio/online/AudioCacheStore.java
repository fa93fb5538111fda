/*
 * Keeps per-chapter audio metadata as JSON files on disk and reads it back. saveAudioInfos turns
 * each AudioDataInfo into one JSON object, using bagDataToJson for its three bag parts and
 * speakersToJson for its speakers. It writes one file per chapter at the path from buildCachePath.
 * loadAudioInfo rebuilds the same path, parses the file with VoiceBagParser.parseAudioDataInfo and
 * hands the outcome to the callback through a task posted on TaskExecutor2. The keys written here
 * must match the ones VoiceBagParser reads, or cached entries stop round-tripping.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.platform.framework.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import common.TaskExecutor2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioCacheStore {

    public static void saveAudioInfos(List<VoiceBagResponse.AudioDataInfo> infos,
                                      String rootDir, String bookId, String speaker, String voiceHash) {
        for (int i = 0; i < infos.size(); i++) {
            VoiceBagResponse.AudioDataInfo info = infos.get(i);
            // Null entries are skipped, and any existing file for that chapter is left untouched.
            if (info != null) {
                String cachePath = buildCachePath(rootDir, bookId, speaker, voiceHash, info.getChapterId());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("chapterId", info.getChapterId());
                    jsonObject.put("expiredTime", info.getExpiredTime());
                    jsonObject.put("type", info.getType());
                    jsonObject.put("requestTime", info.getRequestTime());

                    // A null part is left out of the JSON. On load optJSONObject then yields null,
                    // so the part comes back as null.
                    if (info.getTitle() != null) {
                        JSONObject titleObj = bagDataToJson(info.getTitle());
                        jsonObject.put("title", titleObj);
                    }

                    if (info.getAuthorWords() != null) {
                        JSONObject authorObj = bagDataToJson(info.getAuthorWords());
                        jsonObject.put("authorWords", authorObj);
                    }

                    if (info.getContents() != null) {
                        JSONObject contentObj = bagDataToJson(info.getContents());
                        jsonObject.put("contents", contentObj);
                    }

                    // Speakers are written only when present and non-empty. This matches the
                    // parser, which turns a missing or empty array into null.
                    if (info.getChapterSpeakers() != null && !info.getChapterSpeakers().isEmpty()) {
                        jsonObject.put("chapterSpeakers",speakersToJson(info.getChapterSpeakers()));
                    }
                } catch (JSONException e) {
                }
                // A JSONException above is swallowed, so the keys put before it are still written.
                // The old file is deleted before the new text is written.
                String jsonString = jsonObject.toString();
                File cacheFile = new File(cachePath);
                FileUtils.deleteFile(cacheFile);
                FileUtils.writeText(cacheFile, jsonString);
            }
        }
    }

    public static void loadAudioInfo(String rootDir, String bookId, String voiceAlias, String voiceHash,
                                     String chapterId, LoadCallback callback) {
        // Only the root directory's existence is checked. A missing chapter file makes the
        // FileInputStream throw, which is caught and leaves str null.
        File file = new File(rootDir);
        String str = null;
        if (file.exists()) {
            String cachePath = buildCachePath(rootDir, bookId, voiceAlias, voiceHash, chapterId);
            file = new File(cachePath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                str = FileUtils.readText(inputStream);
            } catch (Exception e) {
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
        }

        // flag records whether a parsed entry was handed off. It stays false when nothing was read
        // or the text was not valid JSON, and then FileInfoResultTask is posted with only the
        // callback.
        boolean flag = false;
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObj = new JSONObject(str);
                VoiceBagResponse.AudioDataInfo audioDataInfo = VoiceBagParser.parseAudioDataInfo(jsonObj);
                flag = true;
                SpeakerInfoResultTask task = new SpeakerInfoResultTask(callback, audioDataInfo);
                TaskExecutor2.post(task);
            } catch (JSONException e) {
            }
        }

        if (!flag) {
            FileInfoResultTask task = new FileInfoResultTask(callback);
            TaskExecutor2.post(task);
        }
    }

    /**
     * rootDir is joined to bookId with no separator, so it must already end in one. Example:
     * rootDir "/cache/", bookId "b1", voiceAlias "v", voiceHash "h" and chapterId "c9" give
     * "/cache/b1/v/h/c9.sqa" when the separator is "/".
     */
    private static String buildCachePath(String rootDir, String bookId, String voiceAlias, String voiceHash,
                                         String chapterId) {
        return rootDir + bookId + File.separator + voiceAlias + File.separator + voiceHash + File.separator + chapterId + ".sqa";
    }

    public interface LoadCallback {
        /** The chapter's stored entry, or null when none could be read. */
        void onAudioInfoLoaded(VoiceBagResponse.AudioDataInfo audioDataInfo);
    }

    /**
     * Null or empty input gives an empty array, and null entries are skipped. An exception
     * part-way through returns the entries added so far. parseAudioDataInfo reads back only
     * speakerKey from each entry.
     */
    public static JSONArray speakersToJson(ArrayList<AudioSpeakerInfo> speakers) {
        JSONArray arr = new JSONArray();
        if (speakers == null || speakers.isEmpty()) return arr;
        try {
            for (AudioSpeakerInfo info : speakers) {
                if (info == null) continue;
                JSONObject o = new JSONObject();
                o.put("audioSource", info.getAudioSource());
                o.put("speakerKey", info.getSpeakerKey());
                o.put("speakerName", info.getSpeakerName());
                arr.put(o);
            }
        } catch (JSONException e) {
            // ignore
        }
        return arr;
    }

    /**
     * A null bag gives an empty object. bagSize and duration are written as JSON numbers; the
     * parser reads them with optString and Long.parseLong, which accepts a number's string form.
     */
    public static JSONObject bagDataToJson(VoiceBagResponse.AudioBagData bagData) {
        JSONObject jsonObject = new JSONObject();
        if (bagData == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("audioUrl", bagData.getAudioUrl());
            jsonObject.put("bagSize", bagData.getBagSize());
            jsonObject.put("duration", bagData.getDuration());
            jsonObject.put("contentMd5", bagData.getContentMd5());

            // 转换时间线数据
            JSONArray timelineArray = new JSONArray();
            if (bagData.getAudioTimelines() != null && !bagData.getAudioTimelines().isEmpty()) {
                for (VoiceBagResponse.AudioTimeline timeline : bagData.getAudioTimelines()) {
                    if (timeline != null) {
                        JSONObject timelineObj = new JSONObject();
                        // Short keys: f holds the audio end offset, b the audio start offset, e
                        // the end offset and s the start offset. parseAudioBagData reads the same
                        // mapping.
                        timelineObj.put("f", timeline.getAudioEndOffset());
                        timelineObj.put("b", timeline.getAudioStartOffset());
                        timelineObj.put("e", timeline.getEndOffset());
                        timelineObj.put("s", timeline.getStartOffset());
                        timelineArray.put(timelineObj);
                    }
                }
            }
            // timeline is always written, even as an empty array. A bag reloaded through the
            // parser therefore always gets a non-null timeline list.
            jsonObject.put("timeline", timelineArray);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

}
