/*
 * Plays everything a synthesizer has cached in a single write. It runs only when shouldSkip allows
 * this sequence and playback has not started yet. An empty cache ends play at once; otherwise the
 * PcmPlayer is sized to the total byte count, all chunks are written, and PlaybackChunkNotifyTask
 * is posted to the UI thread with the same sequence.
 */
package com.dalravik.iflytek;

import com.dalravik.player.sqxtts.mediaplayer.PcmPlayer;

import common.TaskExecutor2;

import java.util.ArrayList;

public final class PlaybackChunkTask implements Runnable {
    public final int sequence;
    public final SpeechSynthesizer.SynthesizerAiListener listener;

    public PlaybackChunkTask(SpeechSynthesizer.SynthesizerAiListener listener, int sequence) {
        this.listener = listener;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        SpeechSynthesizer synthesizer = this.listener.synthesizer;
        int seq = this.sequence;
        // Once playStarted is true, further tasks return without writing anything.
        if (!SpeechSynthesizer.shouldSkip(synthesizer, seq) && !synthesizer.playStarted.get()) {
            synthesizer.playStarted.set(true);
            ArrayList<byte[]> list = SpeechSynthesizer.getAudioCache(synthesizer);
            if (list.size() == 0) {
                synthesizer.finishPlay(true);
            } else {
                // 汇总缓存音频的总长度后一次性写入播放器
                int totalLength = 0;
                for (byte[] bytes : list) {
                    totalLength += bytes.length;
                }
                PcmPlayer.getInstance().prepare(totalLength);
                PcmPlayer.getInstance().write(list, 0, totalLength);
                TaskExecutor2.runOnUiThread(new PlaybackChunkNotifyTask(this.listener, seq));
            }
        }
    }
}
