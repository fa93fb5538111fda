package com.alrivik.feature.video.stat;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.uc.apollo.media.ApolloMetaDataLoader;
import com.alrivik.feature.video.proj.ProjLog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import functional.Callback2;

public final class MetaDataLoadCallback implements ApolloMetaDataLoader.ApolloMetaDataCallback {
    public final Callback2 callback;
    public final Map stats;
    public final String url;

    public MetaDataLoadCallback(Callback2 callback, Map stats, String url) {
        this.callback = callback;
        this.stats = stats;
        this.url = url;
    }

    @Override
    public final void onLoadApolloMetaData(final ApolloMetaDataLoader aml, ApolloMetaDataLoader.Result result, ApolloMetaData apolloMetaData) {
        if (aml != null) {
            aml.release();
        }
        ApolloMetaDataLoader.Result resultSuccess = ApolloMetaDataLoader.Result.SUCCEEDED;
        final Callback2 callback = this.callback;
        final Map stats = this.stats;
        if (result != resultSuccess) {
            if (callback != null) {
                ThreadManager.post(2, () -> callback.invoke(stats));
            }
            ProjLog.e("QuarkProj", "getApolloMetaDataForVideo failed.");
            return;
        } else if (apolloMetaData != null && apolloMetaData.trackList != null && !apolloMetaData.trackList.isEmpty()) {
            for (ApolloMetaData.TrackInfo trackInfo : apolloMetaData.trackList) {
                if (trackInfo.isVideo()) {
                    stats.put("codec_profile", trackInfo.codecProfile);
                    stats.put("codec_level", String.valueOf(trackInfo.codecLevel));
                    stats.put("codec", String.valueOf(trackInfo.codecName));
                } else if (trackInfo.isAudio()) {
                    stats.put("audio_codec", String.valueOf(trackInfo.codecName));
                }
            }
            if (callback != null) {
                ThreadManager.post(2, () -> callback.invoke(stats));
            }
            ProjLog.i("QuarkProj", "getApolloMetaDataForVideo format:" + apolloMetaData.format + " url:" + url);
        } else if (callback != null) {
            ThreadManager.post(2, () -> callback.invoke(stats));
        }
    }
}
