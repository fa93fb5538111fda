package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Decides what happens to a request that conflicts with its page's state, usually by asking the
 * user; the answer is CONTINUE or ABANDON.
 */
public interface EditConflictResolver {
    void showConflictDialog(@NonNull EditUpdateRequest request,
                            @NonNull PaperResultPage page,
                            @NonNull ValueCallback2<EditRequestCallback.Next> callback);
}
