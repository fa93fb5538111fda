package shared;

/**
 * Tells a result web view how far from the top of the window the panel holding it now starts, in
 * pixels (its top margin plus translation), so menus and tips over the page are placed below it.
 */
public interface TopOffsetProvider {
    float getTopOffset();
}
