package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.ExpectedEditResultPage;

/**
 * A request held back until the page can take it: the expected state and the page info it was
 * made with.
 */
public class PendingRequest {
    @NonNull
    private final ExpectPageState expectState;
    @NonNull
    private final ExpectedEditResultPage pageInfo;

    public PendingRequest(@NonNull ExpectPageState expectState, @NonNull ExpectedEditResultPage pageInfo) {
        this.expectState = expectState;
        this.pageInfo = pageInfo;
    }

    @NonNull
    public ExpectPageState getExpectState() {
        return expectState;
    }

    @NonNull
    public ExpectedEditResultPage getPageInfo() {
        return pageInfo;
    }
}
