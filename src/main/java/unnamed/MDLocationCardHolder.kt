/*
 * The views are built once in layoutContent, while bindViewModel may run many times with different
 * MDLocationCardViewModel objects as the list recycles the holder. The holder subscribes to one
 * model at a time through its changeListener and renders again on every change. render turns the
 * card type and permission state into the message text and the action link's visibility. onRecycle
 * and each rebind drop the old subscription, so a model never writes into a holder that now shows
 * another card.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

/**
 * 地理位置卡片UI：without location permission it asks for it (button), while the location is
 * fetched it says so, and once allowed it says the location is on. A card whose location expired
 * only says so. Coming back to the card (attached again, e.g. after the system settings) refreshes
 * the permission state.
 */
class MDLocationCardHolder(
    layout: FrameLayout,
    handler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(layout, handler) {

    /**
     * Created in layoutContent; applyColors and render use them, so neither may run before the
     * content is laid out.
     */
    private lateinit var messageView: TextView
    private lateinit var actionView: TextView
    /**
     * The model whose changeListener currently points at this holder, kept so that listener can be
     * cleared on rebind or recycle.
     */
    private var locationViewModel: MDLocationCardViewModel? = null

    override fun layoutContent(layout: FrameLayout) {
        val container = LinearLayout(layout.context)
        container.orientation = LinearLayout.VERTICAL
        messageView = TextView(layout.context)
        messageView.textSize = 15f
        container.addView(messageView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        actionView = TextView(layout.context)
        actionView.text = "开启定位 →"
        actionView.textSize = 16f
        val actionLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        actionLp.topMargin = DimenUtil.dpToPxInt(8)
        container.addView(actionView, actionLp)
        // A tap asks for the permission (and fetches the location once allowed).
        actionView.setOnClickListener { it.post(ModelToggleTask(true, this)) }
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = DimenUtil.dpToPx(20f)
        lp.rightMargin = DimenUtil.dpToPx(20f)
        lp.bottomMargin = DimenUtil.dpToPxInt(16)
        layout.addView(container, lp)
        // The listener is added once and never removed, so it fires on every attach; posting the
        // task defers the permission refresh until after the current attach pass.
        layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.post(ModelToggleTask(false, this@MDLocationCardHolder))
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
        applyColors()
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        applyColors()
    }

    private fun applyColors() {
        messageView.setTextColor(ResourceUtil.getColor("Text_Black"))
        actionView.setTextColor(ResourceUtil.getColor("Link"))
    }

    /**
     * The factory pairs this holder with MDLocationCardViewModel, so the cast holds; any other
     * CardViewModel2 would throw ClassCastException.
     */
    override fun bindViewModel(viewModel: CardViewModel2) {
        val model = viewModel as MDLocationCardViewModel
        // Only a different, older model loses its listener; rebinding the same model keeps it
        // subscribed and just replaces the lambda below.
        locationViewModel?.takeIf { it !== model }?.changeListener = null
        locationViewModel = model
        setViewModel(model)
        // The listener is set before the first render and before onShow(), so a change raised from
        // onShow() already reaches this holder.
        model.changeListener = { render(model) }
        render(model)
        model.onShow()
    }

    override fun onRecycle() {
        super.onRecycle()
        locationViewModel?.changeListener = null
        locationViewModel = null
    }

    /**
     * The card type is checked first, so an expired card shows its notice with the action hidden
     * whatever the permission state. Otherwise each of the three permission states sets the text,
     * and only NO_PERMISSION shows the link.
     */
    private fun render(model: MDLocationCardViewModel) {
        if (model.getCardType() == MDLocationCardViewModel.CardType.LOCATION_CARD) {
            messageView.text = "位置信息已过期"
            actionView.visibility = View.GONE
            return
        }
        when (model.getPermissionState()) {
            MDLocationCardViewModel.PermissionState.NO_PERMISSION -> {
                messageView.text = "开启定位权限后，可获取基于当前位置的回答"
                actionView.visibility = View.VISIBLE
            }
            MDLocationCardViewModel.PermissionState.PERMISSION_UPDATING -> {
                messageView.text = "正在获取位置…"
                actionView.visibility = View.GONE
            }
            MDLocationCardViewModel.PermissionState.ALREADY_PERMISSION -> {
                messageView.text = "已开启定位"
                actionView.visibility = View.GONE
            }
        }
    }

    companion object {
        /** The location view model bound to [holder], or null before the first bind. */
        @JvmStatic
        fun getViewModel(holder: MDLocationCardHolder): MDLocationCardViewModel? = holder.locationViewModel
    }
}
