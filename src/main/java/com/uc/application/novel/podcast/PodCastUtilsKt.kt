/*
 * Shared podcast helpers. openPodCastPlayList builds an audiobook URL from a play-list item and
 * passes it to TrackerService. Other helpers format epoch dates and second-based durations, open a
 * URL with an optional "from" source, and read colours through the skin context. expandTouchArea
 * installs a MultiViewTouchDelegate on the view's parent, then posts a TouchDelegateExpandRunnable
 * for that view.
 */
package com.uc.application.novel.podcast

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import com.uc.application.novel.podcast.utils.UrlUtils
import locator.ServiceLocator
import podcast.PlayListItem
import app.service.api.TrackerService
import java.text.SimpleDateFormat
import java.util.Date
import android.content.Context
import android.text.TextUtils
import com.norveza.platform.skin.SkinHelper

/**
 * formatDate reuses this single Date and the single SimpleDateFormat below, so calls must come
 * from one thread at a time.
 */
private val cachedDate = Date()

private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

fun openPodCastPlayList(playListItem: PlayListItem) {
    val params = UrlUtils.buildParams(
        98,
        playListItem.bookId(),
        playListItem.chapterId(),
        "podcast_player_list",
        null
    )
    val playListUrl = UrlUtils.buildUrl(
        "",
        "novel",
        "audiobook",
        params,
        false,
        null
    )
    ServiceLocator.getService(TrackerService::class.java).hasKey(playListUrl)
}

/**
 * Treats the receiver as epoch milliseconds and formats it as year-month-day in the default time
 * zone.
 */
fun Long.formatDate(): String {
    cachedDate.time = this
    return dateFormat.format(cachedDate) ?: ""
}

fun View.expandTouchArea(horizontalPadding: Int, verticalPadding: Int) {
    // Returns without any effect when the view has no ViewGroup parent.
    val parent = parent as? ViewGroup ?: return
    // A delegate the parent already has is kept, so a different kind of TouchDelegate set earlier
    // stays in place.
    if (parent.touchDelegate == null) {
        parent.touchDelegate = MultiViewTouchDelegate(delegateView = this)
    }
    // Posted, so the runnable runs later from the view's message queue rather than during this
    // call.
    post(TouchDelegateExpandRunnable(parent, this, horizontalPadding, verticalPadding))
}

/**
 * Routes a touch that starts inside one of the registered rects to the matching view,
 * delivering the event at that view's center.
 */
class MultiViewTouchDelegate(bounds: Rect? = null, delegateView: View) : TouchDelegate(bounds, delegateView) {

    /**
     * Insertion order decides overlaps: on a down event the first registered rect that contains
     * the point wins.
     */
    val rectMap: MutableMap<View, Rect> = LinkedHashMap()

    private var currentView: View? = null

    /**
     * A down event picks the target view, a cancel clears it, and every other event goes to the
     * view chosen at the last down. The target stays set after an up event until the next down or
     * cancel. The call returns false when no view is chosen.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val lastX = event.x.toInt()
        val lastY = event.y.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                var touchedView: View? = null
                for ((clickView, rect) in rectMap) {
                    if (rect.contains(lastX, lastY)) {
                        touchedView = clickView
                        break
                    }
                }
                currentView = touchedView
            }

            MotionEvent.ACTION_CANCEL -> {
                currentView = null
            }
        }

        val view = currentView
        var handled = false
        if (view != null) {
            val dx = view.width / 2f
            val dy = view.height / 2f
            // The passed event is changed in place to the target's center in its own coordinates;
            // for a 100x40 view that is (50, 20).
            event.setLocation(dx, dy)
            handled = view.dispatchTouchEvent(event)
        }
        return handled
    }
}

/**
 * Hours appear only when non-zero; for example 3725 seconds gives hour 1, minute 2, second 5, or
 * "01:02:05".
 */
fun formatDuration(duration: Long): String {
    val hour = duration / 3600
    val minute = duration % 3600 / 60
    val second = duration % 60
    if (hour != 0L) {
        return String.format("%02d:%02d:%02d", hour, minute, second)
    }
    return String.format("%02d:%02d", minute, second)
}

fun String.openPage(from: String) {
    var currentUrl = this
    // The source is added only when TrackerService.isEnabled accepts the URL and from is
    // non-empty; otherwise the URL goes on unchanged.
    if (ServiceLocator.getService(TrackerService::class.java).isEnabled(currentUrl) && !TextUtils.isEmpty(from)) {
        // 使用 ServiceLocator 获取 TrackerService,携带来源信息
        currentUrl = ServiceLocator.getService(TrackerService::class.java).buildQuery(currentUrl, mutableMapOf("from" to from))
    }
    // setFlag(url, true) is called in every case, with or without the source parameter.
    ServiceLocator.getService(TrackerService::class.java).setFlag(currentUrl, true)

}

fun Context.getColor2(colorId: Int): Int {
    // Resolves the colour from the skin context's resources rather than from the receiver's own
    // resources.
    return SkinHelper.getSkinContext(this).resources.getColor(colorId)
}
