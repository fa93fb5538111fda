/*
 * A request built without a builder. It overrides its base's page, callback and validity accessors
 * and adds a getter for a list of edit requests.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.List;

public class ProcessRequest extends BaseRequest {
    protected ProcessRequest() {
        super(null);
    }

    // Always throws a NullPointerException.
    @Override
    public PaperResultPage getResultPage() {
        throw null;
    }

    @Override
    public EditRequestCallback getCallback() {
        return null;
    }

    // Always throws a NullPointerException.
    @Override
    public boolean isValid() {
        throw null;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    public List<EditUpdateRequest> getRequests() {
        return null;
    }
}
