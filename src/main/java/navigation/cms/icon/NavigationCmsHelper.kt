/*
 * Gathers navigation-grid helpers: copying and rasterizing icon drawables, building MD5 cache keys
 * for widget icons, preloading icons through Glide into NaviIconCache, and removing widgets that
 * duplicate entries from the category registry. Three URL lists (operation add, operation delete,
 * user delete) are stored as JSON strings in KeyValueStore, read into in-memory fields on first
 * use and rewritten whole on each save, keeping only the newest 20 entries. A null field means the
 * list has not been read yet, so clearing one resets it to null to force a reread. The toast
 * helpers send taps to the more-navigation window through MessageBus.
 */
package navigation.cms.icon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.navigation.database.NavigationDbHelper
import com.alrivik.feature.navigation.model.IDataSource
import com.alrivik.feature.navigation.model.NaviIconCache
import com.alrivik.feature.navigation.more.cms.NaviCateCmsRegistry
import com.alrivik.feature.navigation.view.AbstractWidget
import com.alrivik.feature.navigation.view.WidgetInfo
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import appcontext.AppContextHolder
import fv2.KeyValueStore
import util.StringUtils
import crypto.CryptoUtil
import launcher.LauncherGridView2
import cloudsync.CloudSyncManager
import weakref.CollectionUtils
import messenger.MessageBus
import listener.SafeClickListener
import app.navi.IntelligenceNaviHelper
import app.request.DeeplinkRouter
import app.request.QkLinkHelper

object NavigationCmsHelper {
    /**
     * Built on first access of dbHelper with the application context; Kotlin's default lazy mode
     * is synchronized, so concurrent first calls still create a single instance.
     */
    private val dbHelperLazy = lazy {
        NavigationDbHelper(AppContextHolder.getApplicationContext())
    }

    val dbHelper: NavigationDbHelper
        get() = dbHelperLazy.value

    /**
     * Returns an independent drawable, so a cached icon and the one on screen do not share pixels
     * or mutable state. Null input, or a non-bitmap drawable with no constant state, yields null.
     */
    @JvmStatic
    fun copyDrawable(drawable: Drawable?): Drawable? {
        if (drawable == null) return null
        return if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // Keeps the source bitmap's config and mutability, so an immutable source gives an
            // immutable copy.
            val newBitmap = bitmap.copy(bitmap.config, bitmap.isMutable)
            BitmapDrawable(AppContextHolder.getResources(), newBitmap)
        } else {
            val state = drawable.constantState ?: return null
            // mutate() detaches the new drawable from the shared constant state, so later changes
            // to it do not leak into other drawables built from the same state.
            val copy: Drawable = state.newDrawable().mutate()
            copy.bounds = drawable.copyBounds()
            copy
        }
    }

    /**
     * Bitmap drawables are copied as immutable ARGB_8888 bitmaps. Any other drawable is drawn onto
     * a new canvas of its intrinsic size.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        return if (drawable is BitmapDrawable) {
            drawable.bitmap.copy(Bitmap.Config.ARGB_8888, false)
        } else {
            // A drawable with no intrinsic size reports a value of zero or less, so that side
            // becomes 1; such a drawable is rendered into a 1x1 bitmap.
            Bitmap.createBitmap(if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth, if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1, Bitmap.Config.ARGB_8888).let { bmp ->
                val canvas = Canvas(bmp)
                // This resets the bounds of the caller's drawable to the canvas size, and those
                // bounds stay changed after the call.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bmp
            }
        }
    }

    /**
     * Hashes the icon URL when it has text, otherwise the concatenation of url, title,
     * userCustomIconName and fid. For example, url "u", title "t", fid "f" and a null custom name
     * give "utnullf", because string templates print null as the text null. A null widget yields
     * an empty string, not a hash.
     */
    @JvmStatic
    fun getIconCacheKey(widget: WidgetInfo?): String {
        if (widget == null) return ""
        return widget.run {
            if (StringUtils.hasText(iconUrl)) iconUrl else "$url$title$userCustomIconName$fid"
        }.toMd5()
    }

    @JvmStatic
    fun String?.toMd5(): String = if (this.isNullOrEmpty()) "" else CryptoUtil.getMD5(this)

    /**
     * Each of these three lists is null until it is first read from storage. After that it mirrors
     * the stored JSON.
     */
    private var operationAddList: List<String>? = null
    private var operationDeleteList: List<String>? = null
    private var userDeleteList: List<String>? = null

    private fun loadUserDeleteList() {
        if (userDeleteList == null) {
            // Loaded at most once per process.
            userDeleteList = readStoredList("user_delete")
        }
    }

    /** The list stored under [key]; missing or unparsable JSON yields an empty list. */
    private fun readStoredList(key: String): List<String>? {
        // All three lists live in the same store file and differ only by key.
        val json = KeyValueStore.getString(AppContextHolder.getContext(), "9FE910A5EE51943A", key, "")
        return if (json.isNullOrEmpty()) mutableListOf() else {
            try {
                JSON.parseArray(json, String::class.java)
            } catch (e: Exception) {
                mutableListOf()
            }
        }
    }

    @JvmStatic
    fun logCms(message: String?) {
        ULog.i("CmsNuNavigation", message)
    }

    /**
     * 向自己网址推荐: 已经添加到自己网址
     */
    @JvmStatic
    fun showAlreadyAddedToast() {
        ToastManager.getInstance().showClickableToast(
            ResourceUtil.getString(R.string.navigation_already_add_to_website),
            ResourceUtil.getString(R.string.text_go_review),
            5000,
            object : SafeClickListener() {
                protected override fun onSafeClick(v: View) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MORE_NAVI_WINDOW, 0, 0, false)
                }
            },
        )
    }

    /**
     * 加入书签 网址数量已满
     */
    @JvmStatic
    fun showBookmarkFullToast() {
        ToastManager.getInstance().showClickableToast(
            ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips),
            ResourceUtil.getString(R.string.text_go_review),
            5000, object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MORE_NAVI_WINDOW, 0, 0, false)
                }
            })
    }

    @JvmStatic
    fun logEvo(message: String?) {
        ULog.i("EvoNavigation", message)
    }

    /**
     * 是否在已保存的运营添加记录中
     */
    fun isOperationAdded(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // The list is read from storage once and reused until clearOperationAdd resets it.
        if (operationAddList == null) operationAddList = readStoredList("operation_add")
        return operationAddList?.contains(url) ?: false
    }

    /**
     * 是否在已保存的运营删除记录中
     */
    fun isOperationDeleted(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (operationDeleteList == null) operationDeleteList = readStoredList("operation_delete")
        return operationDeleteList?.contains(url) ?: false
    }

    fun isUserDeleted(pageUrl: String?): Boolean {
        if (pageUrl.isNullOrEmpty()) return false
        loadUserDeleteList()
        return userDeleteList?.contains(pageUrl) ?: false
    }

    /**
     * Setting the field to null makes the next lookup reread storage, where it finds the empty
     * string just written and loads an empty list.
     */
    fun clearOperationAdd() {
        operationAddList = null
        KeyValueStore.putString(AppContextHolder.getContext(), "9FE910A5EE51943A", "operation_add", "")
    }

    /**
     * The callback gets true when the icon is already in NaviIconCache or finishes loading, and
     * false for an empty URL or a failed load.
     */
    fun preloadIcon(iconUrl: String?, result: ValueCallback<Boolean>?) {
        if (iconUrl.isNullOrEmpty()) {
            result?.onReceiveValue(false)
            return
        }
        val cacheKey = iconUrl.toMd5()
        if (NaviIconCache.getInstance().loadCachedIcon(cacheKey) != null) {
            result?.onReceiveValue(true)
            return
        }
        // Glide's memory cache is skipped because the loaded drawable is kept in NaviIconCache
        // instead; the disk cache still keeps both source and decoded data.
        val glideOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .priority(Priority.IMMEDIATE)
            .dontAnimate()
        Glide.with(AppContextHolder.getApplicationContext())
            .load(iconUrl)
            .apply(glideOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    result?.onReceiveValue(false)
                    // Returning false lets Glide continue its normal failure handling.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // A copy is stored so the cached icon is independent of the drawable Glide
                    // manages.
                    NaviIconCache.getInstance().putMemoryIcon(cacheKey, copyDrawable(resource))
                    logEvo("保存导航文件图标 cacheKey = $cacheKey, iconUrl = $iconUrl")
                    result?.onReceiveValue(true)
                    // Returning true marks the resource as handled, so Glide does not also deliver
                    // it to the preload target.
                    return true
                }
            })
            .preload()
    }

    /**
     * 过滤掉和更多数据源相同的导航
     */
    fun filterBizIdNavigationIfCan(stn: IDataSource?) {
        // Only widgets with a non-empty bizId are checked. A widget is removed when its bizId is a
        // key in the category registry map, or when its URL is a Qk link whose parsed page is
        // "navi" with title "plusnavi" or "jingxuan".
        if (stn == null || CollectionUtils.isEmpty(stn.allWidgets)) return

        val pri = NaviCateCmsRegistry.getItemMap() ?: return
        if (pri.isEmpty()) return

        val removeList = mutableListOf<WidgetInfo>()
        // Iterating over a snapshot keeps the loop independent of the data source's own list,
        // which removeWidget changes later.
        val allWidgets = ArrayList(stn.allWidgets)
        for (widget in allWidgets) {
            if (widget == null || StringUtils.isEmpty(widget.bizId)) continue
            if (pri.containsKey(widget.bizId)) {
                removeList.add(widget)
            } else if ((DeeplinkRouter.getInstance() as DeeplinkRouter).isQkUrl(widget.url)) {
                val request = QkLinkHelper.parseRequest(widget.url)
                if (request?.pageUrl == "navi" && (request.title == "plusnavi" || request.title == "jingxuan")) {
                    removeList.add(widget)
                }
            }
        }
        try {
            for (widget in removeList) {
                // Each widget is removed from cloud sync before it is removed from the data
                // source.
                CloudSyncManager.getInstance().removeWidget(widget)
                stn.removeWidget(widget)
                logEvo("filterBizIdNavigationIfCan 过滤掉和更多数据源相同的导航 title = " + widget.title + ", bizId = " + widget.bizId)
            }
            if (!removeList.isEmpty()) {
                // close() runs only when at least one widget was removed.
                stn.close()
            }
        } catch (ignored: Exception) {
        }
    }

    fun findWidget(launcher: LauncherGridView2?, newStyleFid: String?): AbstractWidget? {
        if (launcher == null || newStyleFid.isNullOrEmpty()) return null
        // The same fid is looked up through the new-style or the legacy search, depending on the
        // current style flag.
        return if (IntelligenceNaviHelper.isNewStyleEnabled()) launcher.findNewStyleWidget(newStyleFid) else launcher.findLegacyWidget(newStyleFid)
    }

    fun cacheWidgetIcon(widget: WidgetInfo?) {
        if (widget == null) return
        val icon = NaviIconCache.getInstance().getIconDrawableWithInfo(widget) ?: return
        val copy = icon.let { copyDrawable(it) }
        // Assigns the cache key to the widget itself when it has none, so later lookups by
        // iconUrlHash hit the entry written below.
        if(widget.iconUrlHash.isNullOrEmpty())
            widget.iconUrlHash = getIconCacheKey(widget)
        NaviIconCache.getInstance().replaceMemoryIcon(widget.iconUrlHash, copy)
    }

    // 只保留最近的 20 条记录
    fun saveOperationAdd(list: List<String>?) {
        if (list.isNullOrEmpty()) return
        if (operationAddList == null) operationAddList = readStoredList("operation_add")
        operationAddList = (operationAddList?.toMutableList() ?: mutableListOf())
            .apply { addAll(list) }
            .let { if (it.size > 20) it.takeLast(20) else it }
        KeyValueStore.putString(AppContextHolder.getContext(), "9FE910A5EE51943A", "operation_add", JSON.toJSONString(operationAddList))
    }

    /**
     * Works like saveOperationAdd, using the operation-delete list and its own key.
     */
    fun saveOperationDelete(list: List<String>?) {
        if (list.isNullOrEmpty()) return
        if (operationDeleteList == null) operationDeleteList = readStoredList("operation_delete")
        operationDeleteList = (operationDeleteList?.toMutableList() ?: mutableListOf())
            .apply { addAll(list) }
            .let { if (it.size > 20) it.takeLast(20) else it }
        KeyValueStore.putString(AppContextHolder.getContext(), "9FE910A5EE51943A", "operation_delete", JSON.toJSONString(operationDeleteList))
    }

    /**
     * Works like saveOperationAdd, using the user-delete list, which is loaded through
     * loadUserDeleteList first.
     */
    fun saveUserDelete(list: List<String>?) {
        if (list.isNullOrEmpty()) return
        loadUserDeleteList()
        if (userDeleteList == null) {
            userDeleteList = mutableListOf()
        }
        userDeleteList = (userDeleteList?.toMutableList() ?: mutableListOf())
            .apply { addAll(list) }
            .let { if (it.size > 20) it.takeLast(20) else it }
        KeyValueStore.putString(AppContextHolder.getContext(), "9FE910A5EE51943A", "user_delete", JSON.toJSONString(userDeleteList))
    }
}
