/*
 * Contract for a player controller: state queries, pause and stop by key, starting playback and
 * updating history from several strings and a parameter map, and a suspend fetchProgress that
 * resumes its Continuation with an Integer.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerController {
    /**
     * Both arguments may be null, so implementations must handle missing values.
     */
    boolean canPlay(@Nullable String first, @Nullable String second);

    @Nullable
    Object fetchProgress(@NotNull String key, @NotNull Continuation<? super Integer> continuation);

    boolean isBuffering();

    boolean isPaused();

    boolean isPlaying();

    void onPause(@NotNull String key);

    void onStop(@NotNull String key);

    void startPlay(
        @NotNull String first,
        @NotNull String second,
        @NotNull String third,
        @NotNull Map<String, String> params,
        @NotNull String fourth,
        int number,
        @NotNull String fifth,
        @Nullable String sixth,
        @Nullable List<SmartStream> streams
    );

    void updateHistory(
        @NotNull String first,
        @NotNull String second,
        @NotNull String third,
        @NotNull Map<String, String> params,
        @NotNull String fourth
    );
}
