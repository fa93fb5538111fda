package com.alrivik.feature.homepage.popview;

/**
 * One pop (banner, tip) that wants the bottom of the home page, with its kind, its data and its
 * priority: a pop may replace a shown one of lower or equal priority.
 */
public class PopEntity {

    /** Where a pop comes from; Local is one the app raises itself. */
    public enum Type {
        Local
    }

    private final Type type;
    private final Object data;
    private int priority;

    public PopEntity(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Same kind and priority: two instances built the same way stand for the same pop. */
    public boolean isSamePop(PopEntity other) {
        return other != null && other.type == type && other.priority == priority;
    }
}
