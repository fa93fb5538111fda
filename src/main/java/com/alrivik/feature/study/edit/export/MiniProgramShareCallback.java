/*
 * Turns a share id returned by the server into a WeChat mini-program share. It builds a title from
 * a string resource and the session's display name, picks a page path from CMS config by data
 * type, and prepares a thumbnail. It then calls ShareManager and reports success as a
 * still-processing result, or failure as error 109. A response without a share id ends in error
 * 108.
 */
package com.alrivik.feature.study.edit.export;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.feature.study.shareexport.model.MiniProgramShareResponseData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.CropResult;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.util.List;

import appcontext.AppContextHolder;
import appconfig.AppConfig;
import app.files.FileUtils2;
import imagecompress.ImageCompressor;
import app.share6.ShareParams;
import app.share6.ShareStyle;
import shareapi.ShareManager;
import app.share3.ShareHelper;

public class MiniProgramShareCallback implements ApiCallback {

    /*主图资源路径列表*/
    final List imagePaths;
    final ExportCallback callback;
    final PaperLocalExportManager.LocalExportSession exportInfo;
    /*缩略图过大时上报用的数据*/
    final JSONArray extraData;
    final ExportTaskData exportRequest;

    MiniProgramShareCallback(PaperLocalExportManager.LocalExportSession exportInfo, List imagePaths, JSONArray extraData, ExportCallback callback, ExportTaskData exportRequest) {
        this.exportInfo = exportInfo;
        this.imagePaths = imagePaths;
        this.extraData = extraData;
        this.callback = callback;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onFailure(int i, String s) {
        // The callback is optional; without one, failures are dropped.
        if (callback != null) {
            callback.onError(i, PaperLocalExportManager.buildErrorPrefix(exportRequest) + s);
        }
    }

    @Override
    public void onSuccess(Object o) {
        MiniProgramShareResponseData shareResponseData = (MiniProgramShareResponseData) o;
        if (shareResponseData == null || shareResponseData.getData() == null || TextUtils.isEmpty(shareResponseData.getData().getShareId())) {
            onError(108, "no data");
            return;
        }
        ShareParams.Builder builder = new ShareParams.Builder();
        String title = ResourceUtil.getString(R.string.sk_export_share_mini_tip_prefix) + exportInfo.displayName;
        String path;
        // Image exports use the image path prefix and every other data type uses the word prefix,
        // each with a built-in default when CMS has no value. shareId and title are then appended
        // as query parameters.
        if (exportInfo.params.dataType == IExportManager.ExportDataType.IMAGE) {
            path = CMSService.getInstance().getParamConfig("cms_share_miniprogram_image_pathprefix", "pages/image-scan-share/index") + "?shareId=" + shareResponseData.getData().getShareId() + "&title=" + title;
        } else {
            path = CMSService.getInstance().getParamConfig("cms_share_miniprogram_word_pathprefix", "pages/extract-word/index") + "?shareId=" + shareResponseData.getData().getShareId() + "&title=" + title;
        }
        ShareStyle.Builder styleBuilder = new ShareStyle.Builder();
        styleBuilder.setSize(AppConfig.getInstance().getInt("camera_share_miniprogam_type", 0));
        styleBuilder.setSubtitle("MINI_PROGRAM_ID_PLACEHOLDER");
        styleBuilder.setTitle("https://app.example/");
        styleBuilder.setColor(path);
        ShareStyle shareStyle = styleBuilder.build();
        String thum = null;
        // The first image becomes the thumbnail, compressed toward 122880 bytes (120 KiB); when
        // the compressor returns null, the uncompressed original path is used.
        if (imagePaths != null && !imagePaths.isEmpty()) {
            CropResult result = ImageCompressor.compress((String) imagePaths.get(0), 122880L, 0.7f, 0.7f, 0, 2000, false);
            if (result == null) {
                thum =  (String) imagePaths.get(0);
            } else {
                thum = result.outputPath;
            }
            ShareLogger.log("share miniprogram", "miniprogram thum size : " + FileUtils2.getFileSize(thum));
            // A thumbnail still over 122880 bytes is reported on another thread through
            // BadCaseStatTask with extraData, and the share goes ahead anyway.
            if (FileUtils2.getFileSize(thum) > 122880) {
                ThreadManager.execute(new BadCaseStatTask(extraData));
            }
        } else {
            // With no images, the app icon snapshot is used as the thumbnail.
            thum = ShareHelper.getAppIconSnapshot();
        }
        builder.setSourceType(ShareSourceType.MINI_PROGRAM);
        builder.setShareStyle(shareStyle);
        builder.setTitle(title);
        builder.setImageUrl(thum);
        builder.setPlatform(SharePlatform.MINI_PROGRAM);
        // Only the boolean returned by ShareManager.share decides between reporting success and
        // reporting error 109; the current activity is cast to Activity for the call.
        boolean status = ShareManager.share((Activity) AppContextHolder.getCurrentActivity(), builder.build(), SharePlatform.MINI_PROGRAM, ShareHelper.buildWechatShareConfig());
        if (callback != null) {
            if (status) {
                ExportCallback.Builder builder1 = new ExportCallback.Builder();
                // Success carries all image paths, or an empty array when the list is null, and
                // flags the result as processing with a tip.
                String[] paths = imagePaths != null ? (String[]) imagePaths.toArray(new String[]{}) : new String[]{};
                callback.onSuccess(paths, builder1.setProcessing(true).setTip("分享中"));
            } else {
                callback.onError(109, "share failed wechat sdk fail " + PaperLocalExportManager.buildErrorPrefix(exportRequest));
            }
        }
    }
}
