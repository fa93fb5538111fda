/*
 * Builds a search-result recommendation module made of a title, a row of tabs and a horizontal
 * list of books. Each tab's books come from a per-tab cache on the bound SearchRecommend or, on a
 * cache miss, from a request to the changeInfos render path. setTemplateData binds the current
 * tab's books and seeds that cache. loadTab switches tabs and shows a loading, content or
 * retryable error state. showTabBooks puts the books in the list and restores the tab's scroll
 * offset, which a scroll listener records whenever scrolling stops. Exposure and click events are
 * tracked per book with the module's stat parameters.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.api.EventService;
import locator.ServiceLocator;
import textutil.SearchTextHelper;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TemplateDataRepository;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.search.result.data.SearchRecommend;
import com.norveza.platform.search.template.HeaderLoadingAnimView;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Template entry that reports its name and supplies a new SearchRecommendView as each template
 * view.
 */
public class SearchRecommendTemplate extends BaseTemplate<TemplateContainerData<SearchRecommend>> {

    @NonNull
    @Override
    public Object getTemplateName() {
        return "SearchRecommendTemplate";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new SearchRecommendView(inflater.getContext());
    }

    /**
     * Tab selection drives this view: loadTab, the error retry and the scroll listener all read
     * tabsWidget.getCurrentTab() to pick the cache entry and the saved offset they use.
     */
    public static class SearchRecommendView extends BookTemplateView<SearchRecommend> {

        private TabsWidget<SearchRecommend.Tab> tabsWidget;
        private TextView errorText;
        private HeaderLoadingAnimView loadingAnimView;
        private FrameLayout itemViewContainer;
        /**
         * Compared by reference in setTemplateData: binding a different object clears saved
         * offsets and scrolls back to the start, while rebinding the same object keeps them.
         */
        private SearchRecommend currentRecommend; // 当前正在显示的数据对象
        
        // 保存每个tab的滚动位置
        private Map<String, Pair<Integer, Integer>> tabScrollPositions = new HashMap<>();

        public SearchRecommendView(Context context) {
            super(context);
            setExposeItemEnabled(true);
        }
        
        /**
         * 恢复tab的滚动位置
         */
        private void restoreTabScroll(SearchRecommend.Tab currentTab) {
            // Offsets are keyed by tab name, not tab id, and hold the adapter position of the
            // first visible child and its left edge in pixels; a tab with no entry scrolls to
            // position 0 with offset 0.
            Pair<Integer, Integer> position = tabScrollPositions.get(currentTab.getTabName());
            int index = 0;
            int top = 0;
            if (position != null) {
                index = position.first;
                top = position.second;
            }
            
            // The cast relies on createContentView installing a LinearLayoutManager on listWidget.
            if (listWidget.getLayoutManager() != null && index >= 0) {
                ((LinearLayoutManager) listWidget.getLayoutManager()).scrollToPositionWithOffset(index, top);
            }
        }
        
        /**
         * In the content state only the list is visible, and the error text's retry listener is
         * removed so a tap on the hidden text does nothing.
         */
        private void showContent() {
            listWidget.setVisibility(VISIBLE);
            errorText.setVisibility(INVISIBLE);
            loadingAnimView.setVisibility(INVISIBLE);
            loadingAnimView.stopAnimation();
            errorText.setOnClickListener(null);
        }

        private void showErrorState() {
            errorText.setVisibility(VISIBLE);
            loadingAnimView.setVisibility(INVISIBLE);
            loadingAnimView.stopAnimation();
            listWidget.setVisibility(INVISIBLE);
            // A tap on the error text retries whichever tab is selected at tap time, which may not
            // be the tab that failed.
            errorText.setOnClickListener(v -> {
                SearchRecommend.Tab currentTab = tabsWidget.getCurrentTab();
                if (currentTab != null) {
                    loadTab(currentTab);
                }
            });
        }
        
        private void loadTab(SearchRecommend.Tab tab) {
            // Nothing happens before data is bound, because both the cache and the request's
            // module id come from the container data.
            if (tab == null || getContainerData() == null || getContainerData().getData() == null) {
                return;
            }
            
            SearchRecommend recommend = getContainerData().getData();
            // On a cache hit, books stored earlier by setTemplateData or by a successful request
            // are shown without a network call.
            if (recommend.hasTabBooks(tab.getTabId())) {
                showContent();
                List<Books> books = recommend.getTabBooks(tab.getTabId());
                showTabBooks(tab, books);
                return;
            }
            
            // In the loading state the spinner runs, the list and error text are hidden, and retry
            // stays off until the request answers.
            loadingAnimView.setVisibility(VISIBLE);
            loadingAnimView.startAnimation();
            errorText.setVisibility(INVISIBLE);
            listWidget.setVisibility(INVISIBLE);
            errorText.setOnClickListener(null);
            String domain = NetInterfaceUtil.getAddressByPath("/render/render/search/changeInfos");
            // The request repository reuses the page key and page source of the container's own
            // repository.
            TemplateRepository repository = new TemplateDataRepository(domain, getContainer().getRepository().getPageKey(), getContainer().getRepository().getPageFrom(), null);
            
            HashMap<String, String> params = new HashMap<>();
            ArrayList<String> moduleIds = new ArrayList<>();
            moduleIds.add(getContainerData().getModuleId());
            // moduleIds is sent as List.toString(), so a single id m1 becomes the string [m1].
            params.put("moduleIds", moduleIds.toString());

            // Any JSON failure skips the params entry entirely, and the request then goes out with
            // moduleIds only.
            try {
                JSONObject extraParams = new JSONObject();
                extraParams.put("tabId", tab.getTabId());
                extraParams.put("tabType", tab.getTabType());

                // query, qt and bids are copied from the page props' recoParams only when that
                // object exists; optString yields an empty string for a missing key.
                JSONObject json = getContainer().getRepository().getPropsJsonObj();
                if (json != null) {
                    JSONObject recoParams = json.optJSONObject("recoParams");
                    if (recoParams != null){
                        extraParams.put("query", recoParams.optString("query"));
                        extraParams.put("qt", recoParams.optString("qt"));
                        extraParams.put("bids", recoParams.optString("bids"));
                    }
                }
                params.put("params", extraParams.toString());
            } catch (Exception e) {
                // ignore
            }

            // Captured so that the callback can tell whether the view was rebound while the
            // request was in flight.
            final TemplateContainerData<SearchRecommend> requestData = getContainerData();
            repository.loadWithParams(params, new TemplateCallbacks.LoadCallback() {
                @Override
                public void onResult(@NonNull @NotNull TemplateResource templateResource) {
                    // A late answer for a tab no longer selected, or for data no longer bound, is
                    // not shown over the current tab.
                    if (getContainerData() != requestData || tabsWidget.getCurrentTab() != tab) {
                        return;
                    }
                    // On success the response must contain a container whose data id equals this
                    // module's unique id; if none matches, or the match has no data, the error
                    // view is shown.
                    if (templateResource.getState().equals(TemplateResource.State.SUCCESS)) {
                        TemplateResource.State resultState = TemplateResource.State.SUCCESS;
                        // 更新module内容
                        List<TemplateContainerData> dataList = templateResource.getContainerDataList();
                        // Null entries are skipped, and the first item whose data id matches this
                        // id wins.
                        String id = getContainerData().getUniqueId();
                        TemplateContainerData moduleData = null;
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                TemplateContainerData data = dataList.get(i);
                                if (data == null) {
                                    continue;
                                }
                                String checkId = data.getDataId();
                                if (id.equals(checkId)) {
                                    moduleData = data;
                                    break;
                                }
                            }
                        }
                        
                        if (moduleData == null || moduleData.getData() == null) {
                            resultState = TemplateResource.State.EMPTY;
                        }

                        if (resultState == TemplateResource.State.SUCCESS) {
                            showContent();
                        } else {
                            showErrorState();
                        }
                        
                        // A match with a non-empty book list is cached under the tab id, so a
                        // later switch back to this tab is served from the cache; an empty list
                        // shows the error view instead.
                        if (moduleData != null && moduleData.getData() != null) {
                            if (getContainerData() != null && getContainerData().getData() != null) {
                                SearchRecommend recommend = (SearchRecommend) moduleData.getData();
                                if (recommend != null && recommend.getData() != null) {
                                    List<Books> books = recommend.getData().getBooks();
                                    if (books != null && !books.isEmpty()) {
                                        getContainerData().getData().putTabMap(tab.getTabId(), books);
                                        showTabBooks(tab, books);
                                    } else {
                                        showErrorState();
                                    }
                                }
                            }
                        }
                    } else {
                        // Any state other than SUCCESS ends in the error view with its retry
                        // listener.
                        if (templateResource.getState() == TemplateResource.State.SUCCESS) {
                            showContent();
                        } else {
                            showErrorState();
                        }
                    }
                }
            });
        }
        
        /**
         * Replaces the bound data's book list with the tab's books, so the data and the list
         * agree, then restores this tab's saved offset; a null or empty list leaves everything as
         * it was.
         */
        private void showTabBooks(SearchRecommend.Tab tab, List<Books> books) {
            if (getContainerData() != null && getContainerData().getData() != null &&
                getContainerData().getData().getData() != null && books != null && !books.isEmpty()) {
                
                getContainerData().getData().getData().setBooks(books);
                listWidget.setData(books);
                restoreTabScroll(tab);
                // checkExposure runs 500 ms later, once the list has had time to lay out the new
                // items.
                postDelayed(this::checkExposure, 500);
            }
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            initTitleBar(20, 20, 16, 0);
            
            if (titleBarWidget != null) {
                titleBarWidget.getTitleText().setSingleLine(true);
                titleBarWidget.getTitleText().setEllipsize(TextUtils.TruncateAt.END);
            }

            // The subclass sets rollingEnable to false after every setScrollable call, so the tab
            // row can scroll while that flag stays off whatever the base class sets.
            tabsWidget = new TabsWidget<SearchRecommend.Tab>(context){
                @Override
                public void setScrollable(boolean scrollable) {
                    super.setScrollable(scrollable);
                    rollingEnable = false;
                }
            };
            tabsWidget.setItemRoundCornerDp(getTemplateConfig().getInt("item_round_corner", 8));
            tabsWidget.setItemLeftMargin(20);
            tabsWidget.setScrollable(true);
            tabsWidget.setTabsConverter(new SearchRecommendTabAdapter());
            // The first two colors are day resources and the last two are their night
            // counterparts, all read through the unwrapped skin context.
            tabsWidget.setTabColors(SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO10_35), SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO7), SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO10_35), SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO7));
            tabsWidget.setTabTextColors(SkinHelper.createColorStateList(
                SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO10),
                SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO1)),
                SkinHelper.createColorStateList(
                SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO10),
                SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO1)));
            // Every selection change goes through loadTab, which either serves cached books or
            // fetches them.
            tabsWidget.setOnSelectChangeListener((selectedTab, index) -> {
                // 切换tab时加载对应数据
                loadTab(selectedTab);
            });
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, tabsWidget,0, 12, 0, 0);
            
            // itemViewContainer stacks the inflated error and loading layout with listWidget in
            // one FrameLayout, so the three states share one area and are switched only by
            // visibility.
            itemViewContainer = new FrameLayout(context);
            itemViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.search_recommend_template, null);
            errorText = contentView.findViewById(R.id.error_text);
            loadingAnimView = contentView.findViewById(R.id.loading_anim);
            itemViewContainer.addView(contentView);
            
            setItemViewContainer(itemViewContainer);

            // 设置item渲染器
            setItemCreator(() -> new BookItemRenderer(this, context));
            
            // 设置Layout manager
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listWidget.addSpacing(18, 18, false);
            
            // 添加滚动监听器，处理滚动状态
            listWidget.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    
                    // 当滑动停止时记录当前位置
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The offset is recorded only when scrolling stops: the adapter position
                        // of the first attached child and its left edge, which is negative when
                        // that child is partly scrolled off. For example, position 3 with left -40
                        // is restored as scrollToPositionWithOffset(3, -40).
                        if (recyclerView.getLayoutManager() != null) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            View firstItemView = layoutManager.getChildAt(0);
                            if (firstItemView != null) {
                                int itemLeft = firstItemView.getLeft();
                                int index = layoutManager.getPosition(firstItemView);
                                
                                // 保存当前滚动位置
                                if (tabsWidget.getCurrentTab() != null) {
                                    tabScrollPositions.put(tabsWidget.getCurrentTab().getTabName(), new Pair<>(index, itemLeft));
                                }
                            }
                        }
                    }
                }
            });
            
            // The list is added after the inflated layout, so it draws above the error and loading
            // views.
            itemViewContainer.addView(listWidget);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, itemViewContainer, 0, 16,0, 20);
        }

        /**
         * 计算 item 宽度
         */
        protected float getItemWidth() {
            // Screen width minus 94 dp is split into 4.5 slots; for example, on a 1080 px screen
            // where 94 dp is 282 px, (1080 - 282) / 4.5 gives about 177.3, which callers truncate
            // to 177 px.
            float containerWidth = DensityUtils.getScreenWidth(getContext()) - dpToPx(94.0F);
            // 显示4.5个item
            return containerWidth / 4.5f;
        }

        @Override
        public void onItemExposed(int position) {
            // A missing container or book skips tracking but still calls super.
            TemplateContainerData<SearchRecommend> containerData = getContainerData();
            Books book = getBookAt(position);
            if (containerData == null || book == null) {
                super.onItemExposed(position);
                return;
            }
            // 防止多次上报
            if (book.hasExposed()) {
                super.onItemExposed(position);
                return;
            }
            // The flag is stored on the Books object, so each book is reported once even if it
            // scrolls out and back, until new Books objects are bound.
            book.setHasExposed(true);

            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                Map<String, String> params = new HashMap<>();

                if (containerData.getData() != null && containerData.getData().getData() != null && !TextUtils.isEmpty(containerData.getData().getData().getTopText())) {
                    params.put("module_name", containerData.getData().getData().getTopText());
                }
                params.put("page_key", containerData.getPageKey());
                params.put("book_id", book.getBookId());
                params.put("story_id", book.getStoryId());

                // Stat params are added last, so a custom key such as page_key or book_id replaces
                // the value set above.
                Map<String, String> customParams = containerData.getStatParams();
                if (customParams != null && customParams.size() > 0) {
                    params.putAll(customParams);
                }
                String eventPage = containerData.getPageName();
                // The page name is passed as both page arguments.
                eventService.trackExposure(eventPage, eventPage, "page_search_result_recom_book_expo", params);
            }
            
            super.onItemExposed(position);
        }

        @Override
        public void setTemplateData(@NonNull SearchRecommend o, int moduleSize) {
            SearchRecommend data = (SearchRecommend) o;
            // Modules with no book list, or with fewer than five books, are hidden and nothing
            // else is bound.
            if (data.getData() == null || data.getData().getBooks() == null || data.getData().getBooks().size() < 5) {
                hide();
                return;
            }

            boolean isNewModule = false;
            
            // The first bind does not count as new, so nothing is cleared or scrolled then.
            if (currentRecommend != null && currentRecommend != data) {
                isNewModule = true;
                tabScrollPositions.clear(); // 清空所有保存的滚动位置
            }
            currentRecommend = data;
            
            show();
            showContent();
            SearchRecommend.Data recommendData = data.getData();

            // The tab row is hidden rather than removed when there are no tab infos, and the list
            // still gets the module's books.
            if (recommendData.getTabInfos() != null && !recommendData.getTabInfos().isEmpty()) {
                tabsWidget.setVisibility(VISIBLE);
            } else {
                tabsWidget.setVisibility(GONE);
            }
            tabsWidget.setData(recommendData.getTabInfos());
            listWidget.setData(recommendData.getBooks());
            if (isNewModule) {
                tabsWidget.scrollToPosition(0);
                listWidget.scrollToPosition(0);
            }
            SearchRecommend.Tab currentTab = tabsWidget.getCurrentTab();
            if (currentTab != null) {
                // Seeding the cache with the initially bound books for the current tab means that
                // switching back to this tab later needs no request.
                data.putTabMap(currentTab.getTabId(), recommendData.getBooks());
                restoreTabScroll(currentTab);
            }
            
            if (titleBarWidget != null) {
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DimenUtils.getTextSizePx(getContext(), 16));
            }
            
            updateTitle();
        }

        /**
         * Clears the view background, then sets the title from the data's top text, shortening a
         * highlighted keyword so the title fits the width estimated below.
         */
        public void updateTitle() {
            setBackgroundDrawable(null);
            
            if (titleBarWidget != null) {
                if (getContainerData() != null && getContainerData().getData() != null &&
                    getContainerData().getData().getData() != null) {
                    String title = getContainerData().getData().getData().getTopText();
                    String tmpText = null;
                    String html = null;
                    // maxLength estimates how many characters at text size 16 fit into the screen
                    // width minus 20 dp on each side and 5 dp more; for example, (1080 - 60 - 60 -
                    // 15) / 48 = 945 / 48 gives 19.
                    int maxLength = (int) ((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 20) * 2 - DensityUtils.dip2px(getContext(), 5)) / DimenUtils.getTextSizePx(getContext(), 16));
                    if (!TextUtils.isEmpty(title) && title.contains("<em>") && title.contains("</em>")) {
                        // 9 is the combined length of <em> and </em>, so len counts only the
                        // visible characters.
                        int len = title.length() - 9;
                        if (len <= maxLength) {
                            html = title;
                        } else {
                            try {
                                // before emTag
                                tmpText = title.substring(0, title.indexOf("<em>"));
                                tmpText += "<em>";
                                String tmpKeyword = title.substring(title.indexOf("<em>") + 4, title.indexOf("</em>"));
                                // Only the keyword is cut: it loses the overflow plus one
                                // character for the ellipsis. For ab<em>keyword</em>cd, len is 11;
                                // with maxLength 8 the keyword keeps 7 - 3 - 1 = 3 characters,
                                // giving ab<em>key…</em>cd with 8 visible characters.
                                tmpText += tmpKeyword.substring(0, tmpKeyword.length() - (len - maxLength) - 1);
                                tmpText += "…";
                                tmpText += title.substring(title.indexOf("</em>"));
                            } catch (Exception e) {
                                // When the keyword is too short for the cut, the end index goes
                                // negative, substring throws, and the full title is used instead.
                                tmpText = title;
                            }
                            html = tmpText;
                        }
                    }
                    Spannable title1;
                    // Only titles containing both em tags are highlighted; other titles are set as
                    // plain text, and a null title clears the text.
                    if (html != null) {
                        title1 = SearchTextHelper.highlight(html);
                    } else if (title != null) {
                        title1 = new SpannableStringBuilder(title);
                    } else {
                        title1 = null;
                    }
                    
                    titleBarWidget.getTitleText().setText(title1);
                }
            }
        }

        @Override
        public void setPosition(int position) {
            // Does not call super; it asks the list to refresh the item at this position instead.
            if (listWidget != null) {
                listWidget.refreshData(position);
            }
        }

        // 自定义ItemRenderer
        class BookItemRenderer extends ItemRenderer {
            /**
             * The widget this renderer created; bindView updates this field rather than its view
             * argument.
             */
            BookUDWidget bookWidget;
            final SearchRecommendView recommendView;
            final Context context;

            BookItemRenderer(SearchRecommendView recommendView, Context context) {
                this.recommendView = recommendView;
                this.context = context;
            }

            @Override
            public View createView(Context context) {
                // Book names use the default typeface with fake bold turned off, and both the item
                // and its cover take the computed item width.
                bookWidget = new BookUDWidget(context);
                // 设置书籍名字体，避免加粗样式
                bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
                bookWidget.getBookNameView().getPaint().setFakeBoldText(false);
                
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewSizeUtils.resizeCover(bookWidget.getBookCoverView(), (int) recommendView.getItemWidth());
                bookWidget.getBookCoverView().setMask(false);
                layoutParams.width = (int) recommendView.getItemWidth();
                bookWidget.setLayoutParams(layoutParams);
                return bookWidget;
            }

            @Override
            public void bindView(@NonNull View view, @NonNull Object item, int position) {
                Books book = (Books) item;
                
                bookWidget.setBookData(book, 0);
                
                // 设置书名
                Spannable spannable = SearchTextHelper.highlight(book.getBookName());
                bookWidget.getBookNameView().setText(spannable);
                
                // 设置间距
                if (bookWidget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bookWidget.getLayoutParams();
                    if (layoutParams != null) {
                        // Only the first item gets a 20 dp left margin; every other position
                        // resets it to 0, because item views are reused.
                        layoutParams.leftMargin = position == 0 ? DensityUtils.dip2px(context, 20) : 0;
                        layoutParams.width = (int) recommendView.getItemWidth();
                    }
                    ViewSizeUtils.resizeCover(bookWidget.getBookCoverView(), (int) recommendView.getItemWidth());
                    bookWidget.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onItemClick(@NonNull @NotNull View view, @NonNull @NotNull Books book, int position) {
                // After the base handling runs, click tracking sends the same keys as exposure
                // tracking under the click event name.
                super.onItemClick(view, book, position);
                
                // 上报
                TemplateContainerData<SearchRecommend> containerData = recommendView.getContainerData();
                if (containerData == null || book == null) {
                    return;
                }

                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    Map<String, String> params = new HashMap<>();

                    if (containerData.getData() != null && containerData.getData().getData() != null && !TextUtils.isEmpty(containerData.getData().getData().getTopText())) {
                        params.put("module_name", containerData.getData().getData().getTopText());
                    }
                    params.put("page_key", containerData.getPageKey());
                    params.put("book_id", book.getBookId());
                    params.put("story_id", book.getStoryId());

                    Map<String, String> customParams = containerData.getStatParams();
                    if (customParams != null && customParams.size() > 0) {
                        params.putAll(customParams);
                    }
                    String eventPage = containerData.getPageName();
                    eventService.trackClick(eventPage, eventPage, "page_search_result_recom_book_clk", params);
                }
            }
        }
    }
}
