/*
 * Callback that receives a page's width and height by its index.
 */
package study.split.core;

public interface PageSizeListener {
    void onPageSize(int pageIndex, int width, int height);
}
