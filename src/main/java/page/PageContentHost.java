package page;

/**
 * A page whose view is the content of a hosting tab page (a rank or channel page inside the novel
 * tabs); the host forwards its page lifecycle to it.
 */
public interface PageContentHost {
}
