/*
 * Background job that merges image URLs into one long image and opens a preview of it. It posts a
 * loading indicator, builds a timestamped file name, and calls LongImageCombiner. An empty path
 * shows a failure toast. A path sends MSG_OPEN_COMBINE_IMAGE_PREVIEW with a
 * LongImagePreviewContext. An Exception posts BaseMetaCache to the UI thread. The loading
 * indicator is dismissed after the combine step returns or throws an Exception.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.main.detector.image.LongImageCombiner;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;

import java.util.List;

public final class CompleteTask implements Runnable {
    /**
     * 图片地址列表
     */
    public final List imageUrls;

    public final ChatEntryManager chatEntryManager;

    public final String cacheKey;

    public final String pageEntry;

    public CompleteTask(ChatEntryManager chatEntryManager, List imageUrls, String cacheKey, String pageEntry) {
        this.chatEntryManager = chatEntryManager;
        this.imageUrls = imageUrls;
        this.cacheKey = cacheKey;
        this.pageEntry = pageEntry;
    }

    @Override
    public final void run() {
        List urls = imageUrls;
        String key = cacheKey;
        String entry = pageEntry;
        // Fields are read into locals; the posted lambda captures only the handler and the loading
        // text.
        ChatEntryManager manager = this.chatEntryManager;
        String loadingText = ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_71b036f3);
        CameraAlbumPicPickHandler handler = manager.handler;
        ThreadManager.post(2, () -> CameraAlbumPicPickHandler.showLoading(handler, loadingText, 0L));
        // The name is the prefix resource, an underscore, then the time suffix; the same string
        // goes to the combiner and to the preview context.
        String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix) + "_"
                + ExportFileNameUtil.getTimeSuffix();
        try {
            String path = LongImageCombiner.INSTANCE.combine(urls, false, 300, 1000, 120, fileName);
            if (TextUtils.isEmpty(path)) {
                ToastManager.getInstance()
                        .showToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_eb1e4595), false, 0);
            } else {
                LongImagePreviewContext context = new LongImagePreviewContext().setPath(path).setFileName(fileName)
                        .setSource("asset_combine_pic").setCacheKey(key).setPageEntry(entry)
                        .setImageCount(String.valueOf(urls.size()));
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW, 1, 0, context);
            }
        } catch (Exception e) {
            ThreadManager.runOnUiThread(new BaseMetaCache());
        }
        // Outside the try, so this runs after success, an empty path or a caught exception alike.
        CameraAlbumPicPickHandler.dismissLoading(handler);
    }
}
