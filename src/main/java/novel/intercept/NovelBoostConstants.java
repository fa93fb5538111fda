/*
 * Final class with no declared members beyond the implicit constructor.
 */
package novel.intercept;

public final class NovelBoostConstants {
}
