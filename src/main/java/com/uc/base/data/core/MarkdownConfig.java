package com.uc.base.data.core;

/** A {@link Struct} with repeated-field accessors named for lists of messages. */
public class MarkdownConfig extends Struct {
    public MarkdownConfig(String name, int typeId) {
        super(name, typeId);
    }

    public void addRepeatedQuake(int tag, Quake message) {
        addQuake(tag, message);
    }

    public int getRepeatedCount(int tag) {
        return getCount(tag);
    }

    public Quake getRepeatedQuake(int tag, int index, Quake prototype) {
        return getQuake(tag, index, prototype);
    }
}
