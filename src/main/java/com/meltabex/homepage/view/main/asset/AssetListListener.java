/*
 * Turns asset-loading events into presenter view state. setResult and loadRemote choose between
 * the content and empty views from whether assets or a recovery session exist. loadCache, given a
 * recovery record and a page proxy, passes the record to the web view page proxy as header data,
 * shows content and reports the recovery as shown with its session id, image count and formatted
 * timestamp.
 */
package com.meltabex.homepage.view.main.asset;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.asset.AssetLoader;
import com.meltabex.homepage.model.asset.AssetResult;

import java.util.List;

import camerarecord.CameraRecord;
import recovery.RecoveryHelper;
import recovery.RecoveryInfo;
import camera.trace.CameraRecoveryTracer;

public class AssetListListener implements AssetLoader {

    final SKAssetListPresenter presenter;

    AssetListListener(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setResult(AssetResult asset) {
        // Only ever switches to content; a null or asset-less result leaves the current view
        // untouched, unlike loadRemote, which falls back to the empty view.
        if (asset != null && asset.hasAssets()) {
            SKAssetListPresenter.showContent(presenter);
        }
    }

    @Override
    public void loadCache(@Nullable RecoveryInfo cameraRecordInfoBean) {

        // Both a record and a page proxy are required, so with a null proxy the recovery is
        // neither shown nor reported.
        if (cameraRecordInfoBean != null
                && SKAssetListPresenter.getWebViewPageProxy(presenter) != null) {
            SKAssetListPresenter.getWebViewPageProxy(presenter).setHeaderCallback(cameraRecordInfoBean);
            SKAssetListPresenter.showContent(presenter);
            CameraRecord.CameraRecordInfo last = cameraRecordInfoBean.getData();
            // Stays an empty string when the data or its session is missing, so onRecoveryShown
            // and the tracer still get a non-null id.
            String recoveryId = "";
            if (last != null && cameraRecordInfoBean.getData().getSession() != null) {
                recoveryId = cameraRecordInfoBean.getData().getSession().getSessionId();
            }
            RecoveryHelper.onRecoveryShown(SKAssetListPresenter.getContext(presenter), recoveryId);
            if (cameraRecordInfoBean.getData() != null){
                // A missing image list counts as zero images, and a missing session yields an
                // empty dateTime instead of a formatted time.
                final int size = cameraRecordInfoBean.getData().getAllImages() != null ? cameraRecordInfoBean.getData().getAllImages().size() : 0;
                final String dateTime = cameraRecordInfoBean.getData().getSession() != null ? SKAssetItemView.formatTime(cameraRecordInfoBean.getData().getSession().getTimestamp()) : "";
                CameraRecoveryTracer.reportRecoveryShow(recoveryId, size, dateTime);

            }
        }
    }

    @Override
    public void loadRemote(@Nullable RecoveryInfo cameraRecordInfoBean, AssetResult result) {

        List<AssetUiItem> list = result.getAssets();
        // Content wins when the list is non-null and has assets, or when a recovery record carries
        // a session; an empty asset list plus a recovery session still shows content.
        if ((list != null && result.hasAssets()) ||
                (cameraRecordInfoBean != null && cameraRecordInfoBean.getData() != null
                        && cameraRecordInfoBean.getData().getSession() != null)) {
            SKAssetListPresenter.showContent(presenter);
        } else {
            SKAssetListPresenter.showEmpty(presenter);
        }
    }

    /**
     * Intentionally empty; view state here is driven only by setResult, loadCache and loadRemote.
     */
    @Override
    public void onResult(AssetResult result) {
    }

    @Override
    public void onCancel() {}

}
