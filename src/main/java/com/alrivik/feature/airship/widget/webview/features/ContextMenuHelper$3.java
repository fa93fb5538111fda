/*
 * Takes the outcome of an image save and sends the saved file either to QR-code analysis or to
 * picture search. The QR branch posts the file path on the message bus without looking at the
 * Bundle. Otherwise a failed save is logged and counted, and a successful one starts a search. On
 * success the search listener opens the result in a web window and deletes the file it is given;
 * on failure it reports the error and deletes the saved file.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.picsearch.search.PictureSearchHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import app.files.FileUtils2;
import picstats.SearchStats;
import stats.StatListener;
import messagebus.MessageBus;

import java.io.File;

class ContextMenuHelper$3 implements ValueCallback<Bundle> {
    final ContextMenuHelper this$0;
    final String val$fileNameFinal;
    final boolean val$isQrcode;
    final String val$pathName;

    /**
     * The parameters arrive as flag, directory, file name, which is not the order the fields are
     * declared in.
     */
    ContextMenuHelper$3(ContextMenuHelper contextMenuHelper, boolean z, String str, String str2) {
        this.this$0 = contextMenuHelper;
        this.val$isQrcode = z;
        this.val$pathName = str;
        this.val$fileNameFinal = str2;
    }

    @Override
    public void onReceiveValue(Bundle bundle) {
        // This branch returns before "succeed" is read, so the analyze message is sent even when
        // the save failed.
        if (this.val$isQrcode) {
            // The directory and name are joined without a separator, so the directory must end
            // with one: "/cache/" + "x.jpg" gives "/cache/x.jpg".
            MessageBus.getInstance().sendMessage(MessageDef.MSG_QRCODE_ANALYZE_IMAGE_QRCODE, 0, 0, this.val$pathName + this.val$fileNameFinal);
            return;
        }
        boolean isSucceed = bundle.getBoolean("succeed");
        if (!isSucceed) {
            Log.e("dev-pic", "onReceiveValue isSucceed == false");
            SearchStats.onImageSaveFail("onReceiveValue isSucceed == false");
            return;
        }
        PictureSearchHandler.searchImage(this.val$pathName + this.val$fileNameFinal, new StatListener() {
            @Override
            public void onSuccess(@NonNull String url, String filePath) {
                WebWindowParams webWindowParams = new WebWindowParams();
                // The value the search returns is stored as the window's tab id.
                webWindowParams.tabId = url;
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_10;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                // Only dev builds get a success toast; other builds show nothing here.
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_success) + "[DEBUG]", 0);
                }
                SearchStats.onSearchSuccess();
                // This deletes the path the search hands back, while onFail deletes the path built
                // from the captured fields.
                DeviceInfo3.INSTANCE.deleteFile(filePath);
            }

            @Override
            public void onFail(@NonNull String errorMsg) {
                Log.e("dev-pic", "fail.." + errorMsg);
                SearchStats.onSearchFail(errorMsg);
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed) + "[DEBUG] " + errorMsg, 0);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed), 0);
                }
                FileUtils2.deleteRecursively(new File(ContextMenuHelper$3.this.val$pathName + ContextMenuHelper$3.this.val$fileNameFinal));
            }
        });
        // The start is recorded after searchImage returns, so a listener called synchronously
        // would record its result before the start.
        SearchStats.onSearchStart();
    }
}
