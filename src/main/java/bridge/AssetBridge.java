/*
 * Declares the asset operations offered through the bridge. Detail, list and thumbnail queries
 * answer through a ValueCallback2. Upload retry and an item lookup by id and a second key are also
 * declared. The JSON parameters and the callbacks must be non-null.
 */
package bridge;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.request.Response;

public interface AssetBridge extends Bridge {
    void queryAssetDetail(@NonNull JSONObject params, @NonNull ValueCallback2<JSONObject> callback);

    void retryUpload(boolean needCheckEntryType);

    void queryAssets(@NonNull JSONObject params, @NonNull ValueCallback2<Response<AssetResponse>> callback);

    void getThumbnail(@NonNull JSONObject params, @NonNull ValueCallback2<JSONObject> callback);

    AssetItem getAssetItem(String id, String type);
}
