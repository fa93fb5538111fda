/*
 * Empty final type with no members; CmsWhitelistListener's constructor takes one and ignores it.
 */
package app.bandwidth2;

public final class UnusedToken {
}
