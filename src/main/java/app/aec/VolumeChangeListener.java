/*
 * Copies each volume change reported by the observer into the mixer's volatile volume field, so
 * the next mixed frame carries it.
 */
package app.aec;

import com.alrivik.feature.video.player.volume.VolumeChangeObserver;

public final class VolumeChangeListener implements VolumeChangeObserver.OnVolumeChangeListener {
    public final AecAudioMixer mixer;

    public VolumeChangeListener(AecAudioMixer aecAudioMixer) {
        this.mixer = aecAudioMixer;
    }

    @Override
    public final void onVolumeChanged(int volume) {
        this.mixer.volume = volume;
    }
}
