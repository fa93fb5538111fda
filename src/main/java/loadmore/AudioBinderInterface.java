package loadmore;

/** The load-more footer a circle topic page is configured with. */
public interface AudioBinderInterface extends LoadMoreView {
}
