/*
 * Empty class used as the element type of the per-type lists that CleanerManager reads, removes
 * from and hands to deletion tasks.
 */
package app.cleaner2;

public class CleanItem {
}
