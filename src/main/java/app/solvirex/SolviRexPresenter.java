/*
 * Drives a vertical pager of video cards held by a container, with the articles supplied by a
 * SolviRexController whose concrete subtype selects episode seeking, first-load positioning and
 * the stat source code. Incoming JSON messages that carry a umsId are applied only when that id
 * matches the playInfo of the article at the pager's current item, and are then forwarded to the
 * card view currently shown. Fullscreen locks landscape, disables paging and marks cards
 * fullscreen, and the reverse path restores these; novel video articles also switch navigation-bar
 * visibility through an immersive flag. Episode seeking first looks up a loaded article by episode
 * number and otherwise hands the novel or series provider a callback. The flags autoPlayEnabled,
 * scrolling and immersive are shared state read and written across the message handlers.
 */
package app.solvirex;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;

import app.video.params.VideoParamsFactory;
import app.video.params.VideoPlayParams;
import solvirex.article.SolviRexController;
import solvirex.article.SolviRexListener;
import jsonutil.StatParser;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.base.system.ScreenInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.QkSolviRexContainer;
import com.alrivik.feature.solvirex.QkSolviRexPagerAdapter;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.stat.StatReporter;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;
import com.alrivik.main.ScreenOrientationHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import appcontext.DisplayInfo;
import cms.CmsConfig;
import dimen.DimenUtils;
import message.MessageCenter;
import novel.NovelDataProvider;
import orientation.OrientationStat;
import mvp.BasePresenter;
import series.CoverAnimationEnd;
import series.SeriesDataProvider;
import spm.ParamBuilder;
import stat.StatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Presenter for the vertical video flow. It routes messages that are keyed by umsId to the current
 * card, switches between portrait and landscape fullscreen, and positions the pager on episodes
 * supplied by the SolviRexController.
 */
public class SolviRexPresenter implements BasePresenter {

    /**
     * All UI access goes through this container: the vertical pager, its adapter and the window
     * that is pushed, emptied or stopped loading.
     */
    @NonNull
    private final QkSolviRexContainer container;

    /**
     * Used to push the container's window on show, and to close it when handleScreenRotation finds
     * the screen already in portrait.
     */
    private final WindowManager2 windowManager;
    /**
     * Its runtime subtype (series, novel, cover or other) decides how seekToEpisode loads missing
     * episodes, how loadFirstPage positions the pager and which code getDataSourceType returns.
     */
    private final SolviRexController dataProvider;

    /**
     * Starts true. A matching pause message clears it, and resume, setFlowShowing playback, the
     * offline check and the setter set it again; setFlowShowing(true) starts playback only while
     * it is true.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Changed only through setScrolling; while true, rotation and window-style messages leave a
     * novel video's fullscreen state alone.
     */
    private boolean scrolling = false;
    /**
     * Flipped by every toggleSystemBars call made while a novel video article is current; when
     * true in portrait the next call shows the navigation bar, otherwise it hides it.
     */
    private boolean immersive = false;

    /**
     * Only stores the collaborators; no provider listener exists until loadFirstPage is called.
     */
    public SolviRexPresenter(@NonNull QkSolviRexContainer container, WindowManager2 windowManager, @NonNull SolviRexController dataProvider) {
        this.container = container;
        this.windowManager = windowManager;
        this.dataProvider = dataProvider;

        final int baseDimen = ResourceUtil.defaultSize;
        DimenUtils.dp(70.0F);
    }

    /**
     * Linear scan of the provider's list that returns the first index whose episode number
     * matches; only series and novel articles are compared and all other article types are
     * skipped. Example: [series ep3, plain, series ep5] with target 5 gives 2, and target 4 gives
     * -1. Callers pass the result straight to the pager as a position.
     */
    private int findIndexByEpisode(int targetEpisode) {
        List<QkVideoPlayArticle> articles = dataProvider.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            QkVideoPlayArticle article = articles.get(i);
            if (article instanceof MiniSeriesArticle) {
                if (((MiniSeriesArticle) article).getEpisodeInfo().getEpisodeNo() == targetEpisode) {
                    return i;
                }
            } else if (article instanceof NovelVideoArticle) {
                if (((NovelVideoArticle) article).getEpisodeNumber() == targetEpisode) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Touches only the cards the pager currently has as child views, not every article, so pages
     * created later are not updated here. It returns early when the pager is missing or has no
     * children yet.
     */
    private void setCardsActive(boolean active) {
        final QkSolviRexContainer container = this.container;
        if (container.getFlowVerticalViewPager() == null || container.getFlowVerticalViewPager().getChildCount() <= 0) {
            return;
        }

        // 查找当前已创建的卡片并更新其激活状态
        final int childCount = container.getFlowVerticalViewPager().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getFlowVerticalViewPager().getChildAt(i);
            if (child instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) child).setFullScreen(active);
            }
        }
    }

    /**
     * Needs an adapter in the container and is a no-op when the episode is not among the loaded
     * articles.
     */
    public static void jumpToEpisode(SolviRexPresenter presenter, int episodeNumber, QkSolviRexVerticalViewPager pager, int currentIndex, int position, List extractedEpisodes) {
        final QkSolviRexContainer container = presenter.container;
        final QkSolviRexPagerAdapter adapter = container.getAdapter();
        if (adapter == null) {
            return;
        }

        final int targetIndex = presenter.findIndexByEpisode(episodeNumber);
        if (targetIndex >= 0) {
            pager.setCurrentItem(targetIndex);
        }
    }

    /**
     * Returns the adapter item at the pager's current position, or null when the adapter, its list
     * or the pager is missing.
     */
    @Nullable
    public QkVideoPlayArticle getCurrentArticle() {
        final QkSolviRexContainer container = this.container;
        final QkSolviRexPagerAdapter adapter = container.getAdapter();
        if (adapter == null || adapter.getDataList() == null || container.getFlowVerticalViewPager() == null) {
            return null;
        }

        // Bounds check: with a list of size 3, current item 3 fails the test and the method
        // returns null instead of throwing.
        if (adapter.getDataList().size() > container.getFlowVerticalViewPager().getCurrentItem()) {
            return (QkVideoPlayArticle) adapter.getDataList().get(container.getFlowVerticalViewPager().getCurrentItem());
        }

        return null;
    }

    /**
     * Order matters: the adapter is told about the inserted range before the lookup, so the pager
     * already knows the new items when it is moved. Example: startIndex 10, count 5, target
     * episode 12 lands on whatever index the scan finds, or stays put if none matches.
     */
    public static void onEpisodesInserted(SolviRexPresenter presenter, int targetEpisode, QkSolviRexVerticalViewPager pager, int startIndex, int count, List deferred) {
        final QkSolviRexContainer container = presenter.container;
        final QkSolviRexPagerAdapter adapter = container.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyItemRangeInserted(startIndex, count);

        final int targetIndex = presenter.findIndexByEpisode(targetEpisode);
        if (targetIndex >= 0) {
            pager.setCurrentItem(targetIndex);
        }
    }

    /**
     * Stops the window's loading state for every source, hides the empty view only for a novel
     * provider, and notifies the adapter only when at least one item was inserted.
     */
    public static void onEpisodesLoaded(SolviRexPresenter presenter, int insertStart, int insertCount, List articles) {
        resetFlowWindow(presenter);
        final QkSolviRexContainer container = presenter.container;
        if (presenter.dataProvider instanceof NovelDataProvider) {
            showFlowWindow(presenter);
        }
        final QkSolviRexPagerAdapter adapter = container.getAdapter();
        if (adapter != null && insertCount > 0) {
            adapter.notifyItemRangeInserted(insertStart, insertCount);
        }
    }

    /**
     * Broadcasts visibility to each attached card, then releases the current card's web view
     * container in both directions. When shown it plays the current card if auto-play is allowed;
     * when hidden it pauses every attached card and reports the pause with manual set to 0.
     */
    public void setFlowShowing(boolean showing) {
        // 通知所有子卡片页面显示状态发生改变
        final QkSolviRexVerticalViewPager viewPager = container.getFlowVerticalViewPager();
        final int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) child).setShowing(showing);
            }
        }

        // The web view container is released whether the flow is being shown or hidden.
        final QkSolviRexSingleCard card = getCurrentCard();
        if (card != null && card.getWebViewContainer() != null) {
            card.getWebViewContainer().release();
        }

        // When shown but auto-play is off, as after a matching pause message, playback is left
        // untouched.
        if (showing && this.autoPlayEnabled) {
            final QkVideoPlayArticle article = getCurrentArticle();
            final QkSolviRexSingleCard nextCard = getCurrentCard();
            if (article != null && article.playInfo != null && nextCard != null) {
                nextCard.play();
                this.autoPlayEnabled = true;
            }
        } else if (!showing) {
            pauseAllCards();
            // manual 0 marks this as a visibility-driven pause, while onVideoPaused reports the
            // same event with manual 1.
            final HashMap<String, String> params = new HashMap<>();
            params.put("manual", "0");
            StatReporter.INSTANCE.reportEvent("vid_pause", params);
        }
    }

    /**
     * Outside portrait, a novel video leaves fullscreen unless the user is scrolling, and other
     * articles restore portrait; both then toggle system bars. In portrait, the flow window is
     * closed if it is the current top window.
     */
    public void handleScreenRotation() {
        final Activity activity = (Activity) AppContextHolder.getActivity();
        if (!ScreenHelper.screenInfo.isScreenPortrait(activity)) {
            final QkVideoPlayArticle article = getCurrentArticle();
            if (article instanceof NovelVideoArticle) {
                if (!this.scrolling) {
                    // 小说视频横屏时切回竖屏
                    setFullscreen(false);
                    toggleSystemBars();
                }
            } else {
                restorePortraitMode();
                toggleSystemBars();
            }
        } else {
            final WindowManager2 fallbackWindowManager = windowManager;
            if (fallbackWindowManager.getCurrentWindow() instanceof QkSolviRexWindow) {
                // The close message is sent before closeCurrent, so receivers run while the flow
                // window is still current.
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, 0, 0, this);
                fallbackWindowManager.closeCurrent(true);
            }
        }
    }

    public List<QkVideoPlayArticle> getArticles() {
        return dataProvider.getArticles();
    }

    /**
     * The message's seek value defaults to 0. With the CMS animation switch on, the window is
     * pushed without built-in animation, shifted right by the screen width, and slid back to 0
     * after 150 ms over 300 ms; the seek value is then ignored. With the switch off, a seek above
     * 0 (for example 4) delays the animated push by 32 ms, while 0 pushes at once.
     */
    public void showWindowWithAnimation(@Nullable JSONObject mineMsg) {
        int indexInServer = 0;
        if (mineMsg != null) {
            indexInServer = mineMsg.optInt("seek", 0);
        }

        boolean isWindowAnimation = CmsConfig.getBoolean("qk_vf_push_anim_diy_enable", true);
        boolean disableAnimationBySeek = indexInServer > 0;

        final WindowManager2 manager = windowManager;
        final QkSolviRexContainer elasticContainer = this.container;
        if (isWindowAnimation) {
            manager.pushWindow(elasticContainer.getAbsWindow(), false);
            elasticContainer.getAbsWindow().setTranslationX(DisplayInfo.getWidth());

            ThreadManager.postDelayed(2, () -> {
                final QkSolviRexContainer fallbackContainer = this.container;
                ViewPropertyAnimator propertyAnimator = fallbackContainer.getAbsWindow().animate();
                // Cancelling first drops any animation already running on the window before the
                // slide-in is configured.
                propertyAnimator.cancel();
                propertyAnimator.translationX(0.0F);
                propertyAnimator.setDuration(300L);
                propertyAnimator.setInterpolator(new DecelerateInterpolator());
                propertyAnimator.start();
            }, 150L);
        } else {
            if (disableAnimationBySeek) {
                ThreadManager.postDelayed(2, () -> {
                    final AbsWindow info = this.container.getAbsWindow();
                    this.windowManager.pushWindow(info, true);
                }, 32L);
            } else {
                manager.pushWindow(elasticContainer.getAbsWindow(), true);
            }
        }

        // The exposure event is sent only for code 0, meaning the provider is none of the series,
        // cover or novel types.
        if (getDataSourceType() == 0) {
            // The provider's extra info is converted to a string map and sent as the event's extra
            // parameters.
            final Map<String, String> headers = StatParser.toStringMap(dataProvider.getExtraInfo());
            StatAgent.onEvent(StatEvent.build("page_video_detail", "videodetailpage_exposure",
                            ParamBuilder.create("vp_detail", "0", "0"),
                            "solvirex"),
                    headers
            );
        }
    }

    /**
     * Runs only for series or novel sources, so exactly one of the loading branches below applies
     * when the episode is not loaded yet. The container's last position is reset before any jump.
     */
    public void seekToEpisode(int targetEpisode) {
        if (!isSeriesSource()) {
            return;
        }

        final QkSolviRexContainer container = this.container;
        container.resetLastPosition();

        final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
        final SolviRexController provider = this.dataProvider;

        // Same scan as findIndexByEpisode, kept inline; the first matching series or novel article
        // wins.
        int targetIndex = -1;
        List<QkVideoPlayArticle> articles = provider.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            QkVideoPlayArticle article = articles.get(i);
            if (article instanceof MiniSeriesArticle) {
                if (((MiniSeriesArticle) article).getEpisodeInfo().getEpisodeNo() == targetEpisode) {
                    targetIndex = i;
                    break;
                }
            } else if (article instanceof NovelVideoArticle) {
                if (((NovelVideoArticle) article).getEpisodeNumber() == targetEpisode) {
                    targetIndex = i;
                    break;
                }
            }
        }

        // A loaded episode is reached by moving the pager directly, with no provider request.
        if (targetIndex >= 0) {
            pager.setCurrentItem(targetIndex);
            return;
        }

        if (provider instanceof NovelDataProvider) {
            final NovelDataProvider novelProvider = (NovelDataProvider) provider;
            // The callback receives the target episode and pager so it can position the pager once
            // the provider has the episode.
            novelProvider.loadEpisode(targetEpisode, new EpisodeSeekCallback(this, targetEpisode, pager));
        } else if (provider instanceof SeriesDataProvider) {
            final SeriesDataProvider seriesProvider = (SeriesDataProvider) provider;
            seriesProvider.requestSeekEpisode(targetEpisode, new EpisodeInsertCallback(this, targetEpisode, pager));
        }
    }

    /**
     * Applies only when the message's umsId equals the current article's playInfo umsId and a
     * current card exists.
     */
    public void onVideoPaused(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String targetUmsId = msg.optString("umsId");
        if (article.playInfo == null || !TextUtils.equals(targetUmsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        // Clearing auto-play stops a later setFlowShowing(true) from restarting this video; the
        // pause is reported with manual set to 1.
        this.autoPlayEnabled = false;
        card.pause();

        final HashMap<String, String> params = new HashMap<>();
        params.put("manual", "1");
        StatReporter.INSTANCE.reportEvent("vid_pause", params);
    }

    public void setAutoPlayEnabled(boolean enabled) {
        this.autoPlayEnabled = enabled;
    }

    /**
     * Returns an object with the current position under index and the following article's content
     * under content. Example: current item 2 with 4 items gives index 2 and the content of item 3;
     * with 3 items there is no next item and an empty object is returned. Any exception also
     * yields an empty object.
     */
    public com.alibaba.fastjson.JSONObject getNextArticleInfo() {
        final QkSolviRexContainer container = this.container;
        try {
            final QkSolviRexPagerAdapter adapter = container.getAdapter();
            if (adapter != null && adapter.getDataList() != null && container.getFlowVerticalViewPager() != null) {
                if (adapter.getDataList().size() > container.getFlowVerticalViewPager().getCurrentItem() + 1) {
                    final QkVideoPlayArticle article = (QkVideoPlayArticle) adapter.getDataList().get(container.getFlowVerticalViewPager().getCurrentItem() + 1);
                    final com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                    info.put("index", container.getFlowVerticalViewPager().getCurrentItem());
                    info.put("content", article.content);
                    return info;
                }
            }
        } catch (Exception ignored) {
        }
        return new com.alibaba.fastjson.JSONObject();
    }

    /**
     * For non-novel articles a request to start scrolling is dropped, but a request to stop is
     * still applied. Both cases then depend on the CMS switch, which defaults to true; with the
     * switch off the flag keeps its previous value.
     */
    public void setScrolling(boolean scrolling) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (!(article instanceof NovelVideoArticle) && scrolling) {
            return;
        }

        final boolean enable = CmsConfig.getBoolean("cms_novel_video_flow_is_scrolling_can_change_window_switch", true);
        if (enable) {
            this.scrolling = scrolling;
        }
    }

    /**
     * Only attached child cards are paused; articles without a created view are untouched.
     */
    public void pauseAllCards() {
        final QkSolviRexVerticalViewPager pager = this.container.getFlowVerticalViewPager();
        final int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = pager.getChildAt(i);
            if (view instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) view).pause();
            }
        }
    }

    /**
     * Rate defaults to 1.0 when absent and is narrowed to float for the card; it is applied only
     * when the message's umsId matches the current article's playInfo.
     */
    public void onPlayRateChanged(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String targetUmsId = msg.optString("umsId");
        final double playRate = msg.optDouble("playRate", 1.0d);
        if (article.playInfo == null || !TextUtils.equals(targetUmsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        card.setPlayRate((float) playRate);
    }

    /**
     * After the umsId check, the current article and card are read again and, if both are present
     * with play info, the card plays and auto-play is turned back on, undoing a manual pause.
     */
    public void onPlayResumed(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String targetUmsId = msg.optString("umsId");
        if (article.playInfo == null || !TextUtils.equals(targetUmsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        final QkVideoPlayArticle currentArticle = getCurrentArticle();
        final QkSolviRexSingleCard currentCard = getCurrentCard();
        if (currentArticle != null && currentArticle.playInfo != null && currentCard != null) {
            currentCard.play();
            autoPlayEnabled = true;
        }
    }

    /**
     * Builds play parameters from the provider and the given article, which may be null.
     */
    @NonNull
    public VideoPlayParams createDetailPresenter(@androidx.annotation.Nullable QkVideoPlayArticle article) {
        return VideoParamsFactory.createParams(dataProvider, article);
    }

    /**
     * Returns at once when the network is available. Otherwise auto-play is switched on and a long
     * no-network toast is shown.
     */
    public void checkNetworkAndToast() {
        if (NetworkUtil.isNetworkAvailable()) {
            return;
        }

        autoPlayEnabled = true;
        ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.text_qk_vf_no_net_play),
                Toast.LENGTH_LONG
        );
        ThreadManager.postDelayed(2, this::getClass, 3500L);
    }

    /**
     * Acts only while the current article is a novel video. API 30 and above use the
     * WindowInsetsController to show or hide navigation bars; older versions set decor-view
     * visibility flags, where the show branch keeps the layout flags but drops the hide-navigation
     * and immersive flags.
     */
    public void toggleSystemBars() {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (article instanceof NovelVideoArticle) {
            Activity activity = (Activity) AppContextHolder.getActivity();
            // Shows the bars only in portrait with immersive set; any other state with a usable
            // window hides them.
            if (!ScreenOrientationHelper.isLandscape() && this.immersive && activity != null && activity.getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final Activity fallbackActivity = (Activity) AppContextHolder.getActivity();
                    if (fallbackActivity != null && fallbackActivity.getWindow() != null) {
                        final WindowInsetsController controller = fallbackActivity.getWindow().getInsetsController();
                        if (controller != null) {
                            controller.show(WindowInsets.Type.navigationBars());
                            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        }
                    }
                } else {
                    final Activity fallbackActivity = (Activity) AppContextHolder.getActivity();
                    if (fallbackActivity != null && fallbackActivity.getWindow() != null) {
                        fallbackActivity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    }
                }
            } else if (activity != null && activity.getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WindowInsetsController controller = ((Activity) AppContextHolder.getActivity()).getWindow().getInsetsController();
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.navigationBars());
                        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                } else {
                    ((Activity) AppContextHolder.getActivity()).getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            }
            // Flips on every call with a novel article current, whether or not either branch above
            // changed the bars.
            this.immersive = !this.immersive;
        }
    }

    /**
     * Advances by one with smooth scrolling only when a next item exists. Example: 5 items with
     * current item 4 does nothing; current item 3 scrolls to 4.
     */
    public void playNextItem() {
        final QkSolviRexContainer container = this.container;
        final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
        final QkSolviRexPagerAdapter adapter = container.getAdapter();
        if (pager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (pager.getCurrentItem() < adapter.getItemCount() - 1) {
            pager.scrollToItem(pager.getCurrentItem() + 1, true, -1);
        }
    }

    /**
     * Acts only when the request differs from the current orientation: entering locks landscape,
     * disables paging, marks attached cards fullscreen and reports 1; leaving applies orientation
     * 1, re-enables paging, clears the cards and reports 0. A request that matches the current
     * orientation does nothing.
     */
    public void setFullscreen(boolean fullscreen) {
        final QkSolviRexContainer container = this.container;
        if (fullscreen && !ScreenOrientationHelper.isLandscape()) {
            ScreenOrientationHelper.lockLandscape((Activity) AppContextHolder.getActivity());
            final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
            if (pager != null) {
                pager.setPagingEnabled(false);
            }
            setCardsActive(true);
            OrientationStat.report(1);
        } else if (!fullscreen && ScreenOrientationHelper.isLandscape()) {
            ScreenOrientationHelper.applyOrientation((Activity) AppContextHolder.getActivity(), 1);
            final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
            if (pager != null) {
                pager.setPagingEnabled(true);
            }
            setCardsActive(false);
            OrientationStat.report(0);
        }
    }

    /**
     * Reads width and height ratios (default 100) and top and start margins (default 0), applied
     * only when the umsId matches. Note that setPlayerBounds takes the start margin before the top
     * margin.
     */
    public void updateCardLayout(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String umsId = msg.optString("umsId");
        final int widthRatioInt = msg.optInt("widthR", 100);
        final int heightRatioInt = msg.optInt("heightR", 100);
        final int topMarginRatioInt = msg.optInt("topMarginR", 0);
        final int startMarginRatioInt = msg.optInt("startMarginR", 0);

        if (article.playInfo == null || !TextUtils.equals(umsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        card.setPlayerBounds(widthRatioInt, heightRatioInt, startMarginRatioInt, topMarginRatioInt);
    }

    /**
     * Delegates to the provider's like request; the callback receives its string result.
     */
    public void requestArticleInfo(@Nonnull QkVideoPlayArticle article, ValueCallback<String> callback) {
        dataProvider.requestLike(article, callback);
    }

    /**
     * Checked in order series 2, cover 1, novel 3, else 0, so a provider matching several types
     * gets the first code. showWindowWithAnimation sends its exposure event only for 0.
     */
    public int getDataSourceType() {
        if (dataProvider instanceof SeriesDataProvider) {
            return 2;
        } else if (dataProvider instanceof CoverAnimationEnd) {
            return 1;
        } else if (dataProvider instanceof NovelDataProvider) {
            return 3;
        }
        return 0;
    }

    /**
     * Each call creates a new list callback and passes the target episode to the provider's
     * loadMore.
     */
    public void requestEpisodes(int targetEpisode) {
        final EpisodeListCallback callback = new EpisodeListCallback(this);
        dataProvider.loadMore(targetEpisode, callback);
    }

    public SolviRexController getDataProvider() {
        return dataProvider;
    }

    /**
     * Gate for seekToEpisode: true only for series or novel providers.
     */
    public boolean isSeriesSource() {
        return (dataProvider instanceof SeriesDataProvider) || (dataProvider instanceof NovelDataProvider);
    }

    /**
     * Status defaults to 0; the player is muted only for the value 1, and any other value unmutes
     * it.
     */
    public void onCardStatusChanged(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String umsId = msg.optString("umsId");
        final String status = msg.optString("status", "0");

        if (article.playInfo == null || !TextUtils.equals(umsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        card.setPlayerMuted(TextUtils.equals(status, "1"));
    }

    /**
     * Status defaults to 1 and only the value 0 disables paging. Skipping this in landscape keeps
     * setFullscreen's disabled paging from being reopened by a message.
     */
    public void onPagingConfigChanged(JSONObject msg) {
        if (msg == null) {
            return;
        }
        final QkSolviRexContainer container = this.container;
        final QkSolviRexVerticalViewPager viewPager = container.getFlowVerticalViewPager();
        if (viewPager == null) {
            return;
        }

        // 全屏状态下不响应此配置
        if (ScreenOrientationHelper.isLandscape()) {
            return;
        }

        final String status = msg.optString("status", "1");
        viewPager.setPagingEnabled(!TextUtils.equals("0", status));
    }

    /**
     * Acts only when the screen is not portrait, using ScreenHelper's check rather than
     * ScreenOrientationHelper. Unlike setFullscreen(false), only the current card's fullscreen
     * flag is cleared, not every attached card.
     */
    public void restorePortraitMode() {
        final Activity activity = (Activity) AppContextHolder.getActivity();
        final ScreenInfo info = ScreenHelper.screenInfo;
        if (!info.isScreenPortrait(activity)) {
            ScreenOrientationHelper.applyOrientation(
                    (Activity) AppContextHolder.getActivity(),
                    1
            );

            final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
            if (pager != null) {
                pager.setPagingEnabled(true);
            }
            final QkSolviRexSingleCard currentCard = getCurrentCard();
            if (currentCard != null) {
                currentCard.setFullScreen(false);
            }
            OrientationStat.report(0);
        }
    }

    /**
     * Passes the direction and both callbacks straight to the provider.
     */
    public void requestPage(int direction, ValueCallback<Boolean> downstreamCallback, ValueCallback<Boolean> upstreamCallback) {
        dataProvider.requestLoad(direction, downstreamCallback, upstreamCallback);
    }

    /**
     * Marks the first network request, then registers the listener below; this method sends no
     * load request itself.
     */
    public void loadFirstPage() {
        StatReporter.INSTANCE.mark("net_first_req");

        final SolviRexListener callback = new SolviRexListener() {
            @Override
            public void onArticlesLoaded(int insertStart, int insertCount, @NonNull List<QkVideoPlayArticle> playArticleList) {
                StatReporter.INSTANCE.mark("net_first_resp");
                // Loading is stopped before the emptiness check, so even an empty result clears
                // the loading state.
                SolviRexPresenter.resetFlowWindow(SolviRexPresenter.this);
                final QkSolviRexPagerAdapter adapter = SolviRexPresenter.getContainer(SolviRexPresenter.this).getAdapter();
                // With no adapter or an empty list, nothing is inserted and the pager is not
                // positioned.
                if (adapter == null || playArticleList.isEmpty()) {
                    return;
                }

                // The adapter is told about the inserted range before the pager is positioned.
                adapter.notifyItemRangeInserted(insertStart, insertCount);

                // 设置正确的初始定位
                if (SolviRexPresenter.getDataSource(SolviRexPresenter.this) instanceof SeriesDataProvider) {
                    final SeriesDataProvider seriesProvider = (SeriesDataProvider) SolviRexPresenter.getDataSource(SolviRexPresenter.this);
                    // For series, the pager moves to the provider's current episode only if that
                    // episode is among the loaded articles.
                    final MiniSeriesArticle currentEpisode = seriesProvider.getCurrentEpisode();
                    if (currentEpisode != null) {
                        int targetIndex = SolviRexPresenter.findEpisodeIndexFor(SolviRexPresenter.this, currentEpisode.getEpisodeInfo().getEpisodeNo());
                        if (targetIndex >= 0) {
                            SolviRexPresenter.getContainer(SolviRexPresenter.this).getFlowVerticalViewPager().setCurrentItem(targetIndex);
                        }
                    }
                } else if (SolviRexPresenter.getDataSource(SolviRexPresenter.this) instanceof NovelDataProvider) {
                    final NovelDataProvider novelProvider = (NovelDataProvider) SolviRexPresenter.getDataSource(SolviRexPresenter.this);
                    // The empty view is hidden before positioning. Example: a provider count of 8
                    // selects index 7.
                    SolviRexPresenter.showFlowWindow(SolviRexPresenter.this);
                    // 定位至已加载的最后一集
                    int targetIndex = novelProvider.getCount() - 1;
                    SolviRexPresenter.getContainer(SolviRexPresenter.this).getFlowVerticalViewPager().setCurrentItem(targetIndex);
                }
            }

            @Override
            public void onRefresh() {
                // Only novel sources react: loading stops, the empty view is shown, and a network
                // error toast appears when offline.
                if (SolviRexPresenter.getDataSource(SolviRexPresenter.this) instanceof NovelDataProvider) {
                    SolviRexPresenter.resetFlowWindow(SolviRexPresenter.this);
                    SolviRexPresenter.finishFlowWindow(SolviRexPresenter.this);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        ToastManager.getInstance().showToast("当前网络错误，请检查网络后重试", Toast.LENGTH_LONG);
                    }
                }
            }
        };
        dataProvider.addListener(callback);
    }

    public boolean isAutoPlayEnabled() {
        return this.autoPlayEnabled;
    }

    public boolean isContainerShowing() {
        return container.isShowing();
    }

    /**
     * The pager's current view, or null when the pager is missing or that view is not a card.
     */
    @Nullable
    public QkSolviRexSingleCard getCurrentCard() {
        final QkSolviRexContainer container = this.container;
        if (container.getFlowVerticalViewPager() != null) {
            if (container.getFlowVerticalViewPager().getCurrentView() instanceof QkSolviRexSingleCard) {
                return (QkSolviRexSingleCard) container.getFlowVerticalViewPager().getCurrentView();
            }
        }
        return null;
    }

    /**
     * Novel articles skip the umsId check: window style 1 enters fullscreen and any other value
     * leaves it, unless scrolling. Other articles need a matching umsId. Style 0 restores portrait
     * and any other value, for example 2, locks landscape if not already landscape, disables
     * paging and marks only the current card fullscreen.
     */
    public void onWindowStyleChanged(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String umsId = msg.optString("umsId");
        final int windowStyle = msg.optInt("windowStyle", 0);

        if (article instanceof NovelVideoArticle) {
            if (getCurrentCard() == null) {
                return;
            }

            if (!this.scrolling) {
                setFullscreen(windowStyle == 1);
            }
        } else {
            if (article.playInfo == null || !TextUtils.equals(umsId, article.playInfo.umsId)) {
                return;
            }

            if (getCurrentCard() == null) {
                return;
            }

            final boolean switchToNonFullscreen = windowStyle == 0;
            final QkSolviRexContainer container = this.container;
            if (switchToNonFullscreen) {
                restorePortraitMode();
            } else if (!ScreenOrientationHelper.isLandscape()) {
                ScreenOrientationHelper.lockLandscape((Activity) AppContextHolder.getActivity());
                final QkSolviRexVerticalViewPager pager = container.getFlowVerticalViewPager();
                if (pager != null) {
                    pager.setPagingEnabled(false);
                }
                getCurrentCard().setFullScreen(true);
                OrientationStat.report(1);
            }
            toggleSystemBars();
        }
    }

    /**
     * Applied only when the umsId matches. The position defaults to 0.0, is multiplied by 1000 and
     * truncated: 12.3456 becomes 12345.
     */
    public void onSeekPosition(JSONObject msg) {
        final QkVideoPlayArticle article = getCurrentArticle();
        if (msg == null || article == null) {
            return;
        }

        final String umsId = msg.optString("umsId");
        final double position01 = msg.optDouble("position", 0.0);

        if (article.playInfo == null || !TextUtils.equals(umsId, article.playInfo.umsId)) {
            return;
        }

        final QkSolviRexSingleCard card = getCurrentCard();
        if (card == null) {
            return;
        }
        card.seekTo((int) (position01 * 1000.0));
    }

    /**
     * Hides the window's empty view; does nothing when the window is not a QkSolviRexWindow.
     */
    static void showFlowWindow(SolviRexPresenter presenter) {
        final AbsWindow window = presenter.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).hideEmptyView();
        }
    }

    /**
     * The static accessors below let the anonymous SolviRexListener reach private state through the
     * outer instance.
     */
    static SolviRexController getDataSource(SolviRexPresenter presenter) {
        return presenter.dataProvider;
    }

    /**
     * Shows the window's empty view; used by the refresh path for novel sources.
     */
    static void finishFlowWindow(SolviRexPresenter presenter) {
        final AbsWindow window = presenter.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).showEmptyView();
        }
    }

    /**
     * Stops the window's loading state; called before any result handling in onEpisodesLoaded and
     * the first-load listener.
     */
    static void resetFlowWindow(SolviRexPresenter presenter) {
        final AbsWindow window = presenter.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).stopLoading();
        }
    }

    static QkSolviRexContainer getContainer(SolviRexPresenter presenter) {
        return presenter.container;
    }

    /**
     * Returns -1 when the episode is not among the loaded articles, which callers treat as "do not
     * move".
     */
    static int findEpisodeIndexFor(SolviRexPresenter presenter, int episodeNo) {
        return presenter.findIndexByEpisode(episodeNo);
    }
}
