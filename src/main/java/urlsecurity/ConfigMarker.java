/*
 * Empty class whose only use in these files is as the parameter type of the UrlScanTipsConfig
 * constructor.
 */
package urlsecurity;

public final class ConfigMarker {
}
