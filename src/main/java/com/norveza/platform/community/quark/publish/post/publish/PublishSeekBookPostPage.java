/*
 * Builds the editor page for a book-seeking post: an optional title capped at 24, a similar-books
 * view, a topic row, content capped at 10000, and image and book lists. Post and book data arrive
 * through presenter observers. bindPost fills title, books, images, the push notice, topic and
 * circle, then onDraftChanged recomputes contentUnchanged and the publish button. submitPost
 * requires at least 10 trimmed characters, needs no book, and uploads pending images before
 * doPublish.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.page.publish.BasePublishPage;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SimilarBookItemView;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.AddMorePageData;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.ClickUtils;

import community.publish.PublishBooksCallback;
import community.publish.PublishPostViewModel;

import publishcallback.PublishUiCallback;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import stateview.StateView;

import novel.tab.NovelTabInfo;

/**
 * 发布找书帖子页面
 */
public class PublishSeekBookPostPage extends BasePublishPage {

    /**
     * Mirrors the book adapter's list; setSelectedBooks, bindPost and onBookRemoved each push the
     * current books into it.
     */
    private SimilarBookItemView similarBookView;
    /**
     * Set only in onDraftChanged and read by submitPost; true also whenever the text is under 10
     * characters.
     */
    private boolean contentUnchanged;

    public PublishSeekBookPostPage(@NonNull Context context,
                                   @NonNull PublishPostViewModel controller,
                                   @NonNull StateView stateView,
                                   @NonNull PublishPostPageBase presenter,
                                   @NonNull PublishUiCallback uiCallback) {
        super(context, controller, stateView, presenter, uiCallback, 3, 1);

        setBookLimit(1, true);
        super.initTitleEditor(24);
        titleEditText.setHint("输入问题，并以问号结尾（选填）");

        addDivider((int) getContext().getResources().getDimension(R.dimen.dp_10));

        similarBookView = new SimilarBookItemView(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = param.rightMargin = (int) getContext().getResources().getDimension(R.dimen.dp_20);
        similarBookView.setLayoutParams(param);
        customLayout.addView(similarBookView);
        similarBookView.setListener(new SeekBookItemListener(PublishSeekBookPostPage.this));

        initTopicLayout((int) getContext().getResources().getDimension(R.dimen.dp_12));
        // The 10000 here is repeated in the focus listener and the over-limit toast in
        // onDraftChanged.
        super.initContentEditor(10000);
        // The hint depends on CommunityUtils.isNewCommunityStyle().
        contentEditText.setHint(CommunityUtils.isNewCommunityStyle()
                ? "找不到书？求推荐素材？各种寻求帮助都可以在这里提问"
                : "添加想看的类似书，或详细描述找书需求，可以更快获得解答");
        contentEditText.setOnFocusChangeListener((view, hasFocus) ->
                onEditorFocusChanged(10000, view, hasFocus));
        contentEditText.setMinHeight((int) getContext().getResources().getDimension(R.dimen.dp_46));
        contentEditText.setPadding((int) getContext().getResources().getDimension(R.dimen.dp_20),
                (int) getContext().getResources().getDimension(R.dimen.dp_10),
                (int) getContext().getResources().getDimension(R.dimen.dp_20),
                0);
        contentEditorHintView.setPadding((int) getContext().getResources().getDimension(R.dimen.dp_20),
                (int) getContext().getResources().getDimension(R.dimen.dp_10),
                (int) getContext().getResources().getDimension(R.dimen.dp_20), 0);

        initImageList();
        // The image and book lists must exist before the observers below, since onBooksLoaded
        // reads and replaces bookAdapter's books.
        initBookList();

        // Empty hook for subclasses, run once the editors and lists are built.
        onEditorReady();

        initKeyboardCompat(null);
        onSkinUpdate();

        publishPresenter.getPostInfoLiveData().observe(publishRepository,
                this::onPostInfoLoaded);
        publishPresenter.getBooksLiveData().observe(publishRepository,
                this::onBooksLoaded);
    }

    protected void onEditorReady() {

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
        // Acts only when the state equals 2. When book details are not marked valid, it requests
        // them again and refreshes the selection.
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
        if (result.getState() == 2) {
            if (editPostInfo != null) {
                editPostInfo.setBookExtraValid(true);
            }

            // Combines the adapter's current books with the fetched ones through
            // AddMorePageData.mergeBooks and replaces the adapter contents; similarBookView is not
            // updated here.
            List<Books> originBooks = bookAdapter.getBooks();
            List<Books> books = result.getData();
            bookAdapter.setBooks(AddMorePageData.mergeBooks(originBooks, books));
        }
    }

    @Override
    protected boolean isEditChanged(PostInfo postInfo) {
        String content = contentEditText.getText().toString().trim();
        String title = titleEditText.getText().toString().trim();
        if (postInfo != null) {
            // Empty title against a null stored title counts as the same, as does the content; the
            // selection itself is not compared, only the contentChanged flag.
            boolean sameTitle = (TextUtils.isEmpty(title) && TextUtils.isEmpty(postInfo.getTitle()))
                    || TextUtils.equals(title, postInfo.getTitle());
            boolean sameContent = (TextUtils.isEmpty(content) && TextUtils.isEmpty(postInfo.getContent()))
                    || TextUtils.equals(content, postInfo.getContent());
            return contentChanged || !sameTitle || !sameContent;
        }

        return false;
    }

    @Override
    public void onExtraAction() {
        // Treats the extra action as an edit so the draft state is recomputed.
        onContentChanged();
    }

    @Override
    protected void setSelectedBooks(List<Books> books) {
        // The base class updates first, then the similar-books view shows the same list.
        super.setSelectedBooks(books);
        similarBookView.setBooks(books);
    }

    @Override
    public void bindPost(PostInfo postInfo) {
        super.bindPost(postInfo);
        // Stays true when postInfo is null, so the seek-book notice is enabled by default.
        boolean isPush = true;
        if (postInfo != null) {
            String title = postInfo.getTitle();
            List<ImageInfo> imageList = postInfo.getImgList();
            isPush = postInfo.isNeedPush();

            // An empty stored title leaves the current title text untouched rather than clearing
            // it.
            if (!TextUtils.isEmpty(title)) {
                titleEditText.setText(title);
            }

            onPostInfoApplied(postInfo);

            List<Books> books = postInfo.getBookList();
            if (books != null && books.size() > 0) {
                // An empty or null book list leaves the similar-books view as it was.
                similarBookView.setBooks(books);
            }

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

            if (imageList != null && imageList.size() > 0) {
                imageAdapter.setImages(imageList);
            }
        }
        toolbar.setSeekBookNoticeEnabled(isPush);
        OpenPublishPostParams params = openParams;
        setTopicInfo(params.resolveTopicInfo(postInfo));
        circleInfo = params.resolveCircleInfo(postInfo);
        // Called last so the publish button reflects the title, text and images just bound.
        onDraftChanged();
    }

    @Override
    public void onBookRemoved(Books book) {
        super.onBookRemoved(book);
        // Resyncs the view from the adapter after the base removal, so both show the same list.
        similarBookView.setBooks(bookAdapter.getBooks());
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
    public void setContentMarginTop(int topInset) {

    }

    @Override
    protected boolean isContentEditorHintViewEnable() {
        // Each query also switches the hint view off as a side effect before reporting false.
        setContentEditorHintViewEnable(false);
        return false;
    }

    @Override
    public void submitPost() {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        // Too-short text is rejected without refocusing or scrolling, unlike the excerpt page.
        if (contentEditText.getTrimLength() < 10) {
            showToast("正文最少输入10个字");
            return;
        }

        if (isEditMode()) {
            // 编辑帖子时判断是否需要更新
            if (!isNeedPostCover() && contentUnchanged) {
                // 帖子封面没有发生变化
                showToast("没有修改");
                return;
            }
        }

        hideSoftInput();

        uploadPendingImages(this::doPublish);
    }

    protected void onPostInfoApplied(@NonNull PostInfo postInfo) {

    }

    /** Called after the similar-book item opened the book picker. */
    protected void onSelectBookOpened() {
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

            // Short text forces true regardless of the edit comparison. For example, 12 characters
            // in a new post gives false, so publish is enabled; 9 gives true.
            contentUnchanged = contentUnchanged
                    || contentEditText.getTrimLength() < 10;
        } else {
            contentUnchanged = contentEditText.getTrimLength() < 10;
        }
        stateController.getPublisherState().publishBtn.enabled = !contentUnchanged;
        updateViewState(stateController.getPublisherState());
        // Shows the toast on every draft change while the text exceeds 10000 characters, without
        // changing the button state.
        if (contentEditText.getTrimLength() > 10000) {
            showToast("正文最多输入10000字");
        }
    }
}
