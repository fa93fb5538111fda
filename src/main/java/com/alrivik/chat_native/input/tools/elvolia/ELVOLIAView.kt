/*
 * Builds and hosts the panel for one AI tool in the chat input area. The title bar sits above a
 * scrolling column that holds three label-and-list pairs, a divider and a file upload component.
 * Upload settings come from an injected presenter, and close and content events go out through a
 * listener set later. Callers wire it up with setPresenter, setCloseBtnListener and the input
 * setters, then pair attachUploadComponent with detachUploadComponent to register and release the
 * upload component on the layer context. Theme changes re-read every color from ResourceUtil and
 * rebind the lists.
 */
package com.alrivik.chat_native.input.tools.elvolia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteListener
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import elvolia.presenter.ELVOLIAPresenter
import anim.ResetHeightHost
import editor.layer.BrareLorLayerContext
import fileupload.UploadComponentImpl
import appcontext.AppContextHolder
import util.DimenUtil
import app.chat.report.ChatInputReporter
import uploadconfig.UploadConfigProvider

@SuppressLint("ViewConstructor")
class ELVOLIAView(
    context: Context,
    val aiToolItem: AiToolItem,
    val mBrareLorLayerContext: BrareLorLayerContext
) : FrameLayout(context), ThemeAware, ResetHeightHost.ResetHeightCallback, UploadConfigProvider {
    /**
     * Reused on every size change so that clipping to the view's own bounds allocates no new Rect
     * per layout pass.
     */
    private val clipRect: Rect

    private val decorView: FrameLayout =
        AppContextHolder.getTopActivity()?.window?.decorView as FrameLayout

    /**
     * These views are created once in init and never replaced, so the null-safe calls elsewhere
     * only cover uses made before construction ends.
     */
    private var titleBar: AITitleBarView? = null
    private var scrollView: NestedScrollView? = null

    /**
     * The label and list views are public and start GONE; outside code must set their adapters and
     * visibility before they appear.
     */
    var mPageTitleView: TextView? = null
    var mPageConfigRv: RecyclerView? = null

    var mLanguageTitleView: TextView? = null
    var mLanguageRv: RecyclerView? = null

    var mStyleTitleView: TextView? = null
    var mStyleRv: RecyclerView? = null

    private var divider: View? = null
    private var uploadComponent: UploadComponentImpl? = null

    /**
     * Stays null until setCloseBtnListener is called, and until then onCloseRequest and setHint do
     * nothing.
     */
    private var closeListener: AiWriteListener? = null
    /**
     * Stays null until setPresenter is called, and until then every upload limit getter returns
     * null.
     */
    private var presenter: ELVOLIAPresenter? = null

    /**
     * Nesting is root FrameLayout, then wrapContextLayout, which holds the title bar and the
     * scroll view, then contextLayout, which holds the lists, divider and upload view. Only
     * contextLayout scrolls, so the title bar stays fixed.
     */
    init {
        val wrapContextLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val contextLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        clipRect = Rect()
        addView(wrapContextLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        wrapContextLayout.run {
            // Adds 1dp of padding on the left and right of the whole column, with none at the top
            // or bottom.
            val padding: Int = DimenUtil.dpToPx(1.0f)
            setPadding(padding, 0, padding, 0)

            titleBar = AITitleBarView(context, ElvoLiaToolCallback(this@ELVOLIAView)).apply {
                wrapContextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = MARGIN_16DP
                })
                show(aiToolItem.title, ResourceUtil.getDrawable("ai_chat_ppt_icon.png"))
            }

            scrollView = NestedScrollView(context).apply {
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                isNestedScrollingEnabled = true
                // Keeping the scroll view out of focus stops it from taking focus when the panel
                // appears.
                isFocusable = false
                isFocusableInTouchMode = false
                setPadding(0, 0, 0, 0)
                addView(contextLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                wrapContextLayout.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }

            mPageTitleView = TextView(context).apply {
                text = "页数"
                setTextColor(ResourceUtil.getColor("Text_Grey2"))
                textSize = 10f
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = MARGIN_16DP
                    topMargin = DimenUtil.dpToPx(2.0f)
                })
                visibility = View.GONE
            }
            mPageConfigRv = RecyclerView(context).apply {
                // Animations are off and the size is fixed so that notifyDataSetChanged during a
                // theme change redraws the list without animating or re-measuring it.
                itemAnimator = null
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(6.0f)
                })
                visibility = View.GONE
            }

            mLanguageTitleView = TextView(context).apply {
                text = "语言"
                setTextColor(ResourceUtil.getColor("Text_Grey2"))
                textSize = 10f
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = MARGIN_10DP
                    leftMargin = MARGIN_16DP
                })
                visibility = View.GONE
            }
            mLanguageRv = RecyclerView(context).apply {
                itemAnimator = null
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(6.0f)
                })
                visibility = View.GONE
            }

            mStyleTitleView = TextView(context).apply {
                text = "风格"
                setTextColor(ResourceUtil.getColor("Text_Grey2"))
                textSize = 10f
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = MARGIN_10DP
                    leftMargin = MARGIN_16DP
                })
                visibility = View.GONE
            }
            mStyleRv = RecyclerView(context).apply {
                itemAnimator = null
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(6.0f)
                })
                visibility = View.GONE
            }

            divider = View(context).apply {
                setBackgroundColor(ResourceUtil.getColor("Line"))
                contextLayout.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5f)).apply {
                    topMargin = MARGIN_16DP
                })
            }
            uploadComponent = UploadComponentImpl(mBrareLorLayerContext).apply {
                contextLayout.addView(getView(), RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
        // Runs once at the end of init, after every view exists, so the first colors come from the
        // same code path as later theme switches. No adapters are set yet, so the list refresh
        // steps are skipped.
        onThemeChanged()
    }

    fun setInputReport(inputReport: ChatInputReporter?) {
        uploadComponent?.setInputReport(inputReport)
    }

    fun setInputBarState(inputBarState: InputBarState) {
        uploadComponent?.setInputBarState(inputBarState)
    }

    /**
     * A configured height in dp is turned into pixels; for example, 300 becomes dpToPx(300f). A
     * value of zero or below falls back to MATCH_PARENT, which lets the panel fill its parent.
     */
    override fun getDefaultViewHeight(): Int {
        val height = aiToolItem.defaultViewHeight
        return if (height > 0) DimenUtil.dpToPx(height * 1.0f) else LayoutParams.MATCH_PARENT
    }

    override fun isResetHeight(): Boolean {
        return super.isResetHeight()
    }

    /**
     * The index operator calls Rect.set(0, 0, w, h), so children are clipped to the view's current
     * bounds after every resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipRect[0, 0, w] = h
        clipBounds = clipRect
    }

    /**
     * Ignores a close request while the panel is GONE, so a hidden panel never reports onFinish.
     */
    override fun onCloseRequest() {
        if (visibility == GONE) {
            return
        }
        closeListener?.onFinish()
    }

    /**
     * Shows the title again so that its icon is reloaded from the current theme's resources. The
     * lists are rebound because their item views take their colors at bind time.
     */
    override fun onThemeChanged() {
        titleBar?.show(aiToolItem.title, ResourceUtil.getDrawable("ai_chat_ppt_icon.png"))
        titleBar?.onThemeChanged()
        mPageTitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        mLanguageTitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        mStyleTitleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        if (mPageConfigRv?.adapter != null) {
            mPageConfigRv?.adapter?.notifyDataSetChanged()
        }
        if (mLanguageRv?.adapter != null) {
            mLanguageRv?.adapter?.notifyDataSetChanged()
        }
        if (mStyleRv?.adapter != null) {
            mStyleRv?.adapter?.notifyDataSetChanged()
        }
        if (divider != null) {
            divider?.setBackgroundColor(ResourceUtil.getColor("Line"))
        }

        uploadComponent?.onThemeChanged()
    }

    override fun setCloseBtnListener(listener: AiWriteListener?) {
        closeListener = listener
    }

    override fun getControlView(): View {
        return this
    }

    /**
     * This and the next three getters pass the presenter's limits through. Each returns null when
     * no presenter is set.
     */
    override fun getAllowedDocExtensions(): List<String>? {
        return presenter?.getAllowedExtensions()
    }

    override fun getMaxImageCount(): Int? {
        return presenter?.getMaxImageCount()
    }

    override fun getMaxDocCount(): Int? {
        return presenter?.getMaxDocCount()
    }

    override fun getMaxDocSize(): Int? {
        return presenter?.getMaxDocSize()
    }

    override fun getUploadComponent(): AiFileBarComponent? {
        return uploadComponent
    }

    fun setPresenter(presenter: ELVOLIAPresenter?) {
        this.presenter = presenter
    }

    /**
     * The hint is not shown in this view. It goes to the listener's onContent and is dropped if no
     * listener is set.
     */
    fun setHint(hint: String) {
        closeListener?.onContent(hint)
    }

    /**
     * Registers the upload component with the layer context both as a component and as an upload
     * listener. Existing files and the image and document limits are pushed only when
     * getUploadFiles returns a non-null list.
     */
    fun attachUploadComponent() {
        val uploadComponent = uploadComponent ?: return

        mBrareLorLayerContext.apply {
            addUploadComponent(uploadComponent)
            addUploadListener(uploadComponent)
            uploadComponent.getUploadFiles()?.let {
                setUploadFiles(it)
                setMaxImageCount(this@ELVOLIAView.presenter?.getMaxImageCount())
                setMaxDocCount(this@ELVOLIAView.presenter?.getMaxDocCount())
            }
        }
    }

    /**
     * Unregisters the component and then calls release on it. The field still holds the released
     * instance, so a later attachUploadComponent registers that same instance again.
     */
    fun detachUploadComponent() {
        val uploadComponent = uploadComponent ?: return

        mBrareLorLayerContext.apply {
            removeUploadComponent(uploadComponent)
            removeUploadListener(uploadComponent)
            uploadComponent.release()
        }
    }

    /**
     * Both margins are converted to pixels once, when the class is first loaded, and every
     * instance shares them.
     */
    companion object {
        private val MARGIN_10DP = DimenUtil.dpToPx(10.0f)
        private val MARGIN_16DP = DimenUtil.dpToPx(16.0f)
    }
}
