package com.norveza.controller.network.request;

import com.norveza.controller.network.data.HttpResult;

/**
 * A request as a caller that only adds parameters and runs it sees it. {@link HttpRequest2} is
 * the one that does the work; this type lets a caller hold any of its kinds (ApiRequest and the
 * like) without naming their builder type.
 */
public abstract class HttpRequest {

    /** Adds or replaces a parameter and returns the request. */
    public abstract HttpRequest addParam(String name, String value);

    /**
     * Sends the request on the calling thread and waits for the answer, whose data is turned into
     * {@code type}. Never returns null: a failure comes back as a result with its HttpException.
     */
    public abstract <R> HttpResult<R> execute(Class<R> type);
}
