package app.bridge2;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import app.share6.ShareParams;

/**
 * 图片处理接口
 */
public interface ImageProcessor {

    /**
     * 获取目标格式
     */
    @NotNull String getFormat();

    /**
     * 保存图片
     */
    void saveBitmap(@NotNull Bitmap bitmap, @NotNull JSONObject config);

    /**
     * 解码图片
     *
     * @param path      地址
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return 结果
     */
    @Nullable
    Bitmap decodeBitmap(@NotNull String path, int maxWidth, int maxHeight, boolean ignoreErrors);

    /**
     * 设置监听
     */
    void setListener(@NotNull ShareParams listener);
}
