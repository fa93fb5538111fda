/*
 * Exposes the views of one upload item: its root, a mask, a warning border, retry, circular
 * progress and cancel controls, and an error label. It also supplies the error strings for
 * unsupported format, size and failed review. Implementations repaint for a ThemeType and render
 * an UploadFileState.
 */
package com.alrivik.chat.input.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.chat.input.UploadFileState;
import com.alrivik.chat_native.input.upload.CircleProgressView;
import com.alrivik.chat.theme.ThemeType;

import org.jetbrains.annotations.NotNull;

interface UploadItemView {

    @NotNull
    View getRoot();

    @NotNull
    View getMask();

    @NotNull
    View getWarnBorder();

    @NotNull
    ImageView getRetry();

    @NotNull
    CircleProgressView getProgress();

    @NotNull
    View getCancel();

    @NotNull
    TextView getErrorText();

    void applyTheme(@NotNull ThemeType themeType);

    @NotNull
    String getFormatNotSupportString();

    @NotNull
    String getSizeErrorString();

    @NotNull
    String getReviewNotApprovedString();

    void updateState(@NotNull UploadFileState state);
}
