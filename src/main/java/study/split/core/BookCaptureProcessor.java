/*
 * Supplies a page's two data holders, an ImageCache made as an ImageRequestStore and a PageCache
 * made as a ConfigStore, each created once per instance. Each getter first offers the call to the
 * static ISurgeon hook, whose result then replaces the field.
 */
package study.split.core;

import androidx.annotation.NonNull;

import app.edit.config.ImageCache;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;

import imagelog.ConfigStore;
import imagelog.ImageRequestStore;

public class BookCaptureProcessor implements PageDependencies {
    private static transient ISurgeon $surgeonFlag;

    private final ImageCache state = new ImageRequestStore();

    private final PageCache cache = new ConfigStore();

    public BookCaptureProcessor() {}

    @NonNull
    @Override
    public ImageCache getDocumentLoader() {
        ISurgeon surgeon = $surgeonFlag;
        // Only when InstrumentAPI reports support for id "1" does the hook answer; otherwise every
        // call returns the same instance.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ImageCache) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.state;
    }

    @NonNull
    @Override
    public PageCache getPageStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PageCache) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.cache;
    }
}
