/*
 * A single no-argument, no-result refresh action for implementers to provide.
 */
package video.cloud;

/**
 * 可刷新列表上下文。
 */
public interface Refreshable {
    void refresh();
}
