/*
 * Copies a finished translation response back onto the task in the context's global data. In image
 * mode it parses the response JSON into a TranslateResult and sets the enhance URL and path,
 * preview path, source path, crop and detect rectangles, and rotation. In text mode it records
 * only the crop path and URL. Mode setters return this and must be called before processing.
 */
package app.study.process2;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.CompleteTask;
import com.alrivik.feature.study.main.translation.TranslateResult;

import app.scan.model.CropResult;
import app.translation.TransGeometryUtils;
import util.StringUtils2;

public class TransResultNode extends IProcessNode<CropResult, Void, CompleteTask> {

    private boolean textMode = false;
    private boolean multiPage = false;

    public TransResultNode() {
        super("trans_rlt");
    }

    public TransResultNode setTextMode(boolean textMode) {
        this.textMode = textMode;
        return this;
    }

    public TransResultNode setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<CompleteTask> context, @NonNull CropResult in, @NonNull ResultCallback<Void, CompleteTask> callback) {
        ((CompleteTask) context.globalData).putExtra("page_num", multiPage ? "multi" : "single");
        if (!textMode) {
            String dstUrl = in.getUrl();
            String dstJson = in.getResponse().toString();
            // Any throwable from parsing or from the setters ends in failure. Setters that already
            // ran keep their values, so a failed run can leave the task partly updated.
            try {
                TranslateResult translateResult = JSON.parseObject(dstJson, TranslateResult.class);
                ((CompleteTask) context.globalData).extras2.put("trans_result", translateResult);
                ((CompleteTask) context.globalData).setEnhanceUrl(dstUrl);
                ((CompleteTask) context.globalData).setPreviewPath(in.getPreviewPath());
                // An empty source path in the response keeps the task's existing one. Both the
                // crop and detect rectangles below are parsed from the same response rect.
                if (!StringUtils2.isEmpty(in.getSourcePath())) {
                    ((CompleteTask) context.globalData).setSourcePath(in.getSourcePath());
                }
                ((CompleteTask) context.globalData).setCropRect(TransGeometryUtils.parseFloatArray(translateResult.data.rect));
                ((CompleteTask) context.globalData).setDetectRect(TransGeometryUtils.parseFloatArray(translateResult.data.rect));
                ((CompleteTask) context.globalData).setRotation(translateResult.data.angle);
                ((CompleteTask) context.globalData).setEnhancePath(in.getResultPath());
            } catch (Throwable e) {
                callback.onResult(false, context, null);
                return;
            }
        } else {
            ((CompleteTask) context.globalData).setCropPath(in.getResultPath());
            String cropUrl = in.getUrl();
            ((CompleteTask) context.globalData).setCropUrl(cropUrl);
        }
        // Both modes end here with success and a null result, because the node's output type is
        // Void.
        callback.onResult(true, context, null);
    }
}
