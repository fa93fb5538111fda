/*
 * Supplies the image variant of a doc content manager by reporting ContentType.IMG and building an
 * ImageCardManager as its renderer. Each override first checks the static $surgeonFlag with
 * InstrumentAPI.support under its own key. If that check succeeds, the override returns the result
 * of surgeon$dispatch instead of its local value.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.ContentType;

import org.jetbrains.annotations.NotNull;

public final class ImgContentFactory extends BaseDocContentManager {
    private static transient ISurgeon $surgeonFlag;

    @Override // com.alrivik.chat_native.contentview.markdown.card.doc.manager.BaseDocContentManager
    @NotNull
    public ContentType getContentType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ContentType) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return ContentType.IMG;
    }

    @Override // com.alrivik.chat_native.contentview.markdown.card.doc.manager.BaseDocContentManager
    @NotNull
    public ContentRenderer createRenderer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ContentRenderer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // A new renderer is built on every call and nothing is cached, so callers that need one
        // instance must keep it.
        return new ImageCardManager();
    }
}
