/*
 * Holds a public, mutable array of four scroller icon file names.
 */
package dalrabex;

public class CatalogScrollerIcons {
    public static String[] icons = {"catalog_scroller_white.svg", "catalog_scroller_white.svg", "catalog_scroller_white.svg", "catalog_scroller_black.svg"};
}
