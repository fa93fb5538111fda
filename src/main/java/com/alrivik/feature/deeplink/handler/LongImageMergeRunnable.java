/*
 * Merges image paths into one long image and opens its preview. It posts a loading indicator to
 * the UI thread, names the output from a resource prefix, "_" and a time suffix, and calls
 * LongImageMerger.merge. A non-empty result opens the preview with MSG_OPEN_COMBINE_IMAGE_PREVIEW,
 * an empty result shows a toast, and an exception runs CombineFailToastRunnable on the UI thread.
 * Loading is dismissed after each of these outcomes.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.main.detector.image.LongImageMerger;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import message.MessageCenter;

public final class LongImageMergeRunnable implements Runnable {
    public final CameraAlbumPickCallback handler;
    public final List validPaths;
    public final String deeplink;
    public final String entry;

    public LongImageMergeRunnable(CameraAlbumPickCallback handler, List validPaths, String deeplink, String entry) {
        this.handler = handler;
        this.validPaths = validPaths;
        this.deeplink = deeplink;
        this.entry = entry;
    }

    @Override
    public void run() {
        List<String> validPaths = this.validPaths;
        String deeplink = this.deeplink;
        String entry = this.entry;
        // 1. 显示Loading提示
        String loadingText = ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_71b036f3);
        // Read once so the posted lambda and the later dismiss act on the same
        // CameraAlbumPicPickHandler.
        CameraAlbumPicPickHandler pickHandler = handler.pickHandler;
        ThreadManager.post(ThreadManager.THREAD_UI, () ->
                CameraAlbumPicPickHandler.showLoading(pickHandler, loadingText, 0L));

        // 2. 生成文件名
        String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix)
                + "_"
                + ExportFileNameUtil.getTimeSuffix();

        // 3. 执行长图合成
        try {
            String outputPath = LongImageMerger.INSTANCE.merge(validPaths, false, 300, 1000,
                    120, fileName);
            // Both a null and an empty path take this branch, since TextUtils.isEmpty checks for
            // either.
            if (TextUtils.isEmpty(outputPath)) {
                // This toast is shown straight from the running thread, unlike the exception path,
                // which goes through runOnUiThread.
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_eb1e4595),
                        false, 0
                );
            } else {
                // The image count is the number of input paths, not of images in the result: three
                // valid paths give "3".
                LongImagePreviewContext context = new LongImagePreviewContext()
                        .setImagePath(outputPath) // 合成结果路径
                        .setFileName(fileName)    // 文件名
                        .setSource("asset_combine_pic") // 固定标志
                        .setUrl(deeplink)
                        .setEntry(entry)
                        .setImageCount(String.valueOf(validPaths.size()));
                MessageCenter.getInstance().sendMessage(
                        MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW,
                        1, 0, context
                );
            }
        } catch (Exception e) {
            // Any exception from merging or from building and sending the preview ends here, and
            // control still reaches the dismiss below.
            ThreadManager.runOnUiThread(new CombineFailToastRunnable());
        }
        // 4. 关闭Loading
        CameraAlbumPicPickHandler.dismissLoading(pickHandler);
    }
}
