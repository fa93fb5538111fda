/*
 * Shows a panel listing the books a post mentions, loaded page by page from the server, with title
 * lines filled from each page's counts. setData hides the view for a null post. Otherwise it wires
 * a ZenroTecPaginateRequest into the FeedListView through FeedDataManager and ZenroTecAdapter and
 * starts the first load 300 ms later. The request's listener then switches the list between error,
 * empty and normal views and fills the titles. Closing goes through ZenroTecDialogHelper, both for
 * the toggle tap and for the reset callback stored on each result. refreshSkin restyles the panel
 * on attach, and the view is registered as a skin listener only while attached.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import nordelia.ZenroTecAdapter
import com.norveza.platform.community.quark.post.nordelia.ZenroTecPaginateRequest
import com.norveza.platform.community.quark.post.nordelia.data.ZenroTecPaginateResult
import zenrotec.ZenroTecDialogHelper
import com.norveza.platform.community.quark.post.widget.FooterCreator
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import com.norveza.platform.widgets.feed.FeedDataManager
import com.norveza.platform.widgets.feed.FeedListView
import exposure.ExposureListener
import stateview.StateView

class ZenroTecDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Loaded into bgImage only outside night mode; see refreshSkin.
     */
    private val defaultBgUrl: String =
        "https://cdn.example/s/uae/g/62/novel/community_publish_post_pre_bg.png"

    private lateinit var bgImage: ImageWidget
    private lateinit var toggleLayout: ConstraintLayout
    private lateinit var toggleView: View
    private lateinit var titleView: TextWidget
    private lateinit var subTitleView: TextWidget
    private lateinit var booksList: FeedListView

    /**
     * Every view is looked up once here, and every later method reads these fields, so the layout
     * must contain each of these ids.
     */
    init {
        inflate(context, R.layout.qk_mentioned_books_dialog_view_layout, this)
        bgImage = findViewById(R.id.iv_bg)
        toggleLayout = findViewById(R.id.csl_toggle)
        toggleView = findViewById(R.id.v_toggle)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        booksList = findViewById(R.id.rv_books)
    }

    /**
     * Registering here and unregistering on detach ties the skin listener to the time the view is
     * attached. The immediate refreshSkin picks up any skin change made while the view was
     * detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        refreshSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Each call builds a new request and adapter and replaces the list's data adapter, so the list
     * starts again from the first page.
     */
    fun setData(postInfo: PostInfo?) {
        if (postInfo == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // The toggle area closes the dialog through the shared DefaultClickListener, not through a
        // listener made for each call.
        toggleLayout.setOnClickListener(DefaultClickListener)

        var dataRequest = ZenroTecPaginateRequest(
            NetInterfaceUtil.getAddressByPath("/interact/topic/post/bookList"),
            ZenroTecPaginateResult::class.java,
            ZenroTecPaginateResult.FIRST_APPLIER
        )
        // postId selects the post; type is always sent as the fixed string "0".
        val params = HashMap<String, String>()
        params["postId"] = postInfo.postId
        params["type"] = "0"
        dataRequest.setParams(params)
        // Asks for ten items per page.
        dataRequest.setPageSize(10)

        val zenroTecAdapter = ZenroTecAdapter(context, postInfo)

        booksList.initView(false, true)
        booksList.recyclerView.isVerticalScrollBarEnabled = false
        booksList.recyclerView.clipToPadding = false
        booksList.setDataAdapter(FeedDataManager(dataRequest, zenroTecAdapter))
        booksList.setFollowLoginState(false)

        // The first load waits 300 ms. When setData runs on the main thread, the listener below is
        // attached before this runnable can run, so the first result reaches it.
        postDelayed({
            booksList.refreshData()
        }, 300)
        booksList.initExpose(ItemStateListener())

        dataRequest.setListener(object : ZenroTecPaginateRequest.PaginateListener {
            override fun onResult(data: ZenroTecPaginateResult?, hasData: Boolean) {
                // A failed or empty page shows the error view only when the adapter is still
                // empty. If earlier pages already filled the list, those rows and titles stay as
                // they are.
                if (!hasData) {
                    if (zenroTecAdapter.itemCount == 0) {
                        titleView.visibility = View.GONE
                        subTitleView.visibility = View.GONE
                        booksList.showErrorView()
                    }
                } else {
                    // A successful result with no data object is shown as an empty list, with both
                    // title lines hidden.
                    if (data == null) {
                        booksList.showEmptyView()
                        titleView.visibility = View.GONE
                        subTitleView.visibility = View.GONE
                    } else {
                        booksList.showNormalView()
                        val savedBook =
                            "帮助" + NumberFormatUtils.formatCountByLocale(data.savedBookShortageNum) + "位书友解决书荒"
                        val postTitle =
                            "帖子共提到" + NumberFormatUtils.formatCountByLocale(data.rankNum) + "本书"

                        // With 10 or fewer readers helped, only the book-count line appears, in
                        // titleView. From 11 up (e.g. 11), titleView shows savedBook and the book
                        // count moves to subTitleView.
                        if (data.savedBookShortageNum <= 10) {
                            titleView.visibility = View.VISIBLE
                            subTitleView.visibility = View.GONE
                            titleView.text = postTitle
                        } else {
                            titleView.visibility = View.VISIBLE
                            subTitleView.visibility = View.VISIBLE
                            titleView.text = savedBook
                            subTitleView.text = postTitle
                        }
                    }
                }

                // Set again on every non-null result, so only the last callback is kept; it resets
                // the most recent non-null result when the dialog closes.
                if (data != null) {
                    ZenroTecDialogHelper.onDismissCallback = {
                        data.resetData()
                    }
                }
            }
        })
    }

    /**
     * A null creator hands null to the list, because the safe call skips create.
     */
    fun setFooterLoadingView(footerCreator: FooterCreator?) {
        booksList.setFooterLoadingView(footerCreator?.create(context))
    }

    fun setStateView(stateView: StateView?) {
        booksList.setStateView(stateView)
    }

    override fun refreshSkin() {
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY)
        // Outside night mode defaultBgUrl is loaded; in night mode it is not.
        bgImage.setImageUrl(if (SkinHelper.isNightMode(context)) "" else defaultBgUrl)
        bgImage.setCornerRadii(8, 8, 0, 0)

        // The toggle handle gets a CO2_2 fill with all four radii at 2 dp.
        var drawable = SkinHelper.createRoundRectDrawable(
            context.resources.getColor(R.color.CO2_2),
            DensityUtils.dpToPx(getContext(), 2f),
            DensityUtils.dpToPx(getContext(), 2f),
            DensityUtils.dpToPx(getContext(), 2f),
            DensityUtils.dpToPx(getContext(), 2f)
        )
        toggleView.background = drawable

        // The panel background uses CO9 with the first two radii at 8 dp and the last two at 0,
        // matching the 8, 8, 0, 0 corners set on bgImage.
        drawable = SkinHelper.createRoundRectDrawable(
            context.resources.getColor(R.color.CO9),
            DensityUtils.dpToPx(getContext(), 8f),
            DensityUtils.dpToPx(getContext(), 8f),
            0,
            0
        )
        background = drawable

        titleView.setTextColor(context.resources.getColor(R.color.CO1))
        subTitleView.setTextColor(context.resources.getColor(R.color.CO2_2))
    }

    /**
     * A single stateless listener shared by all instances; if ZenroTecDialogHelper has no dismiss
     * action set, a tap does nothing.
     */
    private object DefaultClickListener : OnClickListener {
        override fun onClick(view: View?) {
            ZenroTecDialogHelper.getDismissAction()?.invoke()
        }
    }

    /**
     * Only ZenroTecItemView rows report exposure; other views and hide events are ignored.
     */
    class ItemStateListener : ExposureListener {
        override fun onExpose(view: View?, isLast: Boolean, position: Int) {
            if (view is ZenroTecItemView) {
                view.reportExposure()
            }
        }

        override fun onUnexposed(view: View?, isLast: Boolean, position: Int) {
        }
    }

}
