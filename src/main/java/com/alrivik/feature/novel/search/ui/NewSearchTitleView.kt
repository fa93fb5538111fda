/*
 * Provides a search title bar: a text field with clear, search and back controls that forwards
 * typing, submission and cancel to a UiCallback set by the owner. The init block inflates the
 * layout, wires the listeners and applies the skin once. Attaching to a window registers for skin
 * changes and, unless suppressed, opens the keyboard, and detaching unregisters. Back clicks also
 * send a click event built from the accumulated trackParams.
 */
package com.alrivik.feature.novel.search.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.audio.view.caption.lazyNoSync
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.service.api.EventService
import util.DimenUtil
import locator.ServiceLocator

class NewSearchTitleView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context), SkinAware {

    val HINT_DEFAULT = "搜书名&作者"
    private var customHint = ""
    /**
     * Read only in onAttachedToWindow, so suppressAutoFocusNow takes effect only if it is called
     * before the view is attached.
     */
    private var suppressAutoFocus = false

    fun suppressAutoFocusNow() {
        suppressAutoFocus = true
    }

    private val mEtSearchWord : AppCompatEditText by lazyNoSync {
        findViewById<AppCompatEditText>(R.id.et_search_word)
    }

    val mIvClear: ImageView by lazyNoSync {
        findViewById<ImageView>(R.id.iv_clear)
    }

    private val mIvSearchIcon: ImageView by lazyNoSync {
        findViewById<ImageView>(R.id.iv_search_icon)
    }

    private val mIvBack: ImageView by lazyNoSync {
        findViewById<ImageView>(R.id.iv_back)
    }

    private val mSearchFrameLayout: LinearLayout by lazyNoSync {
        findViewById<LinearLayout>(R.id.search_frame_layout)
    }

    private val mTvSearch: AppCompatTextView by lazyNoSync {
        findViewById<AppCompatTextView>(R.id.tv_search)
    }

    /**
     * Collects entries from addTrackParams; the back-click handler also writes its spm keys into
     * this same map, so those keys remain for later clicks.
     */
    private val trackParams: MutableMap<String, String> = mutableMapOf<String, String>()

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.new_search_title_view, this)
        mEtSearchWord.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The callback gets trimmed text but the clear icon follows the raw text, so typing "
            // " calls onInputChanged("") while the clear icon stays visible.
            override fun afterTextChanged(s: Editable) {

                val text = mEtSearchWord.text?.toString()?.trim()
                if (!text.isNullOrEmpty()) {
                    uiCallback?.onInputChanged(text)
                } else {
                    uiCallback?.onInputChanged("")
                }

                if (s.isEmpty()) {
                    mIvClear.visibility = GONE
                } else {
                    mIvClear.visibility = VISIBLE
                }

            }
        })

        // Only the ENTER key-up is consumed; its key-down and all other keys return false and
        // reach the field's default handling.
        mEtSearchWord.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                submitSearch()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        mIvBack.setOnClickListener{

            uiCallback?.onCancel()

            val BSMode = "page_search";
            val cancelName = "page_search_result_cancel";
            // commonMap refers to trackParams itself, not a copy, so these three keys are stored
            // in it.
            val commonMap: MutableMap<String, String> = trackParams
            commonMap["spmB"] = BSMode
            commonMap["spmC"] = cancelName
            commonMap["spmD"] = "clk"
            val map = mutableMapOf<String, String>()
            map.putAll(trackParams)
            ServiceLocator.get(EventService::class.java)
                .trackClick(BSMode, BSMode, "${cancelName}_clk", commonMap)
        }

        mTvSearch.setOnClickListener{ submitSearch() }

        mIvClear.setOnClickListener{
            mEtSearchWord.setText("")
        }

        mEtSearchWord.hint = HINT_DEFAULT

        // Runs after inflation so the icons and frame background are set before the first attach.
        onSkinChanged()
    }
    /**
     * Null input is ignored, and a later call with the same keys replaces earlier values.
     */
    fun addTrackParams(params: Map<String, String>?) {
        if (params != null) {
            trackParams.putAll(params)
        }
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEtSearchWord.windowToken, 0)
        mEtSearchWord.clearFocus()
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first so the field is the focused view when showSoftInput is called.
        mEtSearchWord.requestFocus()
        // show soft keyboard
        imm.showSoftInput(mEtSearchWord, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Flow: whitespace-only text clears the field and shows a toast; empty text falls back to
     * customHint; if that is also empty a toast is shown; otherwise onSearch gets the text
     * untrimmed and the keyboard is hidden. Example: with customHint "abc" and an empty field,
     * onSearch("abc") is called; typing " x " sends " x ".
     */
    fun submitSearch() {
        var text = mEtSearchWord.text?.toString() ?: ""
        // whitespace-only input is cleared instead of searched
        if (!TextUtils.isEmpty(text) && text.trim { it <= ' ' }.isEmpty()) {
            mEtSearchWord.setText("")
            ToastManager.getInstance()
                .showToast("请输入搜索词", Toast.LENGTH_SHORT)
            return
        }
        val finalText = if (TextUtils.isEmpty(text)) {
            customHint.ifEmpty { "" }
        } else {
            text
        }
        if (TextUtils.isEmpty(finalText)) {
            ToastManager.getInstance()
                .showToast("请输入搜索词", Toast.LENGTH_SHORT)
            return
        }
        uiCallback?.onSearch(finalText)
        hideKeyboard()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!suppressAutoFocus) {
            // The 100 ms delay lets the view finish attaching before focus and the keyboard are
            // requested.
            postDelayed({ showKeyboard() }, 100)
        }

        // Paired with the unregister in onDetachedFromWindow, so the listener is held only while
        // attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Null or empty input shows HINT_DEFAULT but leaves customHint as it was, so an earlier custom
     * hint still serves as the fallback term in submitSearch.
     */
    fun setSearchHint(hint: String?) {
        val finalHint = if (hint.isNullOrEmpty()) {
            HINT_DEFAULT
        } else {
            customHint = hint
            hint
        }
        mEtSearchWord.hint = finalHint
    }

    /**
     * Every call site uses a safe call, so input, search and cancel events do nothing until a
     * callback is set.
     */
    internal var uiCallback: UiCallback? = null

    fun setUiCallback(uiCallBack: UiCallback) {
        uiCallback = uiCallBack
    }

    interface UiCallback {
        fun onCancel()
        fun onInputChanged(keyword: String)
        fun onSearch(keyword: String)
    }

    /**
     * Reloads each drawable and color by skin resource name, so a skin switch repaints every
     * control.
     */
    override fun onSkinChanged() {
        mSearchFrameLayout.background = searchBackDrawable
        mTvSearch.setTextColor(
            ResourcesCompat.getColor(context.resources, R.color.Text_Black, null))
        val deleteIcon = ResourceUtil.getDrawable(
            "new_novel_new_search_delete_icon.png",
            "Icon_Black")
        mIvClear.setImageDrawable(deleteIcon)

        val searchIcon = ResourceUtil.getDrawable(
            "icon_new_search.png",
            "Icon_Black")
        mIvSearchIcon.setImageDrawable(searchIcon)

        val baseTongJiIcon = ResourceUtil.getDrawable(
            "icon_new_novel_search_back.png",
            "Icon_Black")
        mIvBack.setImageDrawable(baseTongJiIcon)
    }

    /**
     * Builds a new drawable on every read: a transparent rectangle with 11 dp corners and a 2 dp
     * stroke in the current Icon_Black color, so reading it again after a skin change picks up the
     * new color.
     */
    val searchBackDrawable: GradientDrawable
        get() {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = DimenUtil.dpToPx(11f).toFloat()
            drawable.setColor(Color.TRANSPARENT)
            drawable.setStroke(DimenUtil.dpToPx(2f), ResourceUtil.getColor("Icon_Black"))
            return drawable
        }


}
