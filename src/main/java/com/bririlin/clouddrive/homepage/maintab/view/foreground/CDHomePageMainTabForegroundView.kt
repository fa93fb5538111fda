/*
 * Builds the home main tab's foreground overlay: an add icon pinned bottom-right, an optional
 * storage-limit card along the bottom, and a lazily built continue-watching card in the same spot.
 * The card's state is its current item, a pending flag, whether the home page is active and
 * whether a bottom dialog is open. Visibility is recomputed from these on every change. Occupancy
 * (an item or a pending flag) goes to a callback only when it flips. Showing fills the row and
 * sends stats, preloading and a remote SHOW report; click, close, dismiss, logout and destroy all
 * end in resetContinueWatching. Theme and space-state calls are forwarded to the storage-limit
 * card.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.config.SoftInfo
import fv2.KeyValueStore
import com.alrivik.ui.prodialog.ThemeAware
import util.DimenUtil
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.clouddrive2.CloudDriveRouter
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.ContinueWatchingRemote
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.ContinueWatchingStats
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.HomeVideoContinueWatchingAction
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.HomeVideoContinueWatchingItem
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.HomeVideoContinueWatchingPreloader
import com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching.ShowOpenFailedToast
import com.bumptech.glide.Glide
import com.ucweb.common.util.thread.ThreadManager

class CDHomePageMainTabForegroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ThemeAware {

    /**
     * Always assigned in init, so after construction it is non-null; the private setter keeps
     * outside code from replacing it.
     */
    var rightBottomAddIcon: ImageView? = null
        private set
    /**
     * Stays null when the stored flag for this token and version is false; every use goes through
     * a safe call for that case.
     */
    var storageLimitView: StorageLimitExceededView? = null
        private set

    init {
        // ConstraintSet connects views by id, so a view left without a generated id could not be
        // constrained below.
        ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.ic_cd_mainpage_maintab_add)

            addView(
                this,
                LayoutParams(
                    DimenUtil.dpToPx(68f),
                    DimenUtil.dpToPx(68f)
                )
            )
        }.also {
            rightBottomAddIcon = it
        }

        // 根据用户和版本决定是否添加空间满状态卡片
        run {
            // Token and version name are both part of the key, so a false flag stored under one
            // pair does not hide the card for another. If no value is stored, the default true
            // shows the card. Example: token "abc" and version "1.2" give
            // "NoneSpaceCardKey_abc1.2".
            val token = UserInfoProxy.getInstance().token.orEmpty()
            val version = SoftInfo.getVersionName().orEmpty()
            val key = "NoneSpaceCardKey_$token$version"
            if (!KeyValueStore.getBoolean(key, true)) {
                storageLimitView = null
                return@run
            }

            // Width 0 with both start and end connected makes the card span the parent minus its
            // 8dp margins.
            StorageLimitExceededView(context).apply {
                id = View.generateViewId()
                visibility = View.VISIBLE
                this@CDHomePageMainTabForegroundView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            }.also { storageLimitView = it }
        }

        // Cloning first copies the current children's constraints, so applyTo adds these
        // connections without wiping the layout params set above.
        ConstraintSet().apply {
            clone(this@CDHomePageMainTabForegroundView)

            rightBottomAddIcon?.let {
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setMargin(it.id, ConstraintSet.END, DimenUtil.dpToPx(8f))
            }

            storageLimitView?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setMargin(it.id, ConstraintSet.START, DimenUtil.dpToPx(8f))
                setMargin(it.id, ConstraintSet.END, DimenUtil.dpToPx(8f))
                setMargin(it.id, ConstraintSet.BOTTOM, DimenUtil.dpToPx(8f))
            }

            applyTo(this@CDHomePageMainTabForegroundView)
        }
    }

    // ---- continue watching: one card above the bottom edge that resumes the last played file

    /** Told whenever the card starts or stops taking the bottom area (shown or waiting to show). */
    var onContinueWatchingOccupancyChanged: ((Boolean) -> Unit)? = null

    /**
     * Created on the first show and then kept; a reset only hides it, so later items reuse the
     * same views.
     */
    private var continueWatchingView: LinearLayout? = null
    private var continueWatchingItem: HomeVideoContinueWatchingItem? = null
    /**
     * Reserves the bottom area for a candidate that has no item yet; it counts toward occupancy
     * but never toward visibility.
     */
    private var continueWatchingPending = false
    /**
     * Start time for the dwell duration sent with play and close clicks.
     */
    private var continueWatchingShownAt = 0L
    private var homeActive = true
    private var bottomDialogShowing = false
    /**
     * Last value given to the callback; updateOccupancy compares against it so repeated calls with
     * the same state stay silent.
     */
    private var occupying = false

    /** Whether the card is on screen now. */
    fun isContinueWatchingShowing(): Boolean = continueWatchingItem != null && continueWatchingView?.visibility == View.VISIBLE

    /** Whether the card holds the bottom area, shown or about to show. */
    fun isContinueWatchingOccupyingBottomArea(): Boolean = continueWatchingItem != null || continueWatchingPending

    /** A candidate arrived before the page could show it; the bottom area is kept for it. */
    fun setContinueWatchingPending(pending: Boolean) {
        // Setting the same value again does not fire the callback, because updateOccupancy only
        // reports a change.
        continueWatchingPending = pending
        updateOccupancy()
    }

    /** Shows [item] in the card and reports the display. */
    internal fun showContinueWatching(item: HomeVideoContinueWatchingItem) {
        // Occupancy is true both before (pending) and after (item) this step, so a
        // pending-to-shown change produces no callback.
        continueWatchingPending = false
        continueWatchingItem = item
        val view = continueWatchingView ?: buildContinueWatchingView().also { continueWatchingView = it }
        // An empty title falls back to the file name, and an empty button label falls back to a
        // fixed text.
        view.findViewWithTag<TextView>(TAG_TITLE)?.text = item.title.ifEmpty { item.fileName }
        view.findViewWithTag<TextView>(TAG_SUBTITLE)?.text = item.subtitle
        view.findViewWithTag<TextView>(TAG_BUTTON)?.text = item.button.ifEmpty { "继续播放" }
        // Because the row is reused, an empty cover URL clears the image so the previous item's
        // cover does not linger.
        view.findViewWithTag<ImageView>(TAG_COVER)?.let { cover ->
            if (item.coverUrl.isNotEmpty()) Glide.with(cover).load(item.coverUrl).into(cover) else cover.setImageDrawable(null)
        }
        continueWatchingShownAt = System.currentTimeMillis()
        // The row may still end up GONE if home is inactive or a dialog is open; the show stats
        // and reports below are sent either way.
        applyContinueWatchingVisibility()
        updateOccupancy()
        ContinueWatchingStats.reportShow(item)
        HomeVideoContinueWatchingPreloader.preloadFirstShow(item)
        // The remote report is passed to ThreadManager.execute rather than run inline.
        ThreadManager.execute { ContinueWatchingRemote.reportAction(item, HomeVideoContinueWatchingAction.SHOW) }
    }

    /** Removes the card and forgets its item ([immediate] is kept for the callers' intent). */
    fun resetContinueWatching(immediate: Boolean) {
        // The row is hidden, not removed, and occupancy drops to false, firing the callback if it
        // was true.
        continueWatchingItem = null
        continueWatchingPending = false
        continueWatchingView?.visibility = View.GONE
        updateOccupancy()
    }

    /** Drops a card that is waiting to show. */
    fun cancelContinueWatching() {
        // Shares the one reset path, so a pending-only card is cleared and its reserved area
        // released.
        resetContinueWatching(true)
    }

    /** The user left the home content (e.g. by scrolling, [byScroll]): a shown card closes itself. */
    fun dismissContinueWatching(byScroll: Boolean) {
        // Taken before the reset nulls the field, so the queued report still has the item.
        val item = continueWatchingItem
        // Only a visible card is reported: a scroll sends AUTO_CLOSE and anything else sends
        // CLOSE. A pending or hidden card is dropped without a report.
        if (item != null && isContinueWatchingShowing()) {
            val action = if (byScroll) HomeVideoContinueWatchingAction.AUTO_CLOSE else HomeVideoContinueWatchingAction.CLOSE
            ThreadManager.execute { ContinueWatchingRemote.reportAction(item, action) }
        }
        resetContinueWatching(true)
    }

    /**
     * Only visibility is recomputed; the item and occupancy stay as they are, so a card hidden
     * while inactive comes back here.
     */
    fun onHomeActive() {
        homeActive = true
        applyContinueWatchingVisibility()
    }

    /**
     * The item is kept, so the bottom area stays reserved while the card is hidden.
     */
    fun onHomeInactive() {
        homeActive = false
        applyContinueWatchingVisibility()
    }

    /** A bottom dialog over the home page hides the card while it shows. */
    fun setBottomDialogShowing(showing: Boolean) {
        // For example, with an item set and home active, an open dialog still gives GONE, and
        // closing it gives VISIBLE again.
        bottomDialogShowing = showing
        applyContinueWatchingVisibility()
    }

    /** A logout drops the card, which belongs to the account. */
    fun onLoginStateChanged(loggedIn: Boolean) {
        // Logging in does nothing; a new card only comes from a later show.
        if (!loggedIn) {
            resetContinueWatching(true)
        }
    }

    fun onDestroy() {
        // The reset runs before the callback is cleared, so the owner still gets the final false
        // transition.
        resetContinueWatching(true)
        onContinueWatchingOccupancyChanged = null
    }

    private fun applyContinueWatchingVisibility() {
        // Before the row is built there is nothing to toggle; showContinueWatching calls this
        // again after building it.
        val view = continueWatchingView ?: return
        // All three must hold for VISIBLE; if any one fails, the result is GONE.
        view.visibility = if (continueWatchingItem != null && homeActive && !bottomDialogShowing) View.VISIBLE else View.GONE
    }

    private fun updateOccupancy() {
        val now = isContinueWatchingOccupyingBottomArea()
        // Fires only on a transition, e.g. false to true on the first pending or show, and true to
        // false on reset.
        if (now != occupying) {
            occupying = now
            onContinueWatchingOccupancyChanged?.invoke(now)
        }
    }

    private fun onContinueWatchingClick() {
        // Ignores a tap that comes after the item was already cleared.
        val item = continueWatchingItem ?: return
        ContinueWatchingStats.reportPlayClick(item, System.currentTimeMillis() - continueWatchingShownAt)
        // Read on the calling thread before the work is handed to ThreadManager.execute, together
        // with the item.
        val uid = UserInfoProxy.getInstance().getUid()
        ThreadManager.execute {
            ContinueWatchingRemote.reportAction(item, HomeVideoContinueWatchingAction.CLICK)
            // Opens the file by fid with the stored progress and duration as extras; the first
            // lambda shows the open-failed toast.
            CloudDriveRouter.openCloudFileByFid(
                { ShowOpenFailedToast().invoke() }, item.fid, null, false, uid, null,
                mapOf("play_progress" to item.playProgress, "duration" to item.duration)
            )
        }
        // The card is cleared at once, without waiting for the queued open to finish.
        resetContinueWatching(true)
    }

    private fun onContinueWatchingClose() {
        val item = continueWatchingItem ?: return
        // Dwell time is measured from continueWatchingShownAt, the same as for clicks.
        ContinueWatchingStats.reportCloseClick(item, System.currentTimeMillis() - continueWatchingShownAt)
        ThreadManager.execute { ContinueWatchingRemote.reportAction(item, HomeVideoContinueWatchingAction.CLOSE) }
        resetContinueWatching(true)
    }

    /** Cover, title with subtitle, the play button and a close icon in one rounded row. */
    private fun buildContinueWatchingView(): LinearLayout {
        // Starts GONE; applyContinueWatchingVisibility decides when it appears. A tap anywhere on
        // the row, apart from the close icon, plays.
        val row = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = DimenUtil.dpToPx(8f)
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                cornerRadius = DimenUtil.dpToPx(12f).toFloat()
                setColor(ResourceUtil.getColor("OnPage_Bg_White1"))
            }
            visibility = View.GONE
            setOnClickListener { onContinueWatchingClick() }
        }
        // Each child gets a tag so showContinueWatching can find it with findViewWithTag instead
        // of keeping separate fields.
        row.addView(ImageView(context).apply {
            tag = TAG_COVER
            scaleType = ImageView.ScaleType.CENTER_CROP
        }, LinearLayout.LayoutParams(DimenUtil.dpToPx(64f), DimenUtil.dpToPx(40f)))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        texts.addView(TextView(context).apply {
            tag = TAG_TITLE
            textSize = 14f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ResourceUtil.getColor("Text_Black"))
        })
        texts.addView(TextView(context).apply {
            tag = TAG_SUBTITLE
            textSize = 12f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
        })
        // Zero width with weight 1 lets the text column take the leftover space, pushing the
        // button and close icon to the end.
        row.addView(texts, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = DimenUtil.dpToPx(8f)
        })
        row.addView(TextView(context).apply {
            tag = TAG_BUTTON
            textSize = 13f
            setTextColor(ResourceUtil.getColor("Quark_Blue"))
        }, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        row.addView(ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"))
            // The close icon has its own listener, so the tap goes to it instead of triggering the
            // row's play click.
            setOnClickListener { onContinueWatchingClose() }
        }, LinearLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            marginStart = DimenUtil.dpToPx(8f)
        })
        // Uses the same bottom constraints and 8dp margins as the storage-limit card, so the two
        // share the bottom area.
        addView(row, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        // Cloned again so the constraints set in init stay in place alongside the new row's.
        ConstraintSet().apply {
            clone(this@CDHomePageMainTabForegroundView)
            connect(row.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(row.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(row.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setMargin(row.id, ConstraintSet.START, DimenUtil.dpToPx(8f))
            setMargin(row.id, ConstraintSet.END, DimenUtil.dpToPx(8f))
            setMargin(row.id, ConstraintSet.BOTTOM, DimenUtil.dpToPx(8f))
            applyTo(this@CDHomePageMainTabForegroundView)
        }
        return row
    }

    fun onSpaceStateChanged(isLimitExceeded: Boolean) {
        // Does nothing when the card was not created for this token and version.
        storageLimitView?.onSpaceStateChanged(isLimitExceeded)
    }

    override fun onThemeChanged() {
        // Only the storage-limit card is told about the theme; the continue-watching colors are
        // read once, when the row is built.
        storageLimitView?.onThemeChanged()
    }

    private companion object {
        /**
         * Tag keys for findViewWithTag; each must be unique within this view's subtree, or the
         * lookup could return another view.
         */
        const val TAG_COVER = "continue_watching_cover"
        const val TAG_TITLE = "continue_watching_title"
        const val TAG_SUBTITLE = "continue_watching_subtitle"
        const val TAG_BUTTON = "continue_watching_button"
    }
}
