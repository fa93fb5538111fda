/*
 * Final step for one captured page. It stores the produced ImageSource on the PaperPageNode,
 * clears the node's selection, and applies the rotation currently held by BottomMenuPresenter.
 * That rotation becomes the node's sort index, which BookCaptureProcessor later keeps as
 * device_rotation, and is written into the EXIF orientation of each extra image path. The same
 * ImageSource is then passed on as a successful result.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.util.ExifRotationUtil;

import org.jetbrains.annotations.NotNull;

import app.camera.viewmodel.BottomMenuPresenter;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

public class ResultProcessNode extends IProcessNode {

    private static transient ISurgeon $surgeonFlag;
    final PaperPageNode task;
    final VQAMultiTakePicProcess process;

    ResultProcessNode(VQAMultiTakePicProcess process, String id, PaperPageNode node) {
        super(id);
        this.process = process;
        this.task = node;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object o, @NonNull @NotNull ResultCallback callback) {
        ImageSource result = (ImageSource) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, result, callback});
        } else {
            PaperPageNode node = this.task;
            node.setSelected(false);
            node.setFileImage(result);
            // Read when this node runs. The value may be null, and then the sort index and the
            // EXIF data are left unchanged.
            Integer rotation = VQAMultiTakePicProcess.getViewModelProvider(this.process)
                    .getViewModel(BottomMenuPresenter.class).getRotationLive().getValue();
            // Apply the current rotation to the page and to each of its image files
            if (rotation != null) {
                node.setSortIndex(rotation);
                // Null extra paths skip the EXIF rewrite, but the sort index is still set.
                if (result.getExtraPaths() != null) {
                    for (String path : result.getExtraPaths()) {
                        ExifRotationUtil.rewriteExifOrientation(rotation, path);
                    }
                }
            }
            callback.onResult(true, context, result);
        }
    }
}
