/*
 * Node callback that clears the preview path on the shared StandardImageInfo and passes its input
 * on unchanged, so later steps no longer see that path.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import app.scan.model.BitmapHolder;

public final class ProcessStepClearResult implements ProcessChain.NodeResultCallback {

    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object paramT) {
        // The cast throws unless the incoming value is a BitmapHolder or null.
        BitmapHolder bitmapHolder = (BitmapHolder) paramT;
        StandardImageInfo standardImageInfo = (StandardImageInfo) nodeContext.globalData;
        standardImageInfo.setPreviewPath(null);
        return bitmapHolder;
    }
}
