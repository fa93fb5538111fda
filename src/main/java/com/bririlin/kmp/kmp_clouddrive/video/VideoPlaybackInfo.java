/*
 * Contract for the playback context a player reads. It covers URL building, cache keys, domain,
 * region, session, token and user id, global and per-key options, membership tiers, pending play
 * records, and a play-start report.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect;
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoPlaybackInfo {
    @NotNull
    String buildUrl(@NotNull String url, @NotNull Map<String, String> params, @NotNull Map<String, String> extraParams);

    @Nullable
    Boolean getAutoNext();

    @Nullable
    String getAudioEffectName(@NotNull AudioEffect audioEffect);

    @NotNull
    String getCacheKey(@NotNull String key);

    @NotNull
    Map<String, String> getCommonParams();

    @NotNull
    String getDomain();

    long getDuration();

    @NotNull
    Map<String, String> getExtras();

    /**
     * The method takes a default value yet is declared nullable, so callers must still handle a
     * null result.
     */
    @Nullable
    String getGlobalOption(@NotNull String key, @NotNull String defaultValue);

    @NotNull
    Map<String, String> getGlobalOptions();

    @NotNull
    Map<String, String> getOptionsFor(@NotNull String key);

    @NotNull
    String getPlaySource();

    @NotNull
    String getPlayUrl();

    /**
     * hasRecord takes the same kind of id, but callers must still handle a null result here.
     */
    @Nullable
    PendingPlayVideoRecord getPendingRecord(@NotNull String id);

    @NotNull
    String getRegion();

    /**
     * resolution may be null, yet the returned URL is always declared non-null.
     */
    @NotNull
    String getResolutionUrl(boolean flag, @Nullable Resolution resolution);

    @NotNull
    String getSessionId();

    @NotNull
    String getToken();

    @NotNull
    String getUrlFor(@NotNull String key, int index);

    @NotNull
    String getUserId();

    boolean hasRecord(@NotNull String id);

    boolean isDebug();

    boolean isEnabled();

    boolean isOffline();

    boolean isSupported();

    boolean isVip();

    /** Whether the member holds the highest (z_vip) right. */
    boolean isLifeTime();

    /** Whether the member is an SVIP+ member. */
    boolean isMemberSVipPlus();

    /** Whether the member is a super (SVIP) member. */
    boolean isSuperTopMember();

    /**
     * Takes the same first seven arguments, in the same order, as PlayerController.startPlay,
     * without startPlay's two trailing nullable values.
     */
    void reportPlayStart(
        @NotNull String first,
        @NotNull String second,
        @NotNull String third,
        @NotNull Map<String, String> params,
        @NotNull String fourth,
        int number,
        @NotNull String fifth
    );

    /**
     * The values are typed as Object, so implementations must cast each entry they read.
     */
    void setConfig(@NotNull Map<String, ? extends Object> config);
}
