/*
 * Builds a fixed 60dp white top bar with a back button on the left, an avatar and title group in
 * the centre, and a print button on the right, all wired to the presenter passed in. The back
 * button closes the window, and the print button sends a print event through the presenter. After
 * the base class has handled an incoming event, sendEvent reacts to the two AI solver top bar
 * update events by rewriting the title and loading the avatar. The avatar stays hidden until the
 * first such update arrives.
 */
package com.alrivik.feature.study.result.study.singlequestion.topbar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.study.result.study.framework.topbar.AbsStudyTopBar
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import jsapi.JsApiCallback
import org.json.JSONObject
import util.ViewUtils
import util.DimenUtil

class AIPersonalStudyTopBar(context: Context, presenter: AbsStudyResultPresenter<*>) :
    AbsStudyTopBar(context, presenter) {
    /**
     * Kept as nullable fields so that sendEvent can change the title and avatar after init has
     * placed them in the layout.
     */
    private var titleView: TextView? = null
    private var avatarView: ImageView? = null

    init {
        // One 24dp size, converted to pixels, is shared by the back icon, the avatar and the print
        // icon so the three line up.
        val iconSize = DimenUtil.dpToPx(24f)

        val container = RelativeLayout(context)
        container.setBackgroundColor(Color.WHITE)

        // 返回按钮
        ImageView(context).apply {
            setImageResource(R.drawable.ic_deepseek_fullscreen_back)
            setOnClickListener { this@AIPersonalStudyTopBar.presenter.dismissWindow() }
        }.let {
            val params = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = DimenUtil.dpToPx(20f)
            }
            container.addView(it, params)
        }

        // 中间区域：头像 + 标题
        avatarView = ImageView(context).apply {
            setImageResource(R.drawable.ic_avatar_ai_persona)
            // Hidden at first; only a matching update event in sendEvent makes it visible, and
            // nothing in this class hides it again.
            visibility = View.GONE
        }
        titleView = TextView(context).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#192338"))
            text = ResourceUtil.getString(R.string.AI_deep_lecture)
        }
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(avatarView, LinearLayout.LayoutParams(iconSize, iconSize))
            addView(titleView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DimenUtil.dpToPx(6f)
            })
        }.let {
            val centerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Centring in the parent keeps the group in the middle of the bar whatever its
                // width, without depending on the side buttons.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            container.addView(it, centerParams)
        }

        // 打印按钮
        ImageView(context).apply {
            setImageResource(R.drawable.ic_deepseek_fullscreen_print)
            setOnClickListener {
                onPrintClick()
            }
        }.let {
            val params = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = DimenUtil.dpToPx(20f)
            }
            container.addView(it, params)
        }

        addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(60)))
    }

    /**
     * Sends a fixed payload of type, index 0 and source, so every tap sends the same event
     * whatever the current title or avatar is.
     */
    private fun onPrintClick() {
        val params = JSONObject()
        params.put("type", "note_print")
        params.put("index", 0)
        params.put("source", "deep_souti_view")
        presenter.dispatchEvent("QuestionSearchPrint", params)
    }

    override fun sendEvent(eventName: String, json: JSONObject?, callback: JsApiCallback?) {
        // The base handling runs first for every event; only the two named update events go
        // further here.
        super.sendEvent(eventName, json, callback)
        if (TextUtils.equals(eventName, "study.updateAISolverTopBar")
            || TextUtils.equals(eventName, "correct.updateAISolverTopBar")) {
            // A matching event without a payload leaves the title and avatar unchanged.
            if (json != null) {
                // 更新标题
                val defaultTitle = ResourceUtil.getString(R.string.AI_deep_lecture)
                // A missing page_title falls back to the same default string that init sets.
                val pageTitle = json.optString("page_title", defaultTitle)
                val isLoading = json.optBoolean("loading")
                
                // While loading is true, three dots are appended, so a page_title of "Solving" is
                // shown as "Solving..."; a missing loading key reads as false.
                titleView?.text = if (isLoading) "$pageTitle..." else pageTitle

                // 更新头像
                val avatarUrl = json.optString("avatar_url")
                // A non-empty URL is loaded by Glide with the built-in avatar as the error image;
                // an absent or empty URL restores the built-in avatar directly.
                if (!avatarUrl.isNullOrEmpty()) {
                    avatarView?.let {
                        Glide.with(context)
                            .load(avatarUrl)
                            .error(R.drawable.ic_avatar_ai_persona)
                            .into(it)
                    }
                } else {
                    avatarView?.setImageResource(R.drawable.ic_avatar_ai_persona)
                }

                // 显示头像
                avatarView?.visibility = View.VISIBLE
            }
        }
    }
}
