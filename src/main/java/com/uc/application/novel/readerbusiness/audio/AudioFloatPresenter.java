/*
 * Keeps the floating audio view in step with AudioPlaybackFacade. attach binds this object as the
 * view's data source, registers a player listener and pushes the current state. Each later
 * loading, play, pause or state-change event pushes again, and release unregisters and destroys
 * the view. Each push sends the cover, a state code (0 loading, 1 playing, 2 paused) and playback
 * progress as a fraction.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;

import com.norveza.support.audio.facade.AudioPlaybackFacade;
import com.norveza.support.audio.facade.AudioPlayerListener;
import com.uc.application.novel.adapter.NovelSDKEngine;

import app.auth.ConfigItem;
import app.auth.FloatViewController;
import app.auth.FloatData;

/**
 * 听书悬浮窗呈现器。
 * <p>
 * 管理悬浮窗的附着、播放状态同步和生命周期释放。
 * 作为 {@link FloatViewController} 的数据源实现，向悬浮窗推送封面、
 * 播放状态和进度百分比。同时监听播放器状态变化（播放/暂停/加载），
 * 实时更新悬浮窗显示。
 * </p>
 */
public class AudioFloatPresenter implements FloatData {

    private final FloatViewController view;

    /**
     * Guards attach and release so each runs once per cycle; release before attach does nothing.
     */
    private boolean started;

    public AudioFloatPresenter() {
        // The view may be null, in which case every method does nothing.
        view = NovelSDKEngine.getInstance().getFloatViewController();
    }

    private final AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onLoading() {
            dispatchState(0);
        }

        @Override
        public void onPlay() {
            dispatchState(1);
        }

        @Override
        public void onPause() {
            dispatchState(2);
        }

        @Override
        public void onPlayStateChanged(int status, int errorCode) {
            // Recomputes the state from the facade rather than from status: pause wins over
            // playing, and anything else counts as loading.
            int currentState;
            AudioPlaybackFacade controller = AudioPlaybackFacade.getInstance();
            if (controller.isPause()) {
                currentState = 2;
            } else if (controller.isPlaying()) {
                currentState = 1;
            } else {
                currentState = 0;
            }
            dispatchState(currentState);
        }
    };

    public void release() {
        if (!started) {
            return;
        }
        started = false;
        AudioPlaybackFacade.getInstance().removeListener(playerListener);
        if (view != null) {
            view.destroy();
        }
    }

    public void hideView() {
        if (view != null) {
            view.hide();
        }
    }

    public void showView() {
        if (view != null) {
            view.show();
        }
    }

    public void attach() {
        if (view == null) {
            return;
        }
        if (started) {
            return;
        }
        started = true;
        // started is set before registering, so a second attach returns early and the listener is
        // added only once.
        view.setData(this);
        AudioPlaybackFacade.getInstance().addListener(playerListener);
        AudioPlaybackFacade controller = AudioPlaybackFacade.getInstance();
        int currentState;
        if (controller.isPause()) {
            currentState = 2;
        } else if (controller.isPlaying()) {
            currentState = 1;
        } else {
            currentState = 0;
        }
        dispatchState(currentState);
    }

    private void dispatchState(int state) {
        pushPlayState(state);
    }

    private void pushPlayState(int state) {
        if (view == null) {
            return;
        }
        AudioPlaybackFacade controller = AudioPlaybackFacade.getInstance();
        ConfigItem itemData = new ConfigItem();
        itemData.count = 0;
        String cover = controller.getCoverUrl();
        // An empty cover or the default bookshelf cover is replaced by the default audiobook
        // cover.
        if (TextUtils.isEmpty(cover) ||
                TextUtils.equals("https://images.example/novel/bookshelf_cover_default.png", cover)) {
            cover = "https://files.example/file/audiobook_default_cover.png";
        }
        // ConfigItem carries the cover in name, the state code in count and progress in weight.
        itemData.name = cover;
        itemData.count = state;
        int totalDuration = controller.getDuration();
        // Position 30000 of duration 120000 gives 0.25; a zero or negative duration gives 0.
        if (totalDuration > 0) {
            itemData.weight = (float) controller.getPosition() / totalDuration;
        } else {
            itemData.weight = 0f;
        }
        view.setConfig(itemData);
    }

}
