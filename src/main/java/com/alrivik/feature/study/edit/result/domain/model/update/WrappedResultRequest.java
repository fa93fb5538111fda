/*
 * A content request created with a null builder that declares a getter for a single result page.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import com.alrivik.feature.study.edit.result.PaperResultPage;

public class WrappedResultRequest extends ContentRequest {
    protected WrappedResultRequest() {
        super(null);
    }

    // Always throws a NullPointerException.
    public PaperResultPage getResult() {
        throw null;
    }
}
