package app.novel.search

import jsapi.JsApiHandler
import jsbridge.HandlerProvider

/**
 * Hands the bridge the novel search JS API handler (the NovelSearchJsApi object) for the APIs
 * NovelSearchJsApi.registerApis registers.
 */
class NovelSearchJsApiProvider : HandlerProvider {
    override fun createHandler(): JsApiHandler = NovelSearchJsApi.getInstance()
}
