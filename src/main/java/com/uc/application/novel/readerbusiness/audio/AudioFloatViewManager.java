/*
 * Keeps one draggable audio float view on the novel window manager. show builds it and adds it
 * once, and hide removes it and drops it. updateVisibility and updateVisibilityForWindow switch it
 * between VISIBLE and INVISIBLE according to canShowFloat. canShowFloat needs audio to be enabled
 * or the remote restore switch to be on, and hides the view while an AudioBookWindow or
 * DalmeRiaBusinessWindow is in front. The attached flag makes repeated show or hide calls do
 * nothing.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.app.Activity;
import android.view.View;

import com.norveza.platform.audio.view.AudioDraggableFloatView;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.Objects;

import quark.novel.util.ThemeDrawables;

import locator.ServiceLocator;

public class AudioFloatViewManager {

    /**
     * Created eagerly when the class loads, and the instance initializer runs as part of that. The
     * remote switch is therefore read once, on first use of the class, and ServiceLocator must
     * already provide AppAbilityApi by then.
     */
    private static final AudioFloatViewManager instance = new AudioFloatViewManager();
    private boolean attached = false;
    private AudioDraggableFloatView floatView;
    /**
     * True only when the looked-up value is exactly "1". Objects.equals makes a null result count
     * as false.
     */
    boolean restoreEnabled = false;

    {
        AppAbilityApi appAbilityApi = ServiceLocator.get(AppAbilityApi.class);
        String shareUrl = appAbilityApi.getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_audio_float_restore_switch", "1");
        restoreEnabled = Objects.equals(shareUrl, "1");
    }

    private AudioFloatViewManager() {

    }

    public static AudioFloatViewManager getInstance() {
        return instance;
    }

    /**
     * A null window falls back to the current window. When that window is a reader window, the top
     * window decides instead. For example, a current reader window with an AudioBookWindow on top
     * gives false.
     */
    private boolean canShowFloat(AbsWindow window) {
        // With audio disabled and the restore switch off, the view is never shown.
        if ((TtsSpeakerHelper.isAudioEnabled() || restoreEnabled) == false) {
            return false;
        }

        if (window == null) {
            window = NovelDispatchManager.getInstance().getCurrentWindow();
        }

        boolean hide = false;
        if (NovelSDKEngine.getInstance().getFeedService().isReaderWindow(window)) {
            final AbsWindow topWindow = NovelDispatchManager.getInstance().getWindowManager().getTopWindow();
            if (topWindow instanceof AudioBookWindow
                    || topWindow instanceof DalmeRiaBusinessWindow) {
                hide = true;
            }
        } else {
            if (window instanceof AudioBookWindow
                    || window instanceof DalmeRiaBusinessWindow) {
                hide = true;
            }
        }
        return !hide;
    }

    /**
     * Builds the view only on the first call after construction or after hide, so later calls
     * reuse the attached view.
     */
    public void show() {
        if (attached == false) {
            attached = true;

            Activity activity = NovelDispatchManager.getInstance().getActivity();
            // The side length is 150 dp converted to pixels, and the view gets the skinned context
            // of the current activity.
            int size = ThemeDrawables.dpToPx(150.0F);
            floatView = new AudioDraggableFloatView(SkinHelper.getSkinContext(activity), size);

            NovelDispatchManager.getInstance().getWindowManager().addView(floatView);
        }
    }

    /**
     * Removes the view and nulls it, so the next show builds a fresh one.
     */
    public void hide() {
        if (attached) {
            attached = false;

            NovelDispatchManager.getInstance().getActivity();
            if (floatView != null) {
                NovelDispatchManager.getInstance().getWindowManager().removeView(floatView);
                floatView = null;
            }
        }
    }

    /**
     * show=true attaches the view first if needed, so it then exists to be shown. show=false never
     * attaches and only makes an existing view INVISIBLE, which leaves it in the window manager.
     */
    public void updateVisibility(boolean show) {
        if (show) {
            show();
        }

        Activity activity = NovelDispatchManager.getInstance().getActivity();
        if (activity != null && floatView != null) {
            floatView.setVisibility(show && canShowFloat(null) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Never attaches the view. It returns early when audio is disabled, even if the restore switch
     * is on, and it checks visibility against the given window rather than the current one.
     */
    public void updateVisibilityForWindow(boolean show, AbsNovelWindow window) {
        if (TtsSpeakerHelper.isAudioEnabled() == false) {
            return;
        }
        Activity activity = NovelDispatchManager.getInstance().getActivity();
        if (activity != null && floatView != null) {
            floatView.setVisibility(show && canShowFloat(window) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
