/*
 * Implements AssetBridge by delegating each call to an asset API. List queries go to
 * QueryAssetsApiV2, thumbnails to FileThumbnailPicIdApi, retries to AssetIncreaseManager and item
 * lookups to AssetDataSource. Detail queries run an AssetImageResolveRunnable through
 * ThreadManager and adapt its MethodChannel.Result back to the caller's callback. Thumbnail
 * replies arrive as a map and are turned into a JSONObject.
 */
package bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.FileThumbnailPicIdApi;
import com.bririlin.scank.feature.asset.handler.QueryAssetsApiV2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.cameraasset.api.AiChatSettingHolder;
import com.alrivik.feature.cameraasset.api.AssetImageResolveRunnable;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import app.kmp.EventCallback;

import assetdata.AssetDataSource;

import java.util.HashMap;
import java.util.Map;

public class AssetBridgeImpl implements AssetBridge {


    @Override
    public void queryAssetDetail(@NonNull JSONObject eventBody, @NonNull ValueCallback2<JSONObject> callback) {
        // On success the value is cast to JSONObject, so any other result type throws
        // ClassCastException. An error reports null. notImplemented reports nothing, and the
        // callback is then never called.
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object resultValue) {
                callback.onReceiveValue((JSONObject) resultValue);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                callback.onReceiveValue(null);
            }

            @Override
            public void notImplemented() {

            }
        };
        AiChatSettingHolder holder = new AiChatSettingHolder(result);
        // The runnable gets the event body and reports through the holder that wraps result, so
        // the callback fires when the runnable reports, not through this method's return.
        ThreadManager.execute(new AssetImageResolveRunnable(eventBody, holder));
    }

    @Override
    public void retryUpload(boolean needCheckEntryType) {
        AssetIncreaseManager.getInstance().addRetryTask(needCheckEntryType);
    }

    @Override
    public void queryAssets(@NonNull JSONObject params, @NonNull ValueCallback2<Response<AssetResponse>> callback) {
        QueryAssetsApiV2.INSTANCE.request(params, callback);
    }

    @Override
    public void getThumbnail(@NonNull JSONObject params, @NonNull ValueCallback2<JSONObject> callback) {
        FileThumbnailPicIdApi.INSTANCE.request(params, new EventCallback() {
            @Override
            public void onEvent(@NonNull Map<String, ?> args) {
                // The args are copied into a HashMap<String, Object> because JSONObject's map
                // constructor needs that type, and the wildcard map does not fit it.
                HashMap<String, Object> data = new HashMap<>();
                data.putAll(args);
                JSONObject response = new JSONObject(data);
                callback.onReceiveValue(response);
            }
        });
    }

    @Override
    public AssetItem getAssetItem(String id, String bizId) {
        // The second argument, called type in AssetBridge, is passed on unchanged.
        return AssetDataSource.INSTANCE.getAssetItem(id, bizId);
    }
}
