/*
 * Turns the (cache key, local path) pair from ShowImagePairNode into a contour-detection
 * CropResult, and fails when the local path is empty. The local path becomes the payload and the
 * cache key is attached as the imagePath extra.
 */
package paper.edit.task;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

public class ContourRequestNode extends IProcessNode {

    public ContourRequestNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // pair.first is the cache key and pair.second the local path, in the order
        // ShowImagePairNode builds them.
        Pair<String, String> pair = (Pair<String, String>) input;
        String path = pair.second;
        if (TextUtils.isEmpty(path)) {
            callback.onResult(false, context, null);
        } else {
            CropResult cropResult = new CropResult();
            cropResult.setAction("contour");
            cropResult.putParam("business", "doc_contour_detection");
            cropResult.setPayload(path);
            cropResult.putExtra("imagePath", pair.first);
            callback.onResult(true, context, cropResult);
        }
    }
}
