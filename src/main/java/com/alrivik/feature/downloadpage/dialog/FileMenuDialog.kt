/*
 * Builds the whole menu in its constructor from the task's state, then waits for one click. Each
 * action row gets a newly generated view id that is mapped to its action code. The click listener
 * turns the clicked id back into a code, hands it to the listener from setOnMenuClickListener and
 * dismisses the menu. The cancel row uses the no-button id and maps to MENU_CANCEL.
 */
package com.alrivik.feature.downloadpage.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import idgen.ViewIdGenerator

/**
 * The "more" menu of a download: the file's icon and name, then one row per action the task
 * allows. A click hands the action's code to the [OnMenuClickListener] (0 rename, 1 open,
 * 2 install, 3 uncompress, 4 storage, 5 delete, 6 share file, 9 upload to cloud, 10 m3u8 to mp4,
 * 14 origin web page, [MENU_CANCEL] cancel) and closes the menu.
 */
class FileMenuDialog(context: Context, private val task: DownloadTask2, icon: Drawable?) : BaseProDialog(context) {

    fun interface OnMenuClickListener {
        fun onMenuClick(item: Int)
    }

    private var menuClickListener: OnMenuClickListener? = null
    /**
     * Maps the generated view id of each action row to its action code; filled once in init.
     */
    private val itemsById = HashMap<Int, Int>()

    init {
        addNewRow(Gravity.START or Gravity.CENTER_VERTICAL)
        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        if (icon != null) {
            val iconView = ImageView(context)
            iconView.setImageDrawable(icon)
            header.addView(iconView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val nameView = TextView(context)
        // A null file name shows as empty. Two lines with middle ellipsizing keep a long name's
        // extension visible.
        nameView.text = task.fileName ?: ""
        nameView.maxLines = 2
        nameView.ellipsize = TextUtils.TruncateAt.MIDDLE
        header.addView(nameView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(header)

        for ((code, text) in menuItems()) {
            val id = ViewIdGenerator.generateId()
            itemsById[id] = code
            addNewRow()
            addButton(text, id)
        }
        addNewRow()
        addNoButton("取消")

        setOnClickListener { _, id, _ ->
            val code = if (id == DialogCommandTarget.NO_BUTTON_ID) MENU_CANCEL else itemsById[id]
            if (code != null) {
                menuClickListener?.onMenuClick(code)
                dismiss()
            }
            false
        }
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener?) {
        menuClickListener = listener
    }

    private fun menuItems(): List<Pair<Int, String>> {
        val items = ArrayList<Pair<Int, String>>()
        // Lowercasing lets "APK" or "ZIP" match. A completed task gets one of install, uncompress
        // or open, chosen by format. Rename, location and share follow, then mp4 conversion for
        // m3u8 and upload when the task allows it.
        val format = task.format.lowercase()
        if (task.isCompleted) {
            when (format) {
                "apk" -> items.add(2 to "安装")
                "zip", "rar", "7z" -> items.add(3 to "解压")
                else -> items.add(1 to "打开")
            }
            items.add(0 to "重命名")
            items.add(4 to "查看所在位置")
            items.add(6 to "分享文件")
            if ("m3u8" == format) {
                items.add(10 to "转为MP4")
            }
            if (task.canUploadToCloud()) {
                items.add(9 to "上传到网盘")
            }
        }
        // Rows appear in list order. Source page needs a non-empty page url; delete is always
        // added, last. Example: a finished "ZIP" task with a page url that cannot upload gives 3,
        // 0, 4, 6, 14, 5; an unfinished task without a page url gives only 5.
        if (!TextUtils.isEmpty(task.pageUrl)) {
            items.add(14 to "查看来源网页")
        }
        items.add(5 to "删除")
        return items
    }

    companion object {
        const val MENU_CANCEL = 999
    }
}
