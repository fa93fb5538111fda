package com.bririlin.scank.feature.asset.handler.identify;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.scank.request.Response;

/**
 * Makes identify records (a license kept as an asset with its pictures): the pictures of the
 * request's upload record are uploaded and the asset is created through the asset increase
 * manager; the callback gets the new asset's file id (code 0) or the failure.
 */
public class IdentifyCreateManager {

    /** Gets the manager and builds requests. */
    public static class Factory {
        public IdentifyCreateManager getInstance() {
            return INSTANCE;
        }

        public RequestParams buildParams(AssetIncreaseTaskRecord record) {
            return new RequestParams(record);
        }
    }

    /** The same as Factory, under the names the share flow uses. */
    public static class Companion {
        public IdentifyCreateManager getInstance() {
            return INSTANCE;
        }

        public RequestParams buildRequestParams(AssetIncreaseTaskRecord record) {
            return new RequestParams(record);
        }

        public void bindBizName(String bizName, RequestParams params) {
            if (params != null) {
                params.setBizName(bizName);
            }
        }
    }

    private static final IdentifyCreateManager INSTANCE = new IdentifyCreateManager();
    public static final Factory FACTORY = new Factory();
    public static final Companion Companion = new Companion();

    /** Uploads the record and creates its asset. */
    public void create(RequestParams params, final ValueCallback2<Response<IdentifyResult>> callback) {
        AssetIncreaseTaskRecord record = params != null ? params.getRecord() : null;
        if (record == null) {
            if (callback != null) {
                callback.onReceiveValue(new Response<>(-1, "no upload record", null, null, null));
            }
            return;
        }
        record.setUploadCallBack(new RequestCallBack<AssetItem>() {
            @Override
            public void onSuccess(AssetItem data) {
                if (callback != null) {
                    callback.onReceiveValue(new Response<>(0, null, new IdentifyResult(data != null ? data.getFid() : record.getFileId()), null, null));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onReceiveValue(new Response<>(code, message, null, null, null));
                }
            }
        });
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    /** Identifies a license for sharing: its identify record is made as by create. */
    public void identify(RequestParams params, ValueCallback2<Response<IdentifyResult>> callback) {
        create(params, callback);
    }
}
