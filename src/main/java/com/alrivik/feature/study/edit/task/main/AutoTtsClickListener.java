package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

/**
 * Last step of a continuous shot with correction: the corrected picture's file becomes the page's
 * file image, and it is passed on unchanged (the corrected counterpart of "TempSetOriginFile").
 */
public class AutoTtsClickListener extends IProcessNode {
    final PaperPageNode photo;

    AutoTtsClickListener(MultiTakePicController controller, String name, PaperPageNode page) {
        super(name);
        this.photo = page;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object obj, @NonNull @NotNull IProcessNode.ResultCallback nodeCallback) {
        if (obj instanceof ImageSource) {
            photo.setFileImage((ImageSource) obj);
        }
        nodeCallback.onResult(true, nodeContext, obj);
    }
}
