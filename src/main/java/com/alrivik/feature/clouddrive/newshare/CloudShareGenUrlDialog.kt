/*
 * Builds a themed share dialog that shows the share text, an optional custom-password button, an
 * optional horizontal group picker and a copy button. Everything is assembled once in init from
 * the constructor arguments, and shareConfig decides which optional sections appear. The selected
 * group lives in groupId. The dialog reports through onDialogDismissListener, with true after a
 * copy and false on cancel, and saves a non-empty groupId as the last selection in both cases.
 * refreshLastGroup, onShareTextChanged and updateConversationList let other code page in more
 * groups, replace the text, or trigger a conversation list update while the dialog is open.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudGroupHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import dimen.DimenUtils
import functional.Callback2
import kotlinx.coroutines.launch
import app.serialization.schema.ChatMessage
import app.serialization.schema.ShareGroupInfo
import sharedata.ShareConfig2

class CloudShareGenUrlDialog(
    context: Context,
    themeType: CloudShareTheme.ThemeType,
    private var shareText: String,
    private val shareConfig: ShareConfig2?,
    groupListResult: ShareGroupInfo?,
    title: String?,
    private var onDialogDismissListener: Callback2<Boolean/* copyed or not */, Unit>,
) : CloudShareDialogBase(context, themeType) {

    /**
     * Kept so onShareTextChanged can replace the visible text after construction; it is null only
     * until init builds the view.
     */
    private var shareTextView: TextView? = null
    /**
     * Set only when the group section is built and null otherwise, so later setData calls through
     * the safe call do nothing.
     */
    internal var groupAdapter: GroupListAdapter? = null
    /**
     * Cleared by refreshLastGroup once its load callback returns, whether or not new rows arrived;
     * being internal, it can also be read or set from elsewhere in the module.
     */
    internal var isLoading = false
    /**
     * Backing list handed to groupAdapter: index 0 holds the create_group entry, fetched
     * conversations follow, and later pages are appended at the end.
     */
    var groupList = mutableListOf<ChatMessage>()
    /**
     * An empty groupId means no group is linked. Otherwise it is remembered as the last selected
     * group (the group list's badge) on both cancel and copy.
     */
    internal var groupId = ""

    init {
        // Runs on cancel, not on dismiss(); the copy button calls dismiss(), so the dismiss
        // callback gets false here or true there, never both for one showing.
        setOnCancelListener {
            if (groupId.isNotEmpty()) {
                CloudGroupHelper.setLastSelectConversationId(groupId)
            }
            onDialogDismissListener.invoke(false)
            CloudShareTrace.instance.send(
                "share_cancel",
                emptyMap()
            )
        }

        // Falls back to the fixed default title when title is null or empty.
        addShareTitle(if ((title?.isNotEmpty() == true)) title else "生成分享链接")

        // this.context 为 Dialog 自身的 context，而非构造参数
        val scrollView = ScrollView(this.context).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }

        val container = LinearLayout(this.context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val shareTextContainer = LinearLayout(this.context).apply {
            orientation = LinearLayout.VERTICAL
            // Four equal 12dp radii give a fully rounded grey card around the text and its
            // optional controls.
            background = ResourceUtil.getRoundRectDrawable(
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                CloudShareTheme.SColor.ButtonGrey.toColor(theme)
            )
            val padding = DimenUtils.dpToPx(16f)
            setPadding(padding, padding, padding, padding)
        }

        shareTextView = TextView(this.context).apply {
            text = shareText
            setTextColor(CloudShareTheme.SColor.ShareText.toColor(theme))
            // The size is converted to pixels first and set with COMPLEX_UNIT_PX, so the dpToPx
            // result is used as is and not scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        shareTextContainer.addView(shareTextView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // Built unconditionally, but added to the card only when the custom password option is
        // shown.
        val conversionSettingButton = LinearLayout(this.context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = ResourceUtil.getRoundRectDrawable(
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(12f),
                CloudShareTheme.SColor.IconWhite.toColor(theme)
            )
            setPadding(DimenUtils.dpToPx(8f), 0, DimenUtils.dpToPx(8f), 0)
        }

        shareConfig?.let {
            // Added whenever a config exists; with the custom password hidden it is INVISIBLE
            // rather than GONE, so the 1dp line and its two 16dp margins still reserve 33dp below
            // the text.
            val divider = View(this.context).apply {
                setBackgroundColor(CloudShareTheme.SColor.Line.toColor(theme))
                visibility = if (it.showCustomPassword()) View.VISIBLE else View.INVISIBLE
            }
            val dividerLP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(1f),
            ).also {
                it.topMargin = DimenUtils.dpToPx(16f)
                it.bottomMargin = DimenUtils.dpToPx(16f)
            }
            shareTextContainer.addView(divider, dividerLP)
        }
        if (shareConfig != null && shareConfig.showCustomPassword()) {
            val conversionSettingIconSizePx = DimenUtils.dpToPx(16f)
            conversionSettingButton.addView(ImageView(conversionSettingButton.context).apply {
                setImageDrawable(CloudShareTheme.SDrawable.EditIcon.toDrawable(theme))
            }.also {
                it.layoutParams = LinearLayout.LayoutParams(conversionSettingIconSizePx, conversionSettingIconSizePx).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            })

            conversionSettingButton.addView(TextView(conversionSettingButton.context).apply {
                text = "自定义口令"
                setTextColor(CloudShareTheme.SColor.TextGrey1.toColor(theme))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
            }.also {
                it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = DimenUtils.dpToPx(2f)
                }
            })
            // The click handler is given the button, this dialog and the config.
            conversionSettingButton.setOnClickListener(SmartResolutionPicker(conversionSettingButton, this, shareConfig))
            shareTextContainer.addView(conversionSettingButton, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(24f)
            ))
        }

        container.addView(shareTextContainer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // Built only when the config asks for the group selector; with a null config groupList
        // stays empty.
        if (shareConfig != null && shareConfig.showGroupSelector()) {
            val groupView = LinearLayout(this.context)
            groupView.orientation = LinearLayout.VERTICAL
            val divider = View(this.context).apply {
                setBackgroundColor(CloudShareTheme.SColor.Line.toColor(theme))
            }
            groupView.addView(divider, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(1f)
            ))
            val groupTitle = TextView(this.context).apply {
                text = "选择群组展示在分享链接页"
                setTextColor(CloudShareTheme.SColor.DefaultMainTextGray.toColor(theme))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14f).toFloat())
                // Fake bold gives a bold look without switching the typeface.
                paint.isFakeBoldText = true
                groupView.addView(this, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtils.dpToPx(16f)
                })
            }
            val groupListView = RecyclerView(this.context).apply {
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                // Names the dialog's context explicitly, because inside this apply block a bare
                // context would resolve to the RecyclerView's own.
                val layoutManager = LinearLayoutManager(this@CloudShareGenUrlDialog.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                setLayoutManager(layoutManager)
                groupAdapter = GroupListAdapter().apply {
                    // A null result or null conversations adds nothing here.
                    groupList.addAll(groupListResult?.conversations ?: emptyList())
                    // Example: three fetched conversations give a four-entry list with the
                    // create_group entry first; a null result leaves only that entry.
                    groupList.add(0, ChatMessage(conversationId = "create_group", name = "创建新群组"))
                    setData(groupList, theme)
                    // The selection listener is given this dialog and the config; groupId is
                    // internal, so it can be set from outside this class.
                    setSelectGroupListener(ConversationChangeListener(this@CloudShareGenUrlDialog, shareConfig))
                }
                setAdapter(groupAdapter)
                addOnScrollListener(LoadMoreScrollListener(layoutManager, this@CloudShareGenUrlDialog))
            }
            groupView.addView(groupListView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtils.dpToPx(16f)
            })
            container.addView(groupView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtils.dpToPx(24f)
            })
        }

        val copyLinkButton = createYesButton("复制")
        // Remembers the linked group before copying, and reports true before dismiss().
        copyLinkButton.setOnClickListener {
            if (groupId.isNotEmpty()) {
                CloudGroupHelper.setLastSelectConversationId(groupId)
            }
            // Copies the current shareText, which includes any change made through
            // onShareTextChanged.
            ClipboardTextCleaner.getInstance().setText(this.shareText)
            ToastManager.getInstance().showToast("复制成功", Toast.LENGTH_SHORT)
            onDialogDismissListener.invoke(true)
            dismiss()
        }
        container.addView(copyLinkButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(50f),
        ).apply {
            topMargin = DimenUtils.dpToPx(20f)
        })

        container.addView(TextView(this.context).apply {
            text = "响应净网行动，严禁传播色情违法内容，否则封号"
            setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(theme))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(11f).toFloat())
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtils.dpToPx(16f)
        })

        // A ScrollView holds a single child, so every section goes into container first.
        scrollView.addView(container, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        val rightStepView = addNewRow(Gravity.START)
        rightStepView.addView(scrollView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtils.dpToPx(20f)
            // Side margins come from the common dialog dimension resources, truncated from float
            // pixels to Int.
            leftMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_left).toInt()
            rightMargin = ResourceUtil.getDimension(R.dimen.common_dialog_margin_right).toInt()
            bottomMargin = DimenUtils.dpToPx(20f)
        })

        if (shareConfig != null) {
            // Reported whenever a config is present, even when the custom password button itself
            // is hidden.
            CloudShareStatsReporter.instance.reportCustomPasswordDisplay()
        }
    }

    /**
     * 在最后一个群组之后加载更多群组
     */
    fun refreshLastGroup() {
        // Pages on from the last entry's maxMsgPos and uses an empty cursor when that is null;
        // last() throws on an empty list, so groupList must already hold the create_group entry,
        // which is added when the group section is built.
        CloudGroupHelper.loadMoreConversationList(groupList.last().maxMsgPos ?: "") {
            // An empty page leaves both the list and the adapter untouched.
            if (it.conversations.isNotEmpty()) {
                groupList.addAll(it.conversations)
                groupAdapter?.setData(groupList, theme)
            }
            // Reset after every callback, including empty pages.
            isLoading = false
        }
    }

    internal fun onShareTextChanged(text: String) {
        // Both the field and the view are updated, so the copy button copies exactly what is
        // shown.
        shareText = text
        shareTextView?.text = text
    }

    fun updateConversationList() {
        // A null config does nothing; otherwise the showGroupSelector check and the update run in
        // a coroutine launched on AppCoroutineScope rather than on the caller's stack.
        shareConfig?.apply {
            AppCoroutineScope.scope().launch {
                if (this@apply.showGroupSelector()) {
                    // Resolves to the updateConversationList overload that takes the config, not
                    // to this method.
                    this@CloudShareGenUrlDialog.updateConversationList(this@apply)
                }
            }
        }
    }
}
