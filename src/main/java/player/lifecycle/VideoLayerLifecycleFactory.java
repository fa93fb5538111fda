/*
 * Kotlin Function0 holding a VideoLayerLifeCycleView; each invoke returns a new LifecycleRegistry
 * owned by that view, so callers that want one shared registry must cache the result.
 */
package player.lifecycle;

import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.player.base.VideoLayerLifeCycleView;

import kotlin.jvm.functions.Function0;

public final class VideoLayerLifecycleFactory implements Function0 {
    public final VideoLayerLifeCycleView view;

    public VideoLayerLifecycleFactory(VideoLayerLifeCycleView videoLayerLifeCycleView) {
        this.view = videoLayerLifeCycleView;
    }

    @Override
    public final Object invoke() {
        int unused = VideoLayerLifeCycleView.DEFAULT_FLAGS;
        return new LifecycleRegistry(this.view);
    }
}
