/*
 * Node callback that ignores its incoming value and returns the preview path of the chain's shared
 * StandardImageInfo.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

public final class ImageResultNodeMapper implements ProcessChain.NodeResultCallback {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object paramT) {

        // globalData must be a StandardImageInfo, or the cast throws.
        StandardImageInfo standardImageInfo = (StandardImageInfo) nodeContext.globalData;
        return standardImageInfo.getPreviewPath();
    }
}
