package app.bridge4

/**
 * The URL text service behind [UrlProxy]: [buildUrl] encodes a value for a URL or header,
 * [transformUrl] decodes such a value back; the app registers its implementation with the ServiceLocator.
 */
public interface AiModelConfigManager {

    public fun transformUrl(url: String): String

    public fun buildUrl(url: String): String
}
