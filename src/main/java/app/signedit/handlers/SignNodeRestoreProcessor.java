/*
 * Pipeline step that copies the id of the ImageCacheEntry in the incoming Pair onto the chain's
 * global AlgorithmResult2, so the result refers to that image before later steps run.
 */
package app.signedit.handlers;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.cache.ImageCache;

import algorithm.AlgorithmResult2;

public final class SignNodeRestoreProcessor implements ProcessChain.NodeResultCallback {

    @Override // com.alrivik.feature.study.edit.task.process.ProcessChain.NodeResultCallback
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        Pair pair = (Pair) obj;
        ((AlgorithmResult2) nodeContext.globalData).setImageId(((ImageCache.ImageCacheEntry) pair.second).getId());
        // The Pair is passed on unchanged for the next step to read.
        return pair;
    }
}
