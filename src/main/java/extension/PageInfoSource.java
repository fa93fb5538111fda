package extension;

/**
 * Type under which the reader hands out the builder of its page information (see
 * AbstractPageInfoBuilder); callers use the builder to learn how a page is drawn.
 */
public interface PageInfoSource {
}
