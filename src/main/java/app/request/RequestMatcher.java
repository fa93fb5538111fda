/*
 * Predicate deciding whether a matcher accepts the given request parameters.
 */
package app.request;

public interface RequestMatcher {
    boolean matches(app.request.AdRequestParams params);
}
