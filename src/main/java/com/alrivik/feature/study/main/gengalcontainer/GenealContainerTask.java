/*
 * Turns each captured page node into a StandardImageInfo and gives it a processing chain: load the
 * picture, feed it in with the page's rotation, straighten it through the trans-doc sub-chain
 * built with this factory, then the algorithm and error handling nodes. The current picture's task
 * id is the one piece of state that changes after construction, and it is shared across threads.
 * TransDocStep sits inside the straightening and hands the next node the page bitmap together with
 * the page's crop corners.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.BaseTaskFactory;
import com.alrivik.feature.study.edit.task.main.ImageTask;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.restoration.ImgGetNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.cloud.request.ErrorHandlingNode;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import app.scan.model.PaperPageNode;
import ui.study.result.TransDocProcessFactory;

/**
 * The task factory of the general container tab: each captured page becomes a standard image
 * info whose task loads the picture, straightens the document on it (trans_doc, see
 * {@link TransDocProcessFactory}) and runs the page algorithm. It also follows which captured
 * picture the user is looking at.
 */
public class GenealContainerTask extends BaseTaskFactory<StandardImageInfo> implements ImageTask<StandardImageInfo> {

    /** The whole picture, corners (0,0), (1,0), (1,1), (0,1) from top-left clockwise. */
    private static final float[] FULL_IMAGE = {0, 0, 1, 0, 1, 1, 0, 1};

    /**
     * Volatile so that an id set on one thread is seen by readers on another; null until
     * setCurrentImage gives an id.
     */
    @Nullable
    private volatile String currentTaskId;

    public GenealContainerTask(String bizName) {
        super(bizName);
    }

    @NonNull
    @Override
    public StandardImageInfo create(@NonNull PaperPageNode pageNode) {
        // Delegates to the base factory's addPage.
        return addPage(pageNode);
    }

    @Override
    public void setCurrentImage(@Nullable String taskId) {
        // A null id clears the current picture.
        this.currentTaskId = taskId;
    }

    @Nullable
    public String getCurrentImage() {
        return currentTaskId;
    }

    @Override
    protected BaseImageInfo createImageInfo(PaperPageNode node) {
        StandardImageInfo imageInfo = new StandardImageInfo();
        // The page's task id becomes the info's id, which keeps the info and its task matched.
        imageInfo.setId(node.getTaskId());
        imageInfo.setSourceFrom(node.getImagePath());
        imageInfo.sourcePath = node.getImagePath();
        // With crop info, the page's corners become both the crop and the detect rect; without it,
        // the adjusted rect covers the whole picture, cloned so no info can change the shared
        // constant array.
        if (node.getCropInfo() != null) {
            imageInfo.setCropRect(node.getCropInfo().getCorners());
            imageInfo.setDetectRect(node.getCropInfo().getCorners());
        } else {
            imageInfo.setAdjustedRect(FULL_IMAGE.clone());
        }
        // The page's orientation is applied after the rects are set.
        imageInfo.rotate(node.getOrientation());
        return imageInfo;
    }

    @Override
    public ProcessChain<?, Void, StandardImageInfo> buildPipeline(StandardImageInfo imageInfo) {
        // Nodes run in the order chained; the input node takes the rotation that createImageInfo
        // gave the info.
        return ProcessChain.of(new ImgGetNode("img_get"))
                .then(new NamedInputNode<>().init().setInputRotation(imageInfo.getRotation()))
                .thenChain(new TransDocProcessFactory(this))
                .then(new AlgorithmNode<>())
                .then(new ErrorHandlingNode<>());
    }

    /** Pairs the page bitmap with the page's crop quad for the correction that follows. */
    public static class TransDocStep extends IProcessNode {

        public TransDocStep(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input,
                                    @NonNull IProcessNode.ResultCallback resultCallback) {
            // The input must be a BitmapHolder and the context's global data a BaseImageInfo, or
            // these casts throw ClassCastException.
            BitmapHolder bitmapHolder = (BitmapHolder) input;
            BaseImageInfo imageInfo = (BaseImageInfo) nodeContext.globalData;
            float[] crop = imageInfo.getCropRectF();
            // When the info has no crop rect, the quad is a copy of the full picture, corners
            // (0,0), (1,0), (1,1), (0,1).
            CropQuad quad = new CropQuad(crop != null ? crop : FULL_IMAGE.clone());
            // Always reports success; the result is the pair of quad and bitmap.
            resultCallback.onResult(true, nodeContext, new Pair<>(quad, bitmapHolder));
        }
    }
}
