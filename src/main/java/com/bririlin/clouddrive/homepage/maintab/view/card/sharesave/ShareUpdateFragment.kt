/*
 * Shows one shared folder's update card. The card has a header with the folder title, an unread
 * dot, the relative update time and the author, and below it a list of the folder's files fed by
 * ShareUpdateAdapter. The activity-scoped ShareCardViewModel's shareInfo drives the card: each
 * emission rewrites the header and hands the same data to the adapter. refresh, exposed through
 * RecentFileItemView, reapplies theme colors to the header and to the visible list rows. Tapping
 * the button or the header opens the share detail Flutter page, sends a stat and marks the badge
 * shown.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileItemView
import app.clouddrive3.TimeFormatter as FileTimeFormatter
import com.alrivik.ui.resource.ResourceUtil
import appenv.ScreenInfo
import sharedata.ShareFileItem
import share.stats.ShareUpdateStats
import util.DimenUtil
import app.clouddrive3.CloudDriveNavigator
import app.clouddrive3.TextEllipsizer
import app.log.DelegatingLogger
import app.click.ThrottledClickListener
import flutter.capture.TimeAgoFormatter
import app.sharecard.viewmodel.ShareCardViewModel

class ShareUpdateFragment : Fragment(), RecentFileItemView {

    private lateinit var folderContainer: ConstraintLayout
    private lateinit var folderName: TextView
    private lateinit var unreadDot: View
    private lateinit var updateTime: TextView
    private lateinit var authorName: TextView
    private lateinit var openFileButton: TextView
    private lateinit var dividerLine: View
    private var fileRecycler: RecyclerView? = null

    private lateinit var adapter: ShareUpdateAdapter
    /**
     * Set true only at the end of onViewCreated. Until then refresh and refreshVisibleHolders
     * return early, because the lateinit views may not be assigned yet.
     */
    private var initialized = false
    private lateinit var viewModel: ShareCardViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main_home_share_update, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        folderContainer = view.findViewById(R.id.folder_container)
        // The header stays hidden until the view model delivers a share with at least one file.
        folderContainer.setVisibility(View.GONE)
        val folderIcon = view.findViewById<ImageView>(R.id.folder_icon)
        folderName = view.findViewById(R.id.folder_title)
        unreadDot = view.findViewById(R.id.unread_dot)
        updateTime = view.findViewById(R.id.update_time)
        authorName = view.findViewById(R.id.author_name)
        openFileButton = view.findViewById(R.id.view_updates_btn)
        dividerLine = view.findViewById(R.id.divider_item)
        fileRecycler = view.findViewById(R.id.file_recv)
        fileRecycler?.layoutManager = NonScrollLinearLayoutManager(context)

        adapter = ShareUpdateAdapter(requireActivity())
        fileRecycler?.adapter = adapter

        updateDividerColor()
        // This call returns at once because initialized is still false here. The header colors
        // come from updateDividerColor above and from the observer below.
        refresh()

        // Obtained from the activity's ViewModelProvider, so other fragments of the same activity
        // that ask it for ShareCardViewModel get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(ShareCardViewModel::class.java)
        // Runs on each shareInfo emission while the view exists. A null share, or a null or empty
        // file list, hides the header, yet the adapter still receives the value, null included.
        viewModel.shareInfo.observe(viewLifecycleOwner) { shareData ->
                if (shareData != null && !shareData.fileList.isNullOrEmpty()) {
                    folderContainer.isVisible = true
                    // The folder title may take up about half of the screen width.
                    val folderNameMaxWidth = (ScreenInfo.displayMetrics.widthPixels * 0.51282054f).toInt()
                    folderName.text = TextEllipsizer.ellipsize(
                        shareData.title,
                        folderNameMaxWidth,
                        textSize = folderName.textSize,
                        maxLines = 1
                    )
                    folderName.setTextColor(ResourceUtil.getColor("Text_Black"))

                    if (shareData.unreadCount == 0) {
                        unreadDot.isVisible = true
                    } else {
                        unreadDot.isVisible = false
                    }
                    updateTime.text = FileTimeFormatter.formatRelativeTime(shareData.updateTime)
                        .let { if (it == "刚刚更新") "刚刚" else it }
                    updateTime.setTextColor(
                        ResourceUtil.getColor(if (shareData.unreadCount == 0) "Quark_Blue" else "Text_Grey2")
                    )

                    // A null author, or a null or empty name, hides the label instead of showing
                    // it with a blank name.
                    if (shareData.author?.name.isNullOrEmpty()) {
                        authorName.isVisible = false
                    } else {
                        authorName.isVisible = true
                        authorName.text = "${shareData.author?.name}的分享"
                    }

                    // Listeners are replaced on every emission, so each tap uses the latest
                    // shareData; the throttled wrapper limits rapid repeated taps.
                    openFileButton.setOnClickListener(ThrottledClickListener { _: View? -> onOpenFileClicked(shareData) })
                    folderContainer.setOnClickListener(ThrottledClickListener { _: View? -> onFolderClicked(shareData) })
                    updateDividerColor()
                } else {
                    folderContainer.isVisible = false
                }
                adapter.setShareData(shareData)
                DelegatingLogger.debug(
                    "MainHomeShareCardAdapter",
                    "ShareUpdateListFragment 列表长度 = ${shareData?.fileList?.size}"
                )
            }

        initialized = true
    }

    override fun onResume() {
        super.onResume()
        refreshVisibleHolders()
    }

    /**
     * Reapplies theme-dependent colors to the header views and to the button's rounded,
     * translucent blue background, then to the visible rows.
     */
    override fun refresh() {
        if (!initialized) {
            return
        }
        updateDividerColor()
        folderName.setTextColor(ResourceUtil.getColor("Text_Black"))
        // Keeps blue only when the current text color equals the present blue value and otherwise
        // sets grey, so the choice the observer made from unreadCount carries over.
        updateTime.setTextColor(
            if (updateTime.currentTextColor == ResourceUtil.getColor("Quark_Blue")) {
                ResourceUtil.getColor("Quark_Blue")
            } else {
                ResourceUtil.getColor("Text_Grey2")
            }
        )
        authorName.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        openFileButton.setTextColor(ResourceUtil.getColor("Quark_Blue"))
        openFileButton.setBackground(
            ResourceUtil.createRoundRectDrawable(
                ResourceUtil.convertDipToPixels(6),
                ResourceUtil.getColorWithAlpha("Quark_Blue", 0.1f),
                ResourceUtil.getColor("Line"),
                DimenUtil.dpToPx(0)
            )
        )
        refreshVisibleHolders()
    }

    /**
     * Reached from onResume as well as refresh, so rows pick up colors again when the fragment
     * returns to the foreground.
     */
    private fun refreshVisibleHolders() {
        if (!initialized) {
            return
        }
        fileRecycler?.apply {
            // Only the child views currently attached to the RecyclerView are visited, and only
            // holders that implement RecentFileItemView are refreshed.
            for (i in 0 until childCount) {
                val view = getChildAt(i) ?: continue
                val holder = getChildViewHolder(view)
                if (holder is RecentFileItemView) {
                    holder.refresh()
                }
            }
        }
    }

    private fun updateDividerColor() {
        dividerLine.setBackgroundColor(ResourceUtil.getColor("Default_Grey5"))
    }

    private fun onOpenFileClicked(shareData: ShareFileItem) {
        openShareDetail(shareData, "button")
    }

    private fun onFolderClicked(shareData: ShareFileItem) {
        openShareDetail(shareData, "title")
    }

    /**
     * The entry value, "button" or "title", records which control opened the page and goes only
     * into the stat.
     */
    private fun openShareDetail(shareData: ShareFileItem, entry: String) {
        CloudDriveNavigator.openFlutterView(
            "/clouddrive/share/detail",
            mapOf(
                "pwd_id" to shareData.pwdId,
                "passcode" to shareData.passcode,
                "statParams" to mapOf("pageentry" to "share_card"),
                "scene" to "SAVE_UPDATE_TITLE",
                "from_main_tilte" to "1",
                "from_sub_tilte" to "0",
                "update_unread" to (shareData.unreadCount == 1)
            )
        )
        val fileList = shareData.fileList
        // Missing entries and null names become NA. For example, a one-file list sends its first
        // file's name as the first value and NA as the second.
        val firstItemName = if (fileList.size > 0) fileList[0].fileName ?: "NA" else "NA"
        val secondItemName = if (fileList.size > 1) fileList[1].fileName ?: "NA" else "NA"
        ShareUpdateStats.sendShareUpdateStat(
            shareData.shareId,
            shareData.title,
            firstItemName,
            secondItemName,
            entry,
            TimeAgoFormatter.formatTimeAgo(shareData.updateTime)
        )
        // Runs after the navigation call and the stat on every open, whichever control was tapped.
        viewModel.markBadgeShown()
    }
}
