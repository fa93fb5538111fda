package ui.longclick;

/**
 * Optional extra views of a long-click grid cell; the grid menu's cells have none and pass null.
 */
public final class HolderExtras {
}
