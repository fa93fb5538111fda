/*
 * Pairs an int id with an optional tag; both fields are final, set by the constructor and only
 * read afterwards.
 */
package com.norveza.platform.community.quark.post.detail;

import org.jetbrains.annotations.Nullable;

final class TaggedValue {
    private final int id;
    @Nullable
    private final Object tag;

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
