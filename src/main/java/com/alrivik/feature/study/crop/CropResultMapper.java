/*
 * Pipeline step in requestTopicDetect that turns the cached bitmap item into a
 * CameraResultState.CropResult. The result carries the controller's source tag, extra params and
 * stat params, the config value used for rotation, and a cropped flag set to true.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;

import cameraparams.CameraParamKeys;
import functional.Function2;

public final class CropResultMapper implements Function2 {
    public final CommonCropPresenter presenter;
    public final int configValue;

    public CropResultMapper(CommonCropPresenter presenter, int configValue) {
        this.presenter = presenter;
        this.configValue = configValue;
    }

    @Override
    public final Object apply(Object object) {
        CacheEntry2.BitmapCacheItem cacheItem = (CacheEntry2.BitmapCacheItem) object;
        CommonCropPresenter presenter = this.presenter;
        CameraResultState<CameraResultState.CropResult> state = new CameraResultState.CropResult();
        HashMap<String, String> statParams = state.getStatParams();
        CameraCropController.CameraCropBuilder cropController = presenter.cropController;
        // Controller stat params are copied into the result's own map, overwriting any keys
        // already present.
        statParams.putAll(cropController.getStatParams());
        // The setters are chained, and the final value is cast back to CropResult, the type the
        // next step and the observer expect.
        return (CameraResultState.CropResult) state.setSourceTag(cropController.getSourceTag())
                .setImageCache(cacheItem)
                .setExtraParams(cropController.getExtraParams())
                .putConfig(CameraParamKeys.configValueKey, this.configValue)
                .putConfig(CameraResultState.KEY_CROPPED, Boolean.TRUE);
    }
}
