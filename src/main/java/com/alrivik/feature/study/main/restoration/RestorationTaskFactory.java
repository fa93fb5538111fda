/*
 * Builds restoration pages: it converts a PaperPageNode into a RestorationImageInfo, attaches the
 * failure-toast listener to each task, and defines the chain of nodes that turns a cached image
 * into a restoration result. The order of the chain matters, because each node casts its input to
 * what the previous node hands on, and the nodes share the page info through the context's
 * globalData.
 */
package com.alrivik.feature.study.main.restoration;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.BaseTaskFactory;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.cloud.request.ErrorHandlingNode;
import app.result2.DefaultCorrectNode;
import app.scan.model.PaperPageNode;

import util.StringUtils2;

public class RestorationTaskFactory extends BaseTaskFactory<RestorationImageInfo> {
    private static transient ISurgeon $surgeonFlag;

    public RestorationTaskFactory(String bizName) {
        super(bizName);
    }

    @Override
    protected BaseImageInfo createImageInfo(PaperPageNode node) {
        ISurgeon surgeon = $surgeonFlag;
        RestorationImageInfo imageInfo;
        if (InstrumentAPI.support(surgeon, "1")) {
            imageInfo = (RestorationImageInfo) surgeon.surgeon$dispatch("1", new Object[]{this, node});
        } else {
            imageInfo = new RestorationImageInfo();
            imageInfo.setId(node.getTaskId());
            imageInfo.setSourceFrom(node.getImagePath());
            // resolveImageId comes from the parent factory, and its result becomes the key for the
            // builder map and the imageId that ImgGetNode looks up in the cache.
            imageInfo.imageId = resolveImageId(node, false);
            // With crop info, the crop and detect rects both take its corners; without it, the
            // adjusted rect gets 0,0, 1,0, 1,1, 0,1, which read as x,y pairs are the corners of a
            // unit square.
            if (node.getCropInfo() != null) {
                imageInfo.setCropRect(node.getCropInfo().getCorners());
                imageInfo.setDetectRect(node.getCropInfo().getCorners());
            } else {
                imageInfo.setAdjustedRect(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
            }

            imageInfo.rotate(node.getOrientation());
            // A non-empty page title is stored as sourceUrl; UpdateDataNode later overwrites
            // sourceUrl with the result's source url.
            if (!StringUtils2.isEmpty(node.getTitle())) {
                imageInfo.sourceUrl = node.getTitle();
            }
        }
        return imageInfo;
    }

    @Override
    protected void attachCallback(PaperNodeTask task, RestorationImageInfo imageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, task, imageInfo});
            return;
        }
        // A null task gets no listener, so its failures show no toast.
        if (task != null) {
            task.addListener(new RestorationPreProcessCallback());
        }
    }

    @Override
    public ProcessChain<?, Void, RestorationImageInfo> buildPipeline(RestorationImageInfo for_this_page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ProcessChain) surgeon.surgeon$dispatch("2", new Object[]{this, for_this_page});
        }
        // Type flow: ImgGetNode emits an ImageSource, TransDocNode needs a BitmapHolder and emits
        // a (CropQuad, BitmapHolder) pair, UploadFilterNode needs an ImageCacheEntry and emits a
        // CropResult, and UpdateDataNode needs a CropResult, so reordering the nodes breaks these
        // casts; the input rotation comes from this page's info.
        return ProcessChain.of(new ImgGetNode("img_get"))
                .then(new NamedInputNode<>().init().setInputRotation(for_this_page.getRotation()))
                .then(new TransDocNode("trans_doc"))
                .then(new DefaultCorrectNode<>().setDowngradeFlag(false))
                .then(new AlgorithmNode<>())
                .then(new UploadFilterNode("filter_upload"))
                .then(new ErrorHandlingNode<>())
                .then(new UpdateDataNode("update_data"))
                ;
    }
}
