package com.alrivik.feature.study.main.ai;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import album.AlbumMediaItem;

/**
 * What an AI chat asks of the camera it opens: the AI tool scene ("question_correction" opens the
 * correction tab), the chat's parameters and the stat parameters of the shots, and where the
 * pictures taken go.
 */
public class AiOpenParams {

    /** Receives the pictures taken: code 0 with the pictures, 2 when the camera may not be used. */
    public interface ResultCallback {
        void onResult(int code, @Nullable List<AlbumMediaItem> list);
    }

    @Nullable
    protected String aiToolScene;
    @Nullable
    protected Map<String, String> chatParams;
    @Nullable
    protected Map<String, String> takeMoreStatParams;
    @Nullable
    protected ResultCallback resultCallback;

    @Nullable
    public String getAiToolScene() {
        return aiToolScene;
    }

    @Nullable
    public Map<String, String> getChatParams() {
        return chatParams;
    }

    @Nullable
    public Map<String, String> getTakeMoreStatParams() {
        return takeMoreStatParams;
    }

    @Nullable
    public ResultCallback getResultCallback() {
        return resultCallback;
    }
}
