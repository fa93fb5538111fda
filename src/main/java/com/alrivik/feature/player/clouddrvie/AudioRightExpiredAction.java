/*
 * A no-argument callback that logs the expiry time it was built with and then dispatches a
 * trial-reason action carrying the Expired payload to the item store of its player layout. It
 * returns Unit, so it fits wherever a Kotlin Function0 is expected.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.AudioEffectTrialAction;

import app.audio.trial.TrialPayload;

import logging.LogLevel2;
import logging.Logger2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 音频权益过期时的操作回调
 * <p/>
 * 记录日志并向播放器 Store 派发 {@link AudioEffectTrialAction.TrialReasonAction}。
 */
public final class AudioRightExpiredAction implements Function0 {
    /**
     * Used only in the log message; it does not change what is dispatched.
     */
    public final long expireTimeMillis;
    public final CDMediaPlayer.MediaPlayerItemLayout playerLayout;

    public AudioRightExpiredAction(long expireTimeMillis, CDMediaPlayer.MediaPlayerItemLayout playerLayout) {
        this.expireTimeMillis = expireTimeMillis;
        this.playerLayout = playerLayout;
    }

    @Override
    public final Object invoke() {
        Logger2.DefaultImpls.log(LogLevel2.DEFAULT, "TrialDiag", "audio right expired at " + this.expireTimeMillis, null, 4, null);
        this.playerLayout.getItemStore().dispatch(new AudioEffectTrialAction.TrialReasonAction(TrialPayload.Expired.INSTANCE));
        return Unit.INSTANCE;
    }
}
