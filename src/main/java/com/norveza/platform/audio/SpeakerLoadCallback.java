/*
 * Completes a speaker resource load for AudioController2 and keeps the arguments of the pending
 * speaker change. On success it applies the loaded segments and speakers, sets the view's play
 * state to 0, reports success and retries changeSpeakerAndPlay with the saved arguments. On
 * failure it reports a 0 trace, shows a toast when the toast service exists and sets the play
 * state to 5.
 */
package com.norveza.platform.audio;

import com.bririlin.browser.R;

import app.service.api.LegacyToastService;

import com.norveza.platform.audio.view.AudioPlayerView;

import listen.trace.TraceReporter;

import tts.DataLoadCallback;
import tts.TtsInfo;
import tts.TtsSegment;

import locator.ServiceLocator;

import java.util.List;

class SpeakerLoadCallback implements DataLoadCallback {
    final AudioController2 presenter;
    final String albumId;
    final String chapterId;
    final boolean autoPlay;
    final String source;
    final int position;
    final BaseAudioPresenter playOption;

    /**
     * 数据加载回调
     */
    SpeakerLoadCallback(AudioController2 presenter, String albumId, String chapterId, boolean autoPlay, String source, int position, BaseAudioPresenter playOption) {
        this.presenter = presenter;
        this.albumId = albumId;
        this.chapterId = chapterId;
        this.autoPlay = autoPlay;
        this.source = source;
        this.position = position;
        this.playOption = playOption;
    }

    @Override
    public void onLoaded(boolean success, List<TtsSegment> segments, List<TtsInfo> speakers, String albumId) {
        AudioController2 presenter = this.presenter;
        if (success) {
            // The resources are applied under the albumId passed back by the loader, while the
            // retry below uses the albumId captured when this callback was created.
            AudioController2.applyOfflineResources(presenter, albumId, segments, speakers);
            ((AudioPlayerView) presenter.playerView).updatePlayState(0);
            TraceReporter.getInstance().reportWithParams("listen_load_speaker_resource", null, 1, null);
            this.presenter.changeSpeakerAndPlay(this.albumId, this.chapterId, this.autoPlay, this.source, this.position, this.playOption);
        } else {
            TraceReporter.getInstance().reportTrace("listen_load_speaker_resource", null, 0, null);
            LegacyToastService service = ServiceLocator.getService(LegacyToastService.class);
            if (service != null) {
                service.showToast(presenter.context.getResources().getString(R.string.listen_book_prepare_resource_failed));
            }
            ((AudioPlayerView) presenter.playerView).updatePlayState(5);
        }
    }
}
