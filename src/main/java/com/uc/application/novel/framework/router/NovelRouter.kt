/*
 * Keeps a process-wide routing table that the init block fills with one entry per route name, each
 * linking the name to a RouterAction bound to a window class. dispatch resolves an action by route
 * name first, then by window class, and otherwise launches the window class directly. openByName
 * builds its DataMap from URL-encoded text, while openWindow and openPageWithTitle only tag the
 * param and post MSG_NOVEL_OPEN_PAGE on the MessageBus. Registration order matters, because the
 * second use of a window class clears that class's default action.
 */
package com.uc.application.novel.framework.router

import android.content.Context
import android.text.TextUtils
import chathistory.NovelChatHistoryRouter
import com.uc.application.novel.ai.chathistory.NovelChatHistoryWindow
import com.uc.application.novel.ai.search.NovelAiParkSearchWindow
import com.uc.application.novel.category.CategorySubWindow
import com.uc.application.novel.category.CategoryWindow
import com.uc.application.novel.community.AddBookNoteWindow
import com.uc.application.novel.community.CircleDetailWindow
import com.uc.application.novel.community.CircleFundamentalInfoEditWindow
import com.uc.application.novel.community.CircleTopicPageWindow
import com.uc.application.novel.community.CommunityGalleryWindow
import com.uc.application.novel.community.NovelCircleTabWindow
import com.uc.application.novel.community.NovelCommentInputWindow
import com.uc.application.novel.community.NovelPostDetailWindow
import com.uc.application.novel.community.NovelPostFootPrintWindow
import com.uc.application.novel.community.NovelPublishPostWindow
import com.uc.application.novel.community.NovelPublishTopicWindow
import com.uc.application.novel.community.NovelTagDetailWindow
import com.uc.application.novel.community.NovelTagSquareWindow
import com.uc.application.novel.community.NovelTopicDetailWindow
import com.uc.application.novel.community.NovelTopicStoreWindow
import com.uc.application.novel.framework.AbsNovelWindow
import com.uc.application.novel.framework.BookstorePreviewWindow
import com.uc.application.novel.framework.NovelFullWindow
import com.uc.application.novel.framework.NovelHalfWindow
import com.uc.application.novel.podcast.PodCastPlayListDetailWindow
import com.uc.application.novel.rank.NovelRankWindow
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow
import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow
import com.uc.application.novel.readerbusiness.pay.beans.ui.DalraRaPayWindow
import com.uc.application.novel.voice.album.NovelAudioTopicFeedWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import lifecycle.DataMap
import messaging.MessageBus
import novel.ai.route.NovelAiSearchRouter
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object NovelRouter {
    /**
     * Route name to action. Every register call writes one entry, and a repeated name replaces the
     * earlier action.
     */
    private val routeActions: HashMap<String, RouterAction> = HashMap<String, RouterAction>()
    /**
     * Window class to its default action. A null value marks a class that more than one action
     * uses, and dispatch treats that the same as an absent key.
     */
    private val windowActions: HashMap<Class<*>?, RouterAction?> =
        HashMap<Class<*>?, RouterAction?>()

    /**
     * Several windows are registered more than once. For example, QuarkDalmeRiaBusinessWindow
     * appears under bookreader, open_reader and open_novel, and NovelPublishPostWindow appears
     * under create_post and edit_post. So their windowActions entries end up null.
     */
    init {
        register("audiobook", QuavaNexRouterAction(AudioBookWindow::class.java))
        register("category", RouterAction(CategoryWindow::class.java))
        register("categorysubpage", RouterAction(CategorySubWindow::class.java))
        register("bookrank", RouterAction(NovelRankWindow::class.java))
        register("circle_tab", RouterAction(NovelCircleTabWindow::class.java))
        register("topic_store", RouterAction(NovelTopicStoreWindow::class.java))
        register(
            "podcast_list_detail",
            RouterAction(PodCastPlayListDetailWindow::class.java)
        )
        register("circle_detail", RouterAction(CircleDetailWindow::class.java))
        register("topic_detail", RouterAction(NovelTopicDetailWindow::class.java))
        register("post_detail", RouterAction(NovelPostDetailWindow::class.java))
        register("post_history", RouterAction(NovelPostFootPrintWindow::class.java))
        register("create_post", LoginRouterAction(NovelPublishPostWindow::class.java))
        // The same window as create_post but a different action type, so the two names open it
        // through different checks. The window class itself loses its default action at this
        // point.
        register("edit_post", AccountCheckRouterAction(NovelPublishPostWindow::class.java))
        register("create_topic", RouterAction(NovelPublishTopicWindow::class.java))
        register("circle_topic_manager", RouterAction(CircleTopicPageWindow::class.java))
        register(
            "edit_circle",
            RouterAction(CircleFundamentalInfoEditWindow::class.java)
        )
        register(
            "bookstore_preview",
            RouterAction(BookstorePreviewWindow::class.java)
        )
        register(
            "bookreader",
            DalmeRiaRouterAction(com.uc.application.novel.readerbusiness.dalmeria.QuarkDalmeRiaBusinessWindow::class.java)
        )
        register(
            "open_reader",
            DalmeRiaRouterAction(com.uc.application.novel.readerbusiness.dalmeria.QuarkDalmeRiaBusinessWindow::class.java)
        )
        register(
            "open_novel",
            DalmeRiaRouterAction(com.uc.application.novel.readerbusiness.dalmeria.QuarkDalmeRiaBusinessWindow::class.java)
        )
        register("tag_square", RouterAction(NovelTagSquareWindow::class.java))
        register("tag_detail", RouterAction(NovelTagDetailWindow::class.java))
        register("add_book_notes", RouterAction(AddBookNoteWindow::class.java))
        register(
            "open_comment_input",
            SubjectRouterAction(NovelCommentInputWindow::class.java)
        )
        register("custom_half_window", RouterAction(NovelHalfWindow::class.java))
        register("custom_full_window", RouterAction(NovelFullWindow::class.java))
        register(
            "chapter_batch_pay",
            RouterAction(ChapterBatchPayWindow::class.java)
        )
        register("recharge_dou", LoginRequiredRouterAction(DalraRaPayWindow::class.java))
        register(
            "image_gallery",
            RouterAction(CommunityGalleryWindow::class.java)
        )
        register(
            "audio_topic_feed",
            RouterAction(NovelAudioTopicFeedWindow::class.java)
        )
        // AbsNovelWindow is registered only here in init, so a dispatch with an unknown name whose
        // type is AbsNovelWindow resolves to this book action.
        register("book_in_text", BookInTextRouteAction(AbsNovelWindow::class.java))
        register("novel_search_ai_park_search", NovelAiSearchRouter(NovelAiParkSearchWindow::class.java))
        register("ai_history", NovelChatHistoryRouter(NovelChatHistoryWindow::class.java))
    }

    @JvmStatic
    fun register(name: String, action: RouterAction) {
        routeActions.containsKey(name)
        routeActions.put(name, action)
        // A window class shared by several actions gets no default action
        if (windowActions.containsKey(action.windowClass)) {
            windowActions.put(action.windowClass, null)
        } else {
            windowActions.put(action.windowClass, action)
        }
    }

    @JvmStatic
    fun dispatch(context: Context?, windowMan: WindowManager2?, param: DataMap) {
        // The name lookup wins over the type lookup. A param whose name is registered opens that
        // action even if its type points at another window.
        var routeAction = routeActions[param.getName()]
        if (routeAction == null) {
            routeAction = windowActions[param.getType()]
        }
        // This is null both for unregistered classes and for shared ones like
        // QuarkDalmeRiaBusinessWindow. Both cases fall through to launching the type directly.
        if (routeAction != null) {
            routeAction.open(context, windowMan, param)
        } else {
            RouterAction.launchWindow(param.getType() as Class<out AbsNovelWindow>?, context, windowMan, param)
        }
    }

    @JvmStatic
    fun openWindow(windowType: Class<out AbsNovelWindow>, param: DataMap) {
        // This overwrites any type already on the param. The window is not opened in this call,
        // only a message is posted that carries the mutated param.
        param.setType(windowType)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_NOVEL_OPEN_PAGE, 0, 0, param)
    }

    @JvmStatic
    fun openByName(
        name: String, context: Context?, windowMan: WindowManager2?, data: String?,
        url: String?
    ) {
        // Unregistered names are ignored silently, and no fallback by type exists here.
        val routeAction = routeActions[name]
        if (routeAction != null) {
            var param: DataMap
            // Null or empty data gives an empty DataMap, so the action still runs.
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Escape stray '%' not followed by two hex digits before decoding
                    val encodeData = data!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                    val decode = URLDecoder.decode(encodeData, "UTF-8")
                    param = DataMap(decode)
                } catch (e: UnsupportedEncodingException) {
                    param = DataMap()
                }
            } else {
                param = DataMap()
            }
            routeAction.open(context, windowMan, param)
        }
    }

    @JvmStatic
    fun openPageWithTitle(name: String, param: DataMap) {
        // Stores the route name on the param, which is the key dispatch looks up first, and posts
        // the same open-page message as openWindow. The param's type is left as it was.
        param.setName(name)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_NOVEL_OPEN_PAGE, 0, 0, param)
    }
}
