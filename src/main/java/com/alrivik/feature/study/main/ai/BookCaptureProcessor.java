/*
 * Converts captured PaperPageNodes into StandardImageInfo pages for the add-more flow.
 * createImageInfo copies the id, source, rotation, crop corners and title from the node.
 * createProcessNode gives each page a chain ending in a PassThroughProcessNode, which reports
 * success without further work. getPages reads back the StandardImageInfo side of the base class's
 * task pairs.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.AddMorePageData;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.PaperPageNode;
import util.StringUtils2;

public class BookCaptureProcessor extends AddMorePageData {

    private static transient ISurgeon $surgeonFlag;

    public BookCaptureProcessor(String fromEntrance) {
        super(fromEntrance);
    }

    @Override
    protected BaseImageInfo createImageInfo(PaperPageNode node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (StandardImageInfo) surgeon.surgeon$dispatch("1", new Object[]{this, node});
        }
        StandardImageInfo imageInfo = new StandardImageInfo();
        imageInfo.setId(node.getTaskId());
        imageInfo.setSourceFrom(node.getImagePath());
        // ResultProcessNode stores the bottom-menu rotation as the sort index. A nonzero value is
        // kept under device_rotation, while 0 is not stored.
        if (node.getSortIndex() != 0) {
            imageInfo.extras2.put("device_rotation", node.getSortIndex());
        }
        imageInfo.sourcePath = resolveSourcePath(node, false);
        // With crop info, its corners serve as both crop and detect rect. Without it, the adjusted
        // rect is the full unit square, with corners (0,0), (1,0), (1,1), (0,1).
        if (node.getCropInfo() != null) {
            imageInfo.setCropRect(node.getCropInfo().getCorners());
            imageInfo.setDetectRect(node.getCropInfo().getCorners());
        } else {
            imageInfo.setAdjustedRect(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
        }
        imageInfo.rotate(node.getOrientation());
        // previewPath is replaced only by a non-empty title; otherwise it keeps the value
        // StandardImageInfo already holds.
        if (!StringUtils2.isEmpty(node.getTitle())) {
            imageInfo.previewPath = node.getTitle();
        }
        return imageInfo;
    }

    /** The image infos of the pages taken so far, in the order they were added. */
    public List<StandardImageInfo> getPages() {
        List<StandardImageInfo> pages = new ArrayList<>();
        List<Pair<?, ?>> pairs = getTaskPairs();
        if (pairs != null) {
            // Iterates a copy, so changes to the base list during the loop cannot disturb
            // iteration. Pairs whose first element is not a StandardImageInfo are skipped, and a
            // null pair list yields an empty result.
            for (Pair<?, ?> pair : new ArrayList<>(pairs)) {
                if (pair.first instanceof StandardImageInfo) {
                    pages.add((StandardImageInfo) pair.first);
                }
            }
        }
        return pages;
    }

    @Override
    protected ProcessChain createProcessNode(BaseImageInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ProcessChain) surgeon.surgeon$dispatch("2", new Object[]{this, info});
        }
        // The cast relies on info having come from createImageInfo, which always builds a
        // StandardImageInfo.
        StandardImageInfo imageInfo = (StandardImageInfo) info;
        return ProcessChain.of(imageInfo, StandardImageInfo.class).next(new PassThroughProcessNode(""));
    }
}
