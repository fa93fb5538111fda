/*
 * Chooses the sub-chain for one cache entry by whether the page's result path is set.
 */
package app.study.process;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.ProcessNodeBuilder;
import com.alrivik.brivanix.cache.CacheEntry2;

import algorithm.AlgorithmResult2;

public final class AlgorithmRouteSelector implements ProcessChain.ProcessNodeFactory {
    public final ExcelUploadSession cacheHandler;

    public AlgorithmRouteSelector(ExcelUploadSession handler) {
        this.cacheHandler = handler;
    }

    @Override
    public final ProcessChain create(Object entry, IProcessNode.NodeContext context) {
        ExcelUploadSession session = this.cacheHandler;
        // The cast throws ClassCastException for any entry that is not an ImageCacheEntry.
        CacheEntry2.ImageCacheEntry cacheEntry = (CacheEntry2.ImageCacheEntry) entry;
        session.getClass();
        // context.globalData must be an AlgorithmResult2. An empty result path gives the algorithm
        // node followed by UploadUrlNode, and any other path gives a single CachedImageNode.
        return TextUtils.isEmpty(((AlgorithmResult2) context.globalData).getResultPath())
                ? new PipelineStep<>(ProcessChain.begin(new ProcessNodeBuilder<>("algorithm")).then(new ExcelUploadSession.UploadUrlNode()))
                : new PipelineStep<>(ProcessChain.begin(new CachedImageNode("empty")));
    }
}
