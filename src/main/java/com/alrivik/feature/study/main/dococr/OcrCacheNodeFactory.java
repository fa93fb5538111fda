/*
 * Picks between replaying a cached OCR result and running OCR. If the node context carries global
 * data, it is read as an AlgorithmResult2, and its doc edge points plus imageKey form a cache key.
 * When OcrCacheManager holds that key, the chain is a single CacheResultNode. Otherwise it is a
 * word-mode OCR recognize-filter node followed by an error-handling node with errors enabled.
 */
package com.alrivik.feature.study.main.dococr;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import java.util.HashMap;

import app.cloud.request.ErrorHandlingNode;
import algorithm.AlgorithmResult2;
import app.ocr.process.OcrRecognizeFilterNode;

final class OcrCacheNodeFactory implements ProcessChain.ProcessNodeFactory {
    final WordOcrTask editor;
    final String imageKey;
    /**
     * When true, the recognize node's sync is turned off.
     */
    final boolean skipNormalize;
    /**
     * Values above 1 switch the recognize node to multi-page mode.
     */
    final int pageCount;
    /**
     * A null value falls back to the "word" recognize type.
     */
    final String recognitionType;

    /**
     * The third, fourth and seventh arguments are accepted but never stored.
     */
    OcrCacheNodeFactory(
            WordOcrTask editor, String imageKey,
            String unused, float[] unused2, boolean skipNormalize,
            int pageCount, HashMap unused3, String recognitionType) {
        this.editor = editor;
        this.imageKey = imageKey;
        this.skipNormalize = skipNormalize;
        this.pageCount = pageCount;
        this.recognitionType = recognitionType;
    }

    @Override
    public final ProcessChain create(Object imageEntry, IProcessNode.NodeContext nodeContext) {
        // 已有缓存时直接使用缓存结果
        if (nodeContext.globalData != null) {
            final float[] docEdgePointF = ((AlgorithmResult2) nodeContext.globalData).getDocEdgePoints();

            // The key combines the image key with the edge points, so the same image with a
            // different detected edge misses the cache.
            final OcrCacheManager.CacheKey cacheKey = OcrCacheManager.CacheKey.create(imageKey, docEdgePointF);

            // A missing global value or a cache miss both fall through to the normal OCR chain.
            if (OcrCacheManager.getInstance().hasCache(cacheKey)) {
                return new PipelineStep<>(
                        ProcessChain.start(new CacheResultNode(editor, "InitPageInfo", cacheKey)));
            }
        }

        // 正常 OCR 路径
        return new PipelineStep<>(ProcessChain.start(
                new OcrRecognizeFilterNode()
                        .setRecognizeType(recognitionType != null ? recognitionType : "word")
                        .setSyncEnabled(!skipNormalize)
                        .setWordMode(true)
                        .setMultiPage(pageCount > 1))
                .next(new ErrorHandlingNode<>().setErrorEnable(true))
        );
    }
}
