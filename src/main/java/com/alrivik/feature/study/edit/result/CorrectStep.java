package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import java.util.List;

import app.paper.edit.PaperEditor;
import app.scan.model.ImageSource;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.SaveCacheNode;
import com.alrivik.brivanix.cache.CacheEntry2;

/**
 * The correction step of a page's result chain: the chain of
 * {@link CyleRioObserverHelper#createCorrectProcess} for the page's source image.
 */
public class CorrectStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createCorrectProcess(sourceOf(input, context), context);
    }

    /**
     * The image a step works on: an image source handed on by the step before, else the page's
     * images (the first one, with all of them as extra paths).
     */
    static ImageSource sourceOf(Object input, IProcessNode.NodeContext context) {
        if (input instanceof ImageSource) {
            return (ImageSource) input;
        }
        List<String> paths = ((PaperEditor) context.globalData).getImagePaths();
        ImageSource source = new ImageSource(paths == null || paths.isEmpty() ? null : paths.get(0));
        source.setExtraPaths(paths);
        return source;
    }

    /**
     * A step that writes the image handed on to a file ({@link SaveCacheNode}) unless it is a
     * cache entry that has one already, so a request can send it.
     */
    static ProcessChain.ProcessNodeFactory saveWithoutFile(String name) {
        return (input, context) -> input instanceof CacheEntry2 && !TextUtils.isEmpty(((CacheEntry2) input).getFilePath())
                ? null : ProcessChain.start(new SaveCacheNode<>(name));
    }
}
