/*
 * Declares the input bar's view contract: the root View, its bottom overlay view, a content web
 * control setter and an overlay-shown flag, plus theme observation.
 */
package com.alrivik.chat.input;

import android.view.View;

import com.alrivik.chat.web.WebContentControl;

import app.input.text.BottomOverlayView;

import theme2.ThemeObserver;

import org.jetbrains.annotations.NotNull;

public interface InputBarView extends ThemeObserver {
    @NotNull
    View getView();

    @NotNull
    BottomOverlayView getBottomOverlayView();

    @kotlin.Deprecated(message = "use Bridger to communicate with content view model")
    void setContentWebControl(@NotNull WebContentControl contentWebControl);

    void setOverlayShown(boolean shown);
}
