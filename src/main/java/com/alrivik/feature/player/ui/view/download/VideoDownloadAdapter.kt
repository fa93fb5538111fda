/*
 * A RecyclerView adapter that lists download resolutions, with one `VideoDownloadItemView` per
 * row, built in code from an inflated layout. The adapter holds a copy of the list, the selected
 * index, the theme and a listener, and each bind passes the checked flag and the theme to
 * `refreshItemView`. Clicking a row reports its resolution to the listener, moves the selection to
 * that row and rebinds every row. `setThemeType` does not trigger a rebind, so it must be called
 * before `setResolutions` or before the next refresh for the new theme to show.
 */
package com.alrivik.feature.player.ui.view.download

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionLabels
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ClickListenerAdapter

import com.alrivik.ui.resource.ResourceUtil

import dimen.DimenUtils

class VideoDownloadAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var themeType = 1

    /**
     * This starts at 0, so the first row shows as checked before any click. `setResolutions` does
     * not reset it, so after a shorter list is set it can point past the end, and then no row is
     * checked.
     */
    private var selectedPosition = 0

    private val resolutions = ArrayList<Resolution>()

    private var onDownloadBtnListener: OnDownloadBtnListener? = null

    interface OnDownloadBtnListener {
        fun onDownload(resolution: Resolution)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again.
     */
    fun setResolutions(resolutionList: List<Resolution>) {
        this.resolutions.clear()
        this.resolutions.addAll(resolutionList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position yields null, and the block below is then skipped, so the holder
        // keeps whatever it showed before.
        val resolution = if (resolutions.isEmpty() || position >= resolutions.size)
            null
        else
            resolutions[position]

        resolution?.let { resolution ->
            val view = holder.itemView as VideoDownloadItemView
            view.refreshItemView(resolution, position == selectedPosition, themeType)

            // Each bind replaces the row's listener. The lambda captures the bound position and
            // reads the list again on click, so a click after the list has shrunk past that index
            // does nothing. The listener is told about the click before the selection moves.
            // `notifyDataSetChanged` then rebinds all rows so the previously checked row unchecks.
            holder.itemView.setOnClickListener(ClickListenerAdapter {
                // 点击时按位置重新取数据，列表可能已被更新
                val clickedResolution = if (resolutions.isEmpty() || position >= resolutions.size)
                    null
                else
                    resolutions[position]
                if (clickedResolution != null) {
                    onDownloadBtnListener?.onDownload(clickedResolution)
                    selectedPosition = position
                    notifyDataSetChanged()
                }
            })
            // Setting `isSelected` also passes the selected state down to the row's child views.
            holder.itemView.isSelected = position == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = VideoDownloadItemView(parent.context)
        return VideoDownloadViewHolder(view)
    }

    fun setOnDownloadBtnListener(onDownloadBtnListener: OnDownloadBtnListener) {
        this.onDownloadBtnListener = onDownloadBtnListener
    }

    fun setThemeType(type: Int) {
        // No notify happens here; rows already bound keep their old colours until they are bound
        // again.
        themeType = type
    }

    class VideoDownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All three constructors call `initViews`, so the layout is inflated into this `FrameLayout`
     * whichever constructor is used.
     */
    class VideoDownloadItemView : FrameLayout {

        private lateinit var tvTitle: TextView

        private lateinit var tvSubtitle: TextView

        private lateinit var ivIcon: ImageView

        private lateinit var ivSelectIcon: ImageView

        constructor(context: Context) : super(context) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            initViews()
        }

        /**
         * This must run before `refreshItemView`, because the `lateinit` fields throw if they are
         * read unset. An id missing from the layout fails at the matching assignment.
         */
        protected fun initViews() {
            inflate(context, R.layout.cloud_oblenex_download_item, this)
            tvTitle = findViewById(R.id.tv_item_text)
            tvSubtitle = findViewById(R.id.tv_item_sub_text)
            ivIcon = findViewById(R.id.iv_item_icon)
            ivSelectIcon = findViewById(R.id.iv_item_select)
        }

        fun refreshItemView(resolution: Resolution, checked: Boolean, themeType: Int = 1) {
            tvTitle.setTextColor(Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222"))
            tvSubtitle.setTextColor(Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222"))
            // A `transStatus` of "raw" gets fixed labels. Any other status looks up
            // `resolution.name` in the label maps, and a missing key gives a null, which shows as
            // empty text.
            tvTitle.text = if (resolution.transStatus == "raw") "原画" else ResolutionLabels.INSTANCE.losslessLabels[resolution.name]
            tvSubtitle.text = if (resolution.transStatus == "raw") "无损下载" else ResolutionLabels.INSTANCE.shortLabels[resolution.name]
            val drawableSelect: Drawable = if (themeType == 1) {
                ResourceUtil.getDrawableForDensity("cloud_oblenex_av_option_selected.png", 320)!!
            } else {
                ResourceUtil.getDrawableById(R.drawable.cloud_oblenex_selected_icon_day)!!
            }
            ivSelectIcon.setImageDrawable(drawableSelect)
            // The check icon is always set but shown only when the row is checked.
            ivSelectIcon.visibility = if (checked) View.VISIBLE else View.GONE
            // This uses the same colour rules as `VideoAudioTackItemView.applyStyle`, except that
            // the stroke is 1dp for both themes.
            val backgroundColor = when {
                themeType != 1 && checked -> Color.WHITE
                themeType == 1 -> 0x1AFFFFFF
                else -> 0xFFF8F8F8.toInt()
            }
            val drawable = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                setColor(backgroundColor)
                if (checked) {
                    setStroke(
                        DimenUtils.dpToPx(1f),
                        if (themeType == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt()
                    )
                }
                cornerRadius = DimenUtils.dpToPx(8.0f).toFloat()
            }
            background = drawable
            ivIcon.setImageDrawable(
                if (MemberModel.getInstance().isSvip()) {
                    ResourceUtil.getDrawableByName(if (themeType == 1) "cloud_oblenex_corner_svip.png" else "cloud_oblenex_corner_svip_day.png")
                } else {
                    ResourceUtil.getDrawableByName("cloud_oblenex_corner_free_limit.png")
                }
            )
            // This test uses `resolution.name`, not `transStatus` as the labels do. Rows named
            // "raw" or "low" hide the badge that was set just above.
            if (resolution.name == "raw" || resolution.name == "low") {
                ivIcon.visibility = View.GONE
            } else {
                ivIcon.visibility = View.VISIBLE
            }
        }
    }

}
