/*
 * Full-screen window that hosts an audio player page and hands playback logic to an
 * AudioBookPresenter. The constructor builds the page and the first presenter. Attaching to the
 * window registers the presenter with ServiceHub and DialogEvents and attaches its player
 * controller, and detaching undoes the same steps, so the two must stay paired. onNewParams can
 * swap in a new presenter mid-life, and while the app is in the background a delayed task may
 * collapse the presenter. The status bar color is kept unblended and re-derived on theme and skin
 * changes.
 */
package com.uc.application.novel.readerbusiness.audio;

import appconfig.ConfigHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import audiowindow.AudioWindowContract;
import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioPlayerBasePage;
import com.norveza.platform.framework.util.ThreadUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import dialogevents.DialogEvents;
import appcontext.ActivityContextHolder;
import novelroute.NovelRouteParams;
import lifecycle.DataMap;
import servicehub.ServiceHub;
import locator.ServiceLocator;
import app.skin.SkinProvider;

@SuppressLint("ViewConstructor")
public class AudioBookWindow extends AbsNovelWindow implements AudioWindowContract {
    /**
     * Shared with every presenter this window creates, so replacing the presenter keeps the same
     * view.
     */
    AudioPlayerBasePage playerPage;
    private PresenterCallback presenterCallback;
    private AudioBookPresenter presenter;
    /**
     * Holds the unblended color. The night blend is computed from it on each call and never stored
     * back.
     */
    private Integer statusBarColor;
    /**
     * True only when this window hid the floating audio view on attach, so detach restores the
     * view only in that case.
     */
    private boolean attached = false;
    /**
     * Reads the presenter field when it runs, so the task collapses whichever presenter is current
     * at that moment.
     */
    private final Runnable collapseTask = () -> resetPresenter(this);
    private final ActivityContextHolder.ActivityListener foregroundListener = new ActivityContextHolder.ActivityListener() {
        @Override public void onForegroundStateChanged(boolean inForeground) {
            onForegroundChanged(inForeground);
        }
        @Override public void onTopActivityChanged(Activity newTopActivity) {}
        @Override public void onActivityDestroyed(Activity activityToClose) {}
    };

    public AudioBookWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);

        getLayerContainer().setBackgroundColor(0xFF7E7E7E);
        statusBarColor = 0xFF7E7E7E;
        applyStatusBarColor(statusBarColor);

        setPushAnimation(R.anim.slide_in_from_bottom);
        setPopAnimation(R.anim.slide_from_bottom_out);
        int novelType = params.getInt("novelType", 0);
        // Novel types 81 and 98 pass false as the page's second argument. Every other type,
        // including the default 0, passes true.
        playerPage = new AudioPlayerBasePage(getContext(), novelType != 81 && novelType != 98);
        AudioLayoutAdjuster.install(playerPage);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getLayerContainer().addView(playerPage, lp);
        presenterCallback = new PresenterCallback();
        // Built with flags true and false, while onNewParams passes false and true for replacement
        // presenters. Registration waits until onAttachedToWindow.
        presenter = new AudioBookPresenter(params, presenterCallback, getContext(), playerPage, true, false);

        setStatusBarShow(false);
        setTransparent(true);
        setEnableBlurBackground(false);
        // mStatusBarParam gets an activity only when the context's base context is an Activity;
        // other contexts leave it unset.
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                mStatusBarParam.setActivity(contextWrapper.getBaseContext());
            }
        }
        mStatusBarParam.setTranslucent(true);
        mStatusBarParam.setImmersive(true);

        com.uc.application.novel.adapter.NovelSDKEngine.getInstance().getEventService().init();
    }

    class PresenterCallback implements AudioBookPresenter.PresenterListener {

    }

    @Override
    public void hideWindow() {
        NovelDispatchManager.getInstance().removeWindow(this, true);
    }

    public void updateArguments(final NovelRouteParams params) {
        presenter.updateParams(params);
    }

    @Override
    public void onNewParams(NovelRouteParams params) {
        // Before the comparison below, the params are filled with the user's last chapter id and
        // reading index for that book. A missing novelId, book or progress leaves the params
        // untouched.
        String bookId = params.getString("novelId", null);
        if (bookId != null) {
            QuavaNex book = QuavaNexManager.getInstance().getBookForUser(bookId);
            if (book != null) {
                NovelReadingProgress progress = book.getLastReadingChapter();
                if (progress != null) {
                    String chapterId = progress.getChapterId();
                    int offset = progress.getReadingIndex();
                    params.putString("chapterId", chapterId);
                    params.putInt("offset", offset);
                }
            }
        }
        // This is a reference comparison. The same params object keeps the current presenter,
        // though that object still received the progress values written above.
        if (presenter.routeParams == params) {
            return;
        }

        // detach
        ServiceHub.unregister(presenter);
        DialogEvents.unregister(presenter);
        presenter.playerController.detach();
        presenter.release();

        presenter = new AudioBookPresenter(params, presenterCallback, getContext(), playerPage, false, true);
        // attach
        ServiceHub.register(presenter);
        DialogEvents.register(presenter);
        presenter.playerController.attach();
    }

    public static void resetPresenter(AudioBookWindow window) {
        AudioBookPresenter presenter = window.presenter;
        // A null presenter is skipped, so a late collapse task does nothing.
        if (presenter != null) {
            presenter.collapse();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-run so the night-mode blend follows the new theme.
        applyStatusBarColor(statusBarColor);
        ThreadUtils.setForeground(false);
    }

    @Override
    public int getWindowCountLimit() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter.playerController != null) {
            presenter.playerController.playerUi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides the floating audio view only when DispatchCheck allows it for the hosting
        // activity, and records that in attached.
        if (pagestate.DispatchCheck.shouldDispatch(SkinHelper.findActivity(getContext()))) {
            attached = true;
            AudioFloatViewManager.getInstance().updateVisibilityForWindow(false, this);
        }
        ActivityContextHolder.getInstance().addListener(foregroundListener);
        DialogEvents.register(this);
        ServiceHub.register(presenter);
        DialogEvents.register(presenter);
        presenter.playerController.attach();
        ThreadUtils.setForeground(true);
        AudioManager2 audioPlaybackFacade = AudioManager2.getInstance();
        // The playback listener may be absent; when present, it is re-enabled on each attach.
        if (audioPlaybackFacade.playerListener != null) {
            audioPlaybackFacade.playerListener.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before release keeps a pending collapse from running against a released
        // presenter.
        removeCallbacks(collapseTask);
        presenter.release();
        playerPage.refreshAudioView();
        PodcastHandleManager.getInstance().markRequesting(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            // Restores the floating view with no owner window, matching the hide made on attach.
            AudioFloatViewManager.getInstance().updateVisibilityForWindow(true, null);
            attached = false;
        }
        com.norveza.platform.audio.commercialize.AudioCommercialManager.getInstance().reset();

        // Mirrors onAttachedToWindow: the foreground listener, both event registrations and the
        // controller attach are undone.
        removeCallbacks(collapseTask);
        ActivityContextHolder.getInstance().removeListener(foregroundListener);
        DialogEvents.unregister(this);
        ServiceHub.unregister(presenter);
        DialogEvents.unregister(presenter);
        presenter.playerController.detach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PodcastHandleManager.getInstance().markRequesting(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyStatusBarColor(statusBarColor);
        if (presenter != null && presenter.playerController != null) {
            SkinProvider skinService = ServiceLocator.get(SkinProvider.class);
            if (skinService != null) {
                presenter.playerController.playerUi.applySkin(skinService.getCurrentSkin());
            }
        }
    }

    private void onForegroundChanged(boolean inForeground) {
        if (inForeground) {
            // Returning to the foreground cancels any pending collapse.
            removeCallbacks(collapseTask);
        } else {
            // A collapse is scheduled only when the remote switch is on, CollapseCheck does not
            // skip the activity, and this window is on top. Removing first keeps at most one task
            // pending.
            if (remoteconfig.RemoteConfig.getBoolean("tts_hotlaunch_floatingball_enabled", false)
                    && !pagestate.CollapseCheck.shouldSkip(SkinHelper.findActivity(getContext()))
                    && !isCoveredByOtherWindow()) {
                removeCallbacks(collapseTask);
                postDelayed(collapseTask, getBackgroundCollapseDelayMs());
            }
        }
    }

    private long getBackgroundCollapseDelayMs() {
        // Value is in seconds from remote config, and zero or negative falls back to 180. Example:
        // 60 gives 60000 ms, and the default gives 180000 ms. The long multiplier keeps large
        // values from overflowing int.
        int delaySeconds = remoteconfig.RemoteConfig.getInt("cms_tts_floatingball_bg_collapse_time", 180);
        if (delaySeconds <= 0) {
            delaySeconds = 180;
        }
        return delaySeconds * 1000L;
    }

    private boolean isCoveredByOtherWindow() {
        WindowManager2 windowManager = getWindowManager();
        // With no window manager the window counts as uncovered, so collapse scheduling is not
        // blocked.
        return windowManager != null && windowManager.getTopWindow() != this;
    }

    private void applyStatusBarColor(Integer color) {
        // Null keeps the previously stored color and changes nothing.
        if (color == null) {
            return;
        }
        statusBarColor = color;
        try {
            if (ConfigHelper.isNightMode()) {
                // 与 #66000000 按各通道 1:1 混合
                int base = color;
                int overlay = Color.parseColor("#66000000");
                // The unsigned shift keeps the alpha byte positive. Example: 0xFF7E7E7E blends to
                // alpha (255+102)/2 = 178 (0xB2) and each color channel 126/2 = 63, giving
                // 0xB23F3F3F.
                int alpha = (int) ((base >>> 24) * 0.5f + (overlay >>> 24) * 0.5f);
                int red = (int) (((base >> 16) & 0xff) * 0.5f + ((overlay >> 16) & 0xff) * 0.5f);
                int green = (int) (((base >> 8) & 0xff) * 0.5f + ((overlay >> 8) & 0xff) * 0.5f);
                int blue = (int) ((base & 0xff) * 0.5f + (overlay & 0xff) * 0.5f);
                color = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
            // Any exception here is swallowed, and the status bar keeps its previous color.
            mStatusBarParam.setColor(color);
        } catch (Exception ignored) {
        }
    }
}
