/*
 * An abstract request layer that passes an edit-request builder straight to its base class.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public abstract class AbstractRequest extends BaseRequest {
    public AbstractRequest(EditUpdateRequest.Builder builder) {
        super(builder);
    }

}
