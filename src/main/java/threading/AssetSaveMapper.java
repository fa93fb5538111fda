package threading;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.SupplyAssetPicApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.Response;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Function;

/**
 * A chain step that adds uploaded pictures to an existing asset (the supply-picture API) and hands
 * on the server's answer. The pictures go as the asset add-file request sends them (name, order,
 * origin and result URL), with the source URLs they replace and the picture type.
 */
public final class AssetSaveMapper implements Function<List<AssetsPictureRecord>, Response<AssetItem>> {
    private static final long TIMEOUT_SECONDS = 30;

    private final AssetItem asset;
    private final String sourceUrls;
    private final int type;

    public AssetSaveMapper(AssetItem asset, String sourceUrls, int type) {
        this.asset = asset;
        this.sourceUrls = sourceUrls;
        this.type = type;
    }

    @Override
    public Response<AssetItem> apply(List<AssetsPictureRecord> pictures) throws Exception {
        JSONObject params = new JSONObject();
        params.put("fid", asset.getFid());
        params.put("sourceUrls", sourceUrls);
        params.put("type", type);
        JSONArray picList = new JSONArray();
        for (AssetsPictureRecord picture : pictures) {
            JSONObject item = new JSONObject();
            item.put("name", picture.getName());
            item.put("order", picture.getOrder());
            item.put("originUrl", picture.getOriginUrl());
            item.put("resultUrl", picture.getResultUrl());
            picList.add(item);
        }
        params.put("picList", picList);
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Response<AssetItem>> result = new AtomicReference<>();
        SupplyAssetPicApi.request(params, response -> {
            result.set(response);
            latch.countDown();
        });
        if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            return new Response<>(-200, "supply picture timeout", null, null, null);
        }
        return result.get();
    }
}
