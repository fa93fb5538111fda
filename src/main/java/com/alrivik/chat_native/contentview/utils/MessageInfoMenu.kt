/*
 * Shows a debug dialog for one chat message. showMessageInfo gathers the message's id, type,
 * state, metadata, error, content and estimated size into an ordered map of colored InfoItem
 * entries, renders them as HTML in a scrolling TextView, and shows that view in a
 * ViewLocationDialog. A long press on the text calls showInfoPopup, which lays a menu of the map's
 * keys over the dialog content. Tapping a key copies that entry's content to the clipboard, shows
 * a toast and removes the menu.
 */
package com.alrivik.chat_native.contentview.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.chat.util.getColor
import app.chat.util.getScreenHeight
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.dialog.view.ViewLocationDialog
import com.alrivik.ui.resource.ResourceUtil.dp2px
import com.alrivik.ui.toast.ToastManager

object MessageInfoMenu {


    /**
     * Passes only the entry's key, and onCopy looks the content up again in the map by that key.
     */
    fun onItemClick(onCopy: (key: String) -> Unit, entry: Map.Entry<String, InfoItem>, view: View) {
        onCopy.invoke(entry.key)
    }

    fun showInfoPopup(
        context: Context,
        infoMap: Map<String, InfoItem>,
        contentView: FrameLayout,
        anchor: View
    ): Boolean {
        // This is a var because the onCopy lambda is built before the menu exists; it is set just
        // before the menu is added, so by the time any item is tapped it points at that menu.
        var infoMenuView: View? = null
        // The menu is removed even when no clipboard service is available, but in that case
        // nothing is copied and no toast appears.
        val onCopy: (String) -> Unit = { key: String ->
            contentView.removeView(infoMenuView)
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let { clipboardManager ->
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", infoMap[key]?.content)).also {
                    ToastManager.getInstance().showToast("已复制$key", 0)
                }
            }
        }
        val menuList = LinearLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            orientation = LinearLayout.VERTICAL
        }
        val itemList = infoMap.map {
            TextView(context).apply {
                setPadding(16.dp2px(), 12.dp2px(), 16.dp2px(), 12.dp2px())
                // Color.parseColor throws IllegalArgumentException on a malformed string, so every
                // InfoItem color must be a valid #RRGGBB or #AARRGGBB value.
                setTextColor(Color.parseColor(it.value.color))
                gravity = Gravity.START
                text = it.key
                textSize = 14f
                setOnClickListener { view ->
                    onItemClick(onCopy, it, view)
                }
            }
        }
        menuList.also {
            it.elevation = 12.dp2px().toFloat()
        }
        // Each item is followed by a 1 dp black divider, including the last item.
        itemList.forEach {
            menuList.addView(it)
            menuList.addView(View(context).apply {
                setBackgroundColor(Color.BLACK)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1.dp2px()))
        }
        menuList.minimumWidth = 248.dp2px()
        infoMenuView = menuList
        // Each long press adds another menu on top of contentView, and a menu is removed only by
        // tapping one of its items.
        contentView.addView(menuList)
        return true
    }

    class InfoItem(val key: String, val color: String, val content: String)

    /**
     * Escaping makes markup in the content show as literal text and turns each newline into
     * "&#10;", which is then swapped for <br> so line breaks survive; the key goes into the font
     * tag unescaped.
     */
    private fun formatItem(item: InfoItem) = "<font color='${item.color}'>${item.key}</font>: ${Html.escapeHtml(item.content).replace("&#10;", "<br>")}"

    /**
     * Html.fromHtml with a flags argument exists only from API 24.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun showMessageInfo(
        context: Context,
        model: BaseChatMessageViewModel
    ) {
        val contentView = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#CACA44"))
        }
        val infoMap = mutableMapOf<String, InfoItem>().also {
            it["id"] = InfoItem("id", "#AF24CC", model.metaData.message.id)
            it["type"] = InfoItem("type", "#2424CE", model.metaData.message.type + "   " + model.metaData.subType)
            // These casts throw ClassCastException if the flows hold other types, while a null
            // content value yields the string "null".
            it["status"] = InfoItem("status", "#24C324", (model.messageStateFlow.value as MessageState).msgContentState.toString())
            it["meta"] = InfoItem("meta", "#8812E2", (model.contentStateFlow.value as MessageData2?)?.metaData.toString())
            it["error"] = InfoItem("error", "#EF0000", model.chatQA.result.error.toString())
            it["content"] = InfoItem("content", "#12AC12", (model.contentStateFlow.value as MessageData2?)?.content.toString())
            // The size is computed before ai_tool_scene is added and excludes itself, at two bytes
            // per character: 1,500 characters give 1500 * 2 / 1000.0 = 3.0 kb.
            it["size"] = InfoItem("size", "#88000000", it.values.sumOf { info -> info.content.length }.let { it * 2 / 1000.0 }.toString() + " kb")

            if (model is CompletedChatMessageViewModel) {
                it["ai_tool_scene"] = InfoItem("ai_tool_scene", "#35AC8B", model.chatQA.result.aiToolScene.toString())
            }
        }
        val content = TextView(context).apply {
            setBackgroundColor(Color.parseColor("#CACA44"))
            setTextColor(getColor(R.color.black_80))
            setPadding(16.dp2px(), 16.dp2px(), 16.dp2px(), 16.dp2px())
            elevation = 12.dp2px().toFloat()
            textSize = 14f
            // mutableMapOf keeps insertion order, so the lines appear in the order the entries
            // were added.
            text = infoMap
                .values
                .joinToString(separator = "<br>", transform = ::formatItem)
                .let { Html.fromHtml(it,0) }
            // The fixed height, screen height minus 148 dp, together with ScrollingMovementMethod
            // lets long content scroll inside the text view.
            height = getScreenHeight() - 148.dp2px()
            movementMethod = ScrollingMovementMethod()
        }
        contentView.addView(content)
        content.setOnLongClickListener {
            return@setOnLongClickListener showInfoPopup(context, infoMap, contentView, it)
        }
        ViewLocationDialog(
            context,
            contentView,
            model.bizContext.dialogHost
        ).show(
            intArrayOf(74.dp2px(), 74.dp2px())
        )
    }
}
