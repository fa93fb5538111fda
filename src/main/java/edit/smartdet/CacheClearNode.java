/*
 * Pipeline step that acts only when the editor holds a non-zero rotation not yet applied and the
 * input's source key has changed: it then rotates that key's cached image file on disk by the
 * pending degree. In every case it passes the input on unchanged as a success.
 */
package edit.smartdet;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;
import app.scan.edit.CancelDialogListener;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import logging.Logger2;

import java.io.File;

public class CacheClearNode extends IProcessNode<ResultHolder, ResultHolder, PaperEditor> {

    public CacheClearNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext,
            ResultHolder input, @NonNull ResultCallback<ResultHolder, PaperEditor> callback) {
        RotationInfo info = nodeContext.globalData.getInfo().getRotationInfo();
        if (info != null && !info.isRotationApplied() && info.getRotation() != 0 && input.getSourceKey().isDirty()) {
            int degree = info.getRotation();
            String cachePath = CacheEntry2.getFilePath(input.getSourceKey().getValue());
            // A failed rotation is only logged, so the step still succeeds and later steps see the
            // unrotated file.
            try {
                // An empty path means no cache file is known for the key, so nothing is rotated.
                if (!TextUtils.isEmpty(cachePath)) {
                    CancelDialogListener.rotateImageFile(new File(cachePath), degree);
                }
            } catch (Exception e) {
                Logger2.logException("", e);
            }
            callback.onResult(true, nodeContext, input);
        } else {
            callback.onResult(true, nodeContext, input);
        }
    }
}
