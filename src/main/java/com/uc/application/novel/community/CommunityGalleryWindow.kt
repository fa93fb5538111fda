/*
 * Shows a full-screen image gallery from values passed in the window's bundle. Before the page
 * reads the bundle, init replaces imageList, postInfo and replyInfo with parsed beans when they
 * are not already of the expected type, and stores null when parsing throws. The page then gets
 * the bundle, a close listener and a permission requester, and is added as a layer. If the page
 * reports no images, the window finishes at once. Pausing reports a page view keyed by the page's
 * hash code, and resuming reports exposure.
 */
package com.uc.application.novel.community

import android.content.Context
import android.util.Log
import com.bririlin.browser.R
import com.norveza.platform.community.quark.gallery.ImageGalleryPage
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import app.service.api.EventService
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import lifecycle.DataMap
import operation2.OperationRegistry
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import locator.ServiceLocator

class CommunityGalleryWindow(context: Context,
                             windowManager: WindowManager2,
                             bundle: DataMap) : AbsCommunityWindow(context, windowManager, bundle) {

    private val galleryPage: ImageGalleryPage

    init {
        setStatusBarShow(false)
        setPushAnimation(R.anim.window_fade_in)
        setPopAnimation(R.anim.window_fade_out)
        galleryPage = ImageGalleryPage(context)
        // Values may arrive as raw JSON; replace them with parsed beans
        val imageList = bundle.getObject("imageList")
        // A value that is already a List is kept as it is, whatever its elements are. Anything
        // else, null included, goes through parseImageList.
        if (imageList !is List<*>) {
            bundle.remove("imageList")
            // Any exception while parsing is logged and null is stored under the key, so the raw
            // value never reaches the page.
            val value: List<ImageInfo>? = try {
                parseImageList(imageList)
            } catch (e: Exception) {
                OperationRegistry.logger.d("CommunityGalleryWindow", Log.getStackTraceString(e))
                null
            }
            bundle.putObject("imageList", value)
        }
        val postInfo = bundle.getObject("postInfo")
        if (postInfo !is PostInfo) {
            bundle.remove("postInfo")
            val value: PostInfo? = try {
                parsePostInfo(postInfo)
            } catch (e: Exception) {
                OperationRegistry.logger.d("CommunityGalleryWindow", Log.getStackTraceString(e))
                null
            }
            bundle.putObject("postInfo", value)
        }
        val replyInfo = bundle.getObject("replyInfo")
        if (replyInfo !is ReplyInfo) {
            bundle.remove("replyInfo")
            val value: ReplyInfo? = try {
                parseReplyInfo(replyInfo)
            } catch (e: Exception) {
                OperationRegistry.logger.d("CommunityGalleryWindow", Log.getStackTraceString(e))
                null
            }
            bundle.putObject("replyInfo", value)
        }
        // This must come after the three normalisations above so the page reads beans, not raw
        // JSON.
        galleryPage.setParam(bundle)
        galleryPage.setOnCloseClickListener(GalleryWindowClickListener(this))
        galleryPage.permissionRequester = CommunitySdkInitializer()
        addLayer(galleryPage)
        // This check runs after the page has its params. When the page reports no images, the
        // window closes right after being built.
        if (galleryPage.getImageCount() == 0) {
            finishWindow(true)
        }
    }

    @Throws(JSONException::class)
    private fun parseReplyInfo(
        arg: Any?,
    ): ReplyInfo {
        // A JSONObject is used as it is; any other argument is parsed from its text form. A
        // missing key yields the opt default (empty string or 0) rather than an error.
        val json = if (arg is JSONObject) arg else JSONObject(arg.toString())
        val replyInfo = ReplyInfo()
        replyInfo.setMid(json.optString("mid"))
        replyInfo.setUserId(json.optString("userId"))
        replyInfo.setNickname(json.optString("nickname"))
        replyInfo.setUserPhoto(json.optString("userPhoto"))
        replyInfo.setContent(json.optString("content"))
        replyInfo.setLiked(json.optInt("liked"))
        replyInfo.setLikeNum(json.optLong("likeNum"))
        return replyInfo
    }

    @Throws(JSONException::class)
    private fun parseImageList(
        arg: Any?,
    ): List<ImageInfo> {
        // Accepts a JSONArray or its text. Each element becomes one ImageInfo with url,
        // thumbnailUrl and id, kept in array order.
        val jsonArray = if (arg is JSONArray) arg else JSONArray(arg.toString())
        val list = mutableListOf<ImageInfo>()
        val len = jsonArray.length()
        for (index in 0 until len) {
            val item = jsonArray.optJSONObject(index)
            val imageInfo = ImageInfo()
            imageInfo.setUrl(item.optString("url"))
            imageInfo.setThumbnailUrl(item.optString("thumbnailUrl"))
            imageInfo.setImgId(item.optString("id"))
            list.add(imageInfo)
        }
        return list
    }

    @Throws(JSONException::class)
    private fun parsePostInfo(
        arg: Any?,
    ): PostInfo {
        // Same reading rules as parseReplyInfo, except that the identifier comes from postId
        // instead of mid.
        val json = if (arg is JSONObject) arg else JSONObject(arg.toString())
        val postInfo = PostInfo()
        postInfo.setPostId(json.optString("postId"))
        postInfo.setUserId(json.optString("userId"))
        postInfo.setNickname(json.optString("nickname"))
        postInfo.setUserPhoto(json.optString("userPhoto"))
        postInfo.setContent(json.optString("content"))
        postInfo.setLiked(json.optInt("liked"))
        postInfo.setLikeNum(json.optLong("likeNum"))
        return postInfo
    }

    override fun dispatchCreate() {
        super.dispatchCreate()
        galleryPage.let { pageView ->
            pageView.layoutParams = pageView.layoutParams?.apply {
                height = pageView.getHeight()
            }
        }
    }

    override fun getStatPageName(): String {
        return "page_pic_preview"
    }

    override fun onPause() {
        super.onPause()
        // The page id is the gallery page's hash code, so one window instance reports the same id
        // on every pause.
        val pageId: String = galleryPage.hashCode().toString()
        ServiceLocator.get(EventService::class.java)
            .trackPage("page_pic_preview", pageId, "page_pic_preview", null)
    }

    override fun onResume() {
        super.onResume()
        galleryPage.reportExposure()
    }

}
