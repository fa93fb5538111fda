/*
 * Stateless Runnable that, each time it runs, asks TtsSpeakerHelper to refresh the offline speaker
 * state.
 */
package reader.business;

import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;

public final class AudioReleaseTask implements Runnable {
    public AudioReleaseTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        TtsSpeakerHelper.refreshOfflineSpeakerState();
    }
}
