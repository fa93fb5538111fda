/*
 * Shows a vertical list of dislike reasons for a post, plus a close control. The four-argument
 * constructor inflates the layout, fills the list from the report data's dislike entries, and
 * wires the close control to CancelClickListener. Each row comes from a fresh FeedBackItemAdapter,
 * and a click on a row reports the post with the chosen reason's tag. Skin colors follow the same
 * attach and detach registration as the row view.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequest
import app.report.PostReporter
import app.service.api.AdService
import locator.ServiceLocator
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.framework.util.NetworkUtil
import com.norveza.platform.report.ReportReasonData
import com.norveza.platform.report.ReportReasonData.Category
import b60.SkinAware
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ListWidget

/**
 * 帖子反馈列表view
 */
class PostContentFeedBackListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {
    internal lateinit var postInfo: PostInfo

    /**
     * postInfo and reportBtnIcon are assigned only here; item clicks read postInfo later, and
     * applySkin reads reportBtnIcon.
     */
    constructor(
        context: Context,
        reportDisplayInfo: ReportReasonData,
        statPage: String,
        postInfo: PostInfo
    ) : this(context, null) {
        this.postInfo = postInfo
        inflate(context, R.layout.qk_view_post_content_feed_back_list_view, this)
        val feedbackListView = findViewById<ListWidget<Category>>(R.id.lv_feed_back)
        val feedBackCloseBtn = findViewById<ConstraintLayout>(R.id.post_content_feed_back_report_component)
        reportBtnIcon = findViewById(R.id.post_content_feed_back_report_btn_icon)
        feedbackListView.setItemExposeEnabled(true)
        feedbackListView.setItemViewCreator(object :
            ListWidget.ItemCreatorFactory<Category> {
            // Returns a new adapter on each call, so each creator keeps its own row view
            // reference.
            override fun createItemCreator(): ListWidget.ItemCreator<Category> {
                return FeedBackItemAdapter()
            }
        })
        feedbackListView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        feedbackListView.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Each entry of the report data's dislike list becomes one row.
        feedbackListView.setData(reportDisplayInfo.dislike)
        feedBackCloseBtn.setOnClickListener(CancelClickListener(this))
    }

    private lateinit var reportBtnIcon: ImageView

    /**
     * 反馈回调
     */
    var postContentFeedBackCallback: FeedBackCallback? = null

    override fun applySkin() {
        reportBtnIcon.setColorFilter(SkinHelper.createLightingFilter(resources.getColor(R.color.CO1)))
    }

    inner class FeedBackItemAdapter : ListWidget.ItemCreator<Category>() {
        /** The list view these rows belong to. */
        val listView: PostContentFeedBackListView get() = this@PostContentFeedBackListView

        /**
         * Set by createView and read by bindItem, so binding targets the row view this creator
         * made.
         */
        private var postContentFeedBackListItemView: PostContentFeedBackListItemView? = null

        override fun createView(context: Context): View {
            postContentFeedBackListItemView = PostContentFeedBackListItemView(context)
            return postContentFeedBackListItemView!!
        }

        fun onItemExposed(view: View, data: Category, exposed: Boolean, position: Int) {
        }

        override fun bindItem(view: View, data: Category, position: Int) {
            postContentFeedBackListItemView?.setFeedBackItemData(data)
        }

        override fun onItemClick(view: View, data: Category, position: Int) {
            // Work proceeds only when ClickUtils.isFastClick returns true; when offline, a toast
            // asks the user to retry and nothing is reported.
            if (ClickUtils.isFastClick()) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    ServiceLocator.get(AdService::class.java).showToast("网络不给力，请重试")
                } else {
                    // Reports the post with the reason's tag, and a reason whose type is "tag"
                    // also triggers a request to the user-config endpoint. Both callbacks receive
                    // this adapter, which exposes the outer view through listView.
                    PostReporter.reportPost(postInfo, data.tag, FeedbackSubmitCallback(this))
                    if (TextUtils.equals("tag", data.type)) {
                        val url = NetInterfaceUtil.getAddressByPathNew("/sqapi/bff/api/categoryPrefer/getUserConfig")
                        ApiRequest(url).execute(UserPreferSubmitCallback(this))
                    }
                }
            }
        }
    }

    /**
     * Registers for skin changes and applies the current skin at once; the listener is removed on
     * detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }
}
