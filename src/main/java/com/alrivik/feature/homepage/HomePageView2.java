/*
 * Full home page view contract. It combines BaseView and the element accessors of HomePageElements
 * with calls that show or hide the search bar, integrate card, note, chat guide and dual-mode
 * bubble. It also sets the preset word and hint, drives the logo animation and slide progress, and
 * forwards notifications, theme changes and voice changes.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.feature.homepage.dualmode.DualModeIndicator;
import com.alrivik.feature.integration.integratecard.widget.IntegrateCardWrapper;
import com.alrivik.feature.webwindow.HomeToolBarView;
import com.alrivik.ui.mtransition.ChatTransitionListener;
import com.alrivik.brivanix.operation.CameraUICase;

import bottompop.BottomPopViewManager;

import locator.BaseView;

public interface HomePageView2 extends BaseView, HomePageElements {
    void setSearchBarVisible(boolean visible, int alpha);
    void setIntegrateVisible(boolean visible);
    void resetState();
    void setPresetWordText(String presetWord);
    void showNoteView(NoteView noteView);

    float getSlideProgress();
    /**
     * Annotated NonNull, so every implementation must return a view group.
     */
    @NonNull ViewGroup getAndroidView();
    /**
     * Also NonNull; implementations must never return null here.
     */
    @NonNull BottomPopViewManager getBottomPopViewManager();
    ChatTransitionListener getChatTransitionListener();
    DualModeIndicator getDualModeIndicator();
    IntegrateCardWrapper getIntegrateCardWrapper();
    LogoViewWrapper getLogoView();
    LinearLayout getPresetWordContainer();
    TextView getPresetWordView();

    HomeToolBarView getToolbar();

    void setNoteVisible(boolean useMaskView);

    void onPageHide();

    boolean isCameraBubbleShow();

    boolean isDualModeBubbleShowing();

    void startLogoAnimation(int logoResId, Animator.AnimatorListener animatorListener);

    void clearPresetWord();

    void onNotification(int eventId, Message message);

    void onThemeChanged();

    void onVoiceAutoChanged(boolean voiceAuto);

    /**
     * Both camera setters take NonNull arguments.
     */
    void setCameraUICase(@NonNull CameraUICase cameraUICase);

    void setCameraUICaseStateListener(@NonNull CameraUICase.CameraUICaseListener listener);

    void setLogoMarginBottom(int marginValue);

    void setSlideProgress(float progress);

    void setSearchHint(String dualWord);

    /** Restores the slide transforms of the search bar and logo, as when a new drag starts. */
    void resetTransformView();

    /** The pull-down gesture ended; the page settles back. */
    void onPullDownEnd();

    /** Shifts the page while the navigation edit panel of navigationItemHeight is shown. */
    void adapterNaviEditUI(boolean visible, int navigationItemHeight);

    void showDualModeBubble(String text);

    void showSnifferView(String path);

    /** Shows or hides the search bar; a non-zero animated fades it. */
    void setSearchBarState(boolean visible, int animated);

    void showSniffResult();

    void updateSniffHint(String hint);

    void prepareContextMenu();

    void showChatGuide(String text);

    void hideChatGuide();

    void resetSlideState();
}
