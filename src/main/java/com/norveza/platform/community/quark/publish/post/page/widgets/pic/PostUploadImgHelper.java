/*
 * Groups the post editor's image-upload steps as static methods that share one upload
 * configuration. getUploadConfig lazily builds a default with a 10 MiB size limit.
 * fetchUploadConfig replaces that default from the server in a runnable posted through
 * LegacyRunnableService, or clears it on failure so the next getUploadConfig call builds the
 * default again. uploadImages filters the picked items against the current limit and calls
 * uploadImage once for each item that passes. uploadImage packs the parameters and hands them to
 * the Uploader singleton along with the caller's listener.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.fileupload.FileUploadConfig;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.HashMap;
import java.util.List;

import file.upload.UploadHandler;
import file.upload.UploadParams;
import file.upload.UploadResultListener;
import file.upload.Uploader;

import api.ApiRequest;

import app.service.api.AdService;
import app.service.api.LegacyRunnableService;

import network.NetworkUtils;

import locator.ServiceLocator;

public class PostUploadImgHelper {
    /**
     * Shared by all callers. It is null until the first getUploadConfig call, and null again after
     * a failed fetch.
     */
    private static FileUploadConfig uploadConfig;

    @NonNull
    public static FileUploadConfig getUploadConfig() {
        if (uploadConfig == null) {
            uploadConfig = new FileUploadConfig();
            // 10 * 1024 * 1024 = 10485760 bytes. This default applies whenever no server config
            // has been stored.
            uploadConfig.setSizeLimit(10 * 1024 * 1024L);
        }
        return uploadConfig;
    }

    public static void pickImage(Context context, int count, final AdService.AdListCallback callback) {
        AdService.AdItem adItem = new AdService.AdItem();
        adItem.setImage("image/*");
        adItem.setCount(count);
        ServiceLocator.get(AdService.class).fetchAds(context, adItem, callback);
    }

    public static void fetchUploadConfig() {
        ServiceLocator.getService(LegacyRunnableService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = NetInterfaceUtil.getAddressByPath("/interact/api/files/upload/config");
                int mode = NetworkUtils.mode;
                ApiRequest request = new ApiRequest(url);
                HttpResult result = request.execute(FileUploadConfig.class);
                // Both the transport status and the response code must report success. Otherwise
                // the field is cleared, so getUploadConfig falls back to a fresh 10 MiB default
                // instead of keeping an older server value.
                if (result.isSuccessStatus() && result.isSuccessCode()) {
                    uploadConfig = (FileUploadConfig) result.getData();
                } else {
                    uploadConfig = null;
                }
            }
        });
    }

    /**
     * The same handler instance fills both the primary and secondary slots. fileName is passed to
     * setContentType as it stands.
     */
    public static void uploadImage(String md5, String filePath, String fileName, String scene, long fileSize, int width, int height, UploadResultListener callback) {
        UploadParams params = new UploadParams();
        UploadHandler handler = new UploadHandler();
        params.setPrimaryHandler(handler);
        params.setSecondaryHandler(handler);
        params.setContentType(fileName);
        params.setFilePath(filePath);
        params.setWidth(width);
        params.setHeight(height);
        params.setFileSize(fileSize);
        params.setMd5(md5);
        // The source entry is added only for a non-empty scene, so a null or "" scene sends no
        // extra params.
        if (!TextUtils.isEmpty(scene)) {
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("source", scene);
            params.setExtraParams(extraParams);
        }
        Uploader.getInstance().upload(params, callback);
    }

    /**
     * Returns without starting anything for a null or empty list. Each eligible image starts its
     * own upload, and all of them share the same listener.
     */
    public static void uploadImages(String scene, List<AdService.AdInfo> images, UploadResultListener callback) {
        if (images == null || images.isEmpty()) {
            return;
        }
        for (AdService.AdInfo image : images) {
            if (image == null) {
                continue;
            }
            // AdInfo fields are reused as upload inputs: icon URL as the file path, link URL as
            // the MD5, title as the file name and duration as the file size.
            String filePath = image.getIconUrl();
            String md5 = image.getLinkUrl();
            String fileName = image.getTitle();
            long fileSize = image.getDuration();
            int width = image.getWidth();
            int height = image.getHeight();
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
                continue;
            }
            // Skips files at or above the limit. With the 10485760-byte default, a file of exactly
            // 10485760 bytes is not uploaded, and skipped items start no upload.
            if (fileSize >= PostUploadImgHelper.getUploadConfig().getSizeLimit()) {
                continue;
            }
            PostUploadImgHelper.uploadImage(md5, filePath, fileName, scene, fileSize, width, height, callback);
        }
    }
}
