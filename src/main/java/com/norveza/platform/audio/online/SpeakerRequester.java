/*
 * Sends two network requests about audio speakers; both build the request through
 * NetworkUtils.createRequest with caching enabled. requestSpeakers asks for the speakers of one
 * chapter, turns the reply's data array into AudioSpeakerInfo objects holding only speakerKey, and
 * passes the list to the updater. requestChapterDownload sends a chapter list with a speaker and a
 * download flag, and leaves the reply to the caller's callback.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.network.ResultCallback;
import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.audio.SpeakerListUpdater;

import java.util.ArrayList;
import java.util.List;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerRequester {
    public static void requestSpeakers(final String[] path, final String bookId, final String chapterId, final SpeakerListUpdater updater) {
        // With no path the method returns before any request, so the updater is never called.
        // Every other failure reaches the updater as updateSpeakers(null).
        if (path == null || path.length <= 0) {
            return;
        }
        HttpRequest2 request = NetworkUtils.createRequest(path);
        request.addParam("bookId", bookId);
        request.addParam("chapterId", chapterId);
        request.setNeedCache(true);
        request.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull HttpResult<Object> result) {
                // With a null updater the reply is ignored.
                if (updater == null) {
                    return;
                }

                if  (result == null || !result.isSuccessCode()) {
                    updater.updateSpeakers(null);
                    return;
                }

                String originJson = result.getOriginJson();
                if (TextUtils.isEmpty(originJson)) {
                    updater.updateSpeakers(null);
                    return;
                }

                try {
                    // The body must be an object with a data array. A missing, non-array or empty
                    // data value yields null.
                    JSONArray jsonArray = new JSONObject(originJson).optJSONArray("data");
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        updater.updateSpeakers(null);
                        return;
                    }

                    ArrayList<AudioSpeakerInfo> infos = new ArrayList<>();
                    // Non-object entries are skipped, so a data array such as [1, 2] gives an
                    // empty list rather than null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }

                        AudioSpeakerInfo speakerInfo = new AudioSpeakerInfo();
                        speakerInfo.setSpeakerKey(jsonObject.optString("speakerKey"));
                        infos.add(speakerInfo);
                    }
                    updater.updateSpeakers(infos);
                } catch (JSONException e) {
                    updater.updateSpeakers(null);
                }
            }

            @Override
            public void onFailure(@NonNull HttpException exception) {
                if (updater == null) {
                    return;
                }
                updater.updateSpeakers(null);
            }
        });
    }

    public static void requestChapterDownload(String[] paths, String bookId, List<String> chapterIds,
                                              String speaker, boolean isDownload, ResultCallback<Object> httpCallback) {
        // Chapter ids are joined with commas, so ["12", "13"] becomes "12,13". A null list gives
        // an empty string.
        StringBuilder builder = new StringBuilder();
        if (chapterIds != null) {
            for (int i = 0; i < chapterIds.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(chapterIds.get(i));
            }
        }
        String chapterIdStr = builder.toString();
        
        // Empty paths end the call before any request, so httpCallback is never invoked.
        if (paths == null || paths.length <= 0) {
            return;
        }
        
        HttpRequest2 request = NetworkUtils.createRequest(paths);
        request.addStringParam("bookId", bookId);
        request.addStringParam("chapterIds", chapterIdStr);
        request.addStringParam("speaker", speaker);
        // The flag is sent as "1" or "0".
        request.addStringParam("isDownload", isDownload ? "1" : "0");
        request.setNeedCache(true);
        request.execute(httpCallback);
    }
}
