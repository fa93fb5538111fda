package com.norveza.platform.community.quark.publish.post.page.publish

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravadex.android.templates.data.Books
import com.google.gson.Gson
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo
import com.norveza.platform.community.quark.mention.UserInsertData
import com.norveza.platform.community.quark.mention.showMentionUserDialog
import com.norveza.platform.community.quark.post.bean.CitedWork
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.RichContent
import com.norveza.platform.community.quark.post.bean.RichData
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.post.content.BookNameParser
import com.norveza.platform.community.quark.post.content.ContentAttr
import com.norveza.platform.community.quark.post.content.ContentParser
import com.norveza.platform.community.quark.post.widgets.selecttopic.QkSelectTopicView
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams
import com.norveza.platform.community.quark.publish.post.PostPublishTracker
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase
import com.norveza.platform.community.quark.publish.post.PublishPostParams
import com.norveza.platform.community.quark.publish.post.page.uistate.PublisherViewState
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineInputView
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostAdapter
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.OnSelectBookListener
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookDialog
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectedBookAdapter
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.BookInfoChecker
import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.TopicSelectorView
import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.SelectTopicView
import com.norveza.platform.community.quark.publish.view.PublishTopicView
import com.norveza.platform.community.quark.publish.view.ToolbarContainer
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.renlaria.CommunityRenlaRiaApi
import com.norveza.platform.renlaria.CommunityRenlaRiaPage
import com.norveza.platform.renlaria.RenlaRiaChangeDetector
import com.norveza.platform.renlaria.data.CoverTempBook
import com.norveza.platform.fileupload.FileUploadedData
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.arch.UiResource
import com.norveza.platform.framework.util.AndroidUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.DialogElementHolder
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.norveza.platform.widgets.emoji.saveRecentEmoji
import com.norveza.platform.widgets.emoji.EmojiIconEditText
import com.norveza.platform.widgets.emoji.EmojiItem
import com.norveza.platform.widgets.emoji.EmojiLengthFilter
import com.norveza.platform.widgets.emoji.EmojiSlidePageView
import com.norveza.platform.widgets.emoji.InputLengthLimiter
import com.norveza.platform.widgets.inputboard.InputBoardContainerView
import com.norveza.platform.widgets.mention.MentionEditText
import com.norveza.platform.widgets.mention.util.RangeManager
import app.cover.RenlaRiaData
import app.cover.CoverTemplate
import draft.DraftDialog
import uikit.KeyboardHeightWatcher
import b60.SkinAware
import com.norveza.platform.community.quark.publish.topic.page.TitleLengthFilter
import handler.BookshelfApi
import mentiondata.MentionEditDataListener
import observer.ObserverManager
import org.json.JSONObject
import app.service.api.EventService
import app.service.api.AdService
import community.publish.PublishBooksCallback
import community.publish.PostPublishViewModel
import community.publish.PublishPostViewModel
import app.post.scope.ScopeOption
import publishcallback.PostCreateListener
import publishcallback.PostEditListener
import publishcallback.PublishUiCallback
import publishcallback.PublishSuccessListener
import locator.ServiceLocator
import stat.StatHelper
import novel.tab.NovelTabInfo
import tabpage.TabPage
import stateview.StateView
import template.TemplateDecorateView
import toolbar.ToolbarUiCallback
import file.upload.FileUploadResult
import file.upload.UploadResultListener
import java.text.DecimalFormat
import java.util.Collections

/**
 * Composes the post editor page: it wires the text, image, book, topic and dialog helpers together
 * and handles drafts and publishing.
 */
abstract class BasePublishPage(
    context: Context,
    @JvmField protected val stateController: PublishPostViewModel,
    @JvmField protected val templateState: StateView,
    @JvmField protected val publishRepository: PublishPostPageBase,
    @JvmField protected val pageListener: PublishUiCallback?,
    mainType: Int,
    postType: Int
) : LinearLayout(context), PublishPage, TabPage, SelectedBookAdapter.SelectedBookListener, ToolbarUiCallback,
    MentionEditDataListener, SkinAware {

    /**
     * Makes onImageUploadFinished run the book check and publish runnable at most once per retry
     * batch. uploadPendingImages sets it back to false before each batch starts.
     */
    private var imageChecked: Boolean = false
    /**
     * Created in initKeyboardCompat. Toolbar action 8 does nothing while this is still null.
     */
    private var emojiSlidePageView: EmojiSlidePageView? = null
    /**
     * Created only when initKeyboardCompat receives valid template groups. Otherwise it stays null
     * and the toolbar's outline entry is hidden.
     */
    @JvmField
    protected var outlineInputView: OutlineInputView? = null
    /**
     * The editor that receives emoji, outline text, the book-title mark and inserted share text.
     * bindEditText switches it whenever the title or content editor gains focus, and the content
     * editor is bound last in initContentEditor, so that editor is the default target.
     */
    @JvmField
    protected var currentEditText: EmojiIconEditText? = null
    @JvmField
    protected var titleEditText: EmojiIconEditText? = null
    @JvmField
    protected var contentEditText: MentionEditText? = null
    /**
     * The post under edit. bindPost sets it and clearContent clears it. Its isBookExtraValid flag
     * decides whether checkBookValidBeforePublish queries book info, and draft posts copy that
     * flag.
     */
    @JvmField
    protected var editPostInfo: PostInfo? = null
    @JvmField
    protected var contentEditorHintView: TextView? = null
    @JvmField
    protected var circleInfo: CircleInfo? = null
    /**
     * When true, the overlay hint view is visible only while the content editor is empty. The text
     * watcher and setContentEditorHintViewEnable both apply this rule.
     */
    protected var contentEditorHintEnabled: Boolean = false
    @JvmField
    protected var topicInfo: TopicInfo? = null
    @JvmField
    protected var publishTopicView: PublishTopicView? = null
    /**
     * Set only by enablePostCover, and only outside the new community style. doPublish then opens
     * the cover maker before sending, and it skips the publish-click tracking call.
     */
    private var needPostCover: Boolean = false
    private var selectTopicView: TopicSelectorView? = null
    /**
     * Passed to the cover maker as its dataResourceName.
     */
    private var coverResourceName: String? = null
    private var selectTopicViewDialog: PlatformDialog? = null
    /**
     * The last params that doPublish built. They are kept so that a successful login after code
     * "1001" can resend the same params without rebuilding them.
     */
    private var publishParams: PublishPostParams? = null
    /**
     * Together with the next two fields, this caches the last recommend-tag request.
     * updateRecommendTags calls the toolbar only when the content, the book ids or the image JSON
     * differ from these values.
     */
    private var lastRecommendContent: String? = null
    @JvmField
    protected var contentChanged: Boolean = false
    private var lastRecommendBookIds: String? = null
    private var lastRecommendImages: String? = null
    private var recommendTagTextWatcher: TextWatcher? = null
    /**
     * Counts letters and digits typed since the last tag refresh. It is reset to zero once it
     * reaches tagCountThreshold.
     */
    private var inputCharCount: Int = 0
    /**
     * True while text is inserted by code (emoji, delete key, outline, book-title mark) rather
     * than typed. The recommend-tag watcher skips counting while it is set.
     */
    private var isInsertEmoji: Boolean = false
    @JvmField
    var bookAdapter: SelectedBookAdapter? = null
    private var scopeOption: ScopeOption? = null
    private var selectBookView: SelectBookView? = null
    private var renlaRiaDialog: DialogElementHolder? = null
    /**
     * The pending delayed show-keyboard task and its view. showSoftInput uses this pair to cancel
     * a request aimed at a different view.
     */
    private var showSoftInputRunnable: Runnable? = null
    /**
     * Built on the first showSelectBook call and reused afterwards. Its listener writes back into
     * this page.
     */
    private var selectBookParams: SelectBookDialog.Params? = null
    private var softInputTarget: View? = null
    /** The state view's loading view, shown on the page while a post is sent. */
    private var loadingView: View? = null
    @JvmField
    protected var imageAdapter: PublishPostAdapter? = null
    /**
     * Every divider that addDivider creates, so that onSkinUpdate can recolor them all.
     */
    private val dividerViewList: MutableList<View> = ArrayList()
    /**
     * The maximum number of selected books. showSelectBook enforces it and the toolbar uses it to
     * enable or disable add-book.
     */
    @JvmField
    protected var recommendMaxNum: Int = 1
    /**
     * When false, showSelectBook opens the picker even at the book limit, with no toast.
     */
    private var needNotifyMaxNumToast: Boolean = true
    /**
     * Limited once to the content length in initContentEditor and handed to the mention dialogs.
     * editLengthLimiter, by contrast, is re-limited for whichever editor bindEditText binds.
     */
    @JvmField
    protected val contentLengthLimiter: InputLengthLimiter = InputLengthLimiter()
    /**
     * Makes startEdit one-shot. Only the first call locks the publisher state and notifies the
     * listener.
     */
    @JvmField
    protected var editStarted: Boolean = false
    @JvmField
    protected var scoreSwitchDismissDelay: Int = 10
    /**
     * Used in getContentMaxToast. initContentEditor replaces this default with its own limit.
     */
    @JvmField
    protected var contentMaxLength: Int = 10000
    @JvmField
    protected var currentEditorType: Int = 5
    /**
     * Read by getTitleMaxToast. initTitleEditor sets it.
     */
    @JvmField
    protected var titleMaxLength: Int = 30
    /**
     * The action passed to showSelectBook when the page opens with ACTION_ADD_BOOKS. It is public
     * so a subclass or host can choose a different picker mode.
     */
    @JvmField
    var addBookAction: Int = 2

    /**
     * Routes each new-post result by resource state: 3 goes to failure with the code and message,
     * 1 shows the host's loading, and 2 goes to success as a new post. Other states are ignored.
     * The !! on getData means a state-2 resource must carry an HttpResult.
     */
    private val createObserver: Observer<UiResource<HttpResult<PostInfo>>> =
        Observer<UiResource<HttpResult<PostInfo>>> { resource ->
            val state = resource.getState()
            if (state == 3) {
                failure(resource.getCode(), resource.getMessage())
            } else if (state == 1) {
                pageListener?.showLoading()
            } else if (state == 2) {
                success(false, resource.getData()!!.getData())
            }
        }

    /**
     * Same routing as createObserver, but for results of submitPost, so success receives isEdit =
     * true.
     */
    private val editObserver: Observer<UiResource<HttpResult<PostInfo>>> =
        Observer<UiResource<HttpResult<PostInfo>>> { resource ->
            val state = resource.getState()
            if (state == 3) {
                failure(resource.getCode(), resource.getMessage())
            } else if (state == 1) {
                pageListener?.showLoading()
            } else if (state == 2) {
                success(true, resource.getData()!!.getData())
            }
        }

    /**
     * Keeps the cover draft that the cover maker returned on exit. In new-post mode it also
     * reports whether the cover inputs changed since that draft, so that openRenlaRia can drop a
     * stale draft.
     */
    private val coverCache = RenlaRiaChangeDetector()

    @JvmField
    protected val openParams: OpenPublishPostParams = stateController.getPublishParams()

    /**
     * Property initializers and init blocks run in declaration order, so this runs after
     * openParams is assigned and before publishPresenter and the views are created.
     */
    init {
        openParams.withType(mainType, postType)
    }

    /**
     * This page's own view model. It loads and saves drafts, sends posts and exposes the two
     * result LiveData streams the observers watch.
     */
    @JvmField
    protected val publishPresenter: PostPublishViewModel = PostPublishViewModel(mainType, postType)

    @JvmField
    protected val editLengthLimiter: InputLengthLimiter = InputLengthLimiter()

    private val contentContainer: View

    @JvmField
    protected val scrollView: NestedScrollView

    @JvmField
    protected var customLayout: LinearLayout

    @JvmField
    protected var toolbar: ToolbarContainer

    @JvmField
    protected val inputBoard: InputBoardContainerView

    /**
     * Inflates the shared layout, finds the fixed views and wires the toolbar. An override of
     * initToolbar runs inside this constructor, before a subclass's own properties are
     * initialized. When drafts are enabled, the stored draft post is requested at once.
     */
    init {
        setOrientation(LinearLayout.VERTICAL)
        setFocusableInTouchMode(true)
        View.inflate(context, R.layout.qk_novel_publish_base_layout, this)
        contentContainer = findViewById(R.id.content_container)
        // A tap on the empty area below the editors, while no book is selected, focuses the
        // current editor with the cursor at its end. Every tap starts editing.
        contentContainer.setOnClickListener {
            val adapter = bookAdapter
            if (adapter == null || adapter.getBooks().size == 0) {
                val text = currentEditText
                if (text != null) {
                    showSoftInput(text)
                    val editText = currentEditText!!
                    editText.setSelection(editText.getText()!!.length)
                }
            }
            startEdit()
        }
        scrollView = findViewById(R.id.scroll_view)
        customLayout = findViewById(R.id.custom_layout)
        toolbar = findViewById(R.id.tool_bar)
        toolbar.applyOpenParams(openParams)
        inputBoard = findViewById(R.id.input_board_container)
        initToolbar()
        if (openParams.isDraftEnable()) {
            publishPresenter.loadPostInfo(openParams)
        }
    }

    /**
     * Opens the cover maker for the given params. If its dialog is already showing, it only runs
     * the runnable. Otherwise it collects the title, text, books, quoted book names and tags as
     * the cover maker's inputs, picks a cover draft, and wires the callbacks that set the cover on
     * params and then run the runnable.
     */
    private fun openRenlaRia(params: PublishPostParams, runnable: Runnable?) {
        val holder = renlaRiaDialog
        if (holder != null && holder.isShowing()) {
            runnable?.run()
            return
        }
        val renlaRiaOpenParams = CommunityRenlaRiaApi.RenlaRiaOpenParams()
        renlaRiaOpenParams.page = "page_new_post"
        // In edit mode the cover maker is told whether the post content differs from the original,
        // as reported by isEditChanged.
        if (isEditMode()) {
            renlaRiaOpenParams.isEditChanged = isEditChanged(editPostInfo)
            renlaRiaOpenParams.isEditMode = true
        }
        renlaRiaOpenParams.userName = ServiceLocator.get(AccountManagerApi::class.java).getNickname()
        renlaRiaOpenParams.context = getContext()
        renlaRiaOpenParams.dataResourceName = coverResourceName
        renlaRiaOpenParams.title = params.getTitle()
        renlaRiaOpenParams.desc = params.getContent()
        val bookList: List<Books>? = params.getBookList()
        val coverBooks = ArrayList<CoverTempBook>()
        val bookNames = ArrayList<String>()
        // Title, content and every book's reading notes are joined without separators; this string
        // is only scanned for quoted book names below.
        val stringBuilder = StringBuilder()
        stringBuilder.append(params.getTitle())
        stringBuilder.append(params.getContent())
        if (bookList != null && !bookList.isEmpty()) {
            // Only books where `isNorvezaBook()` is true become cover books, but every selected
            // book's name and reading notes are collected. The cited work's author, if there is
            // one, replaces each book's author name.
            for (books in bookList) {
                if (books.isNorvezaBook()) {
                    val coverTempBook = CoverTempBook()
                    coverTempBook.bookId = books.getBookId()
                    coverTempBook.bookName = books.getBookName()
                    val citedWork = getCitedWork()
                    if (citedWork != null) {
                        coverTempBook.authorName = citedWork.getAuthorName()
                    } else {
                        coverTempBook.authorName = books.getAuthorName()
                    }
                    coverTempBook.imgUrl = books.getCoverUrl()
                    coverBooks.add(coverTempBook)
                }
                bookNames.add(books.getBookName())
                stringBuilder.append(books.getReadingNotes())
            }
        }
        // Book names quoted in the text are collected for the cover maker too
        val collector = BookNameParser()
        // The parser walks the joined text and the BookNameParser collector gathers the quoted
        // names. These are appended after the selected books' names, so a name can appear twice.
        ContentParser(stringBuilder.toString(), collector).parse(ContentAttr(getContext()))
        bookNames.addAll(collector.bookNames)
        renlaRiaOpenParams.books = coverBooks
        renlaRiaOpenParams.bookNames = bookNames
        val tagList: List<TagInfo>? = params.getTags()
        // Only tags whose tag type is 2 are passed on. If no tag qualifies, the list is still set,
        // but empty.
        if (tagList != null && !tagList.isEmpty()) {
            val tagNames = ArrayList<String>()
            for (tagInfo in tagList) {
                if (tagInfo.getTagType() == 2) {
                    tagNames.add(tagInfo.getTagName())
                }
            }
            renlaRiaOpenParams.tags = tagNames
        }
        // When editing, the original cover is copied onto params first. If the cover maker ends
        // through onCoverMissing, the post is then sent with its existing cover.
        val postInfo = editPostInfo
        if (postInfo != null) {
            params.setCoverInfo(postInfo.getCoverInfo())
            params.setCoverType(postInfo.getCoverType())
        }
        // Chooses the draft to open with. A cached draft from an earlier exit is reused, except in
        // new-post mode when the detector reports changed inputs, in which case the maker starts
        // fresh. With no cached draft, edit mode builds one from the post's remote cover URL, and
        // new-post mode passes null.
        val detector = coverCache
        var coverDraft: RenlaRiaData? = detector.coverInfo
        if (coverDraft == null) {
            if (isEditMode()) {
                coverDraft = RenlaRiaData()
                val coverInfo: ImageInfo? = editPostInfo?.getCoverInfo()
                coverDraft.setRemoteCoverUrl(coverInfo?.getUrl())
            }
        } else if (!isEditMode() && detector.hasChanged(renlaRiaOpenParams)) {
            coverDraft = null
        }
        renlaRiaDialog = CommunityRenlaRiaApi.createDialog(renlaRiaOpenParams, coverDraft,
            object : CommunityRenlaRiaPage.UiCallback {
                override fun onRenderFailed() {
                    pageListener?.dismissLoading()
                }

                override fun onSubmitStart() {
                    pageListener?.showLoading()
                }

                // The rendered cover was uploaded. Its URL, size, md5 and ids become the params'
                // cover. The cover type is 1 when no template was used and 2 when one was, and
                // then publishing proceeds through the runnable.
                override fun onTemplateResult(template: CoverTemplate?, result: FileUploadResult) {
                    pageListener?.dismissLoading()
                    val data: FileUploadedData = result.getUploadedData()
                    val imageInfo = ImageInfo()
                    imageInfo.setUrl(data.getUrl())
                    imageInfo.setWidth(result.getRequest().getWidth())
                    imageInfo.setHeight(result.getRequest().getHeight())
                    imageInfo.setSize(result.getRequest().getFileSize())
                    imageInfo.setImgOutId(result.getRequest().getMd5())
                    imageInfo.setObjectId(data.getObjectId())
                    imageInfo.setImgId(data.getFileId())
                    params.setCoverInfo(imageInfo)
                    params.setCoverType(if (template == null) 1 else 2)
                    runnable?.run()
                }

                // No cover was produced. Publishing still proceeds with whatever cover the params
                // already hold.
                override fun onCoverMissing() {
                    pageListener?.dismissLoading()
                    runnable?.run()
                }

                // Closing the maker keeps its draft for the next open and re-enables the publish
                // button that doPublish disabled. The runnable is not run, so nothing is sent.
                override fun onExit(draft: RenlaRiaData?) {
                    coverCache.coverInfo = draft
                    stateController.getPublisherState().publishBtn.enabled = true
                    updateViewState(stateController.getPublisherState())
                }
            })
    }

    /**
     * Applies one upload result to the image list. An image matches when the request's md5 equals
     * its imgOutId, and every matching image is updated. The list is copied, edited and set back
     * so the adapter receives a new list. A failed result still clears the uploading flag and
     * stores the image id, but it leaves the URLs untouched.
     */
    fun onImageUploaded(result: FileUploadResult) {
        val adapter = imageAdapter!!
        val request = result.getRequest()
        val list = ArrayList(adapter.getImages())
        for (imageInfo in list) {
            if (TextUtils.equals(request.getMd5(), imageInfo.getImgOutId())) {
                val uploadSuccess = result.isSuccess()
                imageInfo.setUploading(false)
                imageInfo.setFileContentType(request.getContentType())
                imageInfo.setUploadSuccess(uploadSuccess)
                imageInfo.setImgId(result.getImgId())
                if (uploadSuccess) {
                    val data: FileUploadedData? = result.getUploadedData()
                    if (data != null) {
                        val url = data.getUrl()
                        val thumbnailUrl = data.getThumbnailUrl()
                        val objectId = data.getObjectId()
                        imageInfo.setUrl(url)
                        imageInfo.setObjectId(objectId)
                        imageInfo.setThumbnailUrl(thumbnailUrl)
                    }
                }
            }
        }
        adapter.setImages(list)
    }

    /**
     * Runs when a retry batch ends. On success, the first call checks books and then publishes,
     * and later calls in the same batch do nothing because of imageChecked. On failure, only a
     * toast is shown.
     */
    private fun onImageUploadFinished(runnable: Runnable, success: Boolean) {
        pageListener?.dismissLoading()
        if (success) {
            if (!imageChecked) {
                imageChecked = true
                checkBookValidBeforePublish(runnable)
            }
        } else {
            showToast("图片上传失败")
        }
    }

    /**
     * Maps toolbar action codes to handlers after starting editing: 1 topic, 4 image, 2 book
     * picker with click tracking, 5 book-title mark, 8 emoji board, 7 outline board, 9 and 11 hide
     * the keyboard, 10 and 6 subclass hooks, 12 mention dialog. Any other code only starts
     * editing.
     */
    private fun initToolbarAction(action: Int) {
        startEdit()
        if (action == 1) {
            clickAddTopic()
        } else if (action == 4) {
            clickAddImg()
        } else if (action == 2) {
            val postType = publishPresenter.getPostType()
            val statApi = ServiceLocator.find(EventService::class.java)
            val map = HashMap<String, String>()
            map["post_type"] = postType.toString()
            statApi.trackClick("page_new_post", "page_new_post", "page_new_post_addbook_clk", map)
            showSelectBook(2)
        } else if (action == 5) {
            // The flag stops the inserted brackets from counting toward a tag refresh.
            isInsertEmoji = true
            insertBookTitleMark()
            isInsertEmoji = false
        } else if (action == 8) {
            val view = emojiSlidePageView
            if (view != null) {
                inputBoard.showCustomBoard(view)
            }
        } else if (action == 7) {
            showOutlineBoard()
        } else if (action == 9) {
            hideSoftInput()
        } else if (action == 10) {
            onHeaderAction()
        } else if (action == 6) {
            onExtraAction()
        } else if (action == 11) {
            hideSoftInput()
        } else if (action == 12) {
            // Opens the mention picker from the toolbar with at most 50 mentions and passes the
            // current mention count. On dismiss the keyboard is requested again. onMentionInput
            // opens the same dialog, but with true as the fourth argument.
            val editText = contentEditText!!
            val listener = DialogInterface.OnDismissListener { requestSoftInput() }
            val mentionCount = editText.getInsertDataCount(UserInsertData::class.java)
            showMentionUserDialog(getContext(), editText, contentLengthLimiter, false, 50, listener, mentionCount)
        }
    }

    // Collects the plain text, book ids and images and asks the toolbar for recommended tags when they changed
    private fun updateRecommendTags() {
        val content = StringBuilder()
        val text: AppCompatEditText? = contentEditText
        var bookIds = ""
        // Each mention's trimmed text is removed from the plain text, with every occurrence
        // replaced. For example, "hi @Ann read" with a mention "@Ann" becomes "hi  read" before
        // the outer trim.
        if (text != null && text.getText() != null) {
            val rangeManager: RangeManager = contentEditText!!.getRangeManager()
            var plainText = contentEditText!!.getText().toString()
            for (range in rangeManager.getRanges()) {
                val mentionText = range.getData()?.getText()?.toString()?.trim() ?: ""
                plainText = plainText.replace(mentionText, "", false)
            }
            content.append(plainText.trim { it <= ' ' })
        }
        // Only books whose isNorvezaBook is true give an id and reading notes. Ids are joined with
        // a leading comma that is stripped below, so ids 11 and 22 give ",11,22" and then "11,22".
        val bookIdBuilder = StringBuilder()
        val selectedBookList = getSelectedBookList()
        if (selectedBookList != null && !selectedBookList.isEmpty()) {
            for (books in selectedBookList) {
                if (books.isNorvezaBook()) {
                    bookIdBuilder.append(",")
                    bookIdBuilder.append(books.getSourceBookId())
                    if (!TextUtils.isEmpty(books.getReadingNotes())) {
                        content.append(books.getReadingNotes().trim { it <= ' ' })
                    }
                }
            }
        }
        val contentText: String
        // The request text is capped at 200 characters. A 250-character body sends only its first
        // 200 characters.
        if (content.length > 200) {
            contentText = content.substring(0, 200)
        } else {
            contentText = content.toString()
        }
        if (bookIdBuilder.length > 0) {
            bookIds = bookIdBuilder.substring(1)
        }
        // Images are compared as their Gson JSON, so a change in any image field, such as the
        // upload URL, counts as a change.
        val images = Gson().toJson(imageAdapter!!.getImages())
        if (!TextUtils.equals(lastRecommendContent, contentText) || !TextUtils.equals(lastRecommendBookIds, bookIds)
            || !TextUtils.equals(lastRecommendImages, images)) {
            lastRecommendContent = contentText
            lastRecommendBookIds = bookIds
            lastRecommendImages = images
            toolbar.loadRecommendTags(contentText, bookIds, images)
        }
    }

    /**
     * Runs the runnable directly unless the post under edit has invalid book extras. In that case
     * BookInfoChecker fetches book info first. A failure shows a retry dialog whose button calls
     * this method again, and that dialog sets no other button.
     */
    private fun checkBookValidBeforePublish(runnable: Runnable) {
        val postInfo = editPostInfo
        if (postInfo != null && !postInfo.isBookExtraValid()) {
            val selectedBookList = getSelectedBookList()
            val callback = BookInfoChecker.Callback { valid, _ ->
                if (valid) {
                    runnable.run()
                } else {
                    val builder = PlatformDialog.Builder(getContext())
                    builder.setTitle("书籍信息获取失败，请重试。")
                    builder.setDialogId(2202)
                    builder.setPositiveButton("重试") { _, _ -> checkBookValidBeforePublish(runnable) }
                    builder.create().show()
                }
            }
            BookInfoChecker.check(selectedBookList,
                PublishBooksCallback(publishPresenter, false, selectedBookList, callback))
        } else {
            runnable.run()
        }
    }

    private fun clickAddImg() {
        // Repeated taps within ClickUtils' interval are ignored.
        if (!ClickUtils.isClickable()) {
            return
        }
        // The grid holds at most 9 images. At 9, only a toast is shown and the picker does not
        // open.
        if (imageAdapter!!.getImages().size == 9) {
            showToast("最多选择9张图片")
            return
        }
        val postType = publishPresenter.getPostType()
        val statApi = ServiceLocator.find(EventService::class.java)
        val map = HashMap<String, String>()
        map["post_type"] = postType.toString()
        statApi.trackClick("page_new_post", "page_new_post", "page_new_post_addpicture_clk", map)
        hideSoftInput()
        // Only the remaining slots can be picked: with 4 images already present, the picker allows
        // 5.
        val count = 9 - imageAdapter!!.getImages().size
        // Each picked item becomes an uploading ImageInfo. The item's link URL becomes imgOutId,
        // which is the key onImageUploaded later matches against the upload request's md5. Upload
        // results then update these entries in place.
        PostUploadImgHelper.pickImage(getContext(), count) { list ->
            if (list != null && !list.isEmpty()) {
                val imageList = ArrayList(imageAdapter!!.getImages())
                for (item in list) {
                    val info = ImageInfo()
                    info.setFilePath(item.getIconUrl())
                    info.setSize(item.getDuration())
                    info.setImgOutId(item.getLinkUrl())
                    info.setWidth(item.getWidth())
                    info.setHeight(item.getHeight())
                    info.setUploading(true)
                    imageList.add(info)
                }
                imageAdapter!!.setImages(imageList)
                onContentChanged()
            }
            PostUploadImgHelper.uploadImages("post", list) { result -> onImageUploaded(result) }
        }
    }

    /**
     * Handles a failed publish or edit. It hides loading and re-enables the publish button after
     * 300 ms, then branches on the code: "1001" opens login, "40145" with a message shows a dialog
     * and tracks its exposure and click, and "4012" shows the circle join dialog. Any other code
     * shows the message, or a generic toast that depends on the mode.
     */
    protected open fun failure(code: String?, message: String?) {
        pageListener?.dismissLoading()
        postDelayed({
            stateController.getPublisherState().publishBtn.enabled = true
            updateViewState(stateController.getPublisherState())
        }, 300L)
        if (TextUtils.equals(code, "1001")) {
            // When the login callback reports -3, the stored publishParams are sent again through
            // the call that matches the mode.
            ServiceLocator.get(AccountManagerApi::class.java).showLoginPage(getContext()) { result ->
                if (result == -3) {
                    if (isEditMode()) {
                        publishPresenter.submitPost(publishParams)
                    } else {
                        publishPresenter.uploadPost(publishParams)
                    }
                }
            }
        } else if (TextUtils.equals(code, "40145") && !TextUtils.isEmpty(message)) {
            val builder = PlatformDialog.Builder(getContext())
            builder.setTitle("推荐书不合规")
            builder.setMessage(message)
            builder.setDialogId(1002)
            builder.setNegativeButton("我知道了") { dialog, _ ->
                dialog.dismiss()
                ServiceLocator.find(EventService::class.java)
                    .trackClick("page_new_post", "page_new_post", "page_new_post_not_compliant_wnd_clk", null)
            }
            builder.create().show()
            ServiceLocator.find(EventService::class.java)
                .trackExposure("page_new_post", "page_new_post", "page_new_post_not_compliant_wnd_expose", null)
        } else if (TextUtils.equals(code, "4012")) {
            // Code "4012" joins the circle and then runs `doPublish` again, which rebuilds the
            // params.
            publishPresenter.getDraftRepository().showJoinDialog(getContext(), circleInfo!!) { doPublish() }
        } else if (!TextUtils.isEmpty(message)) {
            showToast(message)
        } else {
            showToast(if (isEditMode()) "编辑失败" else "发表失败")
        }
    }

    /**
     * Hook reported as has_link_people in the success tracking. The base page always reports
     * false.
     */
    protected open fun hasLinkPeople(): Boolean {
        return false
    }

    override fun onToolbarStateChanged(changed: Boolean) {
        toolbar.trackExposures()
    }

    open fun hideSoftInput() {
        AndroidUtils.hideSoftInput(getContext(), currentEditText)
    }

    /**
     * Builds the emoji board and, when the template groups are valid, the outline board. It then
     * keeps the toolbar's emoji mode in step with the input board's state and forwards keyboard
     * height changes to the board. Opening with postType 0 and ACTION_OUTLINE shows the outline
     * board at once.
     */
    protected open fun initKeyboardCompat(list: List<OutlineTemple.TempleGroup>?) {
        emojiSlidePageView = EmojiSlidePageView(getContext())
        emojiSlidePageView!!.loadPages()
        emojiSlidePageView!!.setOnItemClickedListener(object : EmojiSlidePageView.OnItemClickedListener {
            override fun onItemClicked(emoji: EmojiItem) {
                if (currentEditText is EmojiIconEditText) {
                    isInsertEmoji = true
                    // An emoji is inserted only into a focused editor and only if the length
                    // limiter allows it. Only inserted emoji are saved as recent.
                    if (currentEditText!!.isFocused()) {
                        val editText = currentEditText
                        val text = emoji.getPath()
                        if (editLengthLimiter.canInsert(editText, text)) {
                            currentEditText!!.commitEmojiText(emoji.getPath())
                            saveRecentEmoji(emoji)
                        }
                    }
                    isInsertEmoji = false
                }
            }

            override fun onDeleteClicked() {
                if (currentEditText is EmojiIconEditText) {
                    isInsertEmoji = true
                    if (currentEditText!!.isFocused()) {
                        currentEditText!!.sendDeleteKey()
                    }
                    isInsertEmoji = false
                }
            }
        })
        if (OutlineTemple.isTempleGroupValid(list)) {
            outlineInputView = OutlineInputView(getContext())
            outlineInputView!!.setOutlineGroups(list)
            // The outline board shares editLengthLimiter, so its inserts obey the focused editor's
            // limit. Its before and after callbacks bracket each insert with isInsertEmoji.
            outlineInputView!!.setEditValidator(editLengthLimiter)
            outlineInputView!!.setEditText(currentEditText)
            outlineInputView!!.setOnSelectOutlineListener(object : OutlineInputView.OnSelectOutlineListener {
                override fun onAfterInsert(group: OutlineTemple.TempleGroup) {
                    isInsertEmoji = false
                }

                override fun onBeforeInsert(group: OutlineTemple.TempleGroup) {
                    isInsertEmoji = true
                }
            })
        } else {
            toolbar.setOutlineVisible(false)
        }
        val board = inputBoard
        board.setTopView(contentContainer)
        board.setOnInputBoardActionCallback { state, customBoard ->
            if (state != InputBoardContainerView.BoardState.KEYBOARD && state != InputBoardContainerView.BoardState.UNKNOWN) {
                if (state == InputBoardContainerView.BoardState.CUSTOM) {
                    if (customBoard !== emojiSlidePageView && customBoard != null) {
                        if (customBoard === outlineInputView) {
                            toolbar.setEmojiMode(2)
                        }
                    } else {
                        toolbar.setEmojiMode(1)
                    }
                }
            } else {
                toolbar.setEmojiMode(0)
            }
        }
        // The watcher is bound to the activity found from this view's context. Each visibility and
        // height change it reports is passed to the input board.
        val keyboardObserver = KeyboardHeightWatcher()
        keyboardObserver.setActivity(SkinHelper.findActivity(getContext()))
        keyboardObserver.setKeyboardListener { visible, height -> board.onKeyboardVisibilityChanged(visible, height) }
        val postType = openParams.getPostType()
        val action = openParams.getAction()
        if (postType == 0 && TextUtils.equals("ACTION_OUTLINE", action)) {
            showOutlineBoard()
        }
    }

    /**
     * Subclasses that override this must call super, because this is where the toolbar gets its
     * callback, its state view and its action listener.
     */
    @CallSuper
    protected open fun initToolbar() {
        toolbar.setUiCallback(this)
        toolbar.setTemplateStateView(templateState)
        toolbar.setListener { action -> initToolbarAction(action) }
    }

    override fun onToolbarEvent(type: Int, params: Map<*, *>?) {
    }

    protected open fun onAddBook(books: Books): Boolean {
        return false
    }

    override fun onPageSelected() {
    }

    protected open fun isEditChanged(info: PostInfo?): Boolean {
        return false
    }

    /**
     * Runs its body only once. It locks the publisher state, calls onDraftChanged, tells the host
     * which main and post type is being edited, and schedules the toolbar's type-switch tip.
     */
    open fun startEdit() {
        if (!editStarted) {
            editStarted = true
            updateViewState(stateController.getPublisherState().setHasLocked(true))
            onDraftChanged()
            val listener = pageListener
            if (listener != null) {
                listener.onStartEdit(publishPresenter.getMainPostType(), publishPresenter.getPostType())
            }
            toolbar.scheduleTypeSwitchTip()
        }
    }

    override fun refreshRecommendTags() {
        // Posting with a 10 ms delay runs the refresh on a later pass of the main loop, after the
        // current text change or list update has been applied.
        postDelayed({ updateRecommendTags() }, 10L)
    }

    open fun onSelectedBookCountChanged(count: Int) {
        // The toolbar compares this count with recommendMaxNum to enable or disable adding books.
        toolbar.updateAddBookEnabled(count, recommendMaxNum)
    }

    protected open fun onExtraAction() {
    }

    protected open fun setToolbarPost(info: PostInfo?) {
        if (info != null) {
            toolbar.updatePostInfo(info)
        }
    }

    override fun onPageUnselected() {
    }

    protected open fun setSelectedBooks(list: List<@JvmSuppressWildcards Books>?) {
        val adapter = bookAdapter
        if (adapter != null) {
            adapter.setBooks(list)
        }
    }

    /**
     * Tracks the request and disables the publish button, then builds fresh params. Edit mode
     * calls submitPost and new-post mode calls uploadPost, directly or through the cover maker's
     * runnable when needPostCover is set. The button is re-enabled by success, failure or the
     * cover maker's exit.
     */
    protected open fun doPublish() {
        val statEvent = StatHelper.create("page_new_post_publish_request")
        val params = openParams
        statEvent.add("topic_id", params.getTopicId())
        statEvent.add("post_type", PostInfo.getTypeStatString(params.getType().toString()))
        statEvent.send()
        // With a post cover, the publish-click event is not sent here.
        if (!needPostCover) {
            PostPublishTracker.trackPublishClick(params.getFrom(), params.getType(), params.getPostType())
        }
        stateController.getPublisherState().publishBtn.enabled = false
        updateViewState(stateController.getPublisherState())
        publishParams = buildPublishParams().build()
        val editMode = isEditMode()
        if (editMode) {
            if (needPostCover) {
                openRenlaRia(publishParams!!, Runnable { publishPresenter.submitPost(publishParams) })
            } else {
                publishPresenter.submitPost(publishParams)
            }
        } else if (needPostCover) {
            openRenlaRia(publishParams!!, Runnable { publishPresenter.uploadPost(publishParams) })
        } else {
            publishPresenter.uploadPost(publishParams)
        }
    }

    /**
     * Fills the page from an existing post. Only a non-empty title and a non-empty book list are
     * applied, and the content text is not set here. The toolbar receives the post through
     * bindPostInfo only when it is non-null, and through updatePostInfo in every case, including
     * null.
     */
    open fun bindPost(postInfo: PostInfo?) {
        editPostInfo = postInfo
        if (postInfo != null) {
            if (titleEditText != null) {
                val title = postInfo.getTitle()
                if (!TextUtils.isEmpty(title)) {
                    titleEditText!!.setText(title)
                }
            }
            if (bookAdapter != null) {
                val bookList: List<Books>? = postInfo.getBookList()
                if (bookList != null && bookList.size > 0) {
                    bookAdapter!!.setBooks(bookList)
                }
            }
            toolbar.bindPostInfo(postInfo)
        }
        toolbar.updatePostInfo(postInfo)
    }

    open fun requestContentFocus() {
        val view: View? = contentEditText
        view?.requestFocus()
    }

    /**
     * Makes the given editor the target of emoji, outline and inserts. It applies its length limit
     * and toast to editLengthLimiter and points the input board and outline view at it. If the
     * editor already has focus, editing starts and the keyboard is requested.
     */
    protected open fun bindEditText(editText: EmojiIconEditText, maxLength: Int, toast: String?) {
        currentEditText = editText
        if (editText.hasFocus()) {
            startEdit()
            showSoftInput(editText)
        }
        editLengthLimiter.setLimit(maxLength, toast)
        val board: InputBoardContainerView? = inputBoard
        board?.setEditTextView(editText)
        val outline = outlineInputView
        outline?.setEditText(editText)
    }

    /**
     * The common path for every user change: it marks the content changed, starts editing if
     * needed and notifies the draft hook.
     */
    protected open fun onContentChanged() {
        contentChanged = true
        startEdit()
        onDraftChanged()
    }

    /**
     * Sets the book limit. When notifyMaxToast is false, showSelectBook no longer blocks at the
     * limit.
     */
    open fun setBookLimit(maxCount: Int, notifyMaxToast: Boolean) {
        recommendMaxNum = maxCount
        needNotifyMaxNumToast = notifyMaxToast
    }

    /**
     * Opens the book picker. Action 13 opens it in append mode with an empty preselection and no
     * upper limit. Other actions preselect the current books and use recommendMaxNum. The picker
     * view comes from the host on first use, which needs a non-null pageListener, and its mismatch
     * template is set from post types 0, 1 or 2.
     */
    open fun showSelectBook(action: Int) {
        val books: List<Books>?
        if (action == 13) {
            books = ArrayList()
        } else {
            books = getSelectedBookList()
        }
        // At the limit with the toast enabled, only the toast is shown. For example, with a limit
        // of 1 and one book selected, the picker does not open.
        if (needNotifyMaxNumToast && books != null && books.size >= recommendMaxNum) {
            showToast("最多添加" + recommendMaxNum + "本书")
        } else {
            hideSoftInput()
            val view = selectBookView
            val viewModel = publishPresenter
            if (view == null) {
                selectBookView = pageListener!!.getSelectBookView()
                if (viewModel.getPostType() == 0) {
                    selectBookView!!.setNeedMismatchTemplate(0)
                } else if (viewModel.getPostType() == 1) {
                    selectBookView!!.setNeedMismatchTemplate(1)
                } else if (viewModel.getPostType() == 2) {
                    selectBookView!!.setNeedMismatchTemplate(2)
                }
            }
            if (selectBookParams == null) {
                selectBookParams = SelectBookDialog.Params()
                selectBookParams!!.setStateView(templateState)
                selectBookParams!!.setSelectBookView(selectBookView)
                selectBookParams!!.setListener(object : OnSelectBookListener {
                    // Inserts shared text into the current editor as its own paragraph. If the
                    // content editor has no focus, it is focused first and the insert goes at the
                    // end of the text.
                    override fun onInsertText(shareText: String?) {
                        if (TextUtils.isEmpty(shareText)) {
                            return
                        }
                        var text: String = shareText!!
                        val page = this@BasePublishPage
                        if (!TextUtils.isEmpty(text) && page.currentEditText != null) {
                            var length = text.length
                            val selectionStart: Int
                            if (page.contentEditText!!.hasFocus()) {
                                if (page.currentEditText!!.isFocused()) {
                                    selectionStart = page.currentEditText!!.getSelectionStart()
                                } else {
                                    selectionStart = page.currentEditText!!.length()
                                }
                            } else {
                                page.contentEditText!!.requestFocus()
                                selectionStart = page.currentEditText!!.length()
                            }
                            val editable: CharSequence = page.currentEditText!!.getText() ?: ""
                            val textLength = editable.length
                            // Keep the inserted text on its own line
                            if (selectionStart > 0) {
                                val previous = selectionStart - 1
                                if (previous < textLength && editable[previous] != '\n') {
                                    text = "\n" + text
                                    length++
                                }
                            }
                            if (selectionStart < textLength && editable[selectionStart] != '\n') {
                                text = text + "\n"
                            }
                            val limiter: InputLengthLimiter? = page.editLengthLimiter
                            if (limiter == null || limiter.canInsert(page.currentEditText, text)) {
                                if (page.currentEditText!!.getText() != null) {
                                    page.currentEditText!!.getText()!!.insert(selectionStart, text)
                                }
                                page.currentEditText!!.setSelection(selectionStart + length)
                            }
                        }
                        page.showToast("添加成功")
                    }

                    // Each added book goes to the onAddBook hook. The hook's return value is
                    // ignored here.
                    override fun onBooksAdded(list: List<Books>?) {
                        if (list != null && !list.isEmpty()) {
                            for (i in 0 until list.size) {
                                val books = list[i]
                                this@BasePublishPage.onAddBook(books)
                            }
                        }
                    }

                    // Replaces the selected books with the picker's list, refreshes the tags and
                    // scrolls to the bottom on a later main-loop pass so the new rows are laid
                    // out. The post is then marked changed.
                    override fun onBooksSelected(list: List<Books>?) {
                        val page = this@BasePublishPage
                        page.setSelectedBooks(list)
                        page.refreshRecommendTags()
                        Handler().post(ScrollToBottomRunnable(this@BasePublishPage))
                        page.onContentChanged()
                    }

                    // The keyboard comes back only when the picker reports that focus should be
                    // restored.
                    override fun onDismiss(dialog: DialogInterface?) {
                        val page = this@BasePublishPage
                        if (page.selectBookParams!!.needRestoreFocus()) {
                            page.showSoftInput(page.currentEditText)
                        }
                    }
                })
            }
            // Append mode, action 13, lifts the cap. Otherwise the book limit applies.
            selectBookParams!!.setMaxCount(if (action == 13) Int.MAX_VALUE else recommendMaxNum)
            selectBookParams!!.setSelectedBooks(books)
            selectBookParams!!.setAppendMode(action == 13)
            SelectBookDialog.show(getContext(), selectBookParams, viewModel.getPostType().toString())
        }
    }

    /**
     * Shows the draft dialog. Keep saves a draft snapshot built at the time of the click, not the
     * one passed to the dialog, and then runs the runnable. Discard deletes the stored draft, runs
     * the runnable, and then clears the editors if clearAfterDiscard is set.
     */
    protected open fun showSaveDraftDialog(message: String?, clearAfterDiscard: Boolean, runnable: Runnable) {
        val context = getContext()
        val draftPost = getDraftPost()
        val callback = object : DraftDialog.Listener {
            override fun onKeep() {
                val page = this@BasePublishPage
                page.hideSoftInput()
                page.publishPresenter.saveDraft(page.getDraftPost(), page.openParams)
                runnable.run()
            }

            override fun onDiscard() {
                val page = this@BasePublishPage
                page.hideSoftInput()
                page.deleteDraft()
                runnable.run()
                if (clearAfterDiscard) {
                    page.clearContent()
                }
            }
        }
        publishPresenter.showDraftDialog(context, message, draftPost, callback)
    }

    override fun onBooksChanged() {
        onContentChanged()
    }

    override fun onBookRemoved(books: Books?) {
        onContentChanged()
    }

    override fun onPageVisibleChanged(visible: Boolean) {
        // A new post with content is saved as a draft when the page is hidden. Edit mode never
        // saves drafts here.
        if (!visible && isNeedSaveDraft() && !isEditMode()) {
            publishPresenter.saveDraft(getDraftPost(), openParams)
        }
    }

    /**
     * Shows the keyboard for a view 200 ms later. A pending request for a different view is
     * cancelled and that view loses focus, so the latest target wins. A repeated request for the
     * same target posts another task without removing the first.
     */
    protected open fun showSoftInput(target: View?) {
        val runnable = showSoftInputRunnable
        if (runnable != null && softInputTarget !== target) {
            removeCallbacks(runnable)
            val previous = softInputTarget
            previous?.clearFocus()
        }
        val newRunnable = Runnable { AndroidUtils.showSoftInput(target!!.getContext(), target) }
        showSoftInputRunnable = newRunnable
        softInputTarget = target
        postDelayed(newRunnable, 200L)
    }

    override fun onCircleChanged(info: CircleInfo?) {
        circleInfo = info
    }

    protected open fun showToast(toast: String?) {
        ServiceLocator.get(AdService::class.java).showToast(toast)
    }

    /**
     * Triggered from typing in the mention-aware editor, with true as the fourth argument. The
     * toolbar entry uses false.
     */
    override fun onMentionInput(index: Int) {
        val editText = contentEditText!!
        val listener = DialogInterface.OnDismissListener { requestSoftInput() }
        val mentionCount = editText.getInsertDataCount(UserInsertData::class.java)
        showMentionUserDialog(getContext(), editText, contentLengthLimiter, true, 50, listener, mentionCount)
    }

    /**
     * Adds a vertical list of selected books with 20 dp side margins and a bottom gap from
     * getRecommendBookItemBottomMargin. Opening with postType 0 and ACTION_ADD_BOOKS shows the
     * picker at once, using addBookAction.
     */
    protected open fun initBookList() {
        val recyclerView = RecyclerView(getContext())
        recyclerView.setOverScrollMode(2)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        bookAdapter = SelectedBookAdapter()
        bookAdapter!!.setShowSearchHighLight(false)
        bookAdapter!!.setSelectionListener(this)
        recyclerView.setAdapter(bookAdapter)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = getContext().getResources().getDimension(R.dimen.dp_20).toInt()
                outRect.right = getContext().getResources().getDimension(R.dimen.dp_20).toInt()
                outRect.bottom = getRecommendBookItemBottomMargin()
            }
        })
        customLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = openParams
        val postType = params.getPostType()
        val action = params.getAction()
        if (postType == 0 && TextUtils.equals("ACTION_ADD_BOOKS", action)) {
            showSelectBook(addBookAction)
        }
        bookAdapter!!.setRecommendHidden(postType)
    }

    /**
     * Creates the mention-aware content editor and a hint TextView stacked in one RelativeLayout
     * and appends them to customLayout. It applies the length filter, the recommend-tag watcher
     * and a focus listener that binds the editor. The content limiter gets the same limit, and the
     * editor is bound last so it becomes the default target.
     */
    protected open fun initContentEditor(maxLength: Int) {
        contentMaxLength = maxLength
        val group: ViewGroup = RelativeLayout(getContext())
        val groupParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        customLayout.addView(group, groupParams)
        contentEditText = MentionEditText(getContext())
        contentEditText!!.setMEditDataListener(this)
        contentEditText!!.setBackground(null)
        contentEditText!!.setGravity(Gravity.TOP)
        contentEditText!!.setHint("分享你此刻的想法")
        contentEditText!!.setLineSpacing(2.0f, 1.0f)
        val textSize = getContext().getResources().getDimension(R.dimen.dp_16).toInt().toFloat()
        contentEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        contentEditText!!.setMinHeight(getContext().getResources().getDimension(R.dimen.dp_80).toInt())
        contentEditText!!.setPadding(
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_8).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(), 0
        )
        val sdkInt = Build.VERSION.SDK_INT
        // Line height needs API 28 and the selection handle needs API 29. Older devices keep the
        // defaults.
        if (sdkInt >= 28) {
            contentEditText!!.setLineHeight(getContext().getResources().getDimension(R.dimen.dp_22).toInt())
            if (sdkInt >= 29) {
                contentEditText!!.setTextSelectHandle(R.color.post_edittext_text_select_handle)
            }
        }
        // setFilters replaces any earlier filters, so the emoji-aware length filter is the only
        // one on the content editor.
        val filters = arrayOf<InputFilter>(EmojiLengthFilter(maxLength, getContentMaxToast()))
        contentEditText!!.setFilters(filters)
        contentEditText!!.addTextChangedListener(getRecommendTagTextWatcher())
        contentEditText!!.setOnEditTextClickListener(object : EmojiIconEditText.EditTextClickListener {
            override fun onTap() {
            }

            override fun onTouchDown() {
            }
        })
        // Focusing the content editor starts editing, asks for the keyboard and rebinds the emoji,
        // outline and limiter targets to it.
        contentEditText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                startEdit()
                showSoftInput(contentEditText)
                bindEditText(contentEditText!!, maxLength, getContentMaxToast())
            }
        }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 8.0f)
        contentEditText!!.setLayoutParams(layoutParams)
        group.addView(contentEditText)
        // The hint view is laid over the editor in the same `RelativeLayout`.
        contentEditorHintView = TextView(getContext())
        contentEditorHintView!!.setText("分享你此刻的想法")
        contentEditorHintView!!.setIncludeFontPadding(false)
        contentEditorHintView!!.setLineSpacing(DensityUtils.dip2px(getContext(), 4.0f).toFloat(), 1.0f)
        contentEditorHintView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dp_16).toInt().toFloat())
        contentEditorHintView!!.setPadding(
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_8).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(), 0
        )
        // The hint reuses the editor's LayoutParams object, so both views share one instance with
        // the same 8 dp bottom margin.
        contentEditorHintView!!.setLayoutParams(layoutParams)
        // The movement method is given the content editor, so touches on the hint view are handled
        // with that editor in mind.
        val movementMethod = LinkTouchMovementMethod()
        movementMethod.setEditText(contentEditText)
        contentEditorHintView!!.setMovementMethod(movementMethod)
        group.addView(contentEditorHintView)
        contentEditorHintView!!.setVisibility(if (!contentEditorHintEnabled) View.GONE else View.VISIBLE)
        contentLengthLimiter.setLimit(maxLength, getContentMaxToast())
        bindEditText(contentEditText!!, contentMaxLength, getContentMaxToast())
    }

    /**
     * Finishes a sent post. It hides loading, deletes the draft, notifies observers and the host,
     * and dispatches a JS event whose params are the post's Gson JSON. Any JSON error is
     * swallowed. It then closes the cover dialog, sends creation tracking and re-enables the
     * publish button after 300 ms.
     */
    protected open fun success(isEdit: Boolean, postInfo: PostInfo?) {
        val listener = pageListener
        listener?.dismissLoading()
        deleteDraft()
        val params = openParams
        if (isEdit) {
            if (postInfo != null) {
                ObserverManager.get(PostEditListener::class.java).onPostEdited(postInfo)
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("event_type", "kknovel_post_edited")
                    val json = Gson().toJson(postInfo)
                    jsonObject.put("params", JSONObject(json))
                    ServiceLocator.get(BookshelfApi::class.java).handle("dispatchJsEvent", jsonObject.toString())
                } catch (e: Exception) {
                }
            }
            listener?.onEditSuccess(params.getTopicId(), params.getPostId())
        } else if (postInfo != null) {
            ObserverManager.get(PostCreateListener::class.java).onPostCreated(postInfo, params.getFrom())
            try {
                val jsonObject = JSONObject()
                jsonObject.put("event_type", "kknovel_post_create")
                val json = Gson().toJson(postInfo)
                jsonObject.put("params", JSONObject(json))
                ServiceLocator.get(BookshelfApi::class.java).handle("dispatchJsEvent", jsonObject.toString())
            } catch (e: Exception) {
            }
            listener?.onPublishSuccess(postInfo, params.getTopicId())
            // Views waiting for a publish (the publish guide) hear it too.
            ServiceLocator.get(PublishSuccessListener::class.java)?.onPublishSuccess(postInfo, params.getTopicId())
        }
        val holder = renlaRiaDialog
        holder?.dismiss()
        val outline = outlineInputView
        val usingTemplate = outline != null && outline.isClickedOutline()
        val viewModel = publishPresenter
        val mainType = viewModel.getMainPostType()
        val postType = viewModel.getPostType()
        val fromTag = params.getFrom()
        val topic = topicInfo
        val tags: List<TagInfo>? = postInfo?.getTags()
        val linkPeople = hasLinkPeople()
        val map = HashMap<String, String?>()
        map["using_templete"] = if (usingTemplate) "1" else "0"
        map["main_post_type"] = mainType.toString()
        map["post_type"] = postType.toString()
        map["from_tag"] = fromTag
        map["has_link_people"] = if (linkPeople) "1" else "0"
        // Tag names are joined with "_" and the last separator is cut: tags A and B give "A_B_"
        // and then "A_B".
        if (tags != null && !tags.isEmpty()) {
            val builder = StringBuilder()
            for (tagInfo in tags) {
                builder.append(tagInfo.getTagName())
                builder.append("_")
            }
            map["tag_list"] = builder.substring(0, builder.length - 1)
        }
        if (topic != null) {
            if (!TextUtils.isEmpty(topic.getOperationTag())) {
                map["topic_operation_tag"] = topic.getOperationTag()
            }
            if (!TextUtils.isEmpty(topic.getTopicFrom())) {
                map["reco_type"] = topic.getTopicFrom()
            }
        }
        ServiceLocator.get(EventService::class.java)
            .trackCustom("page_new_post", "page_new_post_create_success", map)
        postDelayed({
            stateController.getPublisherState().publishBtn.enabled = true
            updateViewState(stateController.getPublisherState())
        }, 300L)
    }

    override fun confirmTag(tagInfo: TagInfo): Boolean {
        return false
    }

    /**
     * Appends a 0.5 dp line with 20 dp side margins to customLayout. The line is remembered so
     * onSkinUpdate can recolor it.
     */
    protected open fun addDivider(bottomMargin: Int) {
        val view = View(getContext())
        view.setBackgroundColor(getContext().getResources().getColor(R.color.CO5))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimension(R.dimen.dp_0_5).toInt())
        params.rightMargin = getContext().getResources().getDimension(R.dimen.dp_20).toInt()
        params.leftMargin = params.rightMargin
        params.bottomMargin = bottomMargin
        view.setLayoutParams(params)
        customLayout.addView(view)
        dividerViewList.add(view)
    }

    protected open fun onHeaderAction() {
    }

    protected open fun getCitedWork(): CitedWork? {
        return null
    }

    protected open fun getContentEditor(): EditText? {
        return contentEditText
    }

    protected open fun getContentMaxToast(): String {
        return "最多输入" + contentMaxLength + "字"
    }

    /**
     * Snapshots the editor as a PostInfo for saving. It stores the trimmed title and content, the
     * content's mention text as a single rich item of type 1, images, books, toolbar tags, the
     * push flag, the topic, circle and scope, and the save time in seconds.
     */
    protected open fun getDraftPost(): PostInfo {
        val postInfo = PostInfo()
        val viewModel = publishPresenter
        postInfo.setType(viewModel.getMainPostType().toString())
        postInfo.setPostType(viewModel.getPostType())
        postInfo.setUserId(ServiceLocator.get(AccountManagerApi::class.java).getUserId())
        val titleEditor = getTitleEditor()
        if (titleEditor != null && titleEditor.getText() != null) {
            postInfo.setTitle(titleEditor.getText().toString().trim { it <= ' ' })
        }
        val contentEditor = getContentEditor()
        if (contentEditor != null && contentEditor.getText() != null) {
            postInfo.setContent(contentEditor.getText().toString().trim { it <= ' ' })
        }
        val text: AppCompatEditText? = contentEditText
        if (text != null && text.getText() != null) {
            val mentionText: String? = contentEditText!!.getMentionText()
            val plainText: String? = mentionText?.trim()
            val richContent = RichContent()
            val richData = RichData()
            richData.text = plainText
            richContent.type = 1
            richContent.data = richData
            val richContents = ArrayList<RichContent>()
            richContents.add(richContent)
            postInfo.setRichContent(richContents)
        }
        val adapter = imageAdapter
        if (adapter != null) {
            postInfo.setImgList(adapter.getImages())
        }
        postInfo.setBookList(getSelectedBookList())
        toolbar.fillMentionTags(postInfo)
        val draftInfo = editPostInfo
        if (draftInfo != null) {
            // Only a post under edit carries its book-extra validity into the draft.
            postInfo.setBookExtraValid(draftInfo.isBookExtraValid())
        }
        // The push flag is 1 only when the toolbar reports true. Both false and null give 0.
        postInfo.setNeedPush(if (true == toolbar.isNeedSeekBookNotice()) 1 else 0)
        val topicView = publishTopicView
        if (topicView != null) {
            val topic: TopicInfo? = topicView.getTopicInfo()
            if (topic != null) {
                val topicList = ArrayList<TopicInfo>()
                topicList.add(topic)
                postInfo.setTopicList(topicList)
            }
        }
        val circle = circleInfo
        if (circle != null) {
            postInfo.setCircleInfo(circle)
        }
        postInfo.setDraftSaveTime(System.currentTimeMillis() / 1000L)
        val scope = scopeOption
        if (scope != null) {
            postInfo.setAvailableScope(scope.scope.scopeId)
        }
        return postInfo
    }

    override fun getMentionManager(): RangeManager {
        return contentEditText!!.getRangeManager()
    }

    protected open fun getRecommendBookItemBottomMargin(): Int {
        return getContext().getResources().getDimension(R.dimen.dp_20).toInt()
    }

    /**
     * Creates the watcher once and returns the same instance on later calls. Every change after
     * the text settles calls onDraftChanged.
     */
    protected open fun getRecommendTagTextWatcher(): TextWatcher {
        if (recommendTagTextWatcher == null) {
            recommendTagTextWatcher = object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    this@BasePublishPage.onDraftChanged()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    val page = this@BasePublishPage
                    // Typed letters or digits trigger a tag refresh once the threshold is reached
                    if (!page.isInsertEmoji && count > 0) {
                        val input = charSequence.subSequence(start, count + start).toString()
                        for (i in 0 until input.length) {
                            if (Character.isLetterOrDigit(input[i])) {
                                page.inputCharCount++
                                if (page.inputCharCount >= tagCountThreshold) {
                                    page.inputCharCount = 0
                                    page.refreshRecommendTags()
                                    break
                                }
                            }
                        }
                    }
                    // While the hint is enabled, it shows only for empty content.
                    if (page.contentEditorHintEnabled) {
                        page.contentEditorHintView!!.setVisibility(if (charSequence.length > 0) View.GONE else View.VISIBLE)
                    }
                }
            }
        }
        return recommendTagTextWatcher!!
    }

    protected open fun getScore(): Int {
        return 0
    }

    /**
     * Null until initBookList creates the adapter.
     */
    protected open fun getSelectedBookList(): List<Books>? {
        val adapter = bookAdapter
        if (adapter != null) {
            return adapter.getBooks()
        }
        return null
    }

    override fun getSelectedState(): Boolean {
        return false
    }

    override fun getTabInfo(): NovelTabInfo? {
        return null
    }

    protected open fun getTitleEditor(): EditText? {
        return titleEditText
    }

    protected open fun getTitleMaxToast(): String {
        return "标题最多输入" + titleMaxLength + "字"
    }

    override fun getView(): View {
        return this
    }

    override fun onAvailableScopeChanged(scope: ScopeOption) {
        scopeOption = scope
    }

    /**
     * Adds a three-column image grid. Each cell's height is one third of the screen width minus
     * three times 20 dp: on a 1080 px screen with 20 dp = 60 px, that is (1080 - 180) / 3 = 300
     * px. Adapter events feed back into onContentChanged, the upload retry path and the toolbar's
     * add-picture state.
     */
    protected open fun initImageList() {
        val recyclerView = RecyclerView(getContext())
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setOverScrollMode(2)
        recyclerView.setLayoutManager(GridLayoutManager(getContext(), 3))
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val spacing = getContext().getResources().getDimension(R.dimen.dp_10).toInt()
                val itemsWidth = DensityUtils.getScreenWidth(getContext()) -
                    getContext().getResources().getDimension(R.dimen.dp_20).toInt() * 3
                view.getLayoutParams().height = itemsWidth / 3
                // The left column gets a double-width left gap, the middle column single gaps on
                // both sides, and the right column a double-width right gap. Rows after the first
                // get a top gap.
                val column = position % 3
                if (column == 0) {
                    outRect.left = spacing * 2
                } else if (column == 1) {
                    outRect.left = spacing
                    outRect.right = spacing
                } else if (column == 2) {
                    outRect.right = spacing * 2
                }
                if (position >= 3) {
                    outRect.top = spacing
                } else {
                    outRect.top = 0
                }
                // Only the last row gets a bottom margin
                if (position >= (imageAdapter!!.getItemCount() - 1) / 3 * 3) {
                    outRect.bottom = getContext().getResources().getDimension(R.dimen.dp_20).toInt()
                } else {
                    outRect.bottom = 0
                }
            }
        })
        imageAdapter = PublishPostAdapter()
        imageAdapter!!.setListener(object : PublishPostAdapter.Listener {
            override fun onImageRemoved(imageInfo: ImageInfo?) {
                this@BasePublishPage.onContentChanged()
            }

            // Marks the image as uploading and sends it again with its stored id, path, type, size
            // and dimensions. The result is applied through onImageUploaded like any other upload.
            override fun onImageRetry(imageInfo: ImageInfo?) {
                if (imageInfo != null) {
                    imageInfo.setUploading(true)
                    val imgOutId = imageInfo.getImgOutId()
                    val filePath = imageInfo.getFilePath()
                    val fileContentType = imageInfo.getFileContentType()
                    val size = imageInfo.getSize()
                    val width = imageInfo.getWidth()
                    val height = imageInfo.getHeight()
                    val callback = UploadResultListener { result -> this@BasePublishPage.onImageUploaded(result) }
                    PostUploadImgHelper.uploadImage(imgOutId, filePath, fileContentType, "post", size, width, height,
                        callback)
                }
            }

            override fun onImageMoved(from: Int, to: Int) {
                this@BasePublishPage.onContentChanged()
            }

            override fun onAddClick() {
                this@BasePublishPage.clickAddImg()
            }

            // Adding pictures stays enabled below 9 images. Recommend tags are refreshed on list
            // changes only in the new community style.
            override fun onDataChanged() {
                val page = this@BasePublishPage
                page.toolbar.setAddPicEnabled(page.imageAdapter!!.getImages().size < 9)
                if (CommunityUtils.isNewCommunityStyle()) {
                    page.refreshRecommendTags()
                }
            }
        })
        recyclerView.setAdapter(imageAdapter)
        customLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    protected open fun updateViewState(state: PublisherViewState) {
        // Writes the given state back to stateController.
        stateController.setPublisherState(state)
    }

    protected open fun showOutlineBoard() {
        val board = inputBoard
        // The entry click is tracked only when the outline board is not already the custom board,
        // or when the keyboard is up.
        if (board.getCustomInputBoard() !== outlineInputView || board.getCurrentState() == InputBoardContainerView.BoardState.KEYBOARD) {
            ServiceLocator.get(EventService::class.java)
                .trackClick("page_new_post", "page_new_post", "page_new_post_quick_input_entry_clk", null)
        }
        board.showCustomBoard(outlineInputView)
    }

    protected open fun isContentEditorHintViewEnable(): Boolean {
        return contentEditorHintEnabled
    }

    protected open fun isEditMode(): Boolean {
        return openParams.isEditMode()
    }

    open fun isNeedPostCover(): Boolean {
        return needPostCover
    }

    /**
     * A draft is worth saving only when drafts are enabled and at least one of these holds,
     * checked in order: a non-empty title, non-empty content, toolbar content, any image or any
     * selected book.
     */
    protected open fun isNeedSaveDraft(): Boolean {
        if (!openParams.isDraftEnable()) {
            return false
        }
        val titleEditor = getTitleEditor()
        if (titleEditor != null && titleEditor.getText() != null && !TextUtils.isEmpty(titleEditor.getText().toString())) {
            return true
        }
        val contentEditor = getContentEditor()
        if (contentEditor != null && contentEditor.getText() != null
            && !TextUtils.isEmpty(contentEditor.getText().toString())) {
            return true
        }
        if (toolbar.isNeedSaveDraft()) {
            return true
        }
        val images = imageAdapter
        if (images != null && !images.getImages().isEmpty()) {
            return true
        }
        val books = bookAdapter
        return books != null && books.getItemCount() > 0
    }

    protected open fun isShowTypeButton(): Boolean {
        // openParams is a non-null property, so the null branch returning true is not reached
        // here.
        val params: OpenPublishPostParams? = openParams
        if (params != null) {
            return params.isShowTypeButton()
        }
        return true
    }

    /**
     * Appends a bold-when-filled title editor with the title filter and the emoji-aware length
     * filter. Focusing it rebinds the emoji and limiter targets to the title and hides the
     * toolbar's outline entry, which returns when the title loses focus.
     */
    protected open fun initTitleEditor(maxLength: Int) {
        titleMaxLength = maxLength
        titleEditText = EmojiIconEditText(getContext())
        titleEditText!!.setBackground(null)
        titleEditText!!.setHint("添加标题，更容易被推荐（选填）")
        titleEditText!!.setMinHeight(getContext().getResources().getDimension(R.dimen.dp_50).toInt())
        titleEditText!!.setPadding(
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_16).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_20).toInt(),
            getContext().getResources().getDimension(R.dimen.dp_16).toInt()
        )
        titleEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dp_16).toInt().toFloat())
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleEditText!!.setLayoutParams(params)
        customLayout.addView(titleEditText)
        val titleMaxToast = getTitleMaxToast()
        titleEditText!!.setFilters(arrayOf<InputFilter>(TitleLengthFilter(), EmojiLengthFilter(maxLength, titleMaxToast)))
        titleEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val empty = TextUtils.isEmpty(editable.toString().trim { it <= ' ' })
                val page = this@BasePublishPage
                // Bold title once it has text
                if (!empty) {
                    // A non-blank title is shown in bold.
                    page.titleEditText!!.setTypeface(null, Typeface.BOLD)
                } else {
                    page.titleEditText!!.setTypeface(null, Typeface.NORMAL)
                }
                page.onDraftChanged()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        titleEditText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                bindEditText(titleEditText!!, maxLength, getTitleMaxToast())
            }
            if (outlineInputView != null) {
                toolbar.setOutlineVisible(!hasFocus)
            }
        }
    }

    /**
     * A view that already has a parent is detached from it first, because a view can have only one
     * parent. A null view is ignored.
     */
    open fun addToolbarView(view: View?, layoutParams: ViewGroup.LayoutParams?) {
        if (view == null) {
            return
        }
        val parent: ViewParent? = view.getParent()
        if (parent != null) {
            (parent as ViewGroup).removeView(view)
        }
        toolbar.addView(view, layoutParams)
    }

    override fun onPageResume() {
    }

    /**
     * Appends a hidden topic chip whose remove icon clears the topic and marks the post changed.
     * Opening with postType 0 and ACTION_SELECT_TOPIC opens the topic picker at once.
     */
    protected open fun initTopicLayout(topMargin: Int) {
        publishTopicView = PublishTopicView(getContext())
        publishTopicView!!.getToolbarRemoveIcon().setOnClickListener {
            setTopicInfo(null)
            onContentChanged()
        }
        publishTopicView!!.setVisibility(View.GONE)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimension(R.dimen.dp_24).toInt())
        params.topMargin = topMargin
        params.rightMargin = getContext().getResources().getDimension(R.dimen.dp_20).toInt()
        params.leftMargin = params.rightMargin
        publishTopicView!!.setLayoutParams(params)
        customLayout.addView(publishTopicView)
        val openPublishPostParams = openParams
        val postType = openPublishPostParams.getPostType()
        val action = openPublishPostParams.getAction()
        if (postType == 0 && TextUtils.equals("ACTION_SELECT_TOPIC", action)) {
            clickAddTopic()
        }
    }

    open fun onSelectedBookMoved(from: Int, to: Int) {
        onContentChanged()
    }

    /**
     * Builds the publish params from the editors and widgets. The toolbar fills the builder first,
     * and later setters overwrite any field it also set. Rich content is an empty JSON list when
     * the trimmed content is empty. The title is null without a title editor, and the scope is 0
     * without a choice.
     */
    protected open fun buildPublishParams(): PublishPostParams.PublishPostParamsBuilder {
        val builder = PublishPostParams.PublishPostParamsBuilder()
        val title: AppCompatEditText? = titleEditText
        val titleText: String? = if (title != null) title.getText().toString().trim { it <= ' ' } else null
        val content = contentEditText!!.getText().toString().trim { it <= ' ' }
        val richContents = ArrayList<RichContent>()
        val empty = TextUtils.isEmpty(content)
        if (!empty) {
            val mentionText: String? = contentEditText!!.getMentionText()
            val plainText: String? = mentionText?.trim()
            val richContent = RichContent()
            richContent.type = 1
            val richData = RichData()
            richData.text = plainText
            richContent.data = richData
            richContents.add(richContent)
        }
        toolbar.fillPublishParams(builder)
        val params = openParams
        builder.setPostId(params.getPostId())
        builder.setType(params.getType())
        builder.setPostType(params.getPostType())
        builder.setTitle(titleText)
        builder.setContent(content)
        builder.setRichContent(Gson().toJson(richContents))
        val container: ToolbarContainer? = toolbar
        builder.setNeedPush(if (container == null || container.isNeedSeekBookNotice() != true) 0 else 1)
        builder.setTopicInfo(topicInfo)
        builder.setBookList(getSelectedBookList())
        builder.setImageList(imageAdapter!!.getImages())
        builder.setCircleInfo(circleInfo)
        builder.setCitedWork(getCitedWork())
        builder.setScore(getScore())
        val scope = scopeOption
        builder.setAvailableScope(if (scope != null) scope.scope.scopeId else 0)
        return builder
    }

    override fun onPagePause() {
    }

    /**
     * Applies the current skin at once and starts listening for changes. It registers both result
     * observers with observeForever, so the matching removal in onDetachedFromWindow is required.
     * The hashCode tag pairs this exposure with the disappear event on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(getContext(), this)
        onSkinUpdate()
        val tag = hashCode().toString()
        val viewModel = publishPresenter
        PostPublishTracker.trackPublishPageExpose(tag, viewModel.getMainPostType(), openParams.getFrom())
        viewModel.getPublishResultLiveData().observeForever(createObserver)
        viewModel.getUpdateResultLiveData().observeForever(editObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(getContext(), this)
        val tag = hashCode().toString()
        ServiceLocator.find(EventService::class.java).trackPageDisappear("page_new_post", tag, "page_new_post", null)
        val viewModel = publishPresenter
        viewModel.getPublishResultLiveData().removeObserver(createObserver)
        viewModel.getUpdateResultLiveData().removeObserver(editObserver)
    }

    override fun onPageDestroy() {
    }

    override fun onThemeChanged() {
    }

    /**
     * Prepares images before publishing. If any image exceeds its size limit, it shows a toast
     * with the limit in MB and stops; for example, a limit of 10485760 bytes shifted right by 20
     * gives 10. If every image is uploaded, it moves on to the book check. Otherwise it uploads
     * all unfinished images again and returns.
     */
    protected open fun uploadPendingImages(runnable: Runnable) {
        for (info in imageAdapter!!.getImages()) {
            if (info.getSize() > info.getLimitSize()) {
                val limitMb = (PostUploadImgHelper.getUploadConfig().getSizeLimit() shr 20).toDouble()
                showToast("图片不能超过" + DecimalFormat("#.#").format(limitMb) + "M\n请重新选择")
                return
            }
        }
        for (info in imageAdapter!!.getImages()) {
            if (info.isUploadSuccess()) {
                continue
            }
            // Retry every failed image and publish once all of them are uploaded
            val callback = ImageUploadCallback { success -> onImageUploadFinished(runnable, success) }
            imageChecked = false
            pageListener?.dismissLoading()
            val adapter = imageAdapter!!
            val failedList = ArrayList<ImageInfo>()
            for (image in adapter.getImages()) {
                if (!image.isUploadSuccess()) {
                    failedList.add(image)
                }
            }
            for (image in failedList) {
                if (!image.isUploadSuccess()) {
                    PostUploadImgHelper.uploadImage(image.getImgOutId(), image.getFilePath(), image.getFileContentType(),
                        "post", image.getSize(), image.getWidth(), image.getHeight()) { result ->
                        onImageUploaded(result)
                        // A successful result triggers the callback only once no image is still
                        // unfinished. A failed result reports failure right away.
                        if (result.isSuccess()) {
                            for (item in imageAdapter!!.getImages()) {
                                if (!item.isUploadSuccess()) {
                                    return@uploadImage
                                }
                            }
                            callback.onResult(true)
                        } else {
                            callback.onResult(false)
                        }
                    }
                }
            }
            return
        }
        checkBookValidBeforePublish(runnable)
    }

    /**
     * Empties the title, the content, the topic, the circle, the images, the books and the toolbar
     * tags. It also forgets the post under edit, so later draft and publish steps treat the page
     * as a new post.
     */
    protected open fun clearContent() {
        val titleEditor: TextView? = getTitleEditor()
        titleEditor?.setText("")
        val contentEditor: TextView? = getContentEditor()
        contentEditor?.setText("")
        editPostInfo = null
        setTopicInfo(null)
        circleInfo = null
        val images = imageAdapter
        images?.setImages(Collections.emptyList())
        val books = bookAdapter
        books?.clearBooks()
        val container: ToolbarContainer? = toolbar
        container?.clearTags()
    }

    override fun onPageShow() {
    }

    override fun onPageHide() {
    }

    /** The page lifecycle's resume under the tab view's name. */
    override fun onPageResume2() {
        onPageResume()
    }

    /** Publishing is allowed while the publish button is enabled; onDraftChanged keeps it current. */
    override fun canPublish(): Boolean {
        // The state flag is set false by doPublish and set back true by success, failure and the
        // cover maker's exit.
        return stateController.getPublisherState().publishBtn.enabled
    }

    /** The host's loading call (its showLoading and dismissLoading): the page's own loading view. */
    override fun setLoading(loading: Boolean) {
        if (loading && loadingView == null) {
            loadingView = templateState.createLoadingView(context)
            addView(loadingView)
        } else if (!loading && loadingView != null) {
            removeView(loadingView)
            loadingView = null
        }
    }

    /** Shows the selected books again, e.g. once their extras were merged into the same list. */
    override fun refreshSelectedBooks() {
        bookAdapter?.notifyDataSetChanged()
    }

    /** Applies this page's publish state again, e.g. after it became the host's current page. */
    override fun updateUi() {
        onDraftChanged()
        updateViewState(stateController.getPublisherState())
    }

    override fun refresh() {
        // Refresh and updateUi do the same work.
        updateUi()
    }

    // The page has no grid and keeps no selection of its own (getSelectedState stays false), so
    // the tab view's layout rects and selection are not used here.
    override fun updateRects(spanCount: Int, rects: Map<String, Rect>?) {
    }

    override fun updateSectionRects(id: String?, rects: MutableList<RectF>?) {
    }

    override fun setSelectedState(selected: Boolean) {
    }

    /** A recommended tag was chosen on the toolbar: the post changed. */
    override fun notifyTagChanged() {
        onContentChanged()
    }

    /** Another visible scope was picked: the post changed. */
    override fun onScopeChanged() {
        onContentChanged()
    }

    /** A toolbar popup closed: the soft input comes back for the editor in use, as after the book dialog. */
    override fun onDialogDismissed() {
        showSoftInput(currentEditText)
    }

    /**
     * Handles back or close, returning true when it consumed the event. An open custom board just
     * closes. An edited post with changes asks for confirmation, and one without changes closes. A
     * new post with content offers the draft dialog. Otherwise the stored draft is deleted and the
     * event passes on.
     */
    override fun handleClose(): Boolean {
        hideSoftInput()
        val board = inputBoard
        if (board.getCurrentState() == InputBoardContainerView.BoardState.CUSTOM) {
            board.handleBack()
            return true
        }
        if (isEditMode()) {
            if (isEditChanged(editPostInfo)) {
                val builder = PlatformDialog.Builder(getContext())
                builder.setTitle("退出后，编辑的内容不会保存，是否退出？")
                builder.setDialogId(2203)
                builder.setPositiveButton("继续编辑") { dialog, _ -> dialog.dismiss() }
                builder.setNegativeButton("退出") { _, _ ->
                    hideSoftInput()
                    pageListener?.close()
                }
                builder.create().show()
                return true
            }
            return false
        }
        if (isNeedSaveDraft()) {
            showSaveDraftDialog("是否保存草稿?", false, Runnable { pageListener?.close() })
            return true
        }
        deleteDraft()
        return false
    }

    protected open fun deleteDraft() {
        // Removes the stored draft for these open params.
        publishPresenter.deleteDraft(openParams)
    }

    override fun setContentMarginTop(marginTop: Int) {
    }

    open fun setTemplateDecorateView(decorateView: TemplateDecorateView?) {
    }

    /**
     * Stores the topic and shows it on the chip. The toolbar's add-topic entry follows whether the
     * chip's topic is editable.
     */
    protected open fun setTopicInfo(topicInfo: TopicInfo?) {
        this.topicInfo = topicInfo
        val view = publishTopicView
        if (view != null) {
            view.setTopicInfo(topicInfo)
            toolbar.setAddTopicEnabled(publishTopicView!!.isTopicEditable())
        }
    }

    /**
     * Recolors the background, the editors' text and hints, the emoji board and every divider from
     * the current skin's color resources.
     */
    override fun onSkinUpdate() {
        setBackgroundColor(getContext().getResources().getColor(R.color.CO9))
        val titleView: TextView? = titleEditText
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1))
            titleEditText!!.setHintTextColor(getContext().getResources().getColor(R.color.CO3))
        }
        val contentView: TextView? = contentEditText
        if (contentView != null) {
            contentView.setTextColor(getContext().getResources().getColor(R.color.CO1))
            contentEditText!!.setHintTextColor(getContext().getResources().getColor(R.color.CO3))
        }
        val hintView: TextView? = contentEditorHintView
        if (hintView != null) {
            hintView.setTextColor(getContext().getResources().getColor(R.color.CO3))
        }
        val emojiView: View? = emojiSlidePageView
        if (emojiView != null) {
            emojiView.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8), 0, 0, 0, 0))
        }
        for (divider in dividerViewList) {
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.CO5))
        }
    }

    /**
     * Inserts the paired book-title marks at the cursor when the limiter allows both characters.
     * For example, with the cursor at 5 the marks occupy 5 and 6 and the cursor moves to 6,
     * between them. Any exception is swallowed.
     */
    protected open fun insertBookTitleMark() {
        try {
            val editText = currentEditText
            if (editText != null && editLengthLimiter.canInsert(editText, "《》")) {
                val selectionStart = currentEditText!!.getSelectionStart()
                currentEditText!!.getText()!!.insert(selectionStart, "《》")
                // Put the cursor between the brackets
                currentEditText!!.setSelection(selectionStart + 1)
            }
        } catch (e: Exception) {
        }
    }

    override fun requestSoftInput() {
        showSoftInput(currentEditText)
    }

    /**
     * Opens the topic picker when no topic is set or the current one is editable. The picker view
     * and its dialog are built on first use and reused after that. The circle id is sent as an
     * empty string when no circle is set, and the dialog's lifecycle owner is handed to the picker
     * after it is shown.
     */
    protected open fun clickAddTopic() {
        val viewModel = publishPresenter
        val postType = viewModel.getPostType()
        val statApi = ServiceLocator.find(EventService::class.java)
        val map = HashMap<String, String>()
        map["post_type"] = postType.toString()
        statApi.trackClick("page_new_post", "page_new_post", "page_new_post_addtopic_clk", map)
        hideSoftInput()
        val info = topicInfo
        if (info == null || info.isEditable()) {
            if (selectTopicView == null) {
                selectTopicView = QkSelectTopicView(getContext(), viewModel.getMainPostType(), viewModel.getPostType())
                selectTopicView!!.setStateView(templateState)
                selectTopicView!!.setOnTopicSelectListener(object : SelectTopicView.OnTopicSelectListener {
                    override fun onTopicSelected(topicInfo: TopicInfo) {
                        // A topic chosen from the picker is marked editable, so the picker can be
                        // opened again later.
                        topicInfo.setEditable(true)
                        val page = this@BasePublishPage
                        page.setTopicInfo(topicInfo)
                        page.onContentChanged()
                    }

                    override fun onClose() {
                        val page = this@BasePublishPage
                        if (page.selectTopicViewDialog != null) {
                            page.selectTopicViewDialog!!.dismiss()
                        }
                    }
                })
                val builder = PlatformDialog.Builder(getContext())
                builder.setContentView(selectTopicView!!.getView()) { (selectTopicView as SelectTopicView).refreshSkin() }
                builder.setBackgroundColorRes(R.color.CO9)
                builder.setContentPaddingTop(0)
                builder.setContentPaddingLeft(0)
                builder.setContentPaddingRight(0)
                selectTopicViewDialog = builder.create()
                selectTopicViewDialog!!.setOnDismissListener { showSoftInput(currentEditText) }
                // For the back key, a key-down is consumed only when the search has a keyword. On
                // other back-key actions, the result of clearSearch decides. Other keys are not
                // handled.
                selectTopicViewDialog!!.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            (selectTopicView as SelectTopicView).hasKeyword()
                        } else {
                            (selectTopicView as SelectTopicView).clearSearch()
                        }
                    } else {
                        false
                    }
                }
            }
            (selectTopicView as QkSelectTopicView).showPanel()
            val panel = selectTopicView
            val circle = circleInfo
            panel!!.setCircleId(if (circle == null) "" else circle.getCircleId())
            selectTopicViewDialog!!.show()
            selectTopicView!!.setLifecycleOwner(selectTopicViewDialog!!.lifecycleOwner)
            (selectTopicView as QkSelectTopicView).showTipsLayout()
        }
    }

    /**
     * Hides the hint when disabled. When enabled, the hint shows only if the content editor is
     * empty, which requires the content editor to exist.
     */
    protected open fun setContentEditorHintViewEnable(enable: Boolean) {
        contentEditorHintEnabled = enable
        val view: View? = contentEditorHintView
        if (view != null) {
            if (enable) {
                view.setVisibility(if (TextUtils.isEmpty(contentEditText!!.getText().toString())) View.VISIBLE else View.GONE)
            } else {
                view.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Only outside the new community style, this turns on the cover step and relabels the publish
     * button. The state object is read, changed and written back to the controller.
     */
    open fun enablePostCover(resourceName: String?) {
        if (!CommunityUtils.isNewCommunityStyle()) {
            needPostCover = true
            coverResourceName = resourceName
            val viewModel = stateController
            val state = viewModel.getPublisherState()
            state.getPublishBtn().text = "下一步"
            viewModel.setPublisherState(state)
        }
    }

    override fun onToolbarContentChanged() {
        // Toolbar edits count as draft changes, and they also refresh the toolbar's exposure
        // tracking.
        onDraftChanged()
        toolbar.trackExposures()
    }

    override fun onRichTextChanged(text: String?, list: List<*>?) {
    }

    protected open fun onDraftChanged() {
    }

    /**
     * Reports whether a retry batch finished with all images uploaded.
     */
    private fun interface ImageUploadCallback {
        fun onResult(success: Boolean)
    }

    companion object {
        /**
         * Evaluated once, when the companion is initialized. The new community style refreshes
         * tags every 3 typed letters or digits and the old style every 5.
         */
        private val tagCountThreshold: Int = if (CommunityUtils.isNewCommunityStyle()) 3 else 5
    }
}
