package loadmore;

/** A load-more footer of the community lists (see {@link loadmoreview.LoadMoreView}). */
public interface LoadMoreView extends loadmoreview.LoadMoreView {
}
