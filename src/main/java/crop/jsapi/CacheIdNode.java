/*
 * A pipeline node that copies the id of the incoming image cache entry onto the AlgorithmResult2
 * held in the context's global data. It then applies any rotation and crop rectangle that earlier
 * nodes stored in the context's cache data, and reports success with no output.
 */
package crop.jsapi;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;

import algorithm.AlgorithmResult2;

public class CacheIdNode extends IProcessNode {
    public CacheIdNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The cast requires the previous node to output an image cache entry; any other type
        // throws here before the task is touched.
        CacheEntry2 entry = (CacheEntry2.ImageCacheEntry) input;
        AlgorithmResult2 task = (AlgorithmResult2) context.globalData;
        task.setCacheId(entry.getId());
        HashMap<String, Object> temp = context.cacheData;
        // Each key is optional, so a chain that never stored a rotation or changed rect keeps the
        // task's existing values.
        if (temp.containsKey("imageRotate")) {
            task.setImageRotate((Integer) temp.get("imageRotate"));
        }

        if (temp.containsKey("changedRect")){
            task.setCropRects((float[]) temp.get("changedRect"));
        }
        callback.onResult(true,context,null);
    }
}
