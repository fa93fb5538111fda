package service;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.FileThumbnailPicIdApi;

import java.util.Map;

/**
 * The scan home's ImagePathService: the asset picture cache (FileThumbnailPicIdApi, the same
 * lookup as AssetBridge.getThumbnail) finds or loads the local copy of the "url"; its answer
 * {"data": {"imagePath": path}} is handed on, an error answer (no data) as null.
 */
public class AssetImagePathService implements ImagePathService {

    @Override
    public void requestImagePath(JSONObject request, ValueCallback<JSONObject> callback) {
        FileThumbnailPicIdApi.INSTANCE.request(request, args -> {
            Object data = args.get("data");
            if (!(data instanceof Map)) {
                callback.onReceiveValue(null);
                return;
            }
            JSONObject result = new JSONObject();
            result.put("data", new JSONObject((Map<String, Object>) data));
            callback.onReceiveValue(result);
        });
    }
}
