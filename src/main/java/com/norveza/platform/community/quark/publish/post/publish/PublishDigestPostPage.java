/*
 * Builds the editor page for a book-excerpt post. The constructor stacks a spacer, the topic row,
 * a placeholder editor capped at 1000 characters, a single-book view and the image list, then
 * watches the presenter's post and book data. bindPost fills the page from a loaded post, and
 * onDraftChanged then recomputes contentUnchanged and the publish button. submitPost reads the
 * same flag. A post can be sent only with at least 5 trimmed characters and a chosen book, and
 * pending images are uploaded before doPublish runs.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.CitedWork;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.widget.PostLabelSpan;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.page.publish.BasePublishPage;
import com.norveza.platform.community.quark.publish.post.page.widgets.DigestBookView;
import com.norveza.platform.community.quark.publish.post.page.widgets.PlaceHolderEditorView;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SelectBookManager;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.AddMorePageData;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.ClickUtils;

import community.publish.PublishBooksCallback;
import community.publish.PublishPostViewModel;

import callback.PageSwitchCallback;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import stateview.StateView;

import novel.tab.NovelTabInfo;

/**
 * 发布书摘页面
 */
public class PublishDigestPostPage extends BasePublishPage {
    /**
     * Wraps contentEditText and carries the "书摘" label span; insertBookTitleMark inserts text
     * through it rather than through the edit text directly.
     */
    private PlaceHolderEditorView placeHolderEditor;
    /**
     * Holds the one selected book and its cited work; getCitedWork, getDraftPost,
     * getSelectedBookList and the publish checks all read from it.
     */
    private DigestBookView digestBookView;
    private final PageSwitchCallback switchCallback;

    /**
     * Written only by onDraftChanged and read by submitPost; true also when the text is under 5
     * characters or no book is set, which disables the publish button.
     */
    private boolean contentUnchanged;

    public PublishDigestPostPage(@NonNull Context context,
                                 @NonNull PublishPostViewModel contentController,
                                 @NonNull StateView stateView,
                                 @NonNull PublishPostPageBase presenter,
                                 @NonNull PageSwitchCallback switchCallback,
                                 boolean isComment) {
        super(context, contentController, stateView, presenter, switchCallback, 3, 2);

        this.switchCallback = switchCallback;

        // Passes a limit of 1, which matches setSelectedBooks, since that only binds a list
        // holding exactly one book.
        setBookLimit(1, false);
        View divider = new View(getContext());
        // Spacer at the top of the custom layout: full width, 8dp high.
        customLayout.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dp_8));
        initTopicLayout((int) getContext().getResources().getDimension(R.dimen.dp_4));

        placeHolderEditor = new PlaceHolderEditorView(getContext());
        placeHolderEditor.getEdittext().setMEditDataListener(this);
        placeHolderEditor.setTextSize((int) getContext().getResources().getDimension(R.dimen.dp_15));
        placeHolderEditor.setLimit(1000, "最多输入1000字");
        placeHolderEditor.setMinimumHeight((int) getContext().getResources().getDimension(R.dimen.dp_183));
        placeHolderEditor.setPadding(
                (int) getContext().getResources().getDimension(R.dimen.dp_20),
                (int) getContext().getResources().getDimension(R.dimen.dp_8),
                (int) getContext().getResources().getDimension(R.dimen.dp_20), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_20);
        placeHolderEditor.setLayoutParams(layoutParams);
        customLayout.addView(placeHolderEditor);
        // Points the base-class contentEditText at the placeholder editor's field, so base helpers
        // such as getTrimLength and bindEditText act on it; the hint, listeners and limits below
        // depend on this assignment coming first.
        contentEditText = placeHolderEditor.getEdittext();
        contentEditText.setHint("记录书摘格言，名家语录");
        contentEditText.setMinHeight((int) getContext().getResources().getDimension(R.dimen.dp_143));
        contentEditText.setGravity(Gravity.TOP);
        contentEditText.addTextChangedListener(getRecommendTagTextWatcher());

        // The value 1000 is repeated in setLimit, contentLengthLimiter and both bindEditText
        // calls; change all of them together.
        contentEditText.setOnFocusChangeListener((view, hasFocus) ->
                onEditorFocusChanged(1000, view, hasFocus));

        contentLengthLimiter.setLimit(1000, getContentMaxToast());
        bindEditText(contentEditText, 1000, "最多输入1000字");

        digestBookView = new DigestBookView(getContext());
        digestBookView.setOnDigestBookCallback(new DigestBookListener(PublishDigestPostPage.this));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) getContext().getResources().getDimension(R.dimen.dp_20);
        layoutParams1.rightMargin = layoutParams1.bottomMargin = layoutParams1.leftMargin = margin;
        digestBookView.setLayoutParams(layoutParams1);
        customLayout.addView(digestBookView);

        initImageList();

        // Subclass hook, run after every view exists but before the observers below are
        // registered.
        onInitCompleted();

        // Observers are attached last because their callbacks touch digestBookView and the editor,
        // which must already be built.
        publishPresenter.getPostInfoLiveData().observe(publishRepository,
                this::onPostInfoLoaded);
        publishPresenter.getBooksLiveData().observe(publishRepository,
                this::onBooksLoaded);

        // 书摘标签
        placeHolderEditor.setSpan(PostLabelSpan.createLabelSpan(getContext(), "书摘", 2));

        onFirstLoad(isComment);
    }

    private void onEditorFocusChanged(int maxLength, View view, boolean hasFocus) {
        if (hasFocus) {
            // 正文获得焦点时，重新绑定字数限制提示
            startEdit();
            showSoftInput(contentEditText);
            bindEditText(contentEditText, maxLength, "最多输入" + maxLength + "字");
        }
    }

    private void onPostInfoLoaded(UiResource<PostInfo> result) {
        // Acts only when the resource state equals 2; other states are ignored. When the post's
        // book details are not marked valid, it asks for them again and refreshes the selection.
        if (result.getState() == 2) {
            updateViewState(stateController.getPublisherState());

            PostInfo postInfo = result.getData();
            setToolbarPost(postInfo);
            bindPost(postInfo);

            if (postInfo != null && !postInfo.isBookExtraValid()) {
                List<Books> books = postInfo.getBookList();
                AddMorePageData.fetchBooks(books,
                        new PublishBooksCallback(publishPresenter, true, books, null));
                refreshSelectedBooks();
            }
        }
    }

    private void onBooksLoaded(UiResource<List<Books>> result) {
        // Marks the edited post's book details as valid, then rebinds only if the first fetched
        // book is the one already shown, keeping the current cited work. A null or empty list
        // returns early.
        if (result.getState() == 2) {
            if (editPostInfo != null) {
                editPostInfo.setBookExtraValid(true);
            }

            List<Books> books = result.getData();
            if (books == null || books.size() < 1) {
                return;
            }
            Books book = books.get(0);
            if (SelectBookManager.isSameBook(book, digestBookView.getBookInfo())) {
                digestBookView.bind(book, digestBookView.getCitedWork());
            }
        }
    }

    @Override
    protected boolean isEditChanged(PostInfo postInfo) {
        // Compares trimmed text, so "  abc " against a stored "abc" counts as the same. Null
        // stored content against empty text also counts as the same. A differing cited-work author
        // alone counts as a change; a null post yields false.
        String content = contentEditText.getText().toString().trim();
        if (postInfo != null) {
            boolean sameContent = (TextUtils.isEmpty(content) && TextUtils.isEmpty(postInfo.getContent()))
                    || TextUtils.equals(content, postInfo.getContent());
            return contentChanged || !sameContent
                    || !TextUtils.equals(digestBookView.getAuthorName(), postInfo.getCitedWorkAuthor());
        }

        return false;
    }

    @Override
    protected void setSelectedBooks(List<Books> books) {
        // Only a list of exactly one book is bound, and this resets the cited work to null; null,
        // empty or longer lists leave the view as it was.
        if (books != null && books.size() == 1) {
            digestBookView.bind(books.get(0), null);
        }
    }

    @Override
    public void bindPost(PostInfo postInfo) {
        super.bindPost(postInfo);
        if (postInfo != null) {
            // getFirstBook and getCitedWork feed the book view before focus and images are
            // handled.
            digestBookView.bind(postInfo.getFirstBook(), postInfo.getCitedWork());

            focusEditorIfNeeded(postInfo);

            List<ImageInfo> imageList = postInfo.getImgList();
            if (imageList != null && imageList.size() > 0) {
                // 移除空项，以及本地文件已不存在的图片
                Iterator<ImageInfo> iterator = imageList.iterator();
                while (iterator.hasNext()) {
                    ImageInfo imageInfo = iterator.next();
                    if (imageInfo == null) {
                        iterator.remove();
                        continue;
                    }

                    if (TextUtils.isEmpty(imageInfo.getUrl())) {
                        String path = imageInfo.getFilePath();
                        if (TextUtils.isEmpty(path)) {
                            iterator.remove();
                        } else {
                            File file = new File(path);
                            if (!file.exists()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            // The adapter is only replaced when something survived, so a list that ends up empty
            // leaves the adapter's images unchanged.
            if (imageList != null && imageList.size() > 0) {
                imageAdapter.setImages(imageList);
            }
        }
        // Runs even when postInfo is null, followed by onDraftChanged so the publish button
        // matches the freshly bound state.
        setTopicInfo(openParams.resolveTopicInfo(postInfo));
        onDraftChanged();
    }

    @Override
    public void onHeaderAction() {
        Runnable runnable = () -> {
            if (switchCallback != null) {
                switchCallback.switchType();
            }
            toolbar.applyTypeStyle(2);
        };
        // With unsaved content the switch runs only through the dialog; otherwise the draft is
        // deleted before switching at once.
        if (isNeedSaveDraft()) {
            showSaveDraftDialog("即将切换书摘发布，当前帖子内容是否存草稿？", true, runnable);
        } else {
            deleteDraft();
            runnable.run();
        }
    }

    @Override
    protected CitedWork getCitedWork() {
        return digestBookView.getCitedWork();
    }

    @Override
    protected PostInfo getDraftPost() {
        PostInfo postInfo = super.getDraftPost();
        // Adds the cited work, which the base draft does not carry.
        postInfo.setCitedWork(digestBookView.getCitedWork());
        return postInfo;
    }

    @Override
    protected List<Books> getSelectedBookList() {
        return digestBookView.getBookList();
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return null;
    }

    @Override
    protected boolean isNeedSaveDraft() {
        // A chosen book alone is enough to warrant saving a draft, even with empty text.
        return super.isNeedSaveDraft()
                || digestBookView.getBookInfo() != null;
    }

    @Override
    public void setContentMarginTop(int topInset) {
        // 不存在需要设置的
    }

    protected void onInitCompleted() {
        // 空实现，子类实现
    }

    @Override
    public void submitPost() {
        // Returns immediately whenever ClickUtils.isFastClick() is false.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        // Checks run in order: length, then book, then the edit-mode "no change" test. On a length
        // failure it refocuses the editor and scrolls to the top.
        if (contentEditText.getTrimLength() < 5) {
            showToast("正文最少输入5个字");
            contentEditText.requestFocus();
            scrollView.scrollTo(0, 0);
            return;
        }
        if (digestBookView.getBookInfo() == null) {
            showToast("请选择摘录的书籍");
            return;
        }

        if (isEditMode()) {
            // 编辑帖子时判断是否需要更新
            if (!isNeedPostCover() && contentUnchanged) {
                showToast("没有修改");
                return;
            }
        }

        hideSoftInput();

        // Images still pending are uploaded first, and doPublish runs only as their callback.
        uploadPendingImages(this::doPublish);
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        // Clears the selected book and cited work along with the base content.
        digestBookView.bind(null, null);
    }

    /**
     * 编辑模式或特定入口时，让正文输入框获取焦点
     */
    protected void focusEditorIfNeeded(@NonNull PostInfo postInfo) {
        String content = postInfo.getContent();
        if (isEditMode() || openParams.isSpecialType()) {
            contentEditText.requestFocus();
        }
    }

    protected void onFirstLoad(boolean isComment) {
    }

    /** The author name was edited; it counts as an edit (see isEditChanged). */
    void handleAuthorNameChanged() {
        onContentChanged();
    }

    /** The author name dialog is about to open over the editor. */
    void handleAuthorClick() {
        hideSoftInput();
    }

    /**
     * 摘抄内容插入书名号
     */
    @Override
    public void insertBookTitleMark() {
        try {
            // Inserts only if the length limiter allows the two extra characters; any exception is
            // swallowed, so failure is silent.
            if (contentLengthLimiter.canInsert(contentEditText, "《》")) {
                placeHolderEditor.insertTextAt("《》", 1);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDraftChanged() {
        if (isEditMode()) {
            if (isNeedPostCover()) {
                // 帖子封面修改了
                contentUnchanged = false;
            } else {
                // 编辑帖子
                contentUnchanged = !isEditChanged(editPostInfo);
            }
            // Too-short text or a missing book forces true, whatever the edit comparison gave. For
            // example, an edit with the cover unchanged and text equal to the post gives true, so
            // the button is disabled. A new post with 5 characters and a book gives false, so it
            // is enabled.
            contentUnchanged = contentUnchanged
                    || contentEditText.getTrimLength() < 5
                    || digestBookView.getBookInfo() == null;
        } else {
            contentUnchanged = contentEditText.getTrimLength() < 5
                    || digestBookView.getBookInfo() == null;
        }
        stateController.getPublisherState().publishBtn.enabled = !contentUnchanged;
        updateViewState(stateController.getPublisherState());
    }
}
