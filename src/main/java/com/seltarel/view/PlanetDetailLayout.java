/*
 * Drives a planet detail screen made of a header, a row of top tags that each back a ViewPager2
 * page holding a staggered note grid, and a row of bottom channel tabs. bindData must run first:
 * it stores the route and detail, builds the tag list and picks the starting tag and channel. A
 * tab selection resolves a channel id from the top tag and the bottom index. loadData then reads
 * PlanetDataManager's cache or fetches the first page, and renderData draws it into the current
 * page. Scrolling a page triggers loadMore and shows or hides the broadcast banner, and the status
 * bar colour is swapped while the screen is visible.
 */
package com.seltarel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.seltarel.PlanetContainer;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetDataManager;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.note.NoteData;
import com.seltarel.data.note.NoteImage;
import com.seltarel.data.note.NoteItem;
import com.seltarel.data.planet.PlanetBroadcast;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.seltarel.http.NetworkClient;
import com.seltarel.stat.PlanetStat;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import planetutil.DimensionUtil;
import app.ui.format.NumberFormatter;
import planetui.AddSubtitleCallback;
import planetui.BackupDeviceModel;
import planetui.CloseAnimationEnd;
import planetui.DialogDismissTask;
import planetui.FloatWindowSwitch;
import planetui.TabSyncCallback;

import messaging.MessageCenter;
import planetcore.PlanetBackAction;
import planetcore.PlanetConfig;
import com.brarelor.utils.LoginHelper;
import kotlin.Unit;
import planetapi.PlanetFollowApi;
import planetdialog.CancelClickListener;
import planetdialog.ConfirmClickListener;
import planetdialog.HomeOptionListener;
import planetdialog.ShareOptionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanetDetailLayout extends CoordinatorLayout {

    PlanetHeaderView headerView;
    private TabLayout tabLayout;
    private TabLayout bottomTabLayout;
    private ViewPager2 viewPager;
    SwipeRefreshLayout refreshLayout;
    private BroadcastBannerView broadcastBanner;
    private TextView hotNumberView;
    private BackAction backAction;
    private int statusBarColor;
    private TabPagerAdapter pagerAdapter;
    List<PlanetTag> tags = new ArrayList<>();
    /**
     * Maps a top tag id to the bottom tab index last selected under it. onTabSelected writes it,
     * and updateBottomTabs and onBindViewHolder read it to restore that channel, using 0 when the
     * tag has no entry.
     */
    Map<String, Integer> tabPositions = new HashMap<>();
    private List<PlanetBroadcast> broadcasts = new ArrayList<>();
    /**
     * True while a banner fade runs. showBroadcastBanner and hideBroadcastBanner both return early
     * while it is set, so two fades never overlap.
     */
    private boolean broadcastAnimating = false;
    /**
     * Time in milliseconds of the last banner toggle made by a page's scroll listener; a toggle
     * less than 200 ms after it is dropped.
     */
    long lastLoadTime = 0;
    public static final int ZERO = 0;
    PlanetRouteData routeData;
    PlanetDetailData planetDetail;
    /**
     * Set once a first item has been given the hot tag, and reset by bindData, so that tag is
     * applied at most once per bound planet.
     */
    boolean hotTagShown = false;
    /**
     * Guards loadData. While a first-page fetch is running, every further loadData call returns at
     * once, even one for another tag or channel.
     */
    boolean loading = false;
    /**
     * Page number shared by all tabs. loadData and refreshTab reset it to 1, and loadMore
     * increments it before each request.
     */
    int page = 1;
    /**
     * Holds tagId_channelId keys whose first-page fetch has returned successfully, as built by
     * markKeyLoaded.
     */
    private final Set<String> loadedKeys = new HashSet<>();
    private WeakReference<Context> contextRef;
    /**
     * Listener for the bottom channel tabs only. updateBottomTabs detaches it while it clears and
     * re-adds tabs, so the rebuild itself starts no loads, and attaches it again afterwards.
     */
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {

        // Index of the channel handled last. It starts at -1, so the first selection always passes
        // the change check below.
        private int lastPosition = -1;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        int currentPosition = tab.getPosition();
        String currentChannelId = getChannelIdAt(currentPosition);
        String currentTagId = getCurrentTagId();

        // tabSwitching is true only while this handler runs; onTabReselected reads it to decide
        // whether to force a refresh.
        tabSwitching = true;
            // 如果是正向切换（新的 tab_index）
            if (currentPosition != lastPosition) {
                // Reached only when the index differs from the one handled last. The load is
                // cache-first (false flag), so returning to a channel whose cache has items
                // renders them without a request.
                lastPosition = currentPosition;
                PlanetStat.reportTabSelect(routeData, planetDetail, currentChannelId, getCurTagName());
                // 切换 tab 或通道，进行加载
                loadTabDataWithFlag(currentTagId, currentChannelId, false);
            }

        lastPosition = currentPosition;
        // Remembers the channel under the current top tag. For example, picking the third channel
        // under "hot" stores hot -> 2, which getChannelIdAt and onBindViewHolder later map back to
        // "309".
        tabPositions.put(currentTagId, lastPosition);
        applySelectedStyle(tab);

        PlanetStat.reportTabStay(routeData, planetDetail, currentChannelId, "0", getCurTagName());

        tabSwitching = false;
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Undoes applySelectedStyle on the tab being left. Tabs that were added without a
            // custom view are skipped.
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(Color.parseColor("#625C73"));
                textView.setBackgroundResource(0);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        // Because TabLayout selects the first tab it adds, a later select of index 0 in
        // updateBottomTabs arrives here rather than in onTabSelected. This is where channel 0 of a
        // tag gets its first load. A reselect of a key that already loaded only restyles the tab,
        // unless onTabSelected is running.
        lastPosition = tab.getPosition();
        String currentChannelId = getChannelIdAt(lastPosition);
        String currentTagId = getCurrentTagId();

        // 只有首次进入某个 tag+channel 组合才刷新，回切不触发
        if (isKeyLoaded(currentTagId, currentChannelId) && !tabSwitching) {
            // 仅仅更新样式
            applySelectedStyle(tab);
        } else {
            // 首次进入，或者点击菜单频道时
            refreshTab(currentTagId, currentChannelId); // 强制刷新数据
            applySelectedStyle(tab);
        }
        }

        // Marks the tab bold with dark text and the selected background drawable; both selection
        // and reselection use it.
        private void applySelectedStyle(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(Color.parseColor("#231A40"));
                textView.setBackgroundResource(R.drawable.tab_selected_background);
            }
        }
    };

    /**
     * Pairs one page's list with its empty-state view. Both sit in the same FrameLayout, and
     * renderData and onBindViewHolder show exactly one of them.
     */
    private static class PageHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        View emptyView;

        public PageHolder(@NonNull View itemView, RecyclerView recyclerView, View emptyView) {
            super(itemView);
            this.recyclerView = recyclerView;
            this.emptyView = emptyView;
        }
    }

    /**
     * Creates one pager page per tag. tagList is the same list object as the layout's tags, so the
     * clear and re-add in bindData show up after notifyDataSetChanged.
     */
    public class TabPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<PlanetTag> tagList;
        /**
         * Maps a position to the page list that was bound last at that position. renderData and
         * onPageDataChanged reach pages through it.
         */
        private final Map<Integer, RecyclerView> recyclerViews = new HashMap<>();
        /**
         * Weak so that the scroll listeners built below do not keep the layout alive; they reach
         * the banner methods through it.
         */
        private WeakReference<PlanetDetailLayout> layoutRef;

        public TabPagerAdapter(PlanetDetailLayout layout, List<PlanetTag> tagList) {
            this.context = layout.getContext();
            this.tagList = tagList;
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        /**
         * Gives every position its own view type, so RecyclerView never reuses one tag's page for
         * another, and onCreateViewHolder can read the tag straight from viewType.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Returns null until the position has been bound.
         */
        public RecyclerView getRecyclerView(int position) {
            return recyclerViews.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PageHolder pageHolder = (PageHolder) holder;
            PlanetTag tag = tagList.get(position);
            String tagId = tag.getTagId();
            // Channel index last chosen under this tag, or 0 when none was stored.
            int storedPosition = tabPositions.get(tagId) != null ? tabPositions.get(tagId) : 0;
            String[] hotChannelIds = {"308", "307", "309"};
            String[] otherChannelIds = {"305", "304"};
            // Same mapping as getChannelIdAt, but keyed by this page's own tag rather than the
            // selected top tab. For example, tag "hot" with index 2 gives "309"; any other tag
            // with index 2 is out of range and falls back to "305".
            String channelId =
                    "hot".equals(tagId)
                            ? (storedPosition >= 0 && storedPosition < hotChannelIds.length
                            ? hotChannelIds[storedPosition]
                            : hotChannelIds[0])
                            : (storedPosition >= 0 && storedPosition < otherChannelIds.length
                            ? otherChannelIds[storedPosition]
                            : otherChannelIds[0]);
            String cacheKey =
                    PlanetDataManager.getInstance()
                            .buildCacheKey(routeData.getPlanetId(), tagId, channelId);

            // The page adapter receives the tag's layout type again on every bind.
            FloatWindowSwitch adapter = (FloatWindowSwitch) pageHolder.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setLayoutType(tag.getLayoutType());
            }

            boolean hasCached = PlanetDataManager.getInstance().containsKey(cacheKey);
            View emptyContainer = pageHolder.emptyView;
            RecyclerView rv = pageHolder.recyclerView;

            // With no cache entry a forced fetch starts and the list is shown. loadData renders
            // only while this tag and channel are current, and it does nothing while another load
            // is running.
            if (!hasCached) {
                loadTabData(tagId, channelId);
                rv.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                // A cache entry that is null or has no items shows the empty view instead of the
                // list.
                NoteData cachedData = PlanetDataManager.getInstance().getFromCache(cacheKey);
                if (cachedData != null && !cachedData.getItems().isEmpty()) {
                    adapter.bind(
                            routeData,
                            planetDetail,
                            cachedData.getItems(),
                            channelId);
                    rv.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);

                    // 只预加载 item 图片
                    List<NoteItem> items = adapter.getItems();
                    if (items != null && !items.isEmpty()) {
                        // Warms Glide's caches for items from index position up to, but not
                        // including, position + 3, at the size the grid shows them. With position
                        // 1 and 10 items, items 1 to 3 are preloaded; with position 5 and 4 items,
                        // none are.
                        int displayWidth = DimensionUtil.dp(179);
                        int maxDisplayHeight = DimensionUtil.dp(250);
                        int preloadCount = Math.min(items.size(), position + 3);

                        for (int i = position; i < preloadCount; i++) {
                            NoteItem item = items.get(i);
                            NoteImage noteImage = item.getImage();
                            if (noteImage == null || TextUtils.isEmpty(noteImage.getUrl())) {
                                continue;
                            }

                            // Height follows the image's aspect ratio at a width of dp(179) and is
                            // capped at dp(250). A 600x900 image gives 1.5 x dp(179), which is
                            // capped; a 900x600 image gives about two thirds of dp(179). A zero
                            // width with a positive height makes the float ratio infinite, which
                            // casts to Integer.MAX_VALUE and is then capped the same way.
                            int scaledHeight =
                                    (int) (displayWidth * ((float) noteImage.getHeight() / noteImage.getWidth()));
                            int displayHeight = Math.min(scaledHeight, maxDisplayHeight);

                            Glide.with(PlanetDetailLayout.this.getContext())
                                    .load(noteImage.getUrl())
                                    .override(displayWidth, displayHeight)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .preload();
                        }
                    }
                } else {
                    rv.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            }

            // Recorded after every bind, so renderData and onPageDataChanged can find this page's
            // list by position.
            recyclerViews.put(position, rv);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds a page in code: a FrameLayout holding a full-size RecyclerView and a centred
            // empty-state view.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setItemAnimator(null);
            recyclerView.setId(View.generateViewId());
            PlanetTag tag = tagList.get(viewType);
            // Layout type 1, which bindData gives the "hot" tag, uses one column; any other type
            // uses two staggered columns.
            int spanCount = tag.getLayoutType() == 1 ? 1 : 2;

            StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
            // Lets the staggered manager move items between spans to close gaps left after data
            // changes.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setHasFixedSize(true);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // config decor.
            int itemVerticalSpacing = DimensionUtil.dp(6);
            int itemSideSpacing = DimensionUtil.dp(8);
            int screenPadding = DimensionUtil.dp(8);
            recyclerView.addItemDecoration(
                    new BackupDeviceModel(itemVerticalSpacing, itemSideSpacing, screenPadding));

            // adapter
            FloatWindowSwitch adapter = new FloatWindowSwitch(context);
            recyclerView.setAdapter(adapter); // initial
            adapter.attachRecyclerView(recyclerView);
            adapter.setTag(tag);

            // The adapter's own scroll listener is added before the layout's listener below, so it
            // runs first on every scroll.
            recyclerView.addOnScrollListener(adapter.getScrollListener());
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        // Pixels of same-direction scrolling needed before the banner reacts, and
                        // the minimum time in milliseconds between two banner toggles.
                        private static final int SCROLL_THRESHOLD = 20;
                        private static final long THROTTLE = 200L;

                        private int scrollDistance = 0;
                        private boolean dragging = false;
                        private int lastDirection = 0;

                        @Override
                        public void onScrollStateChanged(
                                @NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Going idle forgets the direction, so the next scroll does not
                                // count as a reversal.
                                lastDirection = 0;
                            }
                        }

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            StaggeredGridLayoutManager lm =
                                    (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                            if (lm == null) {
                                return;
                            }

                            // The manager returns one last-visible position per span; the loop
                            // keeps the largest.
                            int[] positions = lm.findLastVisibleItemPositions(null);
                            int lastVisiblePosition = positions[0];
                            for (int position : positions) {
                                if (position > lastVisiblePosition) {
                                    lastVisiblePosition = position;
                                }
                            }

                            FloatWindowSwitch adapter = (FloatWindowSwitch) recyclerView.getAdapter();
                            if (adapter == null) {
                                return;
                            }
                            int itemCount = adapter.getItemCount();

                            // Asks for the next page when at most 10 items remain past the last
                            // visible one while scrolling forward. For example, 40 items with the
                            // last visible at 31 leaves 9 and loads more. This check runs before
                            // the drag check, so it also fires during a drag.
                            if (itemCount - lastVisiblePosition <= 10 && dy > 0 && !loadingMore) {
                                loadMore();
                            }

                            // The banner reacts only while the user is not dragging, for example
                            // while a fling settles.
                            if (dragging) {
                                return;
                            }

                            // Positive dy counts as direction 1 and hides the banner; zero or
                            // negative dy counts as direction 2 and shows it.
                            int currentDirection =
                                    dy > ZERO
                                            ? 1 // up
                                            : 2; // down

                            // A reversal drops the distance built up in the old direction.
                            if (lastDirection != ZERO && currentDirection != lastDirection) {
                                scrollDistance = 0; // reset
                            }
                            lastDirection = currentDirection;

                            scrollDistance += Math.abs(dy);

                            // Distance adds up across callbacks: dy values of 8, 8 and 8 pass 20
                            // on the third call. The counter resets even when the throttle drops
                            // the toggle, so another 20 px is then needed.
                            if (scrollDistance > SCROLL_THRESHOLD) {
                                if (System.currentTimeMillis() - lastLoadTime >= THROTTLE) {
                                    lastLoadTime = System.currentTimeMillis();

                                    PlanetDetailLayout layout = layoutRef.get();
                                    if (layout != null) {
                                        if (currentDirection == 1) {
                                            layout.hideBroadcastBanner();
                                        } else {
                                            layout.showBroadcastBanner();
                                        }
                                    }
                                }
                                scrollDistance = ZERO;
                            }
                        }
                    });

            // Carries R.id.empty_container_id so getHolder can find it again inside the page's
            // FrameLayout.
            LinearLayout emptyContainer = new LinearLayout(context);
            emptyContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            emptyContainer.setId(R.id.empty_container_id);
            emptyContainer.setOrientation(LinearLayout.VERTICAL);
            emptyContainer.setGravity(Gravity.CENTER);

            View emptyImage = new View(context);
            int imageSize = DimensionUtil.dp(140);
            LinearLayout.LayoutParams imageParams =
                    new LinearLayout.LayoutParams(imageSize, imageSize);
            imageParams.gravity = Gravity.CENTER;
            emptyImage.setLayoutParams(imageParams);
            emptyImage.setBackground(ResourceUtil.getDrawable("planet_empty.png"));

            // TextView 设置
            TextView emptyText = new TextView(context);
            LinearLayout.LayoutParams textParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DimensionUtil.dp(13); // 图片与文字间距 13dp
            textParams.gravity = Gravity.CENTER;
            emptyText.setLayoutParams(textParams);
            emptyText.setText("该星球空空如也");
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            emptyText.setTextColor(Color.parseColor("#625C73"));
            emptyText.setGravity(Gravity.CENTER);

            emptyContainer.addView(emptyImage);
            emptyContainer.addView(emptyText);
            // Stays hidden until a bind or render finds no items.
            emptyContainer.setVisibility(View.GONE);

            frameLayout.addView(recyclerView);

            FrameLayout.LayoutParams emptyParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            frameLayout.addView(emptyContainer, emptyParams);

            return new PageHolder(frameLayout, recyclerView, emptyContainer);
        }

        /**
         * Builds a fresh PageHolder around the stored list instead of keeping holders. Returns
         * null when the position has not been bound or the list's parent is not a FrameLayout.
         */
        public PageHolder getHolder(int position) {
            RecyclerView rv = recyclerViews.get(position);
            if (rv == null) {
                return null;
            }

            if (rv.getParent() instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) rv.getParent();
                View emptyContainer = container.findViewById(R.id.empty_container_id);
                return new PageHolder(container, rv, emptyContainer);
            }
            return null;
        }
    }

    public PlanetDetailLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PlanetDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * getContext() must be an Activity, because it is cast to reach the window. The status bar
     * colour in use is saved before it is switched to the grey background, so onBackClick and
     * onVisibilityChanged can put it back.
     */
    private void initViews(Context context) {
        // 状态栏跟随背景的实现
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        statusBarColor = window.getStatusBarColor();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int backgroundColor = 0xFFF8F8F9; // 背景灰色
        window.setStatusBarColor(backgroundColor);

        // The layout must be inflated before the findViewById calls below; until then, none of
        // those views exist.
        inflate(context, R.layout.planet_detail_layout, this);
        contextRef = new WeakReference<>(context);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        headerView = findViewById(R.id.planet_header);
        tabLayout = findViewById(R.id.tab_layout);
        bottomTabLayout = findViewById(R.id.tab_layout_bottom);
        viewPager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        broadcastBanner = findViewById(R.id.broadcast_banner);

        // 设置Tab选中和未选中的文字颜色
        tabLayout.setTabTextColors(
                Color.parseColor("#231A40"), // 未选中的文字颜色
                Color.parseColor("#231A40"));
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);


        bottomTabLayout.setTabTextColors(
                Color.parseColor("#625C73"), // 未选中的文字颜色
                Color.parseColor("#231A40"));
        bottomTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        hotNumberView = findViewById(R.id.hot_number);
        PublishButton publishButton = findViewById(R.id.publish_button);
        // Reports the click first. A logged-in user opens the publish page at once; otherwise
        // requireLogin is given openPublish to run once the login succeeds.
        publishButton.setOnClickListener(
                v -> {
                    PlanetStat.reportPublishClick(routeData, planetDetail, getCurrentChannelId(),
                    getCurTagName()
                    );
                    if (LoginHelper.INSTANCE.isLoggedIn()) {
                        openPublish();
                    } else {
                        Bundle bundle = new Bundle();
                        LoginHelper.INSTANCE.requireLogin(() -> { openPublish(); return Unit.INSTANCE; });
                    }
                });

        bottomTabLayout.setTabRippleColor(null);

        // bind header event.
        headerView.setOnBackClickListener(new DialogDismissTask(this));
        headerView.setOnFollowClickListener(new AddSubtitleCallback(this));
        headerView.setOnMoreClickListener(new CloseAnimationEnd(this));

        // UI
        pagerAdapter = new TabPagerAdapter(this, tags);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
        // Pull-to-refresh drops the current page's cache entry and forces a fetch. If a fetch is
        // already running, loadData returns early and that running fetch's callback stops the
        // spinner.
        refreshLayout.setOnRefreshListener(
                () -> {
                    int currentPosition = viewPager.getCurrentItem();
                    if (currentPosition < tags.size()) {
                        PlanetTag currentTag = tags.get(currentPosition);
                        String tagId = currentTag.getTagId();
                        String channelId = getCurrentChannelId();
                        PlanetDataManager.getInstance().removeCache(routeData.getPlanetId(), tagId, channelId);
                        loadData(tagId, channelId, true); // 强制刷新（跳过缓存）
                    }
                });

        tabLayout.setTabRippleColor(null);
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        // Styles only the tabs that exist at this point; tabs added later in bindData get their
        // look from custom views instead.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ViewGroup layout = (ViewGroup) tabLayout.getChildAt(0);
            View tab = layout.getChildAt(i);
            if (tab != null) {
                tab.setMinimumWidth(DimensionUtil.dp(80));
                tab.setBackgroundResource(R.drawable.pl_tab_background_selector);
            }
        }
    }

    // 头部返回按钮：恢复状态栏颜色并退出
    public void onBackClick() {
        ((Activity) getContext()).getWindow().setStatusBarColor(statusBarColor);
        // backAction must be a PlanetBackAction, because it is cast to reach its container. With
        // no action set, only the status bar colour is restored.
        if (backAction != null) {
            PlanetContainer.goBack(((PlanetBackAction) backAction).container);
        }
    }

    // 头部关注按钮：未登录先登录，已关注时弹出取消关注确认框
    public void onFollowClick() {
        PlanetStat.reportFollowClick(routeData, planetDetail, getCurrentChannelId(), "1", "unknow", "" + page,
                getCurTagName());
        // A user who is not logged in logs in first. toggleFollow then runs from the login
        // callback and acts on the follow state at that moment, without the confirmation dialog.
        if (!LoginHelper.INSTANCE.isLoggedIn()) {
            Bundle bundle = new Bundle();
            LoginHelper.INSTANCE.requireLogin(() -> { toggleFollow(); return Unit.INSTANCE; });
        } else if (planetDetail != null && planetDetail.isFollowed()) {
            Context context = getContext();
            UnfollowListener unfollowListener = new UnfollowListener(this);
            ProDialog dialog = new ProDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_unfollow_confirmation);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            TextView messageView = dialog.findViewById(R.id.dialog_message);
            messageView.setText("确定要取消关注吗？");
            TextView cancelButton = dialog.findViewById(R.id.dialog_cancel_button);
            cancelButton.setOnClickListener(new CancelClickListener(unfollowListener, dialog));
            TextView unfollowButton = dialog.findViewById(R.id.dialog_unfollow_button);
            unfollowButton.setOnClickListener(new ConfirmClickListener(unfollowListener, dialog));
            dialog.show();
            PlanetStat.reportUnfollowDialogShow(routeData, planetDetail, getCurrentChannelId(), getCurTagName());
        } else {
            // Reached when not followed, or when planetDetail is null; toggleFollow then takes its
            // follow branch.
            toggleFollow();
        }
    }

    // 头部更多按钮：在按钮下方弹出“主页 / 分享”菜单
    public void onMoreClick() {
        Context context = getContext();
        View moreButton = headerView.getMoreButton();
        MoreOptionsListener moreOptionsListener = new MoreOptionsListener(this);
        ProDialog dialog = new ProDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_options);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
        }
        ImageView homeIcon = dialog.findViewById(R.id.icon_home);
        ImageView shareIcon = dialog.findViewById(R.id.icon_share);
        homeIcon.setBackground(ResourceUtil.getDrawable("planet_more_home.png"));
        shareIcon.setBackground(ResourceUtil.getDrawable("planet_more_share.png"));
        LinearLayout homeOption = dialog.findViewById(R.id.home_option);
        LinearLayout shareOption = dialog.findViewById(R.id.share_option);
        homeOption.setOnClickListener(new HomeOptionListener(moreOptionsListener, dialog));
        shareOption.setOnClickListener(new ShareOptionListener(moreOptionsListener, dialog));
        // With TOP|START gravity, x and y act as offsets from the top-left corner. The menu's
        // corner therefore sits under the button's left edge, dp(2) below its bottom: a button at
        // y 120 with height 96 gives y = 216 + dp(2).
        int[] location = new int[2];
        moreButton.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + moreButton.getHeight() + DimensionUtil.dp(2);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.x = x;
            attributes.y = y;
            dialog.getWindow().setAttributes(attributes);
        }
        dialog.show();
    }

    /**
     * Labels a top tab from tags by position; a position outside tags throws.
     */
    public void updateTabText(TabLayout.Tab tab, int position) {
        tab.setText(tags.get(position).getTagName());
    }

    /**
     * Loads the first page for a tag and channel, from the cache unless forceRefresh is set.
     */
    void loadData(String tagId, String channelId, boolean forceRefresh) {
        if (loading) {
            return;
        }

        String key = PlanetDataManager.getInstance().buildCacheKey(routeData.getPlanetId(), tagId, channelId);
        if (!forceRefresh) {
            NoteData cached = PlanetDataManager.getInstance().getFromCache(key);
            // Only a cache entry with items counts as a hit; an entry with no items falls through
            // to a network fetch.
            if (cached != null && !cached.getItems().isEmpty()) {
                // renderData draws into the pager's current page, whatever tag the key belongs to.
                renderData(cached);
                return;
            }
        }

        loading = true;
        // Resets the shared page counter, so a later loadMore on any tab continues from page 2.
        page = 1;
        refreshLayout.setRefreshing(true);
        PlanetDataManager.getInstance()
                .fetchData(
                        routeData.getPlanetId(),
                        tagId,
                        channelId,
                        page,
                        routeData.getHotId(),
                        new PlanetDataManager.DataLoadListener() {
                            @Override
                            public void onSuccess(NoteData data) {
                                try {
                                    // loading is cleared, and the key is marked loaded, even when
                                    // the data is null or the tab has changed in the meantime.
                                    loading = false;
                                    refreshLayout.setRefreshing(false);
                                    markKeyLoaded(tagId, channelId);
                                    if (data == null) {
                                        return;
                                    }
                                    // Applies only to the "discussion" tag while it is still
                                    // current and has items. The first item gets the hot tag when
                                    // its last item id equals the route's hot id, and only once
                                    // per bindData.
                                    if (getCurrentTagId().equals(tagId)
                                            && getCurrentChannelId().equals(channelId)
                                            && "discussion".equals(tagId)
                                            && !data.getItems().isEmpty()) {
                                        NoteItem firstItem = data.getItems().get(0);
                                        if (routeData.getHotId() != null
                                                && !hotTagShown
                                                && routeData.getHotId().equals(firstItem.getLastItemId())) {
                                            firstItem.setShowHotTag(1);
                                            hotTagShown = true;
                                        }
                                    }
                                    // A response for a tag or channel that is no longer selected
                                    // is not drawn.
                                    if (getCurrentTagId().equals(tagId)
                                            && getCurrentChannelId().equals(channelId)) {
                                        renderData(data);
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while checking or rendering ends the
                                    // load and shows a toast. For example, getCurrentTagId throws
                                    // when no top tab is selected.
                                    loading = false;
                                    refreshLayout.setRefreshing(false);
                                    showToast("加载失败: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                loading = false;
                                refreshLayout.setRefreshing(false);
                                showToast("加载失败: " + e.getMessage());
                            }
                        });
    }

    /**
     * Draws into the page at the pager's current position, not the page of the data's own tag, so
     * callers check the tag and channel first. Returns quietly when that page has not been bound.
     * Null or empty items show the empty view; otherwise the adapter is bound with the current
     * channel id.
     */
    void renderData(NoteData data) {
        int currentPosition = viewPager.getCurrentItem();

        PageHolder holder = pagerAdapter.getHolder(currentPosition);
        if (holder == null) {
            return;
        }

        RecyclerView rv = holder.recyclerView;
        FloatWindowSwitch adapter = (FloatWindowSwitch) rv.getAdapter();
        // noinspection ConstantConditions
        if (adapter == null) {
            return;
        }

        View emptyContainer = holder.emptyView;
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            rv.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            adapter.bind(routeData, planetDetail, data.getItems(), getCurrentChannelId());
            rv.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }

        // After each render, the banner is rebound to the current tag and channel.
        broadcastBanner.bindTag(tags.get(currentPosition), getCurrentChannelId());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The color is saved when the view becomes visible, unless the gray is already applied,
        // and restored when it is hidden.
        if (visibility == View.VISIBLE) {
            // 状态栏跟随背景的实现
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();
            int backgroundColor = 0xFFF8F8F9; // 背景灰色
            // Without this check, a second VISIBLE event would save the grey itself, and hiding
            // the view would then leave the grey in place.
            if (window.getStatusBarColor() != backgroundColor) {
                statusBarColor = window.getStatusBarColor();
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(backgroundColor);
        } else {
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();
            window.setStatusBarColor(statusBarColor); // 使用保存的原始颜色恢复
        }
    }

    /**
     * A route equal to the one already bound is ignored, which keeps tabs, caches and selection as
     * they are. A new route first clears PlanetDataManager.
     */
    public void bindData(PlanetRouteData routeData, PlanetDetailData planetDetail) {
        if (this.routeData != null && this.routeData.equals(routeData)) {
            return;
        }
        PlanetDataManager.getInstance().clean();
        this.routeData = routeData;
        this.planetDetail = planetDetail;
        hotTagShown = false;
        // planetDetail must not be null; it is dereferenced from here on.
        planetDetail.setPlanetRouteData(routeData);
        // base info
        headerView.bind(planetDetail);
        setHotNumber(planetDetail.getHeat());

        // The two fixed tags always come first: "hot" at index 0 with layout type 1, then
        // "discussion" at index 1 with layout type 0. The planet's own tags follow, so tags always
        // holds at least two entries.
        List<PlanetTag> oldTags = planetDetail.getTags();
        this.tags.clear();
        PlanetTag hotTag = new PlanetTag();
        hotTag.setTagId("hot");
        hotTag.setLayoutType(1);
        hotTag.setTagName("热议");
        PlanetTag defaultTag = new PlanetTag();
        defaultTag.setTagId("discussion");
        defaultTag.setLayoutType(0);
        defaultTag.setTagName("发现");
        this.tags.add(hotTag);
        this.tags.add(defaultTag);
        if (oldTags != null && !oldTags.isEmpty()) {
            this.tags.addAll(oldTags);
        }
        // Top tabs are rebuilt here; the bottom row is only cleared, and its channel tabs come
        // from updateBottomTabs.
        tabLayout.removeAllTabs();
        // append custom view.
        bottomTabLayout.removeAllTabs();
        for (PlanetTag tag : tags) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tag.getTagName()); // 占位

            // If the context reference is gone, the tab is added with its plain text only.
            Context context = contextRef.get();
            if (context != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View customView = inflater.inflate(R.layout.planet_custom_tab, null);

                TextView textView = customView.findViewById(android.R.id.text1);
                ImageView bgImage = customView.findViewById(R.id.tab_bg_image);
                textView.setTypeface(null, Typeface.NORMAL); // 默认字重 400
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#231A40")); // 未选中的文字颜色
                textView.setPadding(0, DimensionUtil.dp(1), 0, DimensionUtil.dp(1)); // 调整垂直位置
                textView.setText(tag.getTagName());
                bgImage.setVisibility(GONE);

                tab.setCustomView(customView);
            }
            tabLayout.addTab(tab);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // start init
        new TabLayoutMediator(tabLayout, viewPager, new TabSyncCallback(this)).attach();
        // The banner is shown and bound only when the planet has broadcasts. Adding them to
        // broadcasts is what lets showBroadcastBanner and hideBroadcastBanner act at all.
        if (planetDetail.getBroadcasts() != null && !planetDetail.getBroadcasts().isEmpty()) {
            broadcastBanner.setVisibility(View.VISIBLE);
            broadcastBanner.bindBroadcasts(routeData, this.planetDetail, planetDetail.getBroadcasts());
            broadcasts.addAll(planetDetail.getBroadcasts());
        } else {
            broadcastBanner.setVisibility(GONE);
        }

        // 移除外部回调
        tabLayout.removeOnTabSelectedListener(null);
        bottomTabLayout.removeOnTabSelectedListener(null);
        // The top row gets a TopTabListener for this layout, and the bottom row gets tabListener.
        TopTabListener topTabListenerWithStat = new TopTabListener(this);
        tabLayout.addOnTabSelectedListener(topTabListenerWithStat);
        bottomTabLayout.addOnTabSelectedListener(tabListener);

        // 查找 “发现” 标签的位置
        if (routeData.getHotId() != null) {
            int discussionIndex = -1;
            for (int i = 0; i < tags.size(); i++) {
                PlanetTag tag = tags.get(i);
                if ("discussion".equals(tag.getTagId())) {
                    discussionIndex = i;
                    break;
                }
            }
            if (discussionIndex != -1) { // 设置默认选中“热门”频道
                if (tabLayout.getTabCount() > 0) {
                    TabLayout.Tab topTab = tabLayout.getTabAt(discussionIndex);
                    if (topTab != null) {
                        topTab.select();
                    }
                }
                TabLayout.Tab bottomTab = bottomTabLayout.getTabAt(0);
                if (bottomTab != null) {
                    bottomTab.select();
                }
            }

        } else {
            // 跳转到制定频道
            if (routeData.getTagId() != null) {
                int tagIndex = -1;
                // 查找 tagId 在 tags 中的位置
                for (int i = 0; i < tags.size(); i++) {
                    PlanetTag tag = tags.get(i);
                    if (routeData.getTagId().equals(tag.getTagId())) {
                        tagIndex = i;
                        break;
                    }
                }

                if (tagIndex != -1) { // 设置默认选中 tagId 对应的频道
                    if (tabLayout.getTabCount() > 0) {
                        TabLayout.Tab topTab = tabLayout.getTabAt(tagIndex);
                        if (topTab != null) {
                            topTab.select();
                        }
                    }

                    // getTagIndex is matched against channel ids, not used as a position. Under a
                    // non-hot tag, "304" gives bottomIndex 1, and an id missing from the list
                    // keeps 0. currentTagId is read after the top select, so it reflects the tag
                    // just chosen.
                    int bottomIndex = 0;
                    if (routeData.getTagIndex() != null) {
                        String currentTagId = getCurrentTagId();
                        String[] hotChannelIds = {"308", "307", "309"};
                        String[] otherChannelIds = {"305", "304"};
                        try {
                            String[] channelIds = "hot".equals(currentTagId) ? hotChannelIds : otherChannelIds;
                            for (int i = 0; i < channelIds.length; i++) {
                                if (channelIds[i].equals(routeData.getTagIndex())) {
                                    bottomIndex = i;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // getTabAt returns null when the bottom row has fewer tabs than bottomIndex
                    // needs; no channel is selected here in that case.
                    TabLayout.Tab bottomTab = bottomTabLayout.getTabAt(bottomIndex);
                    if (bottomTab != null) {
                        bottomTab.select();
                    }
                }
            } else {
                // 默认选中第一个 PlanetTag
                if (tags != null && !tags.isEmpty()) {
                    PlanetTag firstTag = tags.get(0);
                    String tagId = firstTag.getTagId();

                    String channelId = getCurrentChannelId();
                    if (tabLayout.getTabCount() > 0) {
                        TabLayout.Tab topTab = tabLayout.getTabAt(0);
                        if (topTab != null) {
                            topTab.select();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "未找到可用标签", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Reported after the starting selection, so the channel and tag name are those just
        // chosen.
        PlanetStat.reportBind(routeData, planetDetail, getCurrentChannelId(), getCurTagName());
    }

    /**
     * When true, the header and the top tab row scroll away with the content and come back on any
     * reverse scroll; when false, both stay pinned. The params are set again so the new flags take
     * effect.
     */
    public void setAppBarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams headerParams =
                (AppBarLayout.LayoutParams) headerView.getLayoutParams();
        AppBarLayout.LayoutParams tabParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();

        if (scrollable) {
            headerParams.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            tabParams.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            headerParams.setScrollFlags(0);
            tabParams.setScrollFlags(0);
        }

        headerView.setLayoutParams(headerParams);
        tabLayout.setLayoutParams(tabParams);
    }

    public void setBackAction(BackAction backAction) {
        this.backAction = backAction;
    }

    /**
     * Name of the tag at the pager's current page. Any failure, such as an empty tags list, is
     * swallowed and the initial value is returned, so stat calls never throw from here.
     */
    String getCurTagName() {
        String curTagName = "";
        try {
            int currentPosition = viewPager.getCurrentItem();
            curTagName = tags.get(currentPosition).getTagName();
        } catch (Exception e) {
        }

        return curTagName;
    }

    /**
     * The position is -1 when no bottom tab is selected, and getChannelIdAt maps that to the
     * current tag's first channel.
     */
    String getCurrentChannelId() {
        int currentTabIndex = bottomTabLayout.getSelectedTabPosition(); // 获取当前选中的 Tab 索引
        return getChannelIdAt(currentTabIndex);
    }

    /**
     * Reads the top tab row, not the pager. A top tab must be selected; with none, the position is
     * -1 and tags.get throws.
     */
    String getCurrentTagId() {
        int currentTabIndex = tabLayout.getSelectedTabPosition();
        PlanetTag currentTag = tags.get(currentTabIndex);
        String currentTagId = currentTag.getTagId(); // 获取 tag_id
        return currentTagId;
    }

    // 根据顶部标签重建底部频道 Tab，并选中该标签上次记录的频道
    void updateBottomTabs(String tagId) {
        // The listener is detached first, so clearing and re-adding tabs starts no loads.
        bottomTabLayout.removeOnTabSelectedListener(tabListener);
        bottomTabLayout.removeAllTabs();
        int selectedIndex;
        if (tabPositions.get(tagId) == null) {
            selectedIndex = 0;
        } else {
            selectedIndex = tabPositions.get(tagId);
        }
        String[] channelNames;
        // "hot" gets three channels, matching its three channel ids; every other tag gets two.
        // tagId must not be null.
        if (tagId.equals("hot")) {
            channelNames = new String[] {"热门", "最新发布", "最新评论"};
        } else {
            channelNames = new String[] {"热门", "最新"};
        }
        for (String channelName : channelNames) {
            TabLayout.Tab tab = bottomTabLayout.newTab();
            tab.setText(channelName);
            Context context = contextRef.get();
            if (context != null) {
                View customView = LayoutInflater.from(context).inflate(R.layout.planet_custom_tab_bottom, null);
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setText(channelName);
                textView.setTextColor(Color.parseColor("#625C73"));
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setIncludeFontPadding(false);
                // getTabCount is the number of tabs added so far, so this styles the tab about to
                // take index selectedIndex. A stored index past the list, such as 2 under a
                // two-channel tag, styles nothing, and getTabAt below returns null.
                if (bottomTabLayout.getTabCount() == selectedIndex) {
                    textView.setTextColor(Color.parseColor("#231A40"));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundResource(R.drawable.tab_selected_background);
                }
                tab.setCustomView(customView);
            }
            bottomTabLayout.addTab(tab);
        }
        bottomTabLayout.addOnTabSelectedListener(tabListener);
        // TabLayout already selected the first tab as it was added, while no listener was
        // attached. Selecting index 0 therefore reaches onTabReselected, and any other index
        // reaches onTabSelected.
        TabLayout.Tab selectedTab = bottomTabLayout.getTabAt(selectedIndex);
        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    /**
     * Applies a data change only when the key is the current page's key under the current channel;
     * changes for any other key are ignored.
     */
    void onPageDataChanged(String key, List<NoteItem> items) {
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition < tags.size()) {
            String currentTagId = tags.get(currentPosition).getTagId();
            String channelId = getCurrentChannelId();
            String pageKey = PlanetDataManager.getInstance()
                    .buildCacheKey(routeData.getPlanetId(), currentTagId, channelId);

            // 只更新对应页面的显示
            if (key.equals(pageKey)) {
                final int currentIndex = currentPosition;
                // Posted to the UI thread's queue, and reads the cache again when it runs. An
                // empty page adapter is bound with the whole cached list; a non-empty one has only
                // the given items appended, so items must hold just the new page.
                viewPager.post(
                        () -> {
                            RecyclerView rv = pagerAdapter.getRecyclerView(currentIndex);
                            if (rv != null) {
                                FloatWindowSwitch adapter = (FloatWindowSwitch) rv.getAdapter();
                                if (adapter != null) {
                                    NoteData cachedData = PlanetDataManager.getInstance().getFromCache(pageKey);

                                    if (cachedData != null && items != null) {
                                        if (adapter.getItemCount() == 0) {
                                            // 首次加载或刷新，使用完整数据绑定
                                            adapter.bind(
                                                    routeData, planetDetail, cachedData.getItems(), getCurrentChannelId());
                                        } else {
                                            // 分页加载，追加新数据
                                            adapter.append(items);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Requests the next page for the current page's tag and channel. It is skipped while
     * loadingMore is set or when the pager position is past the tags.
     */
    void loadMore() {
        if (loadingMore) {
            return;
        }
        int currentPosition = viewPager.getCurrentItem();

        if (currentPosition >= tags.size()) {
            return;
        }

        String tagId = tags.get(currentPosition).getTagId();
        String channelId = getCurrentChannelId();

        // Incremented before the request. After loadData has reset page to 1, the first loadMore
        // asks for page 2.
        page++;
        loadingMore = true;
        String sessionId = "";
        String itemId = "";
        // The last cached item's recommendation session id and id are sent with the request. When
        // the cache is missing or empty, or the last item has no recommendation, both are sent as
        // empty strings.
        NoteData cachedData =
                PlanetDataManager.getInstance().getFromCache(routeData.getPlanetId(), tagId, channelId);
        if (cachedData != null
                && cachedData.getItems() != null
                && !cachedData.getItems().isEmpty()
                && cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation() != null) {
            sessionId =
                    cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation().getSessionId();
            itemId = cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation().getId();
        }
        // LoadMoreCallback receives this layout and the tag and channel the request was made for.
        PlanetDataManager.getInstance()
                .loadMoreData(routeData.getPlanetId(), tagId, channelId, page, sessionId, itemId,
                        new LoadMoreCallback(this, tagId, channelId));
    }

    /**
     * Maps a bottom index to a channel id by the selected top tag: "hot" uses 308, 307 and 309,
     * and every other tag uses 305 and 304. Out-of-range indexes, including -1, give the first id.
     * For example, hot with 1 gives "307", and discussion with 2 gives "305". onBindViewHolder and
     * bindData use the same arrays.
     */
    String getChannelIdAt(int index) {
        String currentTagId = getCurrentTagId();
        String[] defaultChannelId = {"305", "304"};
        String[] hotChannelId = {"308", "307", "309"};
        String result;
        if ("hot".equals(currentTagId)) {
            result = (index >= 0 && index < hotChannelId.length) ? hotChannelId[index] : hotChannelId[0];
        } else {
            result = (index >= 0 && index < defaultChannelId.length) ? defaultChannelId[index] : defaultChannelId[0];
        }

        return result;
    }

    /**
     * Builds the payload for the publish page and posts it through MessageCenter. If any put
     * fails, a toast shows the error and nothing is sent.
     */
    private void openPublish() {
        JSONObject params = new JSONObject();

        try {
            // 1. 拼接必要的URL参数
            String detailUrl = "https://"
                               + PlanetConfig.getInstance().getHost()
                               + "/blm/planet-fe/detail?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%401%7COPT%3AWEB_MENU_DISABLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3AFORCE_USER_SELECT%401&webCompass=true&entry=navi_planet_accurate"
                               + "&planet_id="
                               + routeData.getPlanetId()
                               + "&from=planet_detail"
                               + "&net_agency_mode=scheme";
             String publishUrl = "https://" + PlanetConfig.getInstance().getHost()
                               + "/blm/planet-fe/publish-modal?uc_biz_str=OPT%3ABACK_BTN_STYLE%400|qk_enable_gesture%3Afalse|OPT%3ATOOLBAR_STYLE%400|OPT%3AW_PAGE_REFRESH%400|OPT%3AS_BAR_MODE%400|OPT%3APASTE_MENU_DISABLE%401|OPT%3AIMMERSIVE%401|OPT%3AWEB_MENU_DISABLE%401|OPT%3Aqk_long_clk%400&entry=navi";
            params.put("detail_url", detailUrl);
            params.put("publish_modal_url", publishUrl);
            params.put("planet_id", routeData.getPlanetId());

            // 3. 构建prams中的planet_detail_data
            JSONObject planetDetailData = new JSONObject();
            // A null planetDetail throws here; the catch below turns that into a toast.
            planetDetailData.put("heat", planetDetail.getHeat());
            planetDetailData.put("title", planetDetail.getTitle());
            planetDetailData.put("avatar", planetDetail.getAvatarUrl());

            // 4. 处理recent_follow_avatars数组
            List<String> avatars = planetDetail.getRecentFollowAvatars();
            JSONArray avatarsArray = new JSONArray();
            // A null avatar list still produces an empty array.
            if (avatars != null) {
                for (String avatar : avatars) {
                    avatarsArray.put(avatar);
                }
            }

            // 5. 将数组转换为字符串格式
            planetDetailData.put("recent_follow_avatars", avatarsArray.toString());

            // recent_follow_avatars is stored as a JSON string rather than a nested array, so its
            // receiver has to parse it a second time.
            params.put("planet_detail_data", planetDetailData);
        } catch (Exception e) {
            showToast("构建参数失败: " + e.getMessage());
            return;
        }

        MessageCenter.getInstance().send(MessageDef.MSG_OPEN_UGC_PLANET_PUBLISH, 0, 0, params);
    }

    /**
     * Formats the number with NumberFormatter.formatWanCount; does nothing if the view was not
     * found during inflation.
     */
    public void setHotNumber(int number) {
        if (hotNumberView != null) {
            String formattedNumber = NumberFormatter.formatWanCount(number);
            hotNumberView.setText(formattedNumber);
        }
    }

    /**
     * Fades the banner out over 200 ms, then sets it GONE. Skipped when it is already hidden, a
     * fade is running, or the planet has no broadcasts.
     */
    public void hideBroadcastBanner() {
        if (broadcastBanner.getVisibility() != VISIBLE
                || broadcastAnimating
                || broadcasts.isEmpty()) {
            return;
        }

        broadcastBanner.animate().cancel(); // ⛔ 避免叠加
        broadcastAnimating = true;

        broadcastBanner
                .animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(
                        () -> {
                            // Only the end of the fade clears the flag; until then, the scroll
                            // listener's toggles are ignored.
                            broadcastBanner.setVisibility(GONE);
                            broadcastAnimating = false;
                        })
                .start();
    }

    /**
     * Starts from alpha 0 and VISIBLE so the 200 ms fade-in is seen. The same guards as
     * hideBroadcastBanner apply, the first one reversed.
     */
    public void showBroadcastBanner() {
        if (broadcastBanner.getVisibility() == VISIBLE
                || broadcastAnimating
                || broadcasts.isEmpty()) {
            return;
        }

        broadcastBanner.animate().cancel(); // ⛔ 避免叠加
        broadcastAnimating = true;
        broadcastBanner.setAlpha(0f);
        broadcastBanner.setVisibility(VISIBLE);

        broadcastBanner
                .animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(
                        () -> {
                            broadcastAnimating = false;
                        })
                .start();
    }

    /**
     * Set by loadMore before each request. Both the scroll listener and loadMore skip while it is
     * true.
     */
    boolean loadingMore = false;

    /**
     * Called by UnfollowListener once the user confirms; UnfollowResultCallback receives the
     * result.
     */
    void unfollow() {
        PlanetFollowApi.unfollow(
                routeData.getPlanetId(),
                new UnfollowResultCallback(this));
    }

    void showToast(final String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Carries no members. onBackClick casts it to PlanetBackAction to reach the container to go
     * back from.
     */
    public interface BackAction {
    }

    /**
     * Follows or unfollows by the current state of planetDetail. Only response code 0 updates both
     * the model and the header button; any other code shows a toast with the whole response. The
     * response must be a BaseResponse, because it is cast.
     */
    private void toggleFollow() {
        String planetId = routeData.getPlanetId();

        if (planetDetail != null && planetDetail.isFollowed()) {
            // 取消关注流程
            PlanetFollowApi.unfollow(
                    planetId,
                    new NetworkClient.Callback() {
                        @Override
                        public void onSuccess(Object response) {
                            BaseResponse resp = (BaseResponse) response;
                            if (resp.getCode() == 0) {
                                // 更新数据状态
                                planetDetail.setFollowedStatus(0);

                                headerView.setFollowState(false);
                            } else {
                                showToast("取消关注失败：" + response);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            showToast("取消关注出错：" + e.getMessage());
                        }
                    });
        } else {
            PlanetFollowApi.follow(
                    planetId,
                    new NetworkClient.Callback() {
                        @Override
                        public void onSuccess(Object response) {
                            BaseResponse resp = (BaseResponse) response;
                            if (resp.getCode() == 0) {
                                // 更新数据状态
                                planetDetail.setFollowedStatus(1);
                                headerView.setFollowState(true);
                            } else {
                                showToast("关注失败：" + response);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            showToast("关注出错：" + e.getMessage());
                        }
                    });
        }
    }

    private final Map<String, Integer> pageScrollPositions = new HashMap<>();
    boolean tabSwitching = false;

    /**
     * Builds keys such as "discussion_305"; the set ignores duplicates.
     */
    void markKeyLoaded(String tagId, String channelId) {
        String key = tagId + "_" + channelId;
        loadedKeys.add(key);
    }

    boolean isKeyLoaded(String tagId, String channelId) {
        String key = tagId + "_" + channelId;
        return loadedKeys.contains(key);
    }

    /**
     * A forced reload: drops the cache entry, resets page and fetches without the cache. If a
     * fetch is already running, loadData returns and the entry simply stays removed.
     */
    void refreshTab(String tagId, String channelId) {
        // 加载对应 tag 与 channel 的数据 并渲染到 ViewPager 或 Adapter 上
        this.removeCache(tagId, channelId);
        page = 1;
        loadData(tagId, channelId, true);
    }

    private void removeCache(String tagId, String channelId) {
        PlanetDataManager.getInstance().removeCache(routeData.getPlanetId(), tagId, channelId);
    }

    /**
     * Always forced. onBindViewHolder calls it when a page has no cache entry.
     */
    void loadTabData(String tagId, String channelId) {
        loadData(tagId, channelId, true);
    }

    // 在onTabSelect中：
    void loadTabDataWithFlag(String tagId, String channelId, boolean fromScrollOrPress) {
        // true fetches without the cache; false renders a non-empty cache entry if one exists.
        // onTabSelected passes false.
        if (fromScrollOrPress) {
            loadData(tagId, channelId, true); // 手动点击或滑动，强制刷新
        } else {
            loadData(tagId, channelId, false); // 切换回原页，只显示缓存
        }
    }
}
