package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;

/**
 * 以 holder 内 imageView 为坐标基准的 mapper，换算时要考虑 imageView 在 holder 中的偏移。
 */
public class ImageViewCoordinateMapper implements CoordinateMapper {
    private final SignEditOperateView editOperateView;

    public ImageViewCoordinateMapper(RecyclerView recyclerView, SignEditOperateView editOperateView) {
        this.editOperateView = editOperateView;
    }

    @Nullable
    @Override
    public CropRect computeSourceRect(@NonNull SignPreviewItemView holder, @NonNull SignStroke item, @Nullable Rect previewDstRect) {
        int w, h, dx, dy;
        // Without previewDstRect the stroke is sized against the imageView and then shifted by
        // the imageView's offset in the holder.
        if (previewDstRect == null) {
            View iv = holder.getImageView();
            w = iv.getMeasuredWidth();
            h = iv.getMeasuredHeight();
            dx = iv.getLeft();
            dy = iv.getTop();
        } else {
            // previewDstRect 的位置相对 holder view，先按其尺寸计算再加上其偏移
            // Example: previewDstRect 600x400 at (30, 50) in the holder. A point at (100, 80)
            // inside it becomes (130, 130) in the holder.
            w = previewDstRect.width();
            h = previewDstRect.height();
            dx = previewDstRect.left;
            dy = previewDstRect.top;
        }
        CropRect rect = SignStroke.toCropRect(item, w, h, false);
        if (rect == null) {
            return null;
        }
        rect.setBaseX(rect.getBaseX() + dx);
        rect.setBaseY(rect.getBaseY() + dy);
        // This moves from holder coordinates to editOperateView coordinates using both window
        // positions.
        int[] location = new int[2];
        editOperateView.getLocationInWindow(location);
        int[] location1 = new int[2];
        holder.getLocationInWindow(location1);
        rect.setBaseX(rect.getBaseX() + (-location[0] + location1[0]));
        rect.setBaseY(rect.getBaseY() + (-location[1] + location1[1]));
        return rect;
    }

    @Override
    public SignStroke computeItemFromRect(SignPreviewItemView holder, CropRect newRect) {
        // source 未就绪时不处理
        if (!holder.isSourceReady()) {
            return null;
        }

        // 从 editOperateView 坐标转换为 holder 中的坐标
        int[] location = new int[2];
        editOperateView.getLocationInWindow(location);
        int[] location1 = new int[2];
        holder.getLocationInWindow(location1);
        newRect.setBaseX(newRect.getBaseX() + (location[0] - location1[0]));
        newRect.setBaseY(newRect.getBaseY() + (location[1] - location1[1]));

        // 从 holder 中的坐标转换为 imageView 的坐标系，减去 imageView 在 holder 中的偏移
        int left = holder.getImageView().getLeft();
        int top = holder.getImageView().getTop();
        newRect.setBaseX(newRect.getBaseX() - left);
        newRect.setBaseY(newRect.getBaseY() - top);

        // 构建移动后的 SignStroke
        return SignStroke.fromCropRect(newRect,
                holder.getImageView().getMeasuredWidth(), holder.getImageView().getMeasuredHeight());
    }
}
