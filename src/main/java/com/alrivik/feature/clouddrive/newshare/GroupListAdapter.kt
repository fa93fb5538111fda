/*
 * Shows chat groups as RecyclerView rows, plus a special "create_group" row, and tracks one
 * selected conversation while marking the group last chosen according to CloudGroupHelper. setData
 * supplies the list and theme and reads that last-chosen id. onBindViewHolder passes both flags to
 * GroupViewHolder.bind and sets a click handler that toggles the selection and reports the new and
 * previous ids to the SelectGroupListener. Every change redraws the whole list with
 * notifyDataSetChanged, which the class-level lint suppression covers.
 */
package com.alrivik.feature.clouddrive.newshare

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import glide.GlideRequestManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudGroupHelper
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import app.serialization.schema.ChatMessage
import ui.drawable.ShapeDrawables
import util.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

@SuppressLint("NotifyDataSetChanged")
class GroupListAdapter : RecyclerView.Adapter<ViewHolder>() {
    private var groupList: List<ChatMessage>? = null
    private var theme: ThemeType = ThemeType.DAY
    private var selectGroupListener: SelectGroupListener? = null

    /**
     * An empty string means no row is selected. Each row compares its conversationId against this
     * value to decide its selection icon.
     */
    private var selectedConversationId = ""

    /**
     * Read from CloudGroupHelper only in setData; the matching row shows the "last select" tag.
     */
    private var currentGroupId = ""

    private var lastSelectedId = ""

    interface SelectGroupListener {

        fun onGroupSelected(currentId: String, lastId: String, name: String)
    }

    init {
        // Ids come from getItemId below, so RecyclerView can match rows across the full refreshes
        // this adapter triggers.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = groupList?.size ?: 0

    /**
     * Uses the conversationId hash; a missing list, item or id yields 0.
     */
    override fun getItemId(position: Int) = groupList?.get(position)?.conversationId?.hashCode()?.toLong() ?: 0L

    fun setData(modelList: List<ChatMessage>, themeType: ThemeType) {
        theme = themeType
        groupList = modelList
        // Refreshed on every setData call, so the tag follows whatever the helper holds at that
        // moment.
        currentGroupId = CloudGroupHelper.getLastSelectConversationId()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = groupList?.getOrNull(position)
        // When no item exists at this position, binding is skipped, but the click handler below is
        // still set and then works with a null item.
        item?.let {
            (holder as GroupViewHolder).bind(
                it,
                theme,
                selectedConversationId == it.conversationId,
                currentGroupId == it.conversationId
            )
        }
        (holder as GroupViewHolder).itemView.setOnClickListener {
            // The create row never changes the selection; the listener gets "create_group" with
            // empty previous id and name.
            if (item?.conversationId == "create_group") {
                selectGroupListener?.onGroupSelected("create_group", "", "")
                notifyDataSetChanged()
            } else {
                lastSelectedId = selectedConversationId
                // Tapping the selected row again clears the selection. For example, with "a"
                // selected, tapping "a" gives last "a" and selected "", while tapping "b" gives
                // last "a" and selected "b".
                selectedConversationId = if (lastSelectedId == item?.conversationId) {

                    ""
                } else {

                    item?.conversationId ?: ""
                }
                // The current id may be empty here, which tells the listener that the selection
                // was cleared.
                selectGroupListener?.onGroupSelected(
                    selectedConversationId,
                    lastSelectedId,
                    item?.name ?: ""
                )

                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cloud_ixvetec_group_item_view, parent, false)
        )
    }

    class GroupViewHolder(itemView: View) : ViewHolder(itemView) {
        private lateinit var flCoverIcon: FrameLayout
        private lateinit var ivCoverIcon: ImageView
        private lateinit var ivSelectIcon: ImageView
        private lateinit var tvLastSelect: TextView
        private lateinit var tvGroupName: TextView

        init {
            flCoverIcon = itemView.findViewById(R.id.fl_cover_icon)
            ivCoverIcon = itemView.findViewById(R.id.iv_cover_icon)
            ivSelectIcon = itemView.findViewById(R.id.iv_select_icon)
            tvLastSelect = itemView.findViewById(R.id.tv_last_select)
            tvGroupName = itemView.findViewById(R.id.tv_title)
        }

        fun bind(conversationModel: ChatMessage, themeType: ThemeType, isSelected: Boolean, isLastSelected: Boolean) {
            // The create row gets a grey rounded background and a fixed 24dp icon, and it hides
            // both the selection icon and the last-select tag.
            if (conversationModel.conversationId == "create_group") {
                tvGroupName.text = conversationModel.name
                tvLastSelect.visibility = View.GONE
                ivSelectIcon.visibility = View.GONE
                val radius = DimenUtil.dpToPx(8f)
                flCoverIcon.background = ResourceUtil.getRoundRectShapeDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    SColor.ButtonGrey.toColor(themeType)
                )
                // Cancels any Glide load still pending for this recycled view, so a group cover
                // cannot arrive late and replace the create icon.
                Glide.with(itemView.context).clear(ivCoverIcon)
                ivCoverIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_share_create_group.png"))
                val coverParams = ivCoverIcon.layoutParams as FrameLayout.LayoutParams
                coverParams.width = DimenUtil.dpToPx(24f)
                coverParams.height = DimenUtil.dpToPx(24f)
                ivCoverIcon.layoutParams = coverParams
            } else {
                tvGroupName.text = conversationModel.name
                val options = RequestOptions().transform(RoundedCorners(DimenUtil.dpToPx(8f)))
                val coverParams = ivCoverIcon.layoutParams as FrameLayout.LayoutParams
                // Undoes the 24dp size the create row may have set on this recycled holder.
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                ivCoverIcon.layoutParams = coverParams
                (Glide.with(itemView.context) as GlideRequestManager)
                    .loadPath(conversationModel.icon)
                    .apply(options)
                    .into(ivCoverIcon)
                ivSelectIcon.visibility = View.VISIBLE
                if (isSelected) {
                    ivSelectIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_share_select_on.png"))
                } else {
                    ivSelectIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_alvania_share_select_off.png"))
                }
                if (isLastSelected) {
                    tvLastSelect.visibility = View.VISIBLE
                    tvLastSelect.background = ShapeDrawables.createRoundRect(Color.parseColor("#FF0D53FF"), 0f, 0f, 8f, 8f)
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so normal rows keep the
                    // same layout.
                    tvLastSelect.visibility = View.INVISIBLE
                }
            }
            // Applied in both branches, so a theme change also recolours the create row.
            tvGroupName.setTextColor(SColor.TextGrey1.toColor(themeType))
        }
    }

    /**
     * Replaces the selection from outside without updating lastSelectedId and without calling the
     * listener.
     */
    fun setSelectedConversationId(conversationId: String) {
        selectedConversationId = conversationId
        notifyDataSetChanged()
    }

    fun setSelectGroupListener(listener: SelectGroupListener) {
        selectGroupListener = listener
    }
}
