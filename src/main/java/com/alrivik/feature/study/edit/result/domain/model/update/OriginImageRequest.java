/*
 * OriginBuilder holds the target origin type for any request subclass, and the constructor copies
 * it into the final field; the plain Builder builds this class directly, while subclasses such as
 * EditRequest extend OriginBuilder with their own type parameters.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.OriginImageType;

/**
 * Switches the page to another of its origin images, such as the HD version.
 */
public class OriginImageRequest extends BaseRequest {
    @NonNull
    private final OriginImageType type;

    protected OriginImageRequest(OriginBuilder<?, ?> builder) {
        super(builder);
        this.type = builder.type;
    }

    @NonNull
    public OriginImageType getType() {
        return type;
    }

    /**
     * The B type parameter lets setType and the inherited setters return the concrete builder, so
     * calls chain.
     */
    public abstract static class OriginBuilder<B extends OriginBuilder<B, R>, R extends OriginImageRequest>
            extends EditUpdateRequest.Builder<B, R> {
        OriginImageType type;

        public B setType(@NonNull OriginImageType type) {
            this.type = type;
            return self();
        }
    }

    public static class Builder extends OriginBuilder<Builder, OriginImageRequest> {
        @Override
        public OriginImageRequest build() {
            return new OriginImageRequest(this);
        }
    }
}
