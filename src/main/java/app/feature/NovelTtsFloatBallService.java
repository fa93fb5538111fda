/*
 * Drives the shared audio float ball for novel text-to-speech. setData starts the ball with a
 * NovelTtsFloatSource, setConfig pushes cover, play state and progress, and show, hide and destroy
 * act on it. All of these calls name the ball by the same SOURCE_ID that the started source
 * reports. The source's callbacks control AudioManager2 and report to AudioStatsReporter.
 */
package app.feature;

import androidx.annotation.NonNull;

import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.readerbusiness.audio.AudioStatsReporter;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallConfig;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallState;
import com.alrivik.feature.audio.common.floatball.DestroyReason;
import com.alrivik.feature.audio.common.floatball.IAudioFloatSource;
import com.alrivik.feature.audio.common.floatball.PlayState;

import app.auth.FloatData;
import app.auth.ConfigItem;
import app.auth.FloatViewController;

public class NovelTtsFloatBallService implements FloatViewController {


    @Override
    public boolean isEnabled() {
        return AudioFloatBallManager.isEnabled();
    }

    @Override
    public void setConfig(ConfigItem settings) {
        // A null config is ignored, leaving the ball's current state.
        if (settings == null) return;
        // The config's name field carries the cover URL, count carries the play-state code and
        // weight carries the progress value.
        AudioFloatBallState state = AudioFloatBallState.builder()
                .coverUrl(settings.name)
                .playState(toPlayState(settings.count))
                .progress(settings.weight)
                .build();
        AudioFloatBallManager.updateState(NovelTtsFloatSource.SOURCE_ID, state);
    }

    @Override
    public void setData(FloatData callback) {
        AudioFloatBallManager.start(
                new NovelTtsFloatSource(callback));
    }

    @Override
    public void show() {
        AudioFloatBallManager.show(
                NovelTtsFloatSource.SOURCE_ID);
    }

    @Override
    public void hide() {
        AudioFloatBallManager.hide(
                NovelTtsFloatSource.SOURCE_ID);
    }

    @Override
    public void destroy() {
        AudioFloatBallManager.destroy(NovelTtsFloatSource.SOURCE_ID);
    }

    /**
     * Turns a play-state code into a PlayState: 1 gives PLAYING, 2 gives PAUSED, and any other
     * value, such as 0 or 3, gives LOADING.
     */
    private static PlayState toPlayState(int isPlaying) {
        switch (isPlaying) {
            case 1:
                return PlayState.PLAYING;
            case 2:
                return PlayState.PAUSED;
            default:
                return PlayState.LOADING;
        }
    }
    /**
     * Callback source handed to AudioFloatBallManager. Each callback below acts only when a
     * FloatData was supplied, though the FloatData itself is never called.
     */
    public static final class NovelTtsFloatSource implements IAudioFloatSource {
        
        static final String SOURCE_ID = "novel_tts";

        private final FloatData listener;

        NovelTtsFloatSource(FloatData listener) {
            this.listener = listener;
        }

        @Override
        public @NonNull String getSourceId() {
            return SOURCE_ID;
        }

        @Override
        public @NonNull AudioFloatBallConfig getConfig() {
            // Layout for the ball: it starts stuck to the left edge 150 dp above the bottom,
            // rotates its cover, and falls back to the default book cover drawable.
            return AudioFloatBallConfig.builder()
                    .initStickLeft(true)
                    .coverRotate(true)
                    .fallbackCover(com.alrivik.ui.resource.ResourceUtil.getDrawable("novel_book_cover_default.png"))
                    .initMarginBottom(dimen.DimenUtils.dpToPx(150f))
                    .build();
        }

        @Override
        public void onTogglePlay() {
            if (listener != null) {
                AudioManager2 player = AudioManager2.getInstance();
                // The state is read before toggling, so the report gets the pre-toggle value: true
                // when this tap paused playback.
                boolean playing = player.isPlaying();
                if (playing) {
                    player.pause();
                } else {
                    player.resume();
                }
                AudioStatsReporter.reportPlayPause(playing);
            }
        }

        @Override
        public void onExpose() {
            if (listener != null) AudioStatsReporter.reportExpose();
        }

        @Override
        public void onExpand() {
            // Expanding is reported with the same exposure event as showing.
            if (listener != null) AudioStatsReporter.reportExpose();
        }

        @Override
        public void onClickLandingPage() {
            if (listener != null) AudioManager2.getInstance().openPlayer();
        }

        @Override
        public void onDestroy(@NonNull DestroyReason reason) {
            // Any destroy reason exits the player after reporting the exit.
            if (listener != null) {
                AudioStatsReporter.reportExit();
                AudioManager2.exitPlayer();
            }
        }
    }
}
