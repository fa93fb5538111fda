/*
 * Contract for any object that accepts a TouchRegionInterceptor through a setter.
 */
package touch.intercept;

public interface TouchInterceptProvider {
    void setTouchInterceptImpl(TouchRegionInterceptor touchInterceptImpl);
}
