/*
 * Stand-in for the legacy network SDK's response (com.uc.base.net), which no public registry
 * serves.
 */
package com.uc.base.net;

import java.io.InputStream;

public interface IResponse {
    int getStatusCode();

    /** The body as a stream; empty when there is none. */
    InputStream readResponse();
}
