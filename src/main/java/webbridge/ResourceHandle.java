/*
 * An empty marker type, returned by WebResourceInterceptor's handler and plugin factories.
 */
package webbridge;

public interface ResourceHandle {

}
