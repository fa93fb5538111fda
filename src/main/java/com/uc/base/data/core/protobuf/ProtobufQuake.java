/*
 * Narrows Quake's Struct-based parsing and serialization to MarkdownConfig: the final overrides
 * check the type and forward to the subclass's MarkdownConfig versions.
 */
package com.uc.base.data.core.protobuf;

import com.uc.base.data.core.MarkdownConfig;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

/** A protobuf message whose fields are described in a {@link MarkdownConfig}. */
public abstract class ProtobufQuake extends Quake {
    @Override
    protected abstract MarkdownConfig createStruct();

    protected abstract boolean parseFrom(MarkdownConfig struct);

    protected abstract boolean serializeTo(MarkdownConfig struct);

    @Override
    protected final boolean parseFrom(Struct struct) {
        // A null struct or any other Struct type fails instanceof, so the result is false and the
        // subclass method is never called.
        return struct instanceof MarkdownConfig && parseFrom((MarkdownConfig) struct);
    }

    @Override
    protected final boolean serializeTo(Struct struct) {
        return struct instanceof MarkdownConfig && serializeTo((MarkdownConfig) struct);
    }
}
