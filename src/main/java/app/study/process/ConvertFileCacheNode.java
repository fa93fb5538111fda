/*
 * First node of the word-page chain. It turns the page's cache id into an ImageSource for the file
 * path stored in the CacheManager cache, and passes that on as the next node's input.
 */
package app.study.process;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import app.scan.model.ImageSource;
import algorithm.AlgorithmResult2;

public class ConvertFileCacheNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Supplies the cache id, which is read on each run, so a cache id changed on this object later
     * is seen.
     */
    final AlgorithmResult2 imageInfo;

    ConvertFileCacheNode(WordEditTask owner, String nodeName, AlgorithmResult2 imageInfo) {
        super(nodeName);
        this.imageInfo = imageInfo;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports id 1, it replaces the whole body, and calling the
        // callback is then up to the hook.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, input, callback});
            return;
        }
        CacheEntry2.ImageCacheEntry entry = (CacheEntry2.ImageCacheEntry) CacheManager.getInstance().getCache()
                .get(this.imageInfo.getCacheId());
        // Always reports success. The ImageSource becomes the input of the next node.
        callback.onResult(true, context, new ImageSource(entry.getFilePath()));
    }
}
