/*
 * Handles a dispatch request together with its response object.
 */
package app.auth;

import dispatch.DispatchRequest;
import dispatch.DispatchResponse;

public interface ResultHandler {
    void dispatch(DispatchRequest request, DispatchResponse response);
}
