/*
 * Holds one value and calls onValueChanged on every setValue, even when the new value equals the
 * old one.
 */
package com.uc.application.novel.bookshelf.base;

/**
 * 保存值并在设置时通知刷新
 */
public abstract class ValueNotifier<T> {

    private T value;

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
        onValueChanged(value);
    }

    protected abstract void onValueChanged(T value);
}
