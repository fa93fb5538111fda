/*
 * Page view that may also carry an expected state and an adjustment request, both nullable;
 * MutableEditResultPage supplies their setters.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

import paper.page.PaperRequest;

public interface ExpectedEditResultPage extends EditResultPage {


    @Nullable
    ExpectPageState getExpectState();

    @Nullable
    PaperRequest getAdjustment();
}
