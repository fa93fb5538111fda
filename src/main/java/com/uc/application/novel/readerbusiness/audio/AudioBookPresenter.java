package com.uc.application.novel.readerbusiness.audio;

import android.content.Context;
import android.content.Intent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.norveza.platform.audio.AudioPlayerBasePage;
import com.norveza.platform.audio.AudioController2;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline;
import com.uc.application.novel.readerbusiness.audio.audiobook.ShowAudioBookWindowTask;

import appconfig.ConfigHelper;
import lifecycle.DataMap;
import novelroute.NovelRouteParams;

/**
 * Presenter of the audio book window. It hands the window's route params to the audio book
 * pipeline (a cold start when the window is built, a refresh when new params arrive), keeps the
 * params it was built with, and drives the window's player page through playerController.
 */
public class AudioBookPresenter {

    /** What the window hears from the presenter; the window answers nothing yet. */
    public interface PresenterListener {
    }

    NovelRouteParams routeParams;
    final PlayerController playerController;
    private final PresenterListener listener;

    AudioBookPresenter(DataMap params, PresenterListener listener, Context context, AudioPlayerBasePage page,
                       boolean coldStart, boolean refresh) {
        this(toRouteParams(params), listener, context, page, coldStart, refresh);
    }

    AudioBookPresenter(NovelRouteParams params, PresenterListener listener, Context context, AudioPlayerBasePage page,
                       boolean coldStart, boolean refresh) {
        this.routeParams = params;
        this.listener = listener;
        this.playerController = new PlayerController(page);
        startPipeline(params, coldStart ? "cold_start_window" : refresh ? "window_refresh" : null);
    }

    /** New arguments for the window already showing: the pipeline is refreshed with them. */
    public void updateParams(NovelRouteParams params) {
        routeParams = params;
        startPipeline(params, "window_refresh");
    }

    /** Leaves the player page: the audio window on top is removed while playback goes on. */
    public void collapse() {
        AbsWindow window = NovelDispatchManager.getInstance().getCurrentWindow();
        if (window instanceof AudioBookWindow) {
            new ShowAudioBookWindowTask(window).run();
        }
    }

    public void onResume() {
        playerController.attach();
    }

    public void release() {
        playerController.detach();
    }

    private static void startPipeline(NovelRouteParams params, String routerType) {
        DataMap dataMap = new DataMap();
        if (params != null) {
            dataMap.putAll(params.getValues());
        }
        dataMap.putString("router_type", routerType);
        AudioBookPipeline.instance.build(dataMap);
    }

    private static NovelRouteParams toRouteParams(DataMap dataMap) {
        NovelRouteParams params = new NovelRouteParams();
        if (dataMap != null) {
            for (java.util.Map.Entry<String, Object> entry : dataMap.getValues().entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * Ties the window's player page to the pipeline's player: the page takes the current skin when
     * the window is attached, and the player pauses its current controller when it is detached.
     */
    static final class PlayerController {
        final PlayerUi playerUi;

        PlayerController(AudioPlayerBasePage page) {
            playerUi = new PlayerUi(page);
        }

        void attach() {
            playerUi.applySkin(null);
        }

        void detach() {
            AudioController2 player = AudioBookPipeline.Companion.getPlayer();
            if (player != null) {
                player.onPause();
            }
        }
    }

    /** The player page as the window reaches it: activity results and skin changes. */
    static final class PlayerUi {
        private final AudioPlayerBasePage page;

        PlayerUi(AudioPlayerBasePage page) {
            this.page = page;
        }

        void onActivityResult(int requestCode, int resultCode, Intent data) {
            page.forwardActivityResult(requestCode, resultCode, data);
        }

        /** The page follows the skin through its night mask. */
        void applySkin(String skin) {
            page.setNightMaskVisible(ConfigHelper.isNightMode());
        }
    }
}
