/*
 * Chain step that stores the incoming path string as the corrected image url on the PaperImageInfo
 * in the node context.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import org.jetbrains.annotations.NotNull;

class SetCorrectUrlNode extends IProcessNode<String, String, Object> {
    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext<Object> nodeContext, String imagePath, @NonNull @NotNull IProcessNode.ResultCallback<String, Object> nodeCallback) {
        // 写入结果url 到 imageInfo
        ((PaperImageInfo) nodeContext.globalData).setCorrectImageUrl(imagePath);
        // Success is reported with a null output, so a later node would receive nothing.
        nodeCallback.onResult(true, nodeContext, null);
    }

    public SetCorrectUrlNode(String nodeName) {
        super(nodeName);
    }
}
