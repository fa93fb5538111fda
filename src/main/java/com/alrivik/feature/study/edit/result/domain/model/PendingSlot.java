package com.alrivik.feature.study.edit.result.domain.model;

/**
 * A slot for something handed to a page state to be taken later (a crop result, a preview, a
 * session, a request); null when nothing is waiting.
 */
public interface PendingSlot<T> {
    T get();

    void set(T value);
}
