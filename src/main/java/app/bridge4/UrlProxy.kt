/*
 * Passes both URL calls unchanged to an AiModelConfigManager obtained once from
 * BaseMetaCache.locate() when the object initializes.
 */
package app.bridge4

public object UrlProxy : AiModelConfigManager {

    private val delegate: AiModelConfigManager = BaseMetaCache.locate()

    override fun transformUrl(url: String): String {
        return delegate.transformUrl(url)
    }

    override fun buildUrl(url: String): String {
        return delegate.buildUrl(url)
    }

}
