/*
 * Turns the cache entry handed to the pipeline into the image source that starts the chain. A
 * CacheEntry input is read from the file path resolved from its key and passed through a node
 * named "origin". Any other input uses the bitmap of the cache given to the constructor. The image
 * chain is returned wrapped in a PipelineStep.
 */
package app.study.autocrop;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;

import algorithm.AlgorithmResult2;

public final class CropNodeFactory implements ProcessChain.ProcessNodeFactory {

    private final CacheEntry2 brivanixCache;

    public CropNodeFactory(CacheEntry2 cache) {
        brivanixCache = cache;
    }

    @Override
    public final ProcessChain create(Object input_, IProcessNode.NodeContext context) {
        // Throws ClassCastException if the pipeline hands over anything but a CacheEntry2.
        CacheEntry2 input = (CacheEntry2) input_;

        ProcessChain cImage;
        if (input instanceof CacheEntry2.CacheEntry) {
            ImageSource imageSource = new ImageSource(CacheEntry2.resolvePath(input.getKey()));
            cImage = ProcessChain.of(imageSource, AlgorithmResult2.class)
                    .then(new NamedInputNode<>("origin"));

        } else {
            // This branch reads the constructor's cache, not the input, and throws
            // ClassCastException if that cache is not a BitmapCacheItem.
            BitmapHolder bHolder = new BitmapHolder(((CacheEntry2.BitmapCacheItem) brivanixCache).getBitmap());
            cImage = ProcessChain.of(bHolder, AlgorithmResult2.class);

        }
        ProcessChain cPipeline = new PipelineStep<>(cImage);

        return cPipeline;
    }
}
