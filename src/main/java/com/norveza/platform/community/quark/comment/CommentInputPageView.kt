/*
 * Builds the comment-entry page: a vertical layout inflated from qk_comment_input_page that stacks
 * a frequent-emoji grid, a CommentInputView and an InputBoardContainerView, which switches between
 * the soft keyboard and a TabEmojiPageView board. Almost all wiring happens in init. The grid's
 * height is only known after the first layout pass, so every listener that depends on it is
 * attached inside frequentEmojiList.post. Three fields carry state between callbacks: hasJumpPage,
 * editClicked and emojiListHeight. A host must assign openCommentInputParams and commentUICallback
 * before calling applyOpenParams.
 */
package com.norveza.platform.community.quark.comment

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.style.PostTrackUtils
import app.service.api.EventService
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.comment.tab.TabEmojiPageView
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.ComposeMessageInputView
import com.norveza.platform.widgets.emoji.EmojiAdapter
import com.norveza.platform.widgets.emoji.EmojiGridSpacingDecoration
import com.norveza.platform.widgets.emoji.getRecentEmojis
import com.norveza.platform.widgets.emoji.saveRecentEmoji
import com.norveza.platform.widgets.emoji.EmojiIconEditText
import com.norveza.platform.widgets.emoji.EmojiItem
import com.norveza.platform.widgets.emoji.EmojiPageView
import com.norveza.platform.widgets.emoji.tab.EmojiPageContainer
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo
import com.norveza.platform.widgets.inputboard.InputBoardContainerView
import stateview.StateView
import uikit.KeyboardHeightWatcher
import locator.ServiceLocator

/**
 * The openCommentInputParams constructor argument is read only in init, for the emoji tabs'
 * request id. It is separate from the property of the same name, which the host sets later.
 */
class CommentInputPageView @JvmOverloads constructor(
    context: Context,
    openCommentInputParams: CommentInputParams? = null,
    stateView: StateView,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Starts null whatever the constructor received. applyOpenParams dereferences it with !!, so
     * it must be assigned before that call.
     */
    var openCommentInputParams: CommentInputParams? = null

    var commentUICallback: CommentHost? = null

    private val viewTopPlace: View
    private val frequentEmojiList: RecyclerView
    private lateinit var inputBoardContainer: InputBoardContainerView
    private lateinit var commentInputView: CommentInputView
    private lateinit var tabEmojiPageView: TabEmojiPageView

    /**
     * Set when CommentInputView reports its panel hidden. consumeJumpPage reopens the keyboard
     * once and then clears it.
     */
    private var hasJumpPage = false
    /**
     * Measured height of the frequent-emoji grid, captured after the first layout; 0 until then.
     * It is used to restore the grid after it has been collapsed to height 0 for the emoji board.
     */
    private var emojiListHeight: Int = 0
    /**
     * Set on a touch-down in the edit text and consumed by the keyboard listener the next time the
     * keyboard becomes visible.
     */
    private var editClicked = false

    init {
        orientation = VERTICAL

        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below resolve against this layout.
        inflate(context, R.layout.qk_comment_input_page, this)
        viewTopPlace = findViewById(R.id.view_top_place)
        frequentEmojiList = findViewById(R.id.rv_frequent_emoji_container)
        inputBoardContainer = findViewById(R.id.input_board_container)
        commentInputView = findViewById(R.id.comment_input_view)
        commentInputView.setOnEventCallback(object : CommentInputView.OnEventCallback {
            // The top placeholder is hidden while an image is attached and shown again once it is
            // removed.
            override fun onImageChanged(hasImage: Boolean, imageInfo: ImageInfo?) {
                if (hasImage) {
                    viewTopPlace.visibility = GONE
                } else {
                    viewTopPlace.visibility = VISIBLE
                }
            }

            override fun onPanelHide() {
                hasJumpPage = true
            }

            override fun onPanelShow() {
                // A height of 0 means the grid was collapsed when the emoji board opened. It is
                // restored to the measured height after 300 ms.
                if (frequentEmojiList.layoutParams.height == 0) {
                    postDelayed({
                        frequentEmojiList.layoutParams.height = emojiListHeight
                        frequentEmojiList.requestLayout()
                    }, 300)
                }
                // The top layout is locked before the keyboard is hidden and released by a posted
                // unlock 200 ms later. Typing also releases it early, through the compose listener
                // below.
                inputBoardContainer.lockTopLayout()
                commentInputView.hideKeyboard()
                inputBoardContainer.postDelayed({ // 延迟解锁
                    inputBoardContainer.unlockTopLayout()
                }, 200)
            }
        })


        // The grid is tracked and wired only when there are recent emojis. Otherwise it stays
        // GONE, is never laid out, and the post block below measures a height of 0.
        val emojis = getRecentEmojis()
        if (emojis.isEmpty()) {
            frequentEmojiList.visibility = GONE
        } else {
            frequentEmojiList.visibility = VISIBLE

            ServiceLocator.get(EventService::class.java).trackExposure("page_post_comment_wnd", "page_post_comment_wnd", "page_post_comment_wnd_favorate_emoji_zone_expose", null)

            val emojiAdapter = EmojiAdapter("EMOJI_FROM_FREQUENT")
            emojiAdapter.setItemSize(
                DensityUtils.dpToPx(context, 24F),
                DensityUtils.dpToPx(context, 10F)
            )
            emojiAdapter.setEmojis(emojis)
            emojiAdapter.setClickListener(object : EmojiPageView.OperationListener {
                override fun onItemClicked(emojiInfo: EmojiItem) {
                    // An emoji is inserted only when the edit text is focused and the input
                    // limiter accepts it. Only an inserted emoji is saved as recent.
                    if (commentInputView.commentEdit != null
                        && commentInputView.commentEdit.isFocused
                        && commentInputView.inputLimiter.canInsertWithEmoji(
                            commentInputView.commentEdit,
                            true,
                            emojiInfo.path
                        )
                    ) {
                        commentInputView.commentEdit.commitEmojiText(emojiInfo.path)
                        saveRecentEmoji(emojiInfo)
                    }
                }

                override fun onDeleteClicked() {
                    if (commentInputView.commentEdit != null && commentInputView.commentEdit.isFocused) {
                        commentInputView.commentEdit.sendDeleteKey()
                    }
                }

            })
            // The 8 grid columns match the span count of 8 passed to the spacing decoration.
            frequentEmojiList.layoutManager = GridLayoutManager(context, 8)
            frequentEmojiList.adapter = emojiAdapter
            frequentEmojiList.addItemDecoration(
                EmojiGridSpacingDecoration(
                    context,
                    8, 0, 0
                )
            )
        }
        tabEmojiPageView = TabEmojiPageView(context, object : EmojiPageContainer.EmojiPageCallback {
            override fun getInputHost(): StateView {
                return stateView
            }

            override fun onEmojiSelected(emojiRemoteInfo: EmojiRemoteInfo) {
                // Turns the picked remote emoji into an ImageInfo that is already marked as
                // uploaded, so it is attached as the selected image without an upload. Both imgId
                // and imgOutId take mainPicId. emojiType is "1" for a custom emoji and "2"
                // otherwise.
                val selectImageInfo = ImageInfo().apply {
                    isUploading = false
                    isUploadSuccess = true
                    width = emojiRemoteInfo.mainPicWidth
                    height = emojiRemoteInfo.mainPicHeight
                    imgId = emojiRemoteInfo.mainPicId
                    imgOutId = emojiRemoteInfo.mainPicId //设置imgOutId为后台imgId
                    url = emojiRemoteInfo.mainPic
                    thumbnailUrl = emojiRemoteInfo.thumbnail
                    size = emojiRemoteInfo.size
                    objectId = emojiRemoteInfo.objectId
                    emojiType = if (emojiRemoteInfo.isCustomEmoji) "1" else "2"
                }
                commentInputView.setSelectedImage(selectImageInfo)
            }
        })
        // The touch-down only raises editClicked. The keyboard listener acts on it once the
        // keyboard is shown.
        commentInputView.commentEdit.setOnEditTextClickListener(object : EmojiIconEditText.EditTextClickListener {
            override fun onTouchDown() {
                editClicked = true
            }

            override fun onTap() {
            }
        })

        tabEmojiPageView.bindInputText(commentInputView.commentEdit)
        // If no params were passed to the constructor, the request id is null.
        tabEmojiPageView.setRequestId(openCommentInputParams?.subjectId)
        tabEmojiPageView.loadTabsData()
        tabEmojiPageView.setOnComposeMessageInputListener(object : ComposeMessageInputView.ComposeInputListener {
            // Any content change releases the top-layout lock taken in onPanelShow.
            override fun onInput(editable: Editable?, length: Int) {
                //内容有改变就放开限制层
                inputBoardContainer.unlockTopLayout()
            }
        })

        val addEmojiButton: ImageView = findViewById(R.id.post_add_emoji)

        // Runs after the first layout pass, so frequentEmojiList.height holds a measured value
        // here.
        frequentEmojiList.post {
            this.emojiListHeight = frequentEmojiList.height

            val emojiListClickListener = object : OnClickListener {
                override fun onClick(v: View) {
                    // The handler proceeds only when ClickUtils.isFastClickView(v) returns true.
                    if (ClickUtils.isFastClickView(v)) {
                        if (inputBoardContainer.currentState == InputBoardContainerView.BoardState.UNKNOWN) {
                            // 初始状态为未知时，提前设置为KEYBOARD键盘状态
                            inputBoardContainer.currentState =
                                InputBoardContainerView.BoardState.KEYBOARD
                        }
                        // Example: on the first click the state is UNKNOWN, so it is treated as
                        // KEYBOARD and the grid collapses to 0 before the board opens. A click
                        // while in CUSTOM restores the grid to emojiListHeight before
                        // showCustomBoard is called.
                        if (inputBoardContainer.currentState == InputBoardContainerView.BoardState.KEYBOARD) {
                            frequentEmojiList.layoutParams.height = 0
                        } else if (inputBoardContainer.currentState == InputBoardContainerView.BoardState.CUSTOM) {
                            frequentEmojiList.layoutParams.height = emojiListHeight
                        }
                        inputBoardContainer.showCustomBoard(tabEmojiPageView)
                    }
                }
            }

            addEmojiButton.setOnClickListener(emojiListClickListener)

            // The measured grid height is passed as extra height; it is 0 when there are no recent
            // emojis.
            inputBoardContainer.setExtraHeight(emojiListHeight)
            inputBoardContainer.setTopView(findViewById<View>(R.id.input_blocker))
            inputBoardContainer.setEditTextView(commentInputView.commentEdit)
            inputBoardContainer.setOnInputBoardActionCallback(object : InputBoardContainerView.InputBoardActionCallback {
                override fun onBoardStateChanged(
                    state: InputBoardContainerView.BoardState,
                    view: View
                ) {
                    // The button shows the keyboard icon while the emoji board is up and the emoji
                    // icon while the keyboard is up. The entry-click tracking fires only on
                    // CUSTOM.
                    if (state == InputBoardContainerView.BoardState.KEYBOARD) {
                        addEmojiButton.setImageResource(R.drawable.input_emoj_btn)
                    } else if (state == InputBoardContainerView.BoardState.CUSTOM) {
                        addEmojiButton.setImageResource(R.drawable.input_keyboard_btn)
                        PostTrackUtils.trackEmojiEntryClick("comment")
                    }
                }
            })
        }
        val keyboardObserver = KeyboardHeightWatcher()
        keyboardObserver.setActivity(SkinHelper.findActivity(context))
        // Visibility changes are forwarded to the board container first, then checked for a
        // pending edit-text tap.
        keyboardObserver.setKeyboardListener { visible, height ->
            inputBoardContainer.onKeyboardVisibilityChanged(visible, height)

            // Example: the user taps the edit text while the emoji board is open. editClicked
            // becomes true, the keyboard then reports visible, the flag is cleared, and the grid
            // gets its height back if the edit text holds focus.
            if (editClicked && visible) {
                editClicked = false
                val commentEdit = commentInputView.commentEdit
                if (commentEdit.isFocused) {
                    frequentEmojiList.layoutParams.height = emojiListHeight
                }
            }
        }

        // A tap on this page that its children do not consume hides the input and saves the draft
        // 100 ms later. This happens only when ClickUtils.isFastClick() returns true.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (!ClickUtils.isFastClick()) {
                    return
                }
                // 延迟收起输入框
                val dismissRunnable = Runnable {
                    commentInputView.hideAndSaveDraft()
                }
                postDelayed(dismissRunnable, 100)
            }
        })

        // The input is first shown 100 ms after construction, not synchronously in init.
        postDelayed({
            commentInputView.show(null)
        }, 100)


        // Applied once here so the first frame uses the current skin; later changes arrive through
        // the listener that is registered while attached.
        applySkin()
    }

    /**
     * Reopens the keyboard at most once per recorded panel hide; the window calls this on each
     * resume.
     */
    fun consumeJumpPage() {
        if (hasJumpPage) {
            commentInputView.showKeyboardDelayed()
            hasJumpPage = false
        }
    }

    /**
     * Requires openCommentInputParams to be non-null, which CommentInputPageWindow ensures in
     * onViewCreated.
     */
    fun applyOpenParams() {
        commentInputView.bindPostInfo(openCommentInputParams!!)
        commentInputView.setCommentUICallback(commentUICallback)
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Only the back key's ACTION_UP is consumed before the IME sees it, and it closes the
        // input with a saved draft. ACTION_DOWN and all other keys fall through.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            commentInputView.hideAndSaveDraft()
            true
        } else {
            super.dispatchKeyEventPreIme(event)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregistration in onDetachedFromWindow, so skin
        // callbacks arrive only while the view is attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun applySkin() {
        inputBoardContainer.setBackgroundColor(resources.getColor(R.color.CO9))
        frequentEmojiList.setBackgroundColor(resources.getColor(R.color.CO9_1))

        tabEmojiPageView?.applySkin()
    }
}
