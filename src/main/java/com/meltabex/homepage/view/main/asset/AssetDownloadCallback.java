/*
 * Handles the JS API result of an asset download: on an OK status with a non-empty JSON payload it
 * reads savePath, and if that file has content it hands the file to DownloadedFileHandler tagged
 * "home_asset" with the asset's fid and stores the path in preferences. Every other outcome shows
 * the same short toast, and a download-done notification follows in all cases.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.toast.ToastManager;

import download.DownloadedFileHandler;
import messaging.NotificationCenter;
import app.files.FileUtils;
import jsapi.JsApiCallback;
import app.notification.NotificationIds;
import fv2.PreferenceStore;

class AssetDownloadCallback implements JsApiCallback {

    final AssetItem asset;
    final String pathKey;

    AssetDownloadCallback(SKAssetListPresenter presenter, String id, AssetItem asset, String pathKey) {
        this.asset = asset;
        this.pathKey = pathKey;
    }

    @Override
    public void onResult(JSApiResult result) {
        if (result.f() == JSApiResult.JsResultStatus.OK && !TextUtils.isEmpty(result.e())) {
            final String path = JSON.parseObject(result.e()).getString("savePath");
            // A size not above zero is treated the same as a failed download, so no file handling
            // or path storage happens.
            if (FileUtils.getFileSize(path) > 0) {
                DownloadedFileHandler.handle(path, "home_asset", asset.getFid());
                // The key is derived from pathKey; for pathKey "abc" the stored key is
                // "flutter.sp_doc_path_abc".
                PreferenceStore.putString("flutter.sp_doc_path_" + this.pathKey, path);
            } else {
                ToastManager.getInstance().showToast("网络异常，请重试", Toast.LENGTH_SHORT);
            }
        } else {
            ToastManager.getInstance().showToast("网络异常，请重试", Toast.LENGTH_SHORT);
        }
        // Runs after both branches, so listeners learn of completion even when the download
        // failed.
        NotificationCenter.getInstance().post(NotificationIds.assetDownloadDone);
    }
}
