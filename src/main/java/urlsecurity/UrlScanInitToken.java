/*
 * Empty class used as the parameter type of the UrlScanListConfig constructor, which ignores it.
 */
package urlsecurity;

public final class UrlScanInitToken {
}
