/*
 * Receives the album-track response that loadChapter requests for a chapter, and turns the
 * matching track's captions into that chapter's sentence list. onSuccess parses the raw bytes as
 * JSON and uses the first album only when the code field is 2000000. It then looks for the track
 * whose position equals the chapter index and stores the built sentences both in
 * provider.sentences and in AudioManager2, keyed by book id and chapter index. Every other
 * outcome, HTTP failure included, ends in applyDefaultSentences, so the player always receives
 * some sentence list for the chapter.
 */
package com.norveza.platform.audio.himalaya;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.support.audio.facade.AudioManager2;

import app.network.ResultCallback;
import app.service.api.TrackerService;
import locator.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The chapter is captured when the request is made, so its index, not whatever the provider loaded
 * since, keys the sentence update.
 */
class AlbumTrackLoader extends ResultCallback<Object> {
    final HimalayaPlayerDataProvider provider;
    final ChapterInfo chapter;

    AlbumTrackLoader(HimalayaPlayerDataProvider provider, ChapterInfo chapter) {
        this.provider = provider;
        this.chapter = chapter;
    }

    @Override
    public void onFailure(@NonNull HttpException httpException) {
        HimalayaPlayerDataProvider.applyDefaultSentences(provider, chapter);
    }

    @Override
    public void onSuccess(@NonNull HttpResult<Object> httpResult) {
        if (httpResult.getOriginBytes() != null) {
            String content = new String(httpResult.getOriginBytes());
            try {
                JSONObject jsonObject = new JSONObject(content);
                int code = jsonObject.getInt("code");
                if (code == 2000000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObject1.getJSONArray("albums");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
                        TrackerService service = ServiceLocator.get(TrackerService.class);
                        HimalayaAlbum album = service.getObject(jsonObject2.toString(), HimalayaAlbum.class);
                        if (album != null) {
                            List<HimalayaAlbum.Track> tracks = album.getTracks();
                            for (HimalayaAlbum.Track track : tracks) {
                                if (track == null) {
                                    continue;
                                }
                                // Only the first track whose position equals the chapter index is
                                // used, and the return skips the default fallback below.
                                if (track.getPosition() == chapter.getChapterIndex()) {
                                    provider.sentences = HimalayaPlayerDataProvider.buildSentences(track);
                                    AudioManager2.getInstance().updateSentences(provider.bookInfo.getBookId(), String.valueOf(chapter.getChapterIndex()), provider.sentences);
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached on a null body, a code other than 2000000, an empty album list, a null album, no
        // matching track, or any exception while parsing, which includes a null track list
        // breaking the loop.
        HimalayaPlayerDataProvider.applyDefaultSentences(provider, chapter);
    }
}
