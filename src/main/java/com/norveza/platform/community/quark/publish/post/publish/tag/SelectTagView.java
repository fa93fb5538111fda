/*
 * Builds the tag search panel: a search bar whose input passes a character filter and a
 * five-character limit, a list of search results, and a strip of selected tags with a confirm
 * button. Typing or submitting calls SearchTagRepository.search, and setLifecycleOwner must be
 * called so the repository's states switch the StatefulLayout between loading, empty, error and
 * result views. Choosing a result closes the panel through the DialogDismisser, passes just that
 * tag to the toolbar reached through the result listener, and clears the query, while confirm
 * passes the whole selected list. The query field is shared by the search bar callback, the retry
 * callback and loadTags, and resetQuery clears it.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.SearchTagResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.DialogDismisser;
import com.norveza.platform.community.quark.publish.post.publish.view.ToolbarView;
import com.norveza.platform.community.quark.publish.post.publish.view.ToolbarTagListener;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.SearchTitleView;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import inputfilter.MaxLengthFilter;
import locator.ServiceLocator;
import b60.SkinAware;
import stateview.StateView;
import app.service.api.EventService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索、添加话题页面视图
 */
public class SelectTagView extends RelativeLayout implements SkinAware {

    /**
     * Owned by this view; its LiveData has no observer until setLifecycleOwner is called.
     */
    private final SearchTagRepository repository;
    /**
     * 查询关键词
     */
    private String query;
    private final RecyclerView tagListView;
    private final SearchResultTagAdapter resultAdapter;
    private final SelectedTagAdapter selectedAdapter;
    private final StatefulLayout stateLayout;
    /**
     * Set by setOnCloseListener; every close path checks it for null, so without one the panel is
     * not dismissed.
     */
    private DialogDismisser dismisser;
    private final ImageView closeView;
    private final TextView confirmView;
    private TagResultListener resultListener;
    private final SearchTitleView searchBar;

    public SelectTagView(Context context) {
        this(context, null);
    }

    public SelectTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view consumes its touches, so taps on empty parts of the panel do not reach
        // views behind it.
        setClickable(true);
        setFocusable(true);
        View.inflate(context, R.layout.qk_publish_select_tag, this);
        repository = new SearchTagRepository();

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                if (dismisser != null) {
                    dismisser.dismiss();
                }
            }
        });

        stateLayout = findViewById(R.id.list_container);
        stateLayout.setEmptyString("当前啥也没有");
        // Retry repeats the search with the current query; with an empty query this only logs the
        // event and loads nothing.
        stateLayout.setOnStateViewCallback(() -> repository.search(query));

        // The selected-tag strip starts hidden, though its adapter and the confirm text are still
        // kept up to date.
        findViewById(R.id.selected_layout).setVisibility(GONE);

        searchBar = findViewById(R.id.search_bar);
        searchBar.setHintText("标签最多5个字");

        // 不需要返回按钮
        searchBar.getBackView().setVisibility(GONE);

        // 不需要搜索按钮
        searchBar.getSearchButton().setVisibility(GONE);

        searchBar.markKeyboardShown();

        TagCharFilter charFilter = new TagCharFilter();
        searchBar.getKeywordEditor().setFilters(new InputFilter[]{charFilter,
                new MaxLengthFilter(5, "标签最多5个字")});
        View searchFrameLayout = searchBar.findViewById(R.id.search_frame_layout);

        ViewGroup.LayoutParams layoutParams = searchFrameLayout.getLayoutParams();
        // Margins are changed only when the frame already has margin layout params; otherwise its
        // layout is left as is.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
            marginLayoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
        }

        findViewById(R.id.title).setOnClickListener(v -> searchBar.hideKeyboard());
        searchBar.setUiCallback(new SearchTitleView.TitleListener() {

            @Override
            public void onQueryTextChanged(String newQuery) {
                // A text change equal to the current query is ignored, so the same text does not
                // search twice; a submit always searches.
                if (!TextUtils.equals(newQuery, query)) {
                    handleQuery(newQuery);
                }
            }

            @Override
            public void onSearchSubmitted(String newQuery) {
                handleQuery(newQuery);
            }

            // Searches first even for empty text, so the repository's query also becomes empty and
            // replies still in flight are dropped; an empty query then clears the results and
            // shows the normal view.
            private void handleQuery(String newQuery) {
                query = newQuery;
                repository.search(query);
                if (TextUtils.isEmpty(query)) {
                    resetQuery();
                    resultAdapter.clearResults();
                    stateLayout.showNormalView();
                }
            }

            @Override
            public void onBackClicked() {

            }

            @Override
            public void onFocusChanged(View view, boolean hasFocus) {

            }
        });

        tagListView = findViewById(R.id.tag_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        tagListView.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultTagAdapter();
        tagListView.setAdapter(resultAdapter);
        tagListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a drag hides the keyboard, not settling or flings.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 滚动列表后，收起键盘
                    searchBar.hideKeyboard();
                }
            }
        });

        RecyclerView selectedTagList = findViewById(R.id.selected_tag_list);
        selectedTagList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedTagAdapter();
        selectedTagList.setAdapter(selectedAdapter);

        confirmView = findViewById(R.id.confirm);
        // Dismisses first, then hands the selected adapter's live list to the toolbar;
        // resultListener must be a ToolbarTagListener, because its toolbarView field is read
        // through a cast.
        confirmView.setOnClickListener(v -> {
            if (dismisser != null) {
                dismisser.dismiss();
            }
            if (resultListener != null) {
                List<TagInfo> list = selectedAdapter.getTags();
                ToolbarView toolbarView = ((ToolbarTagListener) resultListener).toolbarView;
                ToolbarView.applyTagList(toolbarView, list);
            }
        });

        // One listener is shared by both adapters: the result list calls onTagChosen and the
        // selected strip calls onTagRemoved.
        TagSelectListener tagSelectListener = new TagSelectListener() {
            @Override
            public void onTagChosen(TagInfo tagInfo) {
                // A one-element list, so choosing a search result passes only that tag to the
                // toolbar and leaves the selected strip unchanged.
                List<TagInfo> list = new ArrayList<>();
                list.add(tagInfo);
                if (dismisser != null) {
                    dismisser.dismiss();
                }
                if (resultListener != null) {
                    ToolbarView toolbarView = ((ToolbarTagListener) resultListener).toolbarView;
                    ToolbarView.applyTagList(toolbarView, list);
                }
                // 清空搜索结果
                resultAdapter.clearResults();
                // 重置查询
                resetQuery();

                // 打点
                if (tagInfo.isCreated()) {
                    // 点击创建话题
                    String tag = tagInfo.getTagName();
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("tag_name", tag);
                    ServiceLocator.getService(EventService.class).trackClick("page_new_post", "page_new_post",
                            "page_new_post_tag_choose_wnd_add_new", extra);

                } else {
                    // 通过搜索选中
                    String tag = tagInfo.getTagName();
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("tag_name", tag);
                    ServiceLocator.getService(EventService.class).trackClick("page_new_post", "page_new_post",
                            "page_new_post_tag_choose_wnd_tag_clk", extra);

                }
            }

            @Override
            public void onTagRemoved(TagInfo tagInfo) {
                // The adapter has already removed the first tag with this name before calling
                // back, so this call removes a second tag of the same name if one exists; the
                // confirm count is then refreshed.
                selectedAdapter.removeTag(tagInfo);
                updateConfirmText();
            }
        };
        selectedAdapter.setListener(tagSelectListener);
        resultAdapter.setListener(tagSelectListener);
    }

    /**
     * Does nothing when there is no query; otherwise it sets the field to null before clearing the
     * bar text.
     */
    private void resetQuery() {
        if (!TextUtils.isEmpty(query)) {
            query = null;
            searchBar.clearText();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateConfirmText() {
        // Example: with two selected tags the button reads 确定(2/5); the 5 is only written into the
        // text and no limit is enforced here.
        int size = selectedAdapter.getItemCount();
        String text = "确定" + "(" + size + "/" + 5 + ")";
        confirmView.setText(text);
    }

    public boolean hasQuery() {
        return !TextUtils.isEmpty(query);
    }

    /**
     * Returns whether there was a query to clear.
     */
    public boolean consumeQuery() {
        if (!TextUtils.isEmpty(query)) {
            resetQuery();
            return true;
        }
        return false;
    }

    /**
     * Runs the search again for the keyword kept from the last opening; with no keyword there is
     * nothing to load.
     */
    public void loadTags() {
        // Calls the repository only when hasQuery() is true.
        if (hasQuery()) {
            repository.search(query);
        }
    }

    /**
     * Clears the query and hides the result list, scrolling it back to the top.
     */
    public void reset() {
        resetQuery();
        tagListView.setVisibility(GONE);
        tagListView.smoothScrollToPosition(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for skin changes while attached and applies the current skin at once;
        // onDetachedFromWindow unregisters.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
        // 打开搜索话题时，将光标定位到输入框中
        searchBar.getKeywordEditor().requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setCurrentSelectTags(List<TagInfo> currentSelectTags) {
        // Copies into a new list so the adapter never holds the caller's list, and null becomes an
        // empty list.
        if (currentSelectTags != null && !currentSelectTags.isEmpty()) {
            currentSelectTags = new ArrayList<>(currentSelectTags);
        } else {
            currentSelectTags = new ArrayList<>();
        }
        selectedAdapter.setTags(currentSelectTags);
        updateConfirmText();
    }

    /**
     * 自定义的字符过滤器，这里限制仅允许输入字母、数字或汉字
     */
    public static CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // 字母、数字及汉字返回null,其它返回""
            if (!Character.isLetterOrDigit(c)) {
                //这里就返回空串了
                return "";
            }
        }
        return null;
    }

    /**
     * 设置生命周期所有者，用以观察查询的结果
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Call once before searching, because each call adds another observer bound to that owner.
        repository.getResultLiveData().observe(lifecycleOwner, result -> {
            int statusCode = result.status();
            // 状态：2 成功，3 失败，1 加载中
            if (statusCode == 2) {
                SearchTagResult searchTagResult = repository.getCurrentResult();
                // A success with no data or an empty result shows the empty view.
                if (searchTagResult == null || searchTagResult.isResultEmpty()) {
                    stateLayout.showEmptyView();
                } else {
                    stateLayout.showNormalView();
                    resultAdapter.setResult(searchTagResult);
                }

            } else if (result.status() == 3) {
                stateLayout.showErrorView();

            } else if (result.status() == 1) {
                // The loading view appears only if the normal view is not showing or there are no
                // rows, so old results stay visible while a new search loads.
                if (!stateLayout.isShowNormalView() || resultAdapter.getItemCount() == 0) {
                    stateLayout.showLoadingView();
                }
            }
        });
    }

    public void setOnCloseListener(DialogDismisser dismisser) {
        this.dismisser = dismisser;
    }

    /**
     * 设置话题选中结果监听器
     */
    public void setOnTagResultListener(TagResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 设置stateView
     */
    public void setStateView(StateView stateView) {
        stateLayout.setStateView(stateView);
    }

    @Override
    public void applySkin() {
        // Rebuilds the search frame background, close icon tint and confirm background from the
        // current skin colors; onAttachedToWindow calls it each time the view is attached.
        Resources resources = getResources();

        int searchFrameDrawableBg = resources.getColor(R.color.CO8_1);
        int radius = (int) resources.getDimension(R.dimen.dp_8);
        ShapeDrawable searchFrameDrawable = SkinHelper.createRoundRectDrawable(searchFrameDrawableBg,
                radius, radius, radius, radius);
        searchBar.setSearchFrameDrawable(searchFrameDrawable);

        int closeIconColor = resources.getColor(R.color.CO1);
        closeView.setColorFilter(closeIconColor);

        int bg = getContext().getResources().getColor(R.color.CO10);
        int bgRadius = (int) getContext().getResources().getDimension(R.dimen.dp_9);
        ShapeDrawable shapeDrawable = SkinHelper.createRoundRectDrawable(bg, bgRadius, bgRadius, bgRadius, bgRadius);
        confirmView.setBackground(shapeDrawable);
    }

    /**
     * 话题选中结果监听。
     */
    public interface TagResultListener {
    }
}
