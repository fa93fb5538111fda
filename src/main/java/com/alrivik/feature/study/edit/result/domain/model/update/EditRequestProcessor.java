package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Runs a request against a page before the page applies it, and then says whether the request
 * goes on (CONTINUE) or is dropped (ABANDON).
 */
public interface EditRequestProcessor {
    void process(@NonNull EditUpdateRequest request,
                 @NonNull PaperResultPage page,
                 @NonNull ValueCallback2<EditRequestCallback.Next> next);
}
