/*
 * Builds the picture-and-text post editor on BasePublishPage. The constructor lays out the title,
 * divider, topic, content, image and book sections, then observes the presenter's post-info and
 * books live data to fill the form. onDraftChanged recomputes whether publishing is enabled from
 * content length, edit changes and an optional title rule; it reruns after binding a post and
 * after a book note changes. submitPost repeats the content-length and no-change checks with
 * toasts, hides the keyboard, and hands doPublish to uploadPendingImages. Subclasses adjust
 * behaviour through onPageReady, onEditStateChanged, isTitleForceInput and the toast texts.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.page.widgets.recbook.BookNoteChangeListener;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectedBookAdapter;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.AddMorePageData;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;

import callback.PageSwitchCallback;
import community.publish.PublishBooksCallback;
import community.publish.PublishPostViewModel;
import observer.ObserverRegistry;
import stateview.StateView;
import novel.tab.NovelTabInfo;
import app.service.api.AdService;
import locator.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishPicTextPostPage extends BasePublishPage implements BookNoteChangeListener {

    /**
     * Result of the last onDraftChanged; submitPost reuses it in edit mode instead of recomputing.
     */
    private boolean publishDisabled;
    protected final PublishEditorConfig config;
    protected final PageSwitchCallback presenter;
    protected boolean pendingSave;
    /**
     * Minimum trimmed content length. onDraftChanged overwrites it with 1 or 10 on every call, so
     * a value set elsewhere lasts only until the next draft change.
     */
    protected int contentMinCount = 10;
    /**
     * Enforced only when isTitleForceInput returns true.
     */
    protected int titleMinCount = 1;

    public PublishPicTextPostPage(@NonNull Context context, @NonNull PublishPostViewModel viewModel,
                                  @NonNull StateView stateView,
                                  @NonNull PublishPostPageBase publishPage,
                                  @NonNull PageSwitchCallback presenter,
                                  @NonNull PublishEditorConfig editorConfig,
                                  int maxImageCount, int maxBookCount) {
        super(context, viewModel, stateView, publishPage, presenter, maxImageCount, maxBookCount);

        config = editorConfig;
        this.presenter = presenter;
        setBookLimit(10, true);

        initTitleEditor(config.getMaxWordCount());
        titleEditText.setHint(config.getTitleHint());
        int paddingTop = (int) getContext().getResources().getDimension(R.dimen.dp_8);
        addDivider(paddingTop);
        int dp4 = (int) getContext().getResources().getDimension(R.dimen.dp_4);
        initTopicLayout(dp4);
        initContentEditor(config.getMinWordCount());
        initImageList();
        initBookList();

        // A null post yields an empty list, so the image section starts empty until a post is
        // bound.
        fillImages(null);

        applyTheme();

        // Acts only when the status equals 2; any other status leaves the form untouched.
        publishPresenter.getPostInfoLiveData().observe(publishRepository, res -> {
            if (res.getStatus() == 2) {
                updateViewState(stateController.getPublisherState());

                PostInfo info = res.getData();
                // info may be null; bindPost then only resolves topic and circle from openParams
                // and reruns onDraftChanged.
                setToolbarPost(info);
                bindPost(info);

                // When book extras are not yet marked valid, book details are fetched
                // asynchronously; refreshSelectedBooks runs immediately, before that data arrives.
                if (info != null && !info.isBookExtraValid()) {
                    List<Books> books = info.getBookList();
                    AddMorePageData.fetchBooks(books, new PublishBooksCallback(publishPresenter, true, books, null));
                    refreshSelectedBooks();
                }

                // Shown after every successful load while the open-params flag is set.
                if (openParams.isShowLocalOrListenBookTip()) {
                    ServiceLocator.requireService(AdService.class).showToast("本地书和听书暂不支持发帖");
                }
            }
        });

        publishPresenter.getBooksLiveData().observe(publishRepository, res -> {
            if (res.getStatus() == 2) {
                // editPostInfo can be null outside edit mode. The fetched books are merged with
                // those already in the adapter rather than replacing them.
                if (editPostInfo != null) {
                    editPostInfo.setBookExtraValid(true);
                }
                bookAdapter.setBooks(AddMorePageData.mergeBooks(bookAdapter.getBooks(), res.getData()));
            }
        });

        // Called once with the config's enabled flag; the default implementation does nothing.
        onEditStateChanged(config.isEnabled());

        // Runs last, so an override sees built views and registered observers.
        onPageReady();
    }

    protected void onPageReady() {

    }

    /**
     * Applies the title only when non-empty, placing the cursor at its end, and fills content and
     * images only for a non-null post. Topic and circle are resolved through openParams even for
     * null, and onDraftChanged runs last so the publish button reflects the bound data.
     */
    @Override
    public void bindPost(PostInfo originalPost) {
        super.bindPost(originalPost);
        if (originalPost != null) {
            String title = originalPost.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleEditText.setText(title);
                titleEditText.setSelection(title.length());
            }
            fillContent(originalPost);
            fillImages(originalPost);
        }
        setTopicInfo(openParams.resolveTopicInfo(originalPost));
        circleInfo = openParams.resolveCircleInfo(originalPost);
        onDraftChanged();
    }

    protected void fillImages(PostInfo post) {
        List<ImageInfo> imgList = post != null && post.getImgList() != null ? post.getImgList() : new ArrayList<>();

        if (imgList.size() > 0) {
            // An entry with a non-empty URL is kept as is. One without a URL survives only if its
            // local path is non-empty and the file exists. For example, [remote URL, missing local
            // file, null] keeps only the first.
            for (Iterator<ImageInfo> it = imgList.iterator(); it.hasNext(); ) {
                ImageInfo imgItem = it.next();
                if (imgItem == null) {
                    it.remove();
                } else if (TextUtils.isEmpty(imgItem.getUrl())) {
                    String path = imgItem.getFilePath();
                    if (TextUtils.isEmpty(path)) {
                        it.remove();
                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            it.remove();
                        }
                    }
                }
            }
        }
        imageAdapter.setImages(imgList);
    }

    public void fillContent(PostInfo post) {
        // post must be non-null; bindPost checks this before calling, and any other caller must do
        // the same.
        String content = post.getContent();
        if (!TextUtils.isEmpty(content)) {
            contentEditText.setText(content);
            contentEditText.setSelection(content.length());
        }

        // In edit mode or a special type, the content field takes focus and the cursor is again
        // placed at the end of any content.
        if (isEditMode() || openParams.isSpecialType()) {
            contentEditText.requestFocus();
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setSelection(content.length());
            }
        }
    }

    @Override
    public void setContentMarginTop(int top) {

    }

    protected String getContentMinToast() {
        return "正文最少输入" + contentMinCount + "个字";
    }

    protected String getTitleMinToast() {
        return "标题最少输入" + titleMinCount + "个字";
    }

    @Override
    protected void initContentEditor(int minCount) {
        super.initContentEditor(minCount);
        // When the separate hint view is enabled, the EditText hint is blanked so the text is not
        // shown twice; the hint view always receives the text.
        contentEditText.setHint(isContentEditorHintViewEnable() ? "" : config.getContentHint());
        contentEditorHintView.setText(config.getContentHint());
    }

    /**
     * Defaults to false, so onDraftChanged skips both the title minimum and the title-length toast
     * unless a subclass overrides this.
     */
    public boolean isTitleForceInput() {
        return false;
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
    public void onHeaderAction() {

    }

    /**
     * Returns false for a null post. Otherwise it is true when the title or content differs from
     * the post, with both-empty counting as equal (an empty editor against a null post title is
     * unchanged). The flag contentChanged or a changed book note also makes it true. Only the
     * editor text is trimmed, so a post title " a" against an editor "a" counts as changed.
     */
    @Override
    protected boolean isEditChanged(PostInfo post) {
        String content = contentEditText.getText().toString().trim();
        String title = titleEditText.getText().toString().trim();

        return post != null && (
                (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(post.getTitle())) &&
                        !TextUtils.equals(title, post.getTitle()))
                        ||
                        (!(TextUtils.isEmpty(content) && TextUtils.isEmpty(post.getContent())) &&
                                !TextUtils.equals(content, post.getContent()))
                        ||
                        contentChanged
                        ||
                        bookAdapter.hasNoteChanged());
    }

    @Override
    protected void insertBookTitleMark() {
        showSelectBook(13);
    }

    @Override
    protected void onDraftChanged() {
        // For example, in the new style with at least one image a single character suffices;
        // otherwise 10 are needed.
        contentMinCount = CommunityUtils.isNewCommunityStyle() &&
                !imageAdapter.getImages().isEmpty() ? 1 : 10;
        if (isEditMode()) {
            // When a cover is needed, the change check is skipped and only the length rule can
            // disable publishing.
            if (isNeedPostCover()) {
                publishDisabled = false;
            } else {
                publishDisabled = !isEditChanged(editPostInfo);
            }
            publishDisabled = publishDisabled || contentEditText.getTrimLength() < contentMinCount;
        } else {
            publishDisabled = contentEditText.getTrimLength() < contentMinCount;
        }

        // The title rule is evaluated only if nothing above has already disabled publishing.
        if (isTitleForceInput() && !publishDisabled) {
            publishDisabled = titleEditText.getTrimLength() < titleMinCount;
        }
        // Written into the shared publisher state first, then pushed to the views.
        stateController.getPublisherState().publishBtn.enabled = !publishDisabled;
        updateViewState(stateController.getPublisherState());

        // At most one toast per call, with the forced title limit taking priority. It repeats on
        // every draft change while the text stays over the limit.
        if (isTitleForceInput() && titleEditText.getTrimLength() > titleMaxLength) {
            showToast(getTitleMaxToast());
        } else if (contentEditText.getTrimLength() > contentMaxLength) {
            showToast(getContentMaxToast());
        }
    }

    protected void onEditStateChanged(boolean edit) {
    }

    @Override
    public void submitPost() {
        // Same ClickUtils gate as the book click listener: it proceeds only when isFastClick
        // returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        // On failure it focuses the content field and scrolls to the top so the field is visible.
        if (contentEditText.getTrimLength() < contentMinCount) {
            showToast(getContentMinToast());
            contentEditText.requestFocus();
            scrollView.scrollTo(0, 0);
            return;
        }

        // Uses publishDisabled from the last onDraftChanged rather than recomputing the change
        // state here.
        if (isEditMode() && !isNeedPostCover() && publishDisabled) {
            showToast("没有修改");
            return;
        }

        hideSoftInput();

        // doPublish is passed as the callback to uploadPendingImages rather than being called
        // directly.
        uploadPendingImages(this::doPublish);
    }

    @Override
    public void onNoteChanged(Books books) {
        // Matches by book id and copies notes and the change flag onto the first match only.
        // setBooks is then given the adapter's own list to refresh the display; a null argument
        // skips the update but still reruns onDraftChanged.
        SelectedBookAdapter adapter = bookAdapter;
        if (books != null) {
            List<Books> data = adapter.getBooks();
            for (Books item : data) {
                if (TextUtils.equals(item.getBookId(), books.getBookId())) {
                    item.setReadingNotes(books.getReadingNotes());
                    item.setNoteChange(books.isNoteChange());
                    break;
                }
            }
            adapter.setBooks(adapter.getBooks());
        }
        onDraftChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so the page is registered only
        // while attached.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    @Override
    public void initBookList() {
        super.initBookList();
        // Book taps are handled by BookNoteClickListener, whose removal callback does nothing.
        bookAdapter.setDeleteListener(new BookNoteClickListener());
    }
}
