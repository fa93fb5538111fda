/*
 * Builds the community home action bar: a message item, a search entry, an optional user-center
 * item and a close item, and sends their taps to the message center, a search launch, the user
 * center or a refresh callback. The search entry is either a plain icon or a rounded box holding a
 * marquee of search words. The constructor and refreshSearchBoxStyle choose between them from
 * native-search support, a config flag and the collapse flag. Word lists arrive through the
 * DiscoveryWordManager and PreWordStore callbacks, which store the list and rebuild every item
 * through refreshActionBar. Listeners are added on attach and removed on detach, pause and resume
 * stop and restart the marquee, and account download results reload the avatar on item 1004.
 */
package com.alrivik.feature.readingcenter.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.message.MenuMessageView;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.recommend.DiscoveryWordManager;
import com.uc.application.novel.search.NovelActionBarSearchMarqueView;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import account.listener.DownloadResultListener;

import app.config3.ConfigReader;

import app.request.DeeplinkRouter;

import app.search.prewords.PreWordStore;
import prewords.SearchLauncher;
import app.search.prewords.SearchSessionState;

import locator.ServiceLocator;

import listener.ListenerRegistry;

import coin.CoinEventListener;

import stats.ZenroBexTracker;

import stats.event.NovelStatsEvent;

import guard.SubmitLock;

import search2.SearchEntry;

import util.DimenUtil;

import account.AccountInfo;

public class HomeCommunityActionBar extends NovelActionBar implements CoinEventListener, DownloadResultListener, DiscoveryWordManager.DiscoveryWordListener, PreWordStore.PreWordListener, PauseResumeListener {

    /**
     * Words shown in the marquee, or null when none have arrived. Both word callbacks compare by
     * reference, so only a different list instance causes a rebuild, even if its contents are the
     * same.
     */
    private List<DiscoveryWord.Word> searchWords = null;
    /**
     * Receives refresh() when the close item 1003 is tapped; while null, a close tap only records
     * the stat.
     */
    private Refreshable menuListener;
    /**
     * Read only inside addMenuList, so a change shows on the next rebuild and not before.
     */
    private boolean menuUserCenterIsShow = true;
    /**
     * Passed to HomeTabs.getTabTitle for every stats event and used as the hint of each
     * SearchSessionState.
     */
    private String tabTag;
    /**
     * Checked on close taps: while isLocked() is true the tap is dropped before tracking or
     * refreshing.
     */
    private SubmitLock clickThrottle = new SubmitLock();
    /**
     * When true, the plain search icon is forced regardless of config.
     */
    private boolean searchCollapse;
    /**
     * Decides which search variant addMenuList builds; it is true only when native search is on,
     * the config flag is on and the bar is not collapsed.
     */
    private boolean searchBoxStyleShown;
    /**
     * Cached result of SearchEntry.isNativeSearch; on an icon-style search tap it picks
     * SearchLauncher over the old search page.
     */
    private boolean novelSearchEnabled;
    /**
     * Passed as the source of each SearchSessionState built here.
     */
    private String searchSelectTab;

    public HomeCommunityActionBar(Context context, boolean collapse) {
        this(context, null, collapse);
    }

    /**
     * Flags are set before addMenuList because it reads searchBoxStyleShown. For example, native
     * search on, config on and collapse false builds the box, while collapse true builds the icon.
     * requestWords is fired here, but this bar's word listener is only added in
     * onAttachedToWindow.
     */
    public HomeCommunityActionBar(Context context, AttributeSet attrs, boolean collapse) {
        super(context, attrs);
        this.searchCollapse = collapse;

        this.novelSearchEnabled = SearchEntry.isNativeSearch();
        this.searchBoxStyleShown = novelSearchEnabled && isActionBarSearchBoxStyleOpen() && !searchCollapse;

        addMenuList();
        DiscoveryWordManager.requestWords();
    }

    /**
     * Despite the name, this launches the search: a null view or null text gives an empty query,
     * and the pre-word may be null. The extra "bookstore" is fixed.
     */
    private void reportSearchBoxClick(TextView view, DiscoveryWord.NewSearchPreWord preWord) {
        String query = (view == null || view.getText() == null) ? "" : view.getText().toString();

        SearchSessionState state = new SearchSessionState();
        state.setQuery(query);
        state.setHint(tabTag);
        state.setSource(searchSelectTab);
        state.setPreWord(preWord);
        state.setExtra("bookstore");
        SearchLauncher.INSTANCE.launch(state);
    }

    /**
     * Clearing before adding keeps each id to one item. Every item view, the marquee and the click
     * listener are built again from the current fields.
     */
    private void refreshActionBar() {
        clearMenuItems();
        addMenuList();
    }

    /**
     * The profile avatar wins: the original avatar URL is only tried when the profile avatar is
     * empty. A non-empty profile avatar that fails URL validation after decoding gives "" without
     * falling back. Returns "" when neither yields a valid URL.
     */
    private String getAvatar() {
        AccountInfo userProfile = AccountManager.getInstance().getUserProfile();
        String friendAvatar = userProfile.getOriginalAvatarUrl();
        String avatar = userProfile.getAvatar();
        String strAvatarUrl;
        if (!TextUtils.isEmpty(avatar)) {
            strAvatarUrl = URLDecoder.decode(avatar);
            if (URLUtil.isValidUrl(strAvatarUrl)) {
                return strAvatarUrl;
            }
        } else if (!TextUtils.isEmpty(friendAvatar)) {
            strAvatarUrl = URLDecoder.decode(friendAvatar);
            if (URLUtil.isValidUrl(strAvatarUrl)) {
                return strAvatarUrl;
            }
        }
        return "";
    }

    /**
     * Shared by the search box and close item backgrounds. Night mode uses a fixed dark grey,
     * otherwise black is passed through SkinHelper.applyAlpha with 0.04.
     */
    private int getBgColor() {
        if (SkinHelper.isNightMode(getContext())) {
            return Color.parseColor("#1A1A1A");
        }
        return SkinHelper.applyAlpha(Color.parseColor("#000000"), 0.04f);
    }

    private boolean isActionBarSearchBoxStyleOpen() {
        // Config flag defaults to false, which means the plain search icon when the key is
        // missing.
        return ConfigReader.getBoolean("isActionBarSearchBoxStyle", false);
    }

    /**
     * Provider values used in this class: "1" for the old search page, "2" for SearchLauncher or
     * the search box.
     */
    private void reportSearchProvider(String provider) {
        HashMap<String, String> map = new HashMap<>();
        map.put("search_provider", provider);
        ZenroBexTracker.trackWithParams(HomeTabs.getTabTitle(tabTag), NovelStatsEvent.SEARCH_CLICK, map);

    }

    /**
     * Static and independent of any bar instance. The CMS value falls back to the built-in page,
     * and is wrapped with a title into a native "novel"/"open_browser" deeplink that the router
     * then handles.
     */
    public static void openMessageCenter() {
        String address = CMSService.getInstance().getParamConfig("my_message_url", "https://render.example/render/page/novel-pages/msg-home?isQuarkNovel=1&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ASAREA%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401");
        HashMap<String,Object> map=new HashMap<>();
        map.put("url",address);
        map.put("title","消息记录");
        String deepLink= ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel","open_browser",map);

        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(deepLink);

    }

    /**
     * The user ids are only logged and the result string is ignored: the avatar is re-read from
     * AccountManager. Nothing happens unless item 1004's custom view is a FrameLayout whose first
     * child is an ImageWidget.
     */
    @Override
    public void onDownloadResult(String oldUserId, String newUserId, int index, String result) {
        Logger.debug("NovelHomeActionBar", "oldUserId= " + oldUserId + ", newUserId= " + newUserId, true);
        ActionBarMenuItem item = findMenuItem(1004);
        if (item != null) {
            View customView = item.getCustomView();
            if (customView instanceof FrameLayout) {
                FrameLayout customViewRoot = (FrameLayout) customView;
                if (customViewRoot.getChildCount() > 0 && customViewRoot.getChildAt(0) instanceof ImageWidget) {
                    ImageWidget iconView = (ImageWidget) customViewRoot.getChildAt(0);
                    // The default drawable is set before the URL, so a placeholder is in place
                    // even when getAvatar returns "".
                    iconView.setDefaultDrawable(ResourceUtil.getDrawable("personal_default_icon.png"));
                    String avatarUrl = getAvatar();
                    Logger.debug("NovelHomeActionBar", "avatarUrl= " + avatarUrl, true);
                    iconView.setImageUrl(avatarUrl);
                    updateMenuItem(item);
                }
            }
        }
    }

    /**
     * Unchecked cast of the wildcard list. The reference check skips rebuilds when the same list
     * is delivered again.
     */
    @Override
    public void onPreWordsChanged(@Nullable List<? extends DiscoveryWord.Word> words) {
        if (searchWords != words) {
            this.searchWords = (List<DiscoveryWord.Word>) words;
            refreshActionBar();
        }
    }

    @Override
    public void onWordsLoaded(@Nullable List<DiscoveryWord.Word> words) {
        // Same rule as onPreWordsChanged: a null list replacing a non-null one also rebuilds,
        // giving a marquee without words.
        if (searchWords != words) {
            searchWords = words;
            refreshActionBar();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is paired with an unregister in onDetachedFromWindow, so
        // callbacks only reach a bar that is in a window.
        ServiceLocator.register(this);
        ListenerRegistry.register(this);
        DiscoveryWordManager.addListener(this);
        PreWordStore.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
        ListenerRegistry.unregister(this);
        DiscoveryWordManager.removeListener(this);
        PreWordStore.removeListener(this);
    }

    @Override
    public void onPause() {
        // Acts only on the box style: its custom view is a LinearLayout with exactly two children
        // and the marquee second. The icon style fails these checks and nothing happens.
        ActionBarMenuItem searchItem = findMenuItem(1001);
        if (searchItem == null) return;
        View customView = searchItem.getCustomView();
        if (customView instanceof LinearLayout) {
            LinearLayout customViewRoot = (LinearLayout) customView;
            if (customViewRoot.getChildCount() == 2) {
                View iconView = customViewRoot.getChildAt(1);
                if (iconView instanceof NovelActionBarSearchMarqueView) {
                    NovelActionBarSearchMarqueView marqueView = (NovelActionBarSearchMarqueView) iconView;
                    marqueView.stopAnimations();
                    // Flipping is only stopped when the marquee reports it needs flipping,
                    // matching how onResume starts it.
                    if (marqueView.isNeedFlipping()) {
                        marqueView.stopFlipping();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause on the same view structure, restarting the marquee animations and then
        // flipping.
        ActionBarMenuItem menuItem = findMenuItem(1001);
        if (menuItem == null) return;
        View customView = menuItem.getCustomView();
        if (customView instanceof LinearLayout) {
            LinearLayout customViewRoot = (LinearLayout) customView;
            if (customViewRoot.getChildCount() == 2) {
                View iconView = customViewRoot.getChildAt(1);
                if (iconView instanceof NovelActionBarSearchMarqueView) {
                    NovelActionBarSearchMarqueView marqueView = (NovelActionBarSearchMarqueView) iconView;
                    marqueView.startAnimations();
                    if (marqueView.isNeedFlipping()) {
                        Animation inAnimation = marqueView.getInAnimation();
                        if (inAnimation != null) {
                            // 先不带入场动画开始翻页，稍后再恢复动画
                            marqueView.setInAnimation(null);
                            marqueView.startFlipping();
                            // The saved animation is put back on the UI thread after 300 ms, on
                            // the same marquee instance the lambda captured.
                            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                                @Override
                                public void run() {
                                    ((NovelActionBarSearchMarqueView) iconView).setInAnimation(inAnimation);
                                }
                            }, 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes effect on the next rebuild, such as a word callback or a style change in
     * refreshSearchBoxStyle.
     */
    public void setMenuUserCenterIsShow(boolean isShow) {
        menuUserCenterIsShow = isShow;
    }

    public void setNovelHomeActionBarListener(Refreshable menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Clears the box style whatever the argument is and does not rebuild. After
     * setSearchCollapse(false), a later refreshSearchBoxStyle sees shown false against config true
     * and rebuilds as a box.
     */
    public void setSearchCollapse(boolean collapse) {
        this.searchCollapse = collapse;
        this.searchBoxStyleShown = false;
    }

    public void setSearchSelectTab(String searchSelectTab) {
        this.searchSelectTab = searchSelectTab;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    /**
     * Re-tints all items for the current skin. For search it tells the styles apart by custom
     * view: box style gets a new background, icon and marquee text colour, while icon style gets a
     * new tinted drawable.
     */
    @Override
    public void refreshMenuIcons() {
        applyColors();
        ActionBarMenuItem menuItem = findMenuItem(1001);
        if (menuItem != null) {
            View customView = menuItem.getCustomView();
            if (customView != null) {
                int radius = ResourceUtil.defaultRadius;
                int dp8 = DimenUtil.dpToPx(8f);
                customView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp8, dp8, dp8, dp8, getBgColor()));
                // Cast without a check, because the only custom view this class gives item 1001 is
                // the LinearLayout from addMenuList.
                LinearLayout customViewRoot = (LinearLayout) customView;
                if (customViewRoot.getChildCount() == 2) {
                    View iconView = customViewRoot.getChildAt(0);
                    if (iconView instanceof ImageView) {
                        ImageView probView = (ImageView) iconView;
                        probView.setImageDrawable(ResourceUtil.getTintedDrawable("novel_search_box.webp", "default_iconcolor", 480));
                    }
                    View iconView1 = customViewRoot.getChildAt(1);
                    if (iconView1 instanceof NovelActionBarSearchMarqueView) {
                        NovelActionBarSearchMarqueView probView = (NovelActionBarSearchMarqueView) iconView1;
                        probView.updateTextColor();
                    }
                }

            } else {
                menuItem.setIcon(ResourceUtil.getTintedDrawable("novel_search.png",
                        "default_iconcolor", 480));
                updateMenuItem(menuItem);
            }
        }

        menuItem = findMenuItem(1004);
        if (menuItem != null) {
            menuItem.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_usercenter.png",
                    "default_iconcolor", 480));
            updateMenuItem(menuItem);
        }

        menuItem = findMenuItem(1003);
        if (menuItem != null) {
            menuItem.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png",
                    "default_iconcolor", 480));
            int dp8 = DimenUtil.dpToPx(8f);
            // The close item gets the same 8 dp rounded background as the search box, recomputed
            // so it follows night mode.
            menuItem.setBackground(ResourceUtil.getRoundRectDrawable(dp8, dp8, dp8, dp8, getBgColor()));
            updateMenuItem(menuItem);
        }
    }

    /**
     * This builds the items in order: message 1005, search 1001, user center 1004 (optional), then
     * close 1003. It re-installs the click listener and ends with refreshMenuIcons so the colours
     * match the current skin.
     */
    public void addMenuList() {
        //消息
        MenuMessageView view = new MenuMessageView(getContext());
        view.setMessageIcon(R.drawable.novel_actionbar_menu_message_new);
        view.setTextBadgeTopMargin(DensityUtils.dip2px(getContext(), 2f));
        ActionBarMenuItem messageItem = new ActionBarMenuItem(getContext(), 1005, view);
        addMenuItem(messageItem);

        // The cast requires the view's params to be MarginLayoutParams. They are read after
        // addMenuItem, then resized to 39 × 32 dp and set back.
        ViewGroup.MarginLayoutParams messageIconLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int radius = ResourceUtil.defaultRadius;
        messageIconLayoutParams.width = DimenUtil.dpToPx(39f);
        messageIconLayoutParams.height = DimenUtil.dpToPx(32f);
        view.setLayoutParams(messageIconLayoutParams);

        //搜索
        if (!searchBoxStyleShown) {
            // Icon style: no custom view, which is how onPause, onResume, refreshMenuIcons and the
            // click handler recognise it.
            ActionBarMenuItem searchItem = new ActionBarMenuItem(getContext(), 1001, ResourceUtil.getTintedDrawable("novel_search.png",
                    "default_iconcolor", 480));
            searchItem.setRightMargin(14);
            addMenuItem(searchItem);
        } else {
            LinearLayout searchViewRoot = new LinearLayout(getContext());
            searchViewRoot.setGravity(Gravity.CENTER_VERTICAL);
            int dp6 = DimenUtil.dpToPx(6f);
            searchViewRoot.setPadding(dp6, 0, dp6, 0);
            int dp8 = DimenUtil.dpToPx(8f);
            searchViewRoot.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp8, dp8, dp8, dp8, getBgColor()));
            searchViewRoot.setOrientation(LinearLayout.HORIZONTAL);
            ImageView searchBoxIcon = new ImageView(getContext());
            searchBoxIcon.setImageDrawable(ResourceUtil.getTintedDrawable("novel_search_box.webp",
                    "default_iconcolor", 480));
            // The marquee must stay the second child, at index 1, with exactly two children.
            // onPause, onResume, refreshMenuIcons and the click handler all locate it that way.
            NovelActionBarSearchMarqueView viewFlipper = new NovelActionBarSearchMarqueView(getContext(), null);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
            iconLp.rightMargin = DimenUtil.dpToPx(2f);
            searchViewRoot.addView(searchBoxIcon, iconLp);
            searchViewRoot.addView(viewFlipper);
            // An empty or null list leaves the marquee without words, and taps then report an
            // empty query from the hint view.
            if (searchWords != null && !searchWords.isEmpty()) {
                viewFlipper.setWords(searchWords);
            }
            viewFlipper.setOnItemClickListener((childPosition, hintView) -> {
                // searchWords is read when the tap happens, not when the listener is built. With 3
                // words, position 3 fails the bounds check and the search launches with no
                // pre-word.
                if (searchWords != null && !searchWords.isEmpty() && childPosition >= 0 && childPosition < searchWords.size()) {
                    reportSearchBoxClick(hintView, searchWords.get(childPosition).getNewSearchPreWord());
                } else {
                    reportSearchBoxClick(hintView, null);
                }
                reportSearchProvider("2");

            });
            ActionBarMenuItem searchItem = new ActionBarMenuItem(getContext(), 1001, searchViewRoot);
            searchItem.setWidth(DimenUtil.dpToPx(134f));
            searchItem.setRightMargin(14);

            addMenuItem(searchItem);

            // Params are only present after addMenuItem; the height is changed in place to 32 dp.
            ViewGroup.LayoutParams searchViewRootParams = searchViewRoot.getLayoutParams();
            searchViewRootParams.height = DimenUtil.dpToPx(32f);
        }

        //用户中心
        if (menuUserCenterIsShow) {
            ActionBarMenuItem userCenterItem = new ActionBarMenuItem(getContext(), 1004, ResourceUtil.getTintedDrawable("novel_actionbar_menu_usercenter.png",
                    "default_iconcolor", 480));
            userCenterItem.setRightMargin(15);
            addMenuItem(userCenterItem);
        }

        ActionBarMenuItem closeItem = new ActionBarMenuItem(getContext(), 1003, ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png",
                "default_iconcolor", 480));
        addMenuItem(closeItem);

        // The listener is replaced on every rebuild, so it always matches the items just added.
        setOnMenuItemClickListener(item -> {
            if (item == null) return;
            int id = item.getId();
            switch (id) {
                case 1001:
                    String source;
                    // A null custom view means icon style. Only here does novelSearchEnabled
                    // choose between SearchLauncher (provider "2") and the old search page
                    // (provider "1").
                    if (item.getCustomView() == null) {
                        if (novelSearchEnabled) {
                            SearchSessionState state = new SearchSessionState();
                            state.setHint(tabTag);
                            state.setSource(searchSelectTab);
                            state.setExtra("bookstore");
                            SearchLauncher.INSTANCE.launch(state);
                            source = "2";
                        } else {
                            SearchEntry.openSearchPage();
                            source = "1";
                        }
                    } else {
                        // Box-style tap on the item itself rather than a marquee entry. The hint
                        // view is taken only when the marquee has words and its current child is a
                        // TextView, and no pre-word is passed, unlike the marquee's own click
                        // listener.
                        source = "2";
                        TextView hintView = null;
                        View customView = item.getCustomView();
                        if (customView instanceof LinearLayout) {
                            LinearLayout customViewRoot = (LinearLayout) customView;
                            if (customViewRoot.getChildCount() == 2) {
                                View iconView = customViewRoot.getChildAt(1);
                                if (iconView instanceof NovelActionBarSearchMarqueView) {
                                    NovelActionBarSearchMarqueView marqueView = (NovelActionBarSearchMarqueView) iconView;
                                    if (marqueView.hasWords()) {
                                        View child = marqueView.getCurrentView();
                                        if (child instanceof TextView) {
                                            hintView = (TextView) child;
                                        }
                                    }
                                }
                            }
                        }

                        reportSearchBoxClick(hintView, null);
                    }
                    reportSearchProvider(source);

                    break;
                case 1004:
                    // A logged-out user is sent to login and the tap ends there, without opening
                    // the user center or tracking.
                    if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
                        NovelSDKEngine.getInstance().getSessionService().login(null);
                        return;
                    }
                    CommunityUtils.openUserCenter(NovelSDKEngine.getInstance().getSessionService().getUserId(), NovelSDKEngine.getInstance().getSessionService().getNickname());
                    ZenroBexTracker.trackWithParams(HomeTabs.getTabTitle(tabTag), NovelStatsEvent.USER_CENTER_CLICK, new HashMap<>());
                    break;
                case 1003:
                    // The lock's state is only read here; nothing in this class locks it.
                    if(clickThrottle.isLocked()) return;
                    String tabtag = this.tabTag;
                    ZenroBexTracker.track(HomeTabs.getTabTitle(tabtag), NovelStatsEvent.CLOSE_CLICK);
                    if (menuListener != null) {
                        menuListener.refresh();
                    }
                    break;
                case 1005:
                    // The same login rule as the user center: logged-out users get login only,
                    // with no message page and no stat.
                    if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
                        NovelSDKEngine.getInstance().getSessionService().login(null);
                        return;
                    }
                    openMessageCenter();
                    HashMap<String, String> pam = new HashMap<>();
                    pam.put("page_name", "社区");
                    ZenroBexTracker.trackWithParams(HomeTabs.getTabTitle(tabTag), NovelStatsEvent.MESSAGE_CLICK, pam);

                    break;
                default:
                    break;
            }
        });
        // Run last, so icons, backgrounds and marquee text colour match the current skin for the
        // items just built.
        refreshMenuIcons();
    }

    public int getSearchLocateTab() {
        // Config integer that defaults to 0; it is only returned, not used inside this class.
        return ConfigReader.getInt("communitySearchLocateTab", 0);
    }

    /**
     * Recomputes the search style from current config. needChange compares against the config
     * result without collapse. For example, when collapsed with config on, shown is false against
     * true, so the bar rebuilds, yet shown stays false and the icon style is built again.
     */
    public void refreshSearchBoxStyle() {
        boolean nativeSearch = SearchEntry.isNativeSearch();
        boolean openSearchBoxStyle = nativeSearch && isActionBarSearchBoxStyleOpen();
        boolean needChange = searchBoxStyleShown != openSearchBoxStyle;

        this.novelSearchEnabled = nativeSearch;
        if (searchCollapse) {
            this.searchBoxStyleShown = false;
        } else {
            this.searchBoxStyleShown = openSearchBoxStyle;
        }

        if (needChange) {
            refreshActionBar();
        }
    }
}
