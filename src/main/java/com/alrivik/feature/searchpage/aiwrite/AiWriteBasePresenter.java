/*
 * Abstract presenter base for AI writing that hands its AiToolContext to AiToolPresenter.
 */
package com.alrivik.feature.searchpage.aiwrite;

import aitoolbase.AiToolPresenter;
import viewcontract.AiToolContext;

abstract class AiWriteBasePresenter extends AiToolPresenter {

    public AiWriteBasePresenter(AiToolContext aiToolContext) {
        super(aiToolContext);
    }
}
