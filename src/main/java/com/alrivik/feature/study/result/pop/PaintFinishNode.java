/*
 * Final node of the whole-page bitmap search chain: it copies the request id, trace id and request
 * time, plus the image key when none is set yet, from the search parameters into the chain's
 * shared AlgorithmResult2, then reports that result's stat parameters.
 */
package com.alrivik.feature.study.result.pop;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;

import algorithm.AlgorithmResult2;
import searchinput.PhotoSearchParams;
import topicstat.TopicReporter;

public class PaintFinishNode extends IProcessNode<PhotoSearchParams, PhotoSearchParams, AlgorithmResult2> {
    public PaintFinishNode(String nodeName) {
        super(nodeName);
    }

    /**
     * 当前节点的处理方法
     *
     * @param input 节点输入
     */
    @Override
    protected void processInner(@NonNull NodeContext<AlgorithmResult2> nodeContext, PhotoSearchParams input, @NonNull ResultCallback<PhotoSearchParams, AlgorithmResult2> cb) {
        AlgorithmResult2 result = nodeContext.globalData;
        result.setRequestId(input.getRequestId());
        result.setTraceId(input.getTraceId());
        // An image key already set earlier in the chain is kept; only a null or empty key is
        // replaced.
        if ((result.getImageKey() == null || result.getImageKey().isEmpty())) {
            result.setImageKey(input.getImageKey());
        }
        result.setRequestTime(input.getRequestTime());
        HashMap<String, String> report = new HashMap<>();
        nodeContext.globalData.fillStatParams(report);
        TopicReporter.report(report);
        // Finishes successfully with null output; the filled result reaches the task's callbacks
        // through globalData.
        cb.onResult(true, nodeContext, null);
    }
}
