/*
 * Links frame-smoothness monitoring to window events and to a doodle Lottie animation through one
 * instance, created on the first getInstance call. A window start installs a new strategy tagged
 * from the window's info and starts the base class's monitor, while frame updates and window end
 * do nothing. When its feature flag is on, playDoodleAnimation registers a strategy with
 * SkateMonitor for a three-second window. It stops monitoring once the animation reaches its end.
 */
package ui.doodle;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import app.monitor.skate.SkateMonitor;
import app.net.defense.SmoothDefenseStrategy;
import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.FeatureFlags;
import com.alrivik.base.monitor.interact.window.bean.WindowFrameInfo;

import framemonitor.BaseWindowController;
import windowevent.WindowFrameTracker.WindowListener;

public class DoodleWindowManager extends BaseWindowController<SmoothDefenseStrategy> implements WindowListener {

    public static DoodleWindowManager getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void onWindowStart(WindowFrameInfo windowFrameInfo, boolean hasAdvance) {
        currentStrategy = new SmoothDefenseStrategy();
        ((SmoothDefenseStrategy) currentStrategy).tag = windowFrameInfo.tag;
        startMonitor(3000000000L);
    }

    @Override
    public void onWindowFrameUpdate(WindowFrameInfo windowFrameInfo) {

    }

    @Override
    public void onWindowEnd() {

    }

    public void playDoodleAnimation(LottieAnimationView lottieAnimationView) {
        if (!FeatureFlags.doodleMonitorEnabled) {
            return;
        }
        // This strategy is registered directly with SkateMonitor rather than stored in
        // currentStrategy.
        SmoothDefenseStrategy strategy = new SmoothDefenseStrategy();
        strategy.tag = "doodle";
        strategy.setStartTime(System.nanoTime());
        // The end time takes a second nanoTime reading, so the window spans three seconds from
        // slightly after the recorded start time.
        strategy.setEndTime(System.nanoTime() + 3000000000L);
        SkateMonitor.getInstance().addFrameListener(strategy);
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // A value of 1 or more marks the end of playback here, so monitoring stops and the
                // listener removes itself so it fires only once.
                if (v >= 1) {
                    //播放完成，移除策略
                    stopMonitor();
                    animation.removeUpdateListener(this);
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final DoodleWindowManager instance = new DoodleWindowManager();

        static DoodleWindowManager get() {
            return instance;
        }
    }
}
