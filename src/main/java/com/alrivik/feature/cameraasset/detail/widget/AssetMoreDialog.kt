/*
 * Builds the "more" dialog of an asset detail page from one read of the Store's LanvoVioState. It
 * holds a title row with a close icon, a preview of the first image, the file name and tags, and
 * rows for rename, move, copy, order, origin image, send to PC, cloud drive and image style. Each
 * action handler dismisses the dialog, then either dispatches an action to the store or posts a
 * rename effect, so the page reacts through the store rather than through the dialog. Any
 * dismissal also resets showMoreDialog through the dismiss listener. The move, copy, send-to-PC
 * and cloud-drive rows are shown only when SKAssetActionChecker enables the matching action.
 */
package com.alrivik.feature.cameraasset.detail.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.config.SKAssetActionChecker
import com.bririlin.scank.config.SKAssetActionConfig
import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.ChangeReverseOrderModeAction
import com.bririlin.scank.feature.lanvovio.ImageStyle
import com.bririlin.scank.feature.lanvovio.JumpAssetMoveCopyPageAction
import com.bririlin.scank.feature.lanvovio.JumpAssetTagPageAction
import com.bririlin.scank.feature.lanvovio.UpdateShowOriginStateAction
import com.bririlin.scank.feature.lanvovio.UpdateLanvoVioStateReducer
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView
import com.alrivik.ui.prodialog.BaseProDialog
import com.ucweb.common.util.thread.ThreadManager
import dimen.DimenUtils
import fileutil.FileUtil
import background.RoundedBackgroundFactory
import groupconfig.CloudGroupConfigStore
import tabsource.TabSourceMapper
import imageloader.ImageRequestManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.feature.study.main.organize.OrganizeManager
import java.util.Arrays

class AssetMoreDialog(context: Context, val store: Store<LanvoVioState>) : BaseProDialog(context) {

    /**
     * Copy and move build the same JumpAssetMoveCopyPageAction and differ only in the boolean:
     * true here, false in jumpToMovePage. A missing assetInfo or tabSource falls back to
     * "scan_file" before mapping. The target directory is whatever OrganizeManager reports as
     * current at click time.
     */
    private fun jumpToCopyPage(state: LanvoVioState, view: View) {
        dismiss()
        store.dispatch(JumpAssetMoveCopyPageAction(TabSourceMapper.map(state.assetInfo?.tabSource ?: "scan_file"),
            true,
            OrganizeManager.get().currentDirId()))
    }

    private fun jumpToTagPage(view: View) {
        dismiss()
        store.dispatch(JumpAssetTagPageAction())
    }

    /**
     * 切换是否展示原图的开关
     */
    private fun toggleOriginImage(view: View) {
        dismiss()
        store.dispatch(UpdateShowOriginStateAction())
    }

    /**
     * 图片顺序切换栏目
     */
    private fun toggleReverseOrder(view: View) {
        dismiss()
        store.dispatch(ChangeReverseOrderModeAction())
    }

    /**
     * 打开重命名的弹窗
     */
    private fun showRenameDialog(view: View) {
        // Rename goes out through postEffect as a page event, unlike the other rows, which
        // dispatch actions to the store.
        dismiss()
        store.postEffect(LanvoVioPageEvent.ShowRenameDialogEvent(true))
    }

    private fun jumpToMovePage(state: LanvoVioState, view: View) {
        dismiss()
        store.dispatch(JumpAssetMoveCopyPageAction(TabSourceMapper.map(state.assetInfo?.tabSource ?: "scan_file")
            , false
            , OrganizeManager.get().currentDirId()))
    }

    init {
        setCanceledOnTouchOutside(true)
        // The page opens this sheet when state.showMoreDialog turns true; clear it so the next click opens it again.
        setOnDismissListener { store.dispatch(UpdateLanvoVioStateReducer(showMoreDialog = false)) }
        setDialogBgColor(0xFFF4F5FA.toInt())

        // The close icon sits in a FrameLayout that takes weight 1 (width 0) in the title row. The
        // container fills the space after the title, which pushes the 24dp icon to the end, 20dp
        // from the edge, below 25dp of top padding.
        val titleRight = FrameLayout(getContext()).also { container ->
            val imageView = ImageView(getContext())
            imageView.setImageResource(R.drawable.pdf_form_close)
            imageView.setOnClickListener(NoOpCallback(this@AssetMoreDialog))
            container.setPadding(0, DimenUtils.dpToPx(25f), 0, 0)
            container.addView(
                imageView, FrameLayout.LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f)).apply {
                    gravity = Gravity.END or Gravity.CENTER
                }
            )
        }
        addNewRow().addTitle(ResourceUtil.getString(R.string.sk_more))
            .addView(
                titleRight,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    rightMargin = DimenUtils.dpToPx(20f)
                    gravity = Gravity.END or Gravity.CENTER
                }
            )

        // Snapshot of the state when the dialog is built; the click handlers use it too
        val state = store.state.value
        // size decides the image-count text and whether the order and style rows are visible. A
        // single image or a certificate asset hides both rows and gets a fixed count text.
        val size = state.itemIdList.size
        val originImageOn = state.showOriginImage
        val imageStyleIsGrid = state.imageShowStyle == ImageStyle.GRID
        val reverseOrder = state.reverseOrderMode

        // Every row below lives in this one inflated layout, added to the dialog as a single row,
        // so the findViewById calls search it rather than the dialog.
        val imageCountSection = View.inflate(getContext(), R.layout.layout_asset_more, null)
        val imageCount: TextView = imageCountSection.findViewById(R.id.tv_image_count)
        if (size == 1 || state.isCertificates) {
            imageCount.text = ResourceUtil.getString(R.string.AssetDetailMoreDialog_12cc410d)
        } else {
            // With several images the text is the prefix, the count and the suffix joined
            // directly. For example, 3 items gives prefix + "3" + suffix.
            imageCount.text =
                ResourceUtil.getString(R.string.AssetDetailMoreDialog_8ca98b8d) + size + ResourceUtil.getString(R.string.AssetDetailMoreDialog_93ef6169)
        }
        imageCount.background = RoundedBackgroundFactory.create(0x66000000, 4f)

        val imageView: RoundCornerImageView = imageCountSection.findViewById(R.id.iv_image)
        imageView.setRadius(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f))
        // The preview uses only the first id. An empty list, or an id with no entry in
        // itemStateMap, leaves the image view unset. The path and the URL both follow
        // showOriginImage, so the preview matches the current origin/detail choice.
        val firstIdState = store.state.value
        firstIdState.itemIdList.firstOrNull()?.run {
            firstIdState.itemStateMap[this]?.let { itemState ->
                val realImagePath = itemState.getShowImagePath(firstIdState.showOriginImage)
                // A local file that exists is loaded with Glide. Otherwise the URL goes to
                // LoadRoundCornerImageTask on ThreadManager's executor, with the origin or detail
                // cache id picked by the same flag as the URL.
                if (FileUtil.isFileExists(realImagePath)) {
                    (Glide.with(getContext()) as ImageRequestManager).loadImage(realImagePath).into(imageView)
                } else {
                    val url = itemState.getShowImageUrl(firstIdState.showOriginImage)
                    val cacheId = if (firstIdState.showOriginImage) itemState.originCacheId else itemState.detailCacheId
                    ThreadManager.getExecutor().execute(LoadRoundCornerImageTask(cacheId, url, imageView, this@AssetMoreDialog))
                }
            }
        }

        val fileNameTv: TextView = imageCountSection.findViewById(R.id.tv_file_name)
        fileNameTv.text = state.fileName
        val renameCallback: (View) -> Unit = { view: View -> showRenameDialog(view) }
        imageCountSection.findViewById<ImageView>(R.id.dialog_rename).setOnClickListener { view -> renameCallback.invoke(view) }
        imageCountSection.findViewById<View>(R.id.ll_content).background = RoundedBackgroundFactory.create(0xFFFFFFFF.toInt(), 12f)
        addNewRow().addView(imageCountSection)

        // Local builder for one tag chip: 24dp high, with 8dp side padding and right margin,
        // appended to ll_asset_tags in call order. The text size is converted to pixels and set in
        // px units, so it follows screen density but not the user's font scale.
        fun addAssetTag(text: String) {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(24f)).apply {
                rightMargin = DimenUtils.dpToPx(8f)
            }
            val tag = TextView(getContext())
            tag.text = text
            tag.gravity = Gravity.CENTER
            tag.setTextColor(Color.parseColor("#E0000000"))
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
            tag.setPadding(DimenUtils.dpToPx(8f), 0, DimenUtils.dpToPx(8f), 0)
            tag.setBackgroundResource(R.drawable.bg_btn_add_asset_tag)
            imageCountSection.findViewById<LinearLayout>(R.id.ll_asset_tags).addView(tag, layoutParams)
        }
        val tags = state.assetInfo?.tags
        // Saved tags are read per user, under a key built from the account uid in the
        // "FlutterSharedPreferences" file.
        val uid = CameraAccountManager.getInstance().uid
        var savedTags: List<String>? = null
        try {
            val tagList = CloudGroupConfigStore.getSharedPreferences("FlutterSharedPreferences").getString("flutter.${uid}_meltabex_tags", null)
            // A null or empty string leaves savedTags null, which turns off filtering below. For
            // "a^b^" the split gives a, b and a trailing empty entry that dropLastWhile removes,
            // so savedTags becomes [a, b].
            if (!tagList.isNullOrEmpty()) {
                // Saved tags are stored as one string separated by '^'
                savedTags = Arrays.asList(*tagList.split(Regex("\\^")).dropLastWhile { it.isEmpty() }.toTypedArray())
            }
        } catch (e: Throwable) {
            // Unreadable saved tags: show all tags of the asset
        }
        // Asset tags keep their own order. When savedTags is set, only tags also in it appear:
        // asset tags [x, y] with saved [y] show just y. A duplicated asset tag gets one chip per
        // occurrence, and null tags add no chips.
        tags?.let {
            it.forEach { tag ->
                if (savedTags == null || savedTags.contains(tag)) {
                    addAssetTag(tag)
                }
            }
        }
        val onAssetTagClick: (View) -> Unit = { view: View -> jumpToTagPage(view) }
        imageCountSection.findViewById<View>(R.id.ll_add_tag).setOnClickListener { view -> onAssetTagClick.invoke(view) }

        // Move and copy get a click listener only when enabled. When disabled the row is GONE and
        // no listener is set here.
        val moveFile = imageCountSection.findViewById<View>(R.id.ll_move_file)
        val moveAction = SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.MOVE)
        moveFile.visibility = if (moveAction) View.VISIBLE else View.GONE
        if (moveAction) {
            val onMoveFileClick: (View) -> Unit = { view: View -> jumpToMovePage(state, view) }
            moveFile.setOnClickListener { view -> onMoveFileClick.invoke(view) }
        }
        val copyFile = imageCountSection.findViewById<View>(R.id.ll_copy_file)
        val copyAction = SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.COPY)
        copyFile.visibility = if (copyAction) View.VISIBLE else View.GONE
        if (copyAction) {
            val onCopyFileClick: (View) -> Unit = { view: View -> jumpToCopyPage(state, view) }
            copyFile.setOnClickListener { view -> onCopyFileClick.invoke(view) }
        }

        // The label and icon follow reverseOrderMode as read when the dialog was built. They are
        // not refreshed while the dialog is open; tapping the row closes the dialog and dispatches
        // the toggle.
        imageCountSection.findViewById<TextView>(R.id.tv_change_order).text = ResourceUtil.getString(if (!reverseOrder) R.string.AssetDetailMoreDialog_469293b8 else R.string.AssetDetailMoreDialog_bddb9a86)
        imageCountSection.findViewById<ImageView>(R.id.iv_change_order).setImageResource(if (!reverseOrder) R.drawable.more_change_reorder else R.drawable.more_change_order)

        imageCountSection.findViewById<View>(R.id.ll_change_order).setOnClickListener { view -> toggleReverseOrder(view) }
        // This is the same condition as the count text. The order row keeps its listener but is
        // hidden for single-image and certificate assets.
        if (size == 1 || state.isCertificates) {
            imageCountSection.findViewById<View>(R.id.ll_change_order).visibility = View.GONE
        }
        // The origin-image row is always visible, and its label comes from showOriginImage at
        // build time.
        imageCountSection.findViewById<TextView>(R.id.tv_change_origin).text = ResourceUtil.getString(if (!originImageOn) R.string.AssetDetailMoreDialog_1e45840e else R.string.AssetDetailMoreDialog_5774d13f)
        imageCountSection.findViewById<View>(R.id.ll_origin_pic).setOnClickListener { view -> toggleOriginImage(view) }

        // Unlike move and copy, the send-to-PC and cloud-drive rows always get a listener. Each
        // listener rechecks its enabled flag at click time.
        val imageMode = imageCountSection.findViewById<View>(R.id.ll_send_pc)
        imageMode.visibility = if (SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.SEND_TO_PC)) View.VISIBLE else View.GONE
        imageMode.setOnClickListener(SendToPcListener(this))

        val imageDesc = imageCountSection.findViewById<View>(R.id.ll_send_disc)
        imageDesc.visibility = if (SKAssetActionChecker.isActionEnabled(SKAssetActionConfig.Action.SAVE_TO_CLOUD_DRIVE)) View.VISIBLE else View.GONE
        imageDesc.setOnClickListener(SaveToCloudDriveListener(this))

        // GRID selects icon_asset_large_mode and its string; any other style selects
        // icon_asset_small. The row is hidden under the same single-image or certificate condition
        // as the order row.
        val imageSmall = imageCountSection.findViewById<View>(R.id.ll_change_samll)
        val changeImageTv = imageCountSection.findViewById<TextView>(R.id.tv_change_small)
        val changeImageIv = imageCountSection.findViewById<ImageView>(R.id.iv_change_small)
        changeImageTv.text = ResourceUtil.getString(if (imageStyleIsGrid) R.string.AssetDetailMoreDialog_4e31221e else R.string.AssetDetailMoreDialog_4f6419b9)
        changeImageIv.setImageResource(if (imageStyleIsGrid) R.drawable.icon_asset_large_mode else R.drawable.icon_asset_small)
        imageSmall.setOnClickListener(ChangeImageShowStyleListener(this))
        imageSmall.visibility = if (size == 1 || state.isCertificates) View.GONE else View.VISIBLE
    }

    /**
     * The 20dp left title padding mirrors the close icon's 20dp right margin.
     */
    override fun getTitleLeftPadding(): Int = DimenUtils.dpToPx(20f)

    /**
     * The color is set after super.onThemeChange, so it is the last one applied to the title. It
     * is skipped when there is no title.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        if (title != null) {
            title.setTextColor(Color.parseColor("#DB000000"))
        }
    }
}
