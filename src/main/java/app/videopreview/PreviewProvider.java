/*
 * Contract for a seek-preview source driven by a player. It reports whether preview material is
 * ready and delivers the bitmap for a seek position asynchronously through a ValueCallback. It
 * also receives stop, seek start, drag position, seek end and video info events.
 */
package app.videopreview;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.PlayerCallBackData;

public interface PreviewProvider {
    // 是否有预览素材
    boolean isPreviewResourceReady();

    // 获取seek位置的预览图片
    void getPreviewBitmapOfPosition(int position, ValueCallback<Bitmap> callback);

    // 播放停止回调
    void onVideoStopPlayBack(PlayerCallBackData data);

    // 开始seek
    void onVideoPlaySeekStart(PlayerCallBackData data, boolean foreseek, int seek);
    // 拖动seek时的视频位置回调
    void onVideoPlayPosChanged(long pos);
    // 拖动结束seek的回调
    void onVideoPlaySeekEnd(PlayerCallBackData data, long pos);
    // 框架设置视频的相关信息回调给预览图来做相关的配置操作
    void setVideoInfo(PlayerCallBackData data);
}
