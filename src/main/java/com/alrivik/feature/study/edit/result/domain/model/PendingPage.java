package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;

/**
 * A page state kept aside while a crop result is waiting: the expected state the page had, to be
 * taken up again when the next request is built.
 */
public class PendingPage {
    @NonNull
    private final ExpectPageState expectState;

    public PendingPage(@NonNull ExpectPageState expectState) {
        this.expectState = expectState;
    }

    @NonNull
    public ExpectPageState getExpectState() {
        return expectState;
    }
}
