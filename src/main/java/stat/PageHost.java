package stat;

/**
 * A window or view that is a UT page of its own: it names the page and its spm (see
 * {@link app.camera.contract.PageInfo}, whose members it has), so that page views and the
 * events sent while it shows are counted on it.
 */
public interface PageHost extends app.camera.contract.PageInfo {
}
