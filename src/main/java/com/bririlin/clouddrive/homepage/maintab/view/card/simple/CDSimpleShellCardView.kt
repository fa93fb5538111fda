/*
 * Builds a debug card inside a FrameLayout. When onCardDetach runs, it adds a randomly tinted
 * background, a row with an info button and a rolling log text, and a switch at the top end. The
 * switch reads and stores the expanded state through getMileVexState and setMileVexState.
 * updateShellState posts the show or hide callback and can animate the height between the two dp
 * values that getVisibleHeight also reports. appendLog keeps the newest five timestamped lines.
 * infoButton is set only in onCardDetach, so onScrollChanged needs that call to have run first.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.simple

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alrivik.ui.resource.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Random
import cloud.alvania.card.CardClickListener
import cloud.alvania.card.CardDebugLongClickListener
import cloud.alvania.card.CardSettingsClickListener
import util.DimenUtil
import homepage.card.MileVex

class CDSimpleShellCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MileVex {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getCardKey(): String {
        return "SimpleCard"
    }

    override fun isCardExpanded(): Boolean {
        appendLog("initAllowShowShell()")
        return true
    }

    override fun getVisibleThreshold(): Float {
        return 0.5f
    }

    override fun getLowVisibleThreshold(): Float {
        return 0.1f
    }

    /**
     * Picks 312 or 56 from the saved state; updateShellState animates toward these same two
     * values.
     */
    override fun getVisibleHeight(): Float {
        return if (getMileVexState()) {
            this.expandedHeightDp
        } else {
            this.collapsedHeightDp
        }
    }

    override fun onCardStateChanged(flag: Boolean) {}

    /**
     * Starts at zero, so the first toggle always passes the 300 ms check, since currentTime minus
     * 0 is far above 300.
     */
    private var lastToggleTime = 0L     // 上次切换时间
    /**
     * Assigned only in onCardDetach; reading it earlier, as onScrollChanged does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoButton: Button
    /**
     * Stays null until onCardDetach; lines logged before then are kept in logLines but only appear
     * on the next appendLog after the view exists.
     */
    private var logTextView: TextView? = null
    private val logLines = LinkedList<String>()       // 滚动日志缓存
    private val maxLogLines = 5      // 最大显示行数
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    /**
     * When set, a nested appendLog call returns at once and its message is dropped, not queued.
     */
    @Volatile
    private var logging = false  // 标记是否正在打印日志

    private var expandedHeightDp = 312.0f
    private var collapsedHeightDp = 56.0f

    var CLOUD_DRIVE_VIP_PAGEURL: String = "https://b.cloudapp.example/apps/app_cloudcheckoutsvipplus/routes/qkvipfull?" +
            "uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3" +
            "ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%401%7COPT%3AW_PAGE_REFRESH%400&webCompass=" +
            "true&tab=svip"

    override fun onCardDetach() {
        appendLog("onInitCardView()")
        appendLog("myInitView() start")

        // 1. 设置根布局基本属性
        val density = resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // nextInt(150) gives 0 to 149, so adding 50 keeps each channel in 50 to 199; each call to
        // onCardDetach picks a new colour.
        val random = Random()
        val red = random.nextInt(150) + 50
        val green = random.nextInt(150) + 50
        val blue = random.nextInt(150) + 50
        setBackgroundColor(Color.rgb(red, green, blue))

        val rootView = RelativeLayout(context)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // 4. 创建使用 LinearLayout 包裹 Button 和 TextView
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.id = View.generateViewId()
        // 设置 linearLayout 的 LayoutParams
        val resourceValue = ResourceUtil.resourceValue
        // Used as the row height: 30 * 10 = 300 dp passed to DimenUtil.dpToPx, while the width
        // matches the parent.
        val marginInPixels = DimenUtil.dpToPx(30 * 10)
        val rootLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, marginInPixels
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START) // 对齐父容器起始边
            addRule(RelativeLayout.CENTER_VERTICAL) // 垂直居中
            // The 80 dp end margin leaves room for the switch aligned to the parent end.
            setMargins(0, 0, (80 * density).toInt(), 0)
        }
        linearLayout.layoutParams = rootLayoutParams
        // 创建 Button
        infoButton = Button(context).apply {
            text = "id=SimpleCard, order=${getShellOrder()}"
            // A width of 100 is raw pixels, not dp.
            layoutParams = LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT)
            setOnClickListener(CardClickListener(this@CDSimpleShellCardView))
            setOnLongClickListener(CardDebugLongClickListener(this@CDSimpleShellCardView))
        }
        // 创建 logTextView
        logTextView = TextView(context).apply {
            text = "SimpleCard Log"  // 设置初始日志文字
            isSingleLine = false
            maxLines = 5
            // Width 0 with weight 1 makes the log take all row width left after the button.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f  // 权重
            )
            setTextColor(Color.BLACK)
            textSize = 14f
            setOnClickListener(CardSettingsClickListener())
        }
        // 把按钮和日志添加到 linearLayout 里
        linearLayout.addView(infoButton)
        linearLayout.addView(logTextView!!)

        // 初始化显示开关
        val scale = resources.displayMetrics.density
        val switchButton = SwitchCompat(context).apply {
            id = View.generateViewId()
            text = ""
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                val marginPx = (8 * scale + 0.5f).toInt()
                setMargins(0, marginPx, marginPx, 0)
            }
            // isChecked is set before the listener is attached, so this does not fire it.
            // updateShellState with animate false stores the state again and posts the callback
            // without any height animation.
            val savedState = getMileVexState()
            isChecked = savedState
            updateShellState(savedState, false)
            // Example: a toggle accepted at t=1000 and another at t=1200 differ by 200 ms, so the
            // switch is reverted to the saved state. That revert calls the listener again inside
            // the window, and it sets the same value, so no further call follows. lastToggleTime
            // changes only on accepted toggles.
            setOnCheckedChangeListener { buttonView, isChecked ->
                val currentTime = System.currentTimeMillis()
                // 防抖处理，点击间隔必须大于 300ms
                if (currentTime - lastToggleTime < 300L) {
                    buttonView.isChecked = getMileVexState()
                    return@setOnCheckedChangeListener
                }
                lastToggleTime = currentTime
                updateShellState(isChecked, true)
            }
        }
        rootView.addView(switchButton)
        // 把包含 Button 和 TextView 的 linearLayout 添加到 rootView
        rootView.addView(linearLayout)
        // 最后把 rootView 添加到 CDSimpleShellCardView 本身
        addView(rootView)

        appendLog("myInitView() end")
    }

    /**
     * The state is saved first, so a debounce revert and the posted callback read the new value.
     */
    private fun updateShellState(expanded: Boolean, animate: Boolean) {
        setMileVexState(expanded) // 保存
        // 定义一个Runnable来处理状态切换的核心逻辑
        val eventRunnable = Runnable {
            if (expanded) {
              onEyeButtonShow()
            } else {
              onEyeButtonHide()
            }
        }
        // Runs on a later pass of the view's message queue, outside the listener call that
        // triggered it.
        post(eventRunnable)

        // 在这里执行UI动画
        if (!animate) {
          return
        }
        if (expanded) {
            // 展开卡片
            animateCardHeightSlow(
                getShellHeightDp(),
                this.expandedHeightDp
            )
            return
        }
        // 折叠卡片
        animateCardHeight(getShellHeightDp(), this.collapsedHeightDp)
    }

    override fun onCardExit() {}

    override fun onCardInit() {
        appendLog("onCardInit() identifier=SimpleCard")
    }

    override fun onCardRefresh() {}

    override fun onAttach() {}

    override fun onScrollChanged() {
        appendLog("onInitCardData()")
        infoButton.text = "t"
    }

    override fun onCardResume() {}

    override fun onCardPause() {}

    override fun onCardHidden() {}

    override fun onCardShown() {}

    override fun onDataLoaded() {}

    override fun initRootView(): View {
        return this
    }

    // --- 工具方法 ---
    private fun appendLog(message: String) {
        // The returned order is discarded.
        getShellOrder()
        // 保证不重入
        if (logging) return
        logging = true

        val time = timeFormat.format(Date())
        val logLine = "$time  $message"

        // Example: with five lines held, a sixth makes the size 6 > 5, so the oldest is removed
        // and five remain, matching the view's maxLines of 5.
        logLines.add(logLine)

        // 保留最新N条
        if (logLines.size > maxLogLines) {
            logLines.removeFirst()
        }

        logTextView?.text = logLines.joinToString("\n") // 换行拼接

        logging = false
    }

    private fun onEyeButtonHide() {
        appendLog("onEyeButtonHide()")
    }

    private fun onEyeButtonShow() {
        appendLog("onEyeButtonShow()")
    }

}
