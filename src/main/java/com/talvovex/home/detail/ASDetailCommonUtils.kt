/*
 * Opens author spaces and same-style pages as web windows, shares templates, and wraps the login
 * check. Each page URL is built by appending query parameters one at a time to a configured base
 * URL. The URL goes into a pinned WebWindowParams as tabId and is sent as a LOAD_URL message.
 * Sharing builds a JSON payload for JSApiBizHandler.share and returns the link it built. No state
 * is shared between the methods, so they can be called in any order.
 */
package com.talvovex.home.detail

import android.net.Uri
import android.text.TextUtils
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.ucweb.common.util.msg.MessageDef
import org.json.JSONObject
import app.account2.AccountServiceImpl
import app.cards.CardItem
import cms.CmsConfig
import urlutil.StringCrypto
import codec.UrlEncoder
import messaging.MessageBus
import app.share.AiStudioShare
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object ASDetailCommonUtils {
    /**
     * Runs function only when b is exactly true; both false and null skip it.
     */
    fun runIfTrue(function: () -> Unit, b: Boolean?) {
        if (b == true) {
            function()
        }
    }

    /**
     * Both openTemplateNote and openAuthorSpace start from this URL, so changing the config key or
     * the default changes both pages.
     */
    @JvmStatic
    fun getPersonalCenterUrl(): String {
        return CmsConfig.getParam("ai_studio_personal_center", "https://pages.studio.example/r/ai-studio-mobile/space?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@1")
    }

    // 打开用户空间
    @JvmStatic
    fun openTemplateNote(data: ASHomeGalbeTixData?, enterFrom: String?) {
        var url = getPersonalCenterUrl()

        // noteId is added only when both data and its id are non-null. The id is URL-encoded
        // first.
        if (data != null && data.id != null) {
            url = StringCrypto.appendParam(url, "noteId", data.id?.let { UrlEncoder.encode(it) })
        }

        //新增参数isHost表示是否自己
        url = StringCrypto.appendKey(url, "isHost")

        // When data is null, isHost depends on what ASHomeUtil.isMyTemplate returns for null.
        val isHost =
            if (ASHomeUtil.isMyTemplate(data)) "1" else "0"
        url = StringCrypto.appendParam(url, "isHost", isHost)

        //作者authorId参数
        val authorId = ASHomeUtil.getEncryptedAuthorId(data)
        // Unlike noteId, authorId is appended even when data is null, using whatever
        // getEncryptedAuthorId returns.
        url = StringCrypto.appendParam(url, "authorId", UrlEncoder.encode(authorId))

        if (data != null) {
            if (data.content != null) {
                // nick and avatar are added only when a creator exists. A null nick or avatar
                // still adds the key, with an empty value.
                if (data.content?.creator != null) {
                    url = StringCrypto.appendParam(
                        url,
                        "nick",
                        UrlEncoder.encode(data.content?.creator?.nick ?: "")
                    )
                    url = StringCrypto.appendParam(
                        url,
                        "avatar",
                        UrlEncoder.encode(data.content?.creator?.avatar ?: "")
                    )
                }
            }
        }

        // enter_from is always present in the URL, and is empty when enterFrom is null.
        url = StringCrypto.appendParam(url, "enter_from", UrlEncoder.encode(enterFrom ?: ""))

        // tabId carries the full page URL. The window opens pinned.
        val params = WebWindowParams()
        params.tabId = url
        params.isPinned = true
        MessageBus.getInstance()
            .send(MessageDef.LOAD_URL, 0, 0, params)
    }

    // Opens the space of the template's creator, as a tap on the creator's avatar does.
    @JvmStatic
    fun handleAvatarClick(template: ASHomeGalbeTixData?, enterFrom: String?) {
        // A null template or content gives a null creator, so nick and avatar reach
        // openAuthorSpace as null and become empty values.
        val creator = template?.content?.creator
        openAuthorSpace(ASHomeUtil.getAuthorId(template), creator?.nick, creator?.avatar, enterFrom)
    }

    // 打开作者空间
    @JvmStatic
    fun openAuthorSpace(
        authorId: String?,
        nick: String?,
        avatar: String?,
        enterFrom: String?
    ) {
        var url: String =
            StringCrypto.appendKey(getPersonalCenterUrl(), "isHost")
        // isHost is "1" only when the user is logged in and isSameAuthor matches authorId with the
        // account uid. A logged-out user always gets "0".
        val accountService = AccountServiceImpl
        url =
            StringCrypto.appendParam(
                url,
                "isHost",
                if (accountService.isLoggedIn() && ASHomeUtil.isSameAuthor(
                        authorId,
                        accountService.uid
                    )
                ) "1" else "0"
            )
        url = StringCrypto.appendParam(url, "authorId", authorId)
        url = StringCrypto.appendParam(url, "nick", UrlEncoder.encode(nick ?: ""))
        url = StringCrypto.appendParam(url, "avatar", UrlEncoder.encode(avatar ?: ""))
        url = StringCrypto.appendParam(url, "enter_from", UrlEncoder.encode(enterFrom ?: ""))

        val params = WebWindowParams()
        params.tabId = url
        params.isPinned = true

        MessageBus.getInstance()
            .send(MessageDef.LOAD_URL, 0, 0, params)
    }

    /**
     * 分享模板
     * @param templateData 模板数据
     * @param shareUniqueId 外链分享标识shareUniqueId
     * @param source 分享来源，同时作为链接的fp_from参数
     * @return 分享链接
     */
    fun shareTemplate(
        templateData: ASHomeGalbeTixData,
        shareUniqueId: String = "",
        title: String = "分享了一个AI作品!",
        source: String = "external_share"
    ): String {
        val defaultTitle = "分享了一个AI作品!"
        val defaultContent = "来星河试试做同款吧!"

        val shareBaseUrl = AiStudioShare.shareBaseUrl
        // A missing prompt falls back to the default share text.
        val prompt = templateData.content?.prompt ?: defaultContent
        val sourceUrl =
            "$shareBaseUrl?" +
                    "templateId=${templateData.id}" +
                    "&templateType=${templateData.type}" +
                    "&fp_from=$source" +
                    "&channel_from=qk_clouddrive"
        // The cover is preferred over the image. If both are null, an empty string is used.
        val imageUrl = templateData.content?.coverUrl ?: templateData.content?.imageUrl ?: ""
        val disablePlatforms = AiStudioShare.getDisabledPlatforms()

        val obj = JSONObject().apply {
            put("title", if (!TextUtils.isEmpty(templateData.title)) templateData.title else defaultTitle)
            put("source", source)
            // Content depends on whether the title is empty, not the prompt. With an empty title,
            // the default text is used even when a prompt exists.
            put("content", if (!TextUtils.isEmpty(templateData.title)) prompt else defaultContent)
            put("sourceUrl", sourceUrl)
            put("imageUrl", imageUrl)
            put("disablePlatform", disablePlatforms)
            // shareUniqueId is sent both at the top level and inside extInfo.
            put("shareUniqueId", shareUniqueId)
            put("extInfo", JSONObject().apply {
                put("shareUniqueId", shareUniqueId)
            })
        }

        JSApiBizHandler.share(obj, -1, null)

        // The link is returned once the share call comes back, whatever the share result.
        return sourceUrl
    }

    /**
     * Suspends until ensureLoggedIn calls back. A null result counts as not logged in.
     */
    suspend fun checkLogin(): Boolean = suspendCancellableCoroutine { continuation ->
        QuarkAiAuthorizeHelper.ensureLoggedIn { success ->
            continuation.resume(success == true)
        }
    }

    fun checkLoginWithCallback(callback: () -> Unit) {
        QuarkAiAuthorizeHelper.ensureLoggedIn { runIfTrue(callback, it) }
    }

    fun isTemplatePath(path: String?) =
        path == Uri.parse(AiStudioShare.shareBaseUrl).path

    fun openSameStyle(cardItem: CardItem?, config: ASDetailConfig?) {
        val url = CmsConfig.getParam(
            "ai_studio_generate_same_style",
            "https://pages.studio.example/r/ai-studio-mobile/same-style?uc_biz_str=OPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:W_ENTER_ANI@1%7COPT:TOOLBAR_STYLE@0%7COPT:IMMERSIVE@0"
        )

        var params = WebWindowParams()
        val fromTabValue = cardItem?.extras?.get("template_category")?.toString() ?: ""
        // Parameters are joined with "&" because the default URL already has a query string.
        // noteId is the card's name, not encoded.
        params.tabId = url + "&noteId=" + (cardItem?.name ?: "") +
                "&from_tab=" + UrlEncoder.encode(fromTabValue) +
                "&enter_from=" + UrlEncoder.encode(config?.source ?: "")
        if (cardItem != null) {
            // typedData must be ASHomeGalbeTixData or null. Any other type makes this cast
            // throw ClassCastException.
            val cardData = cardItem.typedData as ASHomeGalbeTixData?
            if (cardData != null) {
                // org.json's put drops a key whose value is null, so missing fields are left out
                // of noteInfo rather than sent as null.
                val jsonObject = JSONObject().apply {
                    put("image", cardData.image?.url)
                    put("title", cardData.title)
                    put("name", cardData.name)
                    put("useCount", cardData.content?.interactInfo?.useCounter)
                    put("sameCount", cardData.content?.interactInfo?.sameCounter)
                    put("imageWidth", cardData.image?.width)
                    put("imageHeight", cardData.image?.height)
                    put("prompt", cardData.content?.prompt)
                }
                // The JSON is URL-encoded so its quotes and braces survive as a single query
                // value.
                params.tabId = StringCrypto.appendParam(
                    params.tabId,
                    "noteInfo",
                    UrlEncoder.encode(jsonObject.toString())
                )
            }
        }
        params.isPinned = true

        MessageBus.getInstance()
            .send(MessageDef.LOAD_URL, 0, 0, params)
    }
}
