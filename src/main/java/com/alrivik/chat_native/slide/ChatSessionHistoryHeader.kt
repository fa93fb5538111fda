/*
 * Builds the header strip of the chat session history panel: a new-conversation button, three
 * shortcut entries and a divider line. Shortcut taps post messages through MessageCenter and
 * record a click stat, while the new-conversation tap goes through the banner listener's
 * checkBeforeAction before acting on sessionViewModel. Text weights are fixed once at
 * construction. All colors and rounded backgrounds are applied only when onThemeChanged runs,
 * which this class never calls itself.
 */
package com.alrivik.chat_native.slide

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chatsession.ChatAction
import com.bririlin.browser.R
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.slide.session.ChatSessionHistoryViewModel
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageCenter
import slidestat.AiFullscreenDetectedResult
import dimen.DimenUtils

/**
 * Implements ThemeChangeListener so a theme owner can repaint it; the new-conversation button does
 * nothing until the owner assigns sessionViewModel.
 */
class ChatSessionHistoryHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ThemeChangeListener {

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout
     * and the findViewById initializers below resolve against them; they work only because they
     * are declared after this one.
     */
    private var contentView = LayoutInflater.from(context)
        .inflate(R.layout.chat_session_history_header, this, true)
    private val newConversationText = findViewById<TextView>(R.id.new_conversation_tv)
    private val newConversationIcon = findViewById<ImageView>(R.id.new_conversation_iv)
    private val newConversationLayout=findViewById<LinearLayout>(R.id.new_conversation_ll)
    private val userTool=findViewById<ConstraintLayout>(R.id.user_tool)

    private val novelLayout=findViewById<LinearLayout>(R.id.novel_ll)
    private val novelIcon=findViewById<ImageView>(R.id.novel_iv)
    private val novelText=findViewById<TextView>(R.id.novel_tv)

    private val cloudDriveLayout=findViewById<LinearLayout>(R.id.wangpan_ll)
    private val cloudDriveIcon=findViewById<ImageView>(R.id.wangpan_iv)
    private val cloudDriveText=findViewById<TextView>(R.id.wangpan_tv)

    private val accountLayout=findViewById<LinearLayout>(R.id.account_ll)
    private val accountIcon=findViewById<ImageView>(R.id.account_iv)
    private val accountText=findViewById<TextView>(R.id.account_tv)

    private val headerLine=findViewById<View>(R.id.history_header_line)

    /**
     * Stays null until assigned from outside; every use goes through safe calls, so a tap before
     * assignment is ignored.
     */
    var sessionViewModel: ChatSessionHistoryViewModel? =null
    /**
     * Not read inside this class; the new-conversation handler reaches chatContext through
     * sessionViewModel instead.
     */
    var chatContext: ChatContext? = null

    override fun getView(): View {
        return this
    }

    init {
        // fontVariationSettings needs API 28 and gives an exact weight of 500; older devices fall
        // back to the NORMAL style of the current typeface.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            newConversationText.fontVariationSettings = "'wght' 500"

        }else{
            newConversationText.setTypeface(null,Typeface.NORMAL)
        }
        // Same pattern at weight 600, with BOLD as the fallback before API 28; the cloud drive and
        // account labels repeat it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            novelText.fontVariationSettings = "'wght' 600"
        }else{
            novelText.setTypeface(null,Typeface.BOLD)
        }
        // Opens the reading hub with an empty Bundle and zero arguments, then logs the entry click
        // with a fixed label.
        novelLayout.setOnClickListener {
            val bundle = Bundle()
            MessageCenter.getInstance().sendMessage(MessageDef.OPEN_READING_HUB, 0, 0, bundle)
            AiFullscreenDetectedResult.statEntryClick("小说")
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            cloudDriveText.fontVariationSettings = "'wght' 600"
        }else{
            cloudDriveText.setTypeface(null,Typeface.BOLD)
        }

        cloudDriveLayout.setOnClickListener {
            MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_OPEN_CLOUD_DRIVE)
            AiFullscreenDetectedResult.statEntryClick("网盘")
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            accountText.fontVariationSettings = "'wght' 600"
        }else{
            accountText.setTypeface(null,Typeface.BOLD)
        }


        accountLayout.setOnClickListener {
            MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_OPEN_USER_CENTER)
            AiFullscreenDetectedResult.statEntryClick("我的")
        }

        // Acts only when sessionViewModel, chatVM and bannerChangeListener are all non-null;
        // checkBeforeAction then reports through flag whether to go on, and a false flag does
        // nothing.
        newConversationLayout.setOnClickListener {
            sessionViewModel?.chatVM?.bannerChangeListener?.let {
                it.checkBeforeAction(ChatAction.NewConversation) { flag ->
                    if (flag) {
                        // 已经是新会话时只刷新并关闭面板
                        if(sessionViewModel?.canLoadMore()==true){
                             // Because of the == true check, a null sessionViewModel counts as
                             // false and falls through to the branch below.
                             ToastManager.getInstance().showToast("当前已是新会话", 0)
                            sessionViewModel?.chatVM?.contentVM?.newSessionVModel?.emitRefreshEvent()
                            sessionViewModel?.requestClosePanel()
                            return@checkBeforeAction
                        }
                        // Otherwise it tags the source, opens the history panel, and then asks for
                        // the panel to close, in that order.
                        sessionViewModel?.chatContext?.sourceTracker?.updateSource("chat_list");
                        sessionViewModel?.openHistoryPanel()
                        sessionViewModel?.requestClosePanel()
                    }
                }
            }
        }
    }

    /**
     * Re-reads every color from ResourceUtil by theme key, so a theme switch repaints the text,
     * icon tint, backgrounds and divider; a single color variable is reassigned before each group.
     */
    override fun onThemeChanged() {

        var color= ResourceUtil.getColor("Text_Black")
        newConversationText.setTextColor(color)
        color=ResourceUtil.getColor("Icon_Black")
        // setTint acts on whatever drawable the ImageView holds at call time.
        newConversationIcon.drawable.setTint(color)
        // Each of the four entries gets its own new ShapeDrawable with the same 12dp radius on all
        // corners and a Panel_Bg_Grey fill, so the four layouts never share one drawable instance.
        val newConversationRadius = DimenUtils.dpToPxI(12f)
        val newConversationBg: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            newConversationRadius,
            newConversationRadius,
            newConversationRadius,
            newConversationRadius,
            ResourceUtil.getColor("Panel_Bg_Grey")
        )

        newConversationLayout.background = newConversationBg

        val novelRadius = DimenUtils.dpToPxI(12f)
        val novelBg: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            novelRadius,
            novelRadius,
            novelRadius,
            novelRadius,
            ResourceUtil.getColor("Panel_Bg_Grey")
        )
        novelLayout.background = novelBg

        // One shared text color for the three shortcut labels; the new-conversation label uses
        // Text_Black instead.
        color=ResourceUtil.getColor("Default_Black100")
        novelText.setTextColor(color)
        cloudDriveText.setTextColor(color)
        accountText.setTextColor(color)

        val cloudDriveRadius = DimenUtils.dpToPxI(12f)
        val cloudDriveBg: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            cloudDriveRadius,
            cloudDriveRadius,
            cloudDriveRadius,
            cloudDriveRadius,
            ResourceUtil.getColor("Panel_Bg_Grey")
        )
        cloudDriveLayout.background=cloudDriveBg

        val accountRadius = DimenUtils.dpToPxI(12f)
        val accountBg: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            accountRadius,
            accountRadius,
            accountRadius,
            accountRadius,
            ResourceUtil.getColor("Panel_Bg_Grey")
        )
        accountLayout.background=accountBg
        color=ResourceUtil.getColor("Line")

        headerLine.setBackgroundColor(color)
    }
}
