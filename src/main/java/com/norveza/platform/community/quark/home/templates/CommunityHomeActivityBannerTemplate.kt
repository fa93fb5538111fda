/*
 * Reuses the bookshop banner template under the key "LocalActivityPluginBanner" for the community
 * home page, replacing only its click and exposure tracking. createTemplateView wraps the
 * inflater's context and builds an ActivityBannerView, which sets a fixed scale and top margin
 * when it is constructed. Both tracking overrides read the view's bound containerData. They skip
 * unless banners is given and the module name and type are non-empty, then send the container id
 * as act_id, plus any utParams, to EventService.
 */
package com.norveza.platform.community.quark.home.templates

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import app.service.api.EventService
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateView
import com.bravadex.android.templates.data.LiteBookshopBanner
import com.bravadex.android.templates.qk.ui.BookshopBannerTemplate
import com.bravadex.android.templates.ui.BookshopBanner
import locator.ServiceLocator
import attach.ViewAttachRegistry

/*
 * 【社区首页】活动banner自定义模板
 * 继承自BookshopBannerTemplate, 修改点击、曝光统计方法
 */
class CommunityHomeActivityBannerTemplate: BookshopBannerTemplate() {

    override fun templateKey(): Any {
        return "LocalActivityPluginBanner"
    }

    override fun createTemplateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): TemplateView<*> {
        // The context passes through ViewAttachRegistry first, so the view is built on the wrapped
        // context rather than the raw inflater one.
        val context = ViewAttachRegistry.wrapContext(layoutInflater.context)
        return ActivityBannerView(context)
    }

    class ActivityBannerView(context: Context) : BookshopBanner(context, true) {

        init {
            setScale(4.743243f)
            setMarginsTop(8f)
        }

        override fun onBannerClick(
            data: TemplateContainerData<LiteBookshopBanner>?,
            banners: LiteBookshopBanner.Banners?,
            lineIndex: Int
        ) {
            // The data argument is not read here; containerData supplies the id and utParams, and
            // a null banners or an empty module name or type means no event is sent.
            containerData?.takeIf { banners != null && !TextUtils.isEmpty(it.getModuleName()) && !TextUtils.isEmpty(it.getModuleType()) }?.let {
                val eventService = ServiceLocator.get(EventService::class.java)
                // If no EventService is registered, the click is dropped without any event.
                eventService?.run {
                    val params = HashMap<String, String>()
                    params["act_id"] = it.getId()
                    // utParams are merged after act_id, so a utParams entry named act_id replaces
                    // the container id; a null or empty map adds nothing.
                    it.getUtParams()?.takeIf { it.isNotEmpty() }?.run {
                        params.putAll(this)
                    }
                    trackClick("page_community", "page_community", "page_community_official_banner_clk", params)
                }
            }
        }

        override fun onBannerExpose(
            data: TemplateContainerData<LiteBookshopBanner>?,
            banners: LiteBookshopBanner.Banners?,
            lineIndex: Int
        ) {
            // Same gate and parameter building as the click path; only the event name and the
            // trackExposure call differ.
            containerData?.takeIf { banners != null && !TextUtils.isEmpty(it.getModuleName()) && !TextUtils.isEmpty(it.getModuleType()) }?.let {
                val eventService = ServiceLocator.get(EventService::class.java)
                eventService?.run {
                    val params = HashMap<String, String>()
                    params["act_id"] = it.getId()
                    it.getUtParams()?.takeIf { it.isNotEmpty() }?.run {
                        params.putAll(this)
                    }
                    trackExposure("page_community", "page_community", "page_community_official_banner_expose", params)
                }
            }
        }

    }
}
