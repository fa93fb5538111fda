/*
 * Fills the handler's share data once. It blocks on the handler's data future, then rebuilds the
 * URL/path pairs, appends image items, picks the selected index and posts the cover path and URL
 * to the view model. It sets the loaded flag last and reports the outcome through the optional
 * callback.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.ArrayList;

import cover.CoverPath;
import share.ShareItem;
import util.StringUtils2;

public class CameraJsapiShareExportHandler$5 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final CameraJsapiShareExportHandler this$0;
    final ValueCallback2 val$resultCallback;

    CameraJsapiShareExportHandler$5(CameraJsapiShareExportHandler this$0, ValueCallback2 valueCallback2) {
        this.this$0 = this$0;
        this.val$resultCallback = valueCallback2;
    }

    @Override
    public void run() {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        CameraJsapiShareExportHandler.ImageDataBundle bundle;
        // Once loaded, later runs only report TRUE and leave the share data untouched.
        if (CameraJsapiShareExportHandler.isDataLoaded(this.this$0)) {
            if (this.val$resultCallback != null) {
                this.val$resultCallback.onReceiveValue(Boolean.TRUE);
            }
            return;
        }
        try {
            // get() blocks until the future completes. Any exception, interruption included,
            // reports FALSE without setting the loaded flag, so a later run tries again.
            bundle = (CameraJsapiShareExportHandler.ImageDataBundle) CameraJsapiShareExportHandler.getDataFuture(this.this$0).get();
        } catch (Exception e) {
            if (this.val$resultCallback != null) {
                this.val$resultCallback.onReceiveValue(Boolean.FALSE);
            }
            return;
        }
        if (!(bundle == null || bundle.pairs == null)) {
            // The pairs list is replaced, not merged. For each file pair, the first bundle pair
            // whose second value equals the file pair's second value is copied, so order follows
            // the file pairs and unmatched entries are dropped. For example, files
            // (a,"p1"),(b,"p9") against bundle ("u1","p1") yield just ("u1","p1").
            CameraJsapiShareExportHandler.getShareData(this.this$0).pairs = new ArrayList();
            for (Pair file_to : CameraJsapiShareExportHandler.getFilePairs(this.this$0)) {
                if (file_to != null) {
                    String pdf_path = (String) file_to.second;
                    for (Pair url_to : bundle.pairs) {
                        if (url_to != null && TextUtils.equals(pdf_path, (String) url_to.second)) {
                            CameraJsapiShareExportHandler.getShareData(this.this$0).pairs.add(new Pair((String) url_to.first, (String) url_to.second));
                            break;
                        }
                    }
                }
            }
            // Each non-null record adds one ShareItem to images, which is appended to and not
            // cleared here.
            for (AssetsPictureRecord item : CameraJsapiShareExportHandler.getPictureRecords(this.this$0)) {
                if (item != null) {
                    ShareItem shareItem = new ShareItem();
                    shareItem.displayName = item.getOriginPath();
                    shareItem.exportPath = item.getOriginUrl();
                    shareItem.title = item.getResultPath();
                    shareItem.path = item.getResultUrl();
                    CameraJsapiShareExportHandler.getShareData(this.this$0).images.add(shareItem);
                }
            }
            // The index is set only for a non-empty group id; any throwable from the lookup is
            // ignored, so the earlier index stays.
            if (!StringUtils2.isEmpty(CameraJsapiShareExportHandler.getGroupId(this.this$0))) {
                try {
                    CameraJsapiShareExportHandler.getShareData(this.this$0).selectedIndex = WebResultJsEventHelper.getIndexByGroupId(CameraJsapiShareExportHandler.getGroupId(this.this$0));
                } catch (Throwable th) {
                }
            }
            CoverPath coverPath = this.this$0.mHandlerConfig.getExportData().getCoverPath();
            // postValue lets these LiveData updates come from this background thread.
            this.this$0.mHandlerConfig.getWindowContext().getViewModel().getCoverPathData().postValue(coverPath.getPath());
            this.this$0.mHandlerConfig.getWindowContext().getViewModel().getCoverUrlData().postValue(coverPath.getUrl());
        }
        // The title pair is set on its own, even when the bundle has no pairs.
        if (!(bundle == null || bundle.fileData == null)) {
            CameraJsapiShareExportHandler.getShareData(this.this$0).setTitlePair(new Pair(bundle.fileData.getTitle(), bundle.fileData.getSubtitle()));
        }
        // Reached also when the bundle is null, so such a run still marks the data loaded and
        // reports TRUE.
        CameraJsapiShareExportHandler.setDataLoaded(this.this$0, true);
        if (this.val$resultCallback != null) {
            this.val$resultCallback.onReceiveValue(Boolean.TRUE);
        }
    }
}
