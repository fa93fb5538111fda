/*
 * Runnable that carries a provider and an init-success flag and, when run, passes both to
 * TtsPlayerDataProvider.doAfterTtsModelInit, so that call can go wherever a Runnable is accepted.
 */
package tts;

import com.norveza.platform.offline.TtsPlayerDataProvider;

public final class PlayerDataTask implements Runnable {
    public final TtsPlayerDataProvider provider;
    public final boolean success;

    public PlayerDataTask(TtsPlayerDataProvider provider, boolean success) {
        this.provider = provider;
        this.success = success;
    }

    @Override
    public final void run() {
        TtsPlayerDataProvider.doAfterTtsModelInit(this.provider, this.success);
    }
}
