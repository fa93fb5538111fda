/*
 * Asks SpeechDataLoader for the next chapters' speech data once playback nears the end of the
 * current chapter. It requests them at most once per chapter until playback moves away from the
 * end again. State is a tracked chapter id, a prefetched flag and a loading flag, which
 * PrefetchCallback clears when the request ends.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.support.audio.facade.PlayerData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AudioPrefetcher {
    private String chapterId;
    /**
     * Defaults used until setPrefetchConfig supplies non-zero values.
     */
    private int threshold = 60;
    private int prefetchCount = 1;
    boolean loading = false;
    private boolean prefetched = false;
    private final SpeechDataLoader loader;
    private String voiceDir = "";

    public AudioPrefetcher(SpeechDataLoader loader) {
        this.loader = loader;
    }

    public void setVoiceDir(String voiceDir) {
        this.voiceDir = voiceDir;
    }

    /**
     * A zero threshold leaves both settings unchanged; a zero count changes only the threshold.
     */
    public void setPrefetchConfig(int threshold, int prefetchCount) {
        if (threshold == 0) {
            return;
        }
        this.threshold = threshold;
        if (prefetchCount == 0) {
            return;
        }
        this.prefetchCount = prefetchCount;
    }

    public void prefetch(int currentOffset, int totalOffset, PlayerData playerData, ReadBookInfo readBookInfo, String chapterOffset) {
        if (playerData != null && totalOffset != 0 && readBookInfo != null) {
            if (!TextUtils.equals(chapterId, playerData.getChapterId())) {
                prefetched = false;
                chapterId = playerData.getChapterId();
            }
            // Far from the end, prefetched is cleared unless a request is still in flight.
            // Example: with threshold 60, total 1000 and current 950, 50 remain, so execution
            // continues below.
            if (totalOffset - currentOffset > threshold) {
                if (!loading) {
                    prefetched = false;
                }
                return;
            }
            if (prefetched) {
                return;
            }
            int chapterIndex = playerData.getChapterIndex();
            Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
            if (chapterList == null) {
                return;
            }
            // Chapters after the current index, capped at prefetchCount: 10 chapters at index 7
            // give 2, capped to 1 by default, so only index 8 is requested.
            int count = chapterList.size() - chapterIndex - 1;
            if (count <= 0) {
                return;
            }
            if (count >= prefetchCount) {
                count = prefetchCount;
            }
            String[] cidList = new String[count];
            for (int i = 0; i < count; i++) {
                ChapterInfo info = readBookInfo.getChapterInfo(chapterIndex + i + 1);
                // A missing chapter leaves a null slot in the list.
                if (info != null) {
                    cidList[i] = AudioBookUtils.getChapterCid(info);
                }
            }
            if (cidList.length == 0) {
                return;
            }
            List<String> cids = Arrays.asList(cidList);
            String voiceDir = this.voiceDir;
            // Both flags are set before the request, so repeated calls near the end don't send it
            // again.
            prefetched = true;
            loading = true;
            PrefetchCallback callback = new PrefetchCallback(this);
            loader.requestSpeakerInfo(voiceDir, readBookInfo, cids, chapterOffset, callback);
        }
    }
}
