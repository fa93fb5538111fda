/*
 * Pairs an int id with an optional tag; both fields are final, set by the public constructor and
 * only read afterwards.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import org.jetbrains.annotations.Nullable;

public final class TaggedValue {
    @Nullable
    private final Object tag;
    private final int id;

    public TaggedValue(int i, @Nullable Object obj) {
        this.id = i;
        this.tag = obj;
    }

    @Nullable
    public final Object getTag() {
        return this.tag;
    }

    public final int getId() {
        return this.id;
    }
}
