/*
 * Turns a cached image entry into a translation request for the task in the context's global data,
 * and fills the task's source path from the entry's URL when it is empty. The request carries the
 * languages, optional flags, and the task's crop rectangle and rotation when a crop exists. The
 * fetch-rectify flag is read only at processing time, so it must be set before the node runs.
 */
package app.study.process2;

import androidx.annotation.NonNull;

import app.scan.model.CropResult;
import app.translation.TransGeometryUtils;
import util.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.CompleteTask;
import com.alrivik.brivanix.cache.CacheEntry2;

public class TransParamNode extends IProcessNode<CacheEntry2.ImageCacheEntry, CropResult, CompleteTask> {

    private final String srcLang;
    private final String dstLang;
    /**
     * Set through setFetchRectify, which returns this for chaining.
     */
    private boolean fetchRectify = false;

    public TransParamNode(String srcLang, String dstLang) {
        super("trans_param");
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    public TransParamNode setFetchRectify(boolean fetchRectify) {
        this.fetchRectify = fetchRectify;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<CompleteTask> context, @NonNull CacheEntry2.ImageCacheEntry in, @NonNull ResultCallback<CropResult, CompleteTask> callback) {
        CacheEntry2.ImageCacheEntry cacheEntry = in;
        CompleteTask completeTask = (CompleteTask) context.globalData;
        CropResult cropResult = new CropResult();
        if (StringUtils2.isEmpty(completeTask.getSourcePath())) {
            completeTask.setSourcePath(cacheEntry.getUrl());
        }
        // A preview path takes priority and is sent as the key. Only without one is the entry's
        // URL sent as the image path, so this branch never sets both.
        if (!StringUtils2.isEmpty(completeTask.getPreviewPath())) {
            cropResult.setKey(completeTask.getPreviewPath());
        } else {
            cropResult.setImagePath(cacheEntry.getUrl());
        }
        cropResult.addParam("request_tag", "native");
        cropResult.addParam("src_lang", srcLang);
        cropResult.addParam("dst_lang", dstLang);
        // The CMS switch defaults to "0". A value of "1", in any letter case, adds the AI answer
        // param.
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_enable_trans_ai_answer", "0"))) {
            cropResult.addParam("ai_answer", "true");
        }
        if (fetchRectify) {
            cropResult.addParam("fetch_rectify", "true");
        }
        cropResult.setBizType("sm_trans");
        if (completeTask.getCropRectF() != null) {
            cropResult.addParam("rect", TransGeometryUtils.joinFloats(completeTask.getCropRectF()));
            // Rotation is shifted into 0..359, so -90 becomes 270 and 450 becomes 90.
            cropResult.addParam("angle", String.valueOf((completeTask.getRotation() + 360) % 360));
        }
        callback.onResult(true, context, cropResult);
    }
}
