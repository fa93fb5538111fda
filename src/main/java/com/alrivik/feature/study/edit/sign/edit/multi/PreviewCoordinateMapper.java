/*
 * Converts a stroke between coordinates relative to the whole preview holder and coordinates in
 * the SignEditOperateView overlay. Both directions use the difference between the two views'
 * window positions, and strokes are sized against the holder's measured width and height.
 * computeSourceRect adds that difference and computeItemFromRect subtracts it, so the two undo
 * each other while neither view moves. computeItemFromRect changes the rectangle it is given
 * instead of copying it.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;

/**
 * 以整个 {@link SignPreviewItemView} 为坐标基准的 mapper。
 * 比 {@link ImageViewCoordinateMapper} 简单，不做内层 imageView 的坐标转换。
 */
public class PreviewCoordinateMapper implements CoordinateMapper {

    private final SignEditOperateView editOperateView;

    public PreviewCoordinateMapper(RecyclerView recyclerView, SignEditOperateView editOperateView) {
        this.editOperateView = editOperateView;
    }

    /**
     * previewDstRect is not used. Example: overlay at window (0, 200) and holder at (0, 500) give
     * an offset of (0, 300), so a stroke base at (40, 60) in the holder maps to (40, 360) in the
     * overlay.
     */
    @Nullable
    @Override
    public CropRect computeSourceRect(@NonNull SignPreviewItemView holder,
                                      @NonNull SignStroke item,
                                      @Nullable Rect previewDstRect) {
        int[] location = new int[2];
        editOperateView.getLocationInWindow(location);
        int[] location1 = new int[2];
        holder.getLocationInWindow(location1);
        CropRect rect = SignStroke.toCropRect(item, holder.getMeasuredWidth(), holder.getMeasuredHeight(), false);
        rect.setBaseX(rect.getBaseX() + (-location[0] + location1[0]));
        rect.setBaseY(rect.getBaseY() + (-location[1] + location1[1]));
        return rect;
    }

    /**
     * Returns null while the holder's source is not ready. Example: with the same window positions
     * as above, (40, 360) in the overlay moves by (0, 200 - 500) back to (40, 60) in the holder.
     */
    @Nullable
    @Override
    public SignStroke computeItemFromRect(@NonNull SignPreviewItemView holder,
                                          @NonNull CropRect newRect) {
        // source 未就绪时不处理
        if (!holder.isSourceReady()) {
            return null;
        }

        // 从 editOperateView 坐标转换为 holder 中的坐标，存入 SignStroke 的坐标都是相对 holder view 而言
        int[] location = new int[2];
        editOperateView.getLocationInWindow(location);
        int[] location1 = new int[2];
        holder.getLocationInWindow(location1);
        newRect.setBaseX(newRect.getBaseX() + (location[0] - location1[0]));
        newRect.setBaseY(newRect.getBaseY() + (location[1] - location1[1]));

        // 构建移动后的 SignStroke
        return SignStroke.fromCropRect(newRect, holder.getMeasuredWidth(), holder.getMeasuredHeight());
    }
}
