package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;

/**
 * 单条签名的预览坐标与源图坐标互转策略。
 */
public interface CoordinateMapper {

    /**
     * 把一条签名换算成 {@code SignEditOperateView} 坐标系下的 {@link CropRect}。
     */
    @Nullable
    CropRect computeSourceRect(@NonNull SignPreviewItemView holder, @NonNull SignStroke item,
                               @Nullable Rect previewDstRect);

    /**
     * 把拖动后的 {@link CropRect}（编辑模式坐标）转回预览模式 {@link SignStroke}（源图坐标）。
     */
    @Nullable
    SignStroke computeItemFromRect(@NonNull SignPreviewItemView holder, @NonNull CropRect newRect);
}
