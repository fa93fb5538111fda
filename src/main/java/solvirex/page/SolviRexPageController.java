/*
 * Runs a vertically paged video flow: it passes page commands to the card on screen, switches
 * between portrait and landscape fullscreen, and links the data source to the pager's adapter.
 * Most command handlers take a JSON object and act only when its umsId equals the umsId in the
 * current article's playInfo, so a command meant for another video is ignored. The current article
 * and card are both read from the container's pager position, and each handler looks them up again
 * when it runs. Three flags are shared across calls: resumeOnShow decides whether showing the page
 * restarts playback, immersiveMode decides whether the next system-bar toggle shows or hides the
 * navigation bar, and scrolling blocks window-style changes for novel videos. Data arrives through
 * a listener added by requestFirstPage and through the static helpers, which insert item ranges
 * into the adapter and select the matching episode.
 */
package solvirex.page;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.QkSolviRexContainer;
import com.alrivik.feature.solvirex.QkSolviRexPagerAdapter;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.stat.ContainerStat;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.callback.EntryProvider;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.video.params.VideoParamsFactory;
import app.video.params.VideoPlayParams;

import solvirex.article.SolviRexController;
import solvirex.article.SolviRexListener;
import orientation.OrientationStat;

import pelnedor.ChatEntryManager;
import pelnedor.EntryDataSource;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import util.DimenUtil;

import org.json.JSONObject;

import messaging.MessageBus;

import mvp.Presenter;

import appcontext.AppContextHolder;
import appenv.ScreenInfo;

import cms.CmsConfig;

/**
 * Presenter for one flow container, holding the container, the window manager and one data source
 * for its whole life; every field except the three flags is final.
 */
public class SolviRexPageController implements Presenter {
    /**
     * Supplies the adapter, the vertical pager and the window, and every current-item lookup goes
     * through it.
     */
    private final QkSolviRexContainer container;
    /**
     * Holds the article list and does the loading; its runtime type chooses the episode and series
     * behavior (see getDataSourceType).
     */
    private final SolviRexController dataSource;
    /**
     * Cleared by a matching pause command so the next show does not restart playback; handlePlay
     * and checkNetwork set it back to true.
     */
    private boolean resumeOnShow = true;
    /**
     * Flipped on each toggleSystemBars call made while a novel article is current; when true in
     * portrait, the next toggle shows the navigation bar instead of hiding it.
     */
    private boolean immersiveMode = false;
    // Set while a novel video flow is scrolling; window style changes are ignored meanwhile.
    private boolean scrolling = false;
    /**
     * Pushes the container window when the page opens and pops it when handleOrientationChange
     * finds the device back in portrait.
     */
    private final WindowManager2 windowManager;

    /**
     * Only stores the three collaborators; no loading, listener setup or window work starts here.
     */
    public SolviRexPageController(@NonNull final QkSolviRexContainer container, WindowManager2 windowManager2, @NonNull final SolviRexController solviRexController) {
        this.container = container;
        this.windowManager = windowManager2;
        this.dataSource = solviRexController;
        int defaultDimen = ResourceUtil.defaultDimen;
        DimenUtil.dpToPx(70.0f);
    }

    /**
     * Scans the data source's articles in order and returns the index of the first one whose
     * episode matches i: episodeNo for mini-series items, episodeNumber for novel items. Other
     * article types never match, and -1 means no match. Example: articles [series ep 3, novel ep
     * 4, series ep 4] with i = 4 give 1.
     */
    private int findEpisodeIndex(int i) {
        for (int i2 = 0; i2 < this.dataSource.getArticles().size(); i2++) {
            QkVideoPlayArticle qkVideoPlayArticle = this.dataSource.getArticles().get(i2);
            if ((qkVideoPlayArticle instanceof MiniSeriesArticle) && ((MiniSeriesArticle) qkVideoPlayArticle).getEpisodeInfo().getEpisodeNo() == i) {
                return i2;
            }
            if ((qkVideoPlayArticle instanceof NovelVideoArticle) && ((NovelVideoArticle) qkVideoPlayArticle).getEpisodeNumber() == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Returns null unless the adapter, its data list and the pager all exist and the pager's index
     * falls inside the list. Example: a list of 5 with current item 5 gives null, and current item
     * 4 gives the last article.
     */
    private QkVideoPlayArticle getCurrentArticle() {
        QkSolviRexContainer container = this.container;
        if (container.getAdapter() == null || container.getAdapter().getDataList() == null || container.getFlowVerticalViewPager() == null || container.getAdapter().getDataList().size() <= container.getFlowVerticalViewPager().getCurrentItem()) {
            return null;
        }
        return (QkVideoPlayArticle) container.getAdapter().getDataList().get(container.getFlowVerticalViewPager().getCurrentItem());
    }

    /**
     * Chooses one of three branches: landscape with a novel article, landscape with any other
     * article, or portrait. In portrait the flow window is closed, but only when it is the window
     * on top.
     */
    public void handleOrientationChange() {
        Activity activity = (Activity) AppContextHolder.getContext();
        DeviceInfo2 screenHelper = DeviceInfo3.instance;
        if (!screenHelper.isScreenPortrait(activity) && getCurrentArticle() instanceof NovelVideoArticle) {
            // While a novel flow is scrolling, a rotation to landscape is ignored, so nothing is
            // reset and immersiveMode does not flip.
            if (this.scrolling) {
                return;
            }
            // setFullscreen(false) restores portrait paging only if OrientationHelper2 also
            // reports landscape; otherwise the call does nothing and only the bars toggle.
            setFullscreen(false);
            toggleSystemBars();
        } else if (!screenHelper.isScreenPortrait((Activity) AppContextHolder.getContext())) {
            // Non-novel articles go through setPortraitMode, which resets just the current card,
            // while the novel branch resets every attached card.
            setPortraitMode();
            toggleSystemBars();
        } else {
            WindowManager2 windowManager2 = this.windowManager;
            if (windowManager2.getCurrentWindow() instanceof QkSolviRexWindow) {
                // The close message goes out before the window is popped.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, 0, 0, this);
                windowManager2.popWindow(true);
            }
        }
    }

    /**
     * Passes visibility to every card the pager holds as a child view, then tells the current
     * card's web container that visibility changed, and only after that decides whether to resume
     * or pause.
     */
    public void setShowing2(boolean showing) {
        ViewGroup flowVerticalViewPager = this.container.getFlowVerticalViewPager();
        for (int i = 0; i < flowVerticalViewPager.getChildCount(); i++) {
            View childAt = flowVerticalViewPager.getChildAt(i);
            if (childAt instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) childAt).setShowing(showing);
            }
        }
        QkSolviRexSingleCard currentCard = getCurrentCard();
        if (currentCard != null && currentCard.getWebViewContainer() != null) {
            currentCard.getWebViewContainer().onVisibilityChanged();
        }
        // Resumes only when the page shows and no matching pause command cleared resumeOnShow.
        // Playback also needs the current article to have playInfo and a current card to exist;
        // otherwise showing does nothing more.
        if (showing && this.resumeOnShow) {
            QkVideoPlayArticle currentArticle = getCurrentArticle();
            QkSolviRexSingleCard currentCard2 = getCurrentCard();
            if (currentArticle != null && currentArticle.playInfo != null && currentCard2 != null) {
                currentCard2.play();
                this.resumeOnShow = true;
                return;
            }
            return;
        }
        // Showing with resumeOnShow false leaves playback as it is, so a pause the page asked for
        // survives the window being hidden and shown again.
        if (showing) {
            return;
        }
        // Hiding pauses every attached card, not only the current one, and logs the pause as
        // automatic with manual set to 0.
        pauseAllCards();
        HashMap hashMap = new HashMap();
        hashMap.put("manual", "0");
        ContainerStat.INSTANCE.trackEvent("vid_pause", hashMap);
    }

    public void playEnterAnimation(@Nullable JSONObject jSONObject) {
        // A null JSON object is treated as seek 0, which takes the immediate-push path when the
        // CMS switch is off.
        int optInt = jSONObject != null ? jSONObject.optInt("seek", 0) : 0;
        boolean c2 = CmsConfig.getBoolean("qk_vf_push_anim_diy_enable", true);
        QkSolviRexContainer qkSolviRexContainer = this.container;
        WindowManager2 windowManager2 = this.windowManager;
        // With the CMS switch off, the window is pushed with the manager's animation flag set;
        // when seek is positive the push waits 32 ms on the UI thread.
        if (!c2) {
            if (optInt > 0) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public final void run() {
                        SolviRexPageController.this.pushContainerWindow();
                    }
                }, 32L);
            } else {
                windowManager2.pushWindow(qkSolviRexContainer.getAbsWindow(), true);
            }
        } else {
            // With the switch on (the default), the window is pushed with the animation flag off
            // and then placed one screen width to the right, just off the right edge. After 150 ms
            // slideInWindow moves it back to translationX 0.
            windowManager2.pushWindow(qkSolviRexContainer.getAbsWindow(), false);
            qkSolviRexContainer.getAbsWindow().setTranslationX(ScreenInfo.getScreenWidth());
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public final void run() {
                    SolviRexPageController.this.slideInWindow();
                }
            }, 150L);
        }
        // Type 0 means the data source is none of EntryDataSource, ChatEntryManager or
        // EntryProvider, so the exposure event is logged only for plain flows.
        if (getDataSourceType() == 0) {
            StatAgent.statExposure(StatEvent.ofWithArg("page_video_detail", "videodetailpage_exposure", StrUtil.concat3("vp_detail", "0", "0"), "solvirex"), SolviRexStatHelper.buildParams(this.dataSource.getExtraInfo()));
        }
    }

    /**
     * Does nothing unless the data source is a series type. The container's last position is reset
     * before searching, and a local episode is selected at once; otherwise the source is asked to
     * fetch it.
     */
    public void jumpToEpisode(int i) {
        if (!isSeriesSource()) {
            return;
        }
        QkSolviRexContainer container = this.container;
        container.resetLastPosition();
        QkSolviRexVerticalViewPager flowVerticalViewPager = container.getFlowVerticalViewPager();
        SolviRexController dataSource = getDataSourceInstance();
        int i2 = 0;
        // Same search as findEpisodeIndex; when the loop runs out, i2 becomes -1, so i2 >= 0 below
        // means a match was found.
        while (true) {
            if (i2 >= dataSource.getArticles().size()) {
                i2 = -1;
                break;
            }
            QkVideoPlayArticle qkVideoPlayArticle = dataSource.getArticles().get(i2);
            if (qkVideoPlayArticle instanceof MiniSeriesArticle) {
                if (((MiniSeriesArticle) qkVideoPlayArticle).getEpisodeInfo().getEpisodeNo() == i) {
                    break;
                }
            } else if ((qkVideoPlayArticle instanceof NovelVideoArticle) && ((NovelVideoArticle) qkVideoPlayArticle).getEpisodeNumber() == i) {
                break;
            }
            i2++;
        }
        if (i2 >= 0) {
            flowVerticalViewPager.setCurrentItem(i2);
            return;
        }
        // When the episode is not loaded yet, the request passes a MarkdownConfig built from this
        // controller, the episode number and the pager. EntryProvider is checked before
        // EntryDataSource, so a source of both types uses requestEpisode.
        if (dataSource instanceof EntryProvider) {
            ((EntryProvider) dataSource).requestEpisode(i, new MarkdownConfig(this, i, flowVerticalViewPager));
        } else if (dataSource instanceof EntryDataSource) {
            ((EntryDataSource) dataSource).fetchEpisode(i, new MarkdownConfig(this, i, flowVerticalViewPager));
        }
    }

    public List<QkVideoPlayArticle> getArticles() {
        return this.dataSource.getArticles();
    }

    /**
     * A missing umsId reads as an empty string, so it matches only if the article's umsId also
     * equals it under TextUtils.equals.
     */
    public void handlePause(JSONObject jSONObject) {
        QkVideoPlayArticle currentArticle = getCurrentArticle();
        if (jSONObject != null && currentArticle != null) {
            String optString = jSONObject.optString("umsId");
            QkVideoPlayArticle.PlayInfoBean playInfoBean = currentArticle.playInfo;
            if (playInfoBean != null && TextUtils.equals(optString, playInfoBean.umsId) && getCurrentCard() != null) {
                // Clearing resumeOnShow keeps setShowing2 from auto-resuming this video until
                // handlePlay or checkNetwork sets the flag again; the pause is logged with manual
                // set to 1.
                this.resumeOnShow = false;
                getCurrentCard().pause();
                HashMap hashMap = new HashMap();
                hashMap.put("manual", "1");
                ContainerStat.INSTANCE.trackEvent("vid_pause", hashMap);
            }
        }
    }

    /**
     * A request to set scrolling to true is dropped unless the current article is a novel, and
     * every request is dropped when the CMS switch is off. Setting false is accepted for any
     * article. Example: with a series article current, true leaves the flag unchanged while false
     * clears it.
     */
    public void setScrolling(boolean scrolling) {
        if (!(getCurrentArticle() instanceof NovelVideoArticle) && scrolling
                || !CmsConfig.getBoolean("cms_novel_video_flow_is_scrolling_can_change_window_switch", true)) {
            return;
        }
        this.scrolling = scrolling;
    }

    /**
     * Returns an empty JSON object unless an item exists after the current one, and also when any
     * exception is thrown.
     */
    public com.alibaba.fastjson.JSONObject getNextArticleJson() {
        QkSolviRexContainer container = this.container;
        try {
            if (container.getAdapter() == null || container.getAdapter().getDataList() == null || container.getFlowVerticalViewPager() == null || container.getAdapter().getDataList().size() <= container.getFlowVerticalViewPager().getCurrentItem() + 1) {
                return new com.alibaba.fastjson.JSONObject();
            }
            QkVideoPlayArticle qkVideoPlayArticle = (QkVideoPlayArticle) container.getAdapter().getDataList().get(container.getFlowVerticalViewPager().getCurrentItem() + 1);
            com.alibaba.fastjson.JSONObject jSONObject = new com.alibaba.fastjson.JSONObject();
            // index holds the current position, not the next item's. Example: with 3 items and
            // current item 1, the result has index 1 and the content of item 2.
            jSONObject.put("index", Integer.valueOf(container.getFlowVerticalViewPager().getCurrentItem()));
            jSONObject.put("content", qkVideoPlayArticle.content);
            return jSONObject;
        } catch (Exception unused) {
            return new com.alibaba.fastjson.JSONObject();
        }
    }

    /**
     * Reaches only cards the pager holds as child views; items that are not attached are not
     * touched.
     */
    public void pauseAllCards() {
        ViewGroup flowVerticalViewPager = this.container.getFlowVerticalViewPager();
        for (int i = 0; i < flowVerticalViewPager.getChildCount(); i++) {
            View childAt = flowVerticalViewPager.getChildAt(i);
            if (childAt instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) childAt).pause();
            }
        }
    }

    public void setPlayRate2(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            // A missing playRate defaults to 1.0, and the double is narrowed to float before it is
            // passed to the card.
            double optDouble = jSONObject.optDouble("playRate", 1.0d);
            if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                getCurrentCard().setPlayRate((float) optDouble);
            }
        }
    }

    /**
     * After the umsId match, plays the current card and sets resumeOnShow, so a later show resumes
     * playback again. The inner check repeats the outer conditions on freshly read values.
     */
    public void handlePlay(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                QkVideoPlayArticle currentArticle = getCurrentArticle();
                QkSolviRexSingleCard currentCard = getCurrentCard();
                if (currentArticle != null && currentArticle.playInfo != null && currentCard != null) {
                    currentCard.play();
                    this.resumeOnShow = true;
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Does nothing while a network is connected. Otherwise it sets resumeOnShow and shows the
     * no-network toast with duration argument 1.
     */
    public void checkNetwork() {
        if (NetworkUtil.isNetworkConnected()) {
            return;
        }
        this.resumeOnShow = true;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_qk_vf_no_net_play), 1);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, this::getClass, 3500L);
    }

    /**
     * Builds play parameters from the data source and the article; the article may be null.
     */
    @NonNull
    public VideoPlayParams createDetailPresenter(@androidx.annotation.Nullable QkVideoPlayArticle qkVideoPlayArticle) {
        return VideoParamsFactory.createParams(this.dataSource, qkVideoPlayArticle);
    }

    // Alternates between showing and hiding the navigation bar for novel videos.
    public void toggleSystemBars() {
        // Only a current novel article is affected; for any other article the method returns
        // without touching the bars or immersiveMode.
        if (getCurrentArticle() instanceof NovelVideoArticle) {
            Activity activity = (Activity) AppContextHolder.getContext();
            // Shows the navigation bar only in portrait when immersiveMode is true; in landscape,
            // or when immersiveMode is false, it hides the bar. Example in portrait: immersiveMode
            // false hides the bar and becomes true, and the next call shows it and becomes false.
            if (!OrientationHelper2.isLandscape() && this.immersiveMode && activity != null && activity.getWindow() != null) {
                // API 30 and later use the window's WindowInsetsController; older releases set
                // decor-view system UI visibility flags instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Activity activity2 = (Activity) AppContextHolder.getContext();
                    if (activity2 != null && activity2.getWindow() != null) {
                        WindowInsetsController insetsController = activity2.getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.show(WindowInsets.Type.navigationBars());
                            insetsController.setSystemBarsBehavior(2);
                        }
                    }
                } else {
                    Activity activity3 = (Activity) AppContextHolder.getContext();
                    if (activity3 != null && activity3.getWindow() != null) {
                        activity3.getWindow().getDecorView().setSystemUiVisibility(1280);
                    }
                }
            } else if (activity != null && activity.getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController insetsController2 = ((Activity) AppContextHolder.getContext()).getWindow().getInsetsController();
                    if (insetsController2 != null) {
                        insetsController2.hide(WindowInsets.Type.navigationBars());
                        insetsController2.setSystemBarsBehavior(2);
                    }
                } else {
                    ((Activity) AppContextHolder.getContext()).getWindow().getDecorView().setSystemUiVisibility(7426);
                }
            }
            // The flag flips even when the activity or its window is null and no bar change
            // happened.
            this.immersiveMode = !this.immersiveMode;
        }
    }

    public void playNext() {
        QkSolviRexContainer container = this.container;
        // Advances only when the current item is before the last one. Example: with 4 items and
        // current item 3, nothing happens; with current item 2, the pager scrolls to 3 with the
        // animate flag true.
        if (container.getFlowVerticalViewPager() != null && container.getAdapter() != null && container.getFlowVerticalViewPager().getCurrentItem() < container.getAdapter().getItemCount() - 1) {
            container.getFlowVerticalViewPager().scrollToItem(container.getFlowVerticalViewPager().getCurrentItem() + 1, true, -1);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        QkSolviRexContainer container = this.container;
        // Entering fullscreen acts only when not already landscape: it locks sensor landscape,
        // disables paging, puts every attached card in fullscreen and reports 1.
        if (fullscreen && !OrientationHelper2.isLandscape()) {
            OrientationHelper2.lockSensorLandscape((Activity) AppContextHolder.getContext());
            if (container.getFlowVerticalViewPager() != null) {
                container.getFlowVerticalViewPager().setPagingEnabled(false);
            }
            setAllCardsFullScreen(true);
            OrientationStat.report(1);
            return;
        }
        // Leaving fullscreen acts only when currently landscape, so a request that matches the
        // current state does nothing.
        if (fullscreen || !OrientationHelper2.isLandscape()) {
            return;
        }
        // Restores orientation value 1, re-enables paging, takes every attached card out of
        // fullscreen and reports 0.
        OrientationHelper2.setOrientation((Activity) AppContextHolder.getContext(), 1);
        if (container.getFlowVerticalViewPager() != null) {
            container.getFlowVerticalViewPager().setPagingEnabled(true);
        }
        setAllCardsFullScreen(false);
        OrientationStat.report(0);
    }

    public void setVideoLayout(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            // Ratios default to a full 100 by 100 frame with zero margins when keys are missing.
            int optInt = jSONObject.optInt("widthR", 100);
            int optInt2 = jSONObject.optInt("heightR", 100);
            int optInt3 = jSONObject.optInt("topMarginR", 0);
            int optInt4 = jSONObject.optInt("startMarginR", 0);
            if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                // Argument order is width, height, start margin, then top margin, which differs
                // from the order the values are read in.
                getCurrentCard().setPlayerBounds(optInt, optInt2, optInt4, optInt3);
                return;
            }
            return;
        }
    }

    /**
     * Forwards the article and callback to the data source's requestLike; no other state changes
     * here.
     */
    public void loadArticleDetail(@Nonnull QkVideoPlayArticle qkVideoPlayArticle, ValueCallback<String> valueCallback) {
        this.dataSource.requestLike(qkVideoPlayArticle, valueCallback);
    }

    public void loadMore(int i) {
        // Each call passes a new BookStatParams bound to this controller along with the count.
        BookStatParams bookStatParams = new BookStatParams(this);
        this.dataSource.loadMore(i, bookStatParams);
    }

    /**
     * Maps the data source's runtime type: EntryDataSource gives 2, ChatEntryManager 1,
     * EntryProvider 3, anything else 0. The checks run in that order, so a source of several types
     * gets the first match.
     */
    public int getDataSourceType() {
        SolviRexController solviRexController = this.dataSource;
        if (solviRexController instanceof EntryDataSource) {
            return 2;
        }
        if (solviRexController instanceof ChatEntryManager) {
            return 1;
        }
        return solviRexController instanceof EntryProvider ? 3 : 0;
    }

    public SolviRexController getDataSourceInstance() {
        return this.dataSource;
    }

    /**
     * True exactly for types 2 and 3 from getDataSourceType.
     */
    public boolean isSeriesSource() {
        SolviRexController solviRexController = this.dataSource;
        return (solviRexController instanceof EntryDataSource) || (solviRexController instanceof EntryProvider);
    }

    public void updatePlayStatus(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            // Only status "1" mutes; the default "0" and any other value unmute.
            String optString2 = jSONObject.optString("status", "0");
            if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                getCurrentCard().setPlayerMuted(TextUtils.equals(optString2, "1"));
            }
        }
    }

    public void handleSlideLock(JSONObject jSONObject) {
        if (jSONObject != null) {
            QkSolviRexContainer container = this.container;
            // Ignored in landscape or without a pager, so the paging state set by fullscreen
            // cannot be overridden here.
            if (container.getFlowVerticalViewPager() != null && !OrientationHelper2.isLandscape()) {
                String optString = jSONObject.optString("status", "1");
                // Only status "0" locks paging; a missing status (default "1") or any other value
                // unlocks it.
                if (TextUtils.equals("0", optString)) {
                    container.getFlowVerticalViewPager().setPagingEnabled(false);
                } else {
                    container.getFlowVerticalViewPager().setPagingEnabled(true);
                }
            }
        }
    }

    public void setPortraitMode() {
        // Does nothing when DeviceInfo3 already reports portrait. Otherwise it sets orientation 1,
        // re-enables paging, takes only the current card out of fullscreen and reports 0.
        if (DeviceInfo3.instance.isScreenPortrait((Activity) AppContextHolder.getContext())) {
            return;
        }
        OrientationHelper2.setOrientation((Activity) AppContextHolder.getContext(), 1);
        QkSolviRexContainer container = this.container;
        if (container.getFlowVerticalViewPager() != null) {
            container.getFlowVerticalViewPager().setPagingEnabled(true);
        }
        QkSolviRexSingleCard currentCard = getCurrentCard();
        if (currentCard != null) {
            currentCard.setFullScreen(false);
        }
        OrientationStat.report(0);
    }

    public void loadData(int i, ValueCallback<Boolean> valueCallback, ValueCallback<Boolean> valueCallback2) {
        // Passes the index and both callbacks straight to the data source's requestLoad.
        this.dataSource.requestLoad(i, valueCallback, valueCallback2);
    }

    public void requestFirstPage() {
        // The request stage is marked before the listener is added; the matching response stage is
        // marked in onArticlesLoaded.
        ContainerStat.INSTANCE.markStage("net_first_req");
        this.dataSource.addListener(new SolviRexListener() {
            @Override
            public void onArticlesLoaded(int i, int i2, @NonNull List<QkVideoPlayArticle> list) {
                ContainerStat.INSTANCE.markStage("net_first_resp");
                SolviRexPageController controller = SolviRexPageController.this;
                // Loading stops on every load callback, even when the list is empty or there is no
                // adapter.
                SolviRexPageController.stopWindowLoading(controller);
                QkSolviRexPagerAdapter adapter = SolviRexPageController.getContainer(controller).getAdapter();
                if (adapter != null && !list.isEmpty()) {
                    // An EntryDataSource selects its target article's episode when that episode is
                    // among the loaded articles; otherwise the current item stays where it is.
                    if (SolviRexPageController.getDataSource(controller) instanceof EntryDataSource) {
                        MiniSeriesArticle article = ((EntryDataSource) SolviRexPageController.getDataSource(controller)).getTargetArticle();
                        if (article != null) {
                            int findEpisodeIndexOf = SolviRexPageController.findEpisodeIndexOf(controller, article.getEpisodeInfo().getEpisodeNo());
                            if (findEpisodeIndexOf >= 0) {
                                SolviRexPageController.getContainer(controller).getFlowVerticalViewPager().setCurrentItem(findEpisodeIndexOf);
                            }
                        }
                    } else if (SolviRexPageController.getDataSource(controller) instanceof EntryProvider) {
                        SolviRexPageController.hideWindowEmptyView(controller);
                        // Selects getCurrentEpisode() - 1, so episode 1 maps to index 0; the empty
                        // view is hidden first.
                        SolviRexPageController.getContainer(controller).getFlowVerticalViewPager().setCurrentItem(((EntryProvider) SolviRexPageController.getDataSource(controller)).getCurrentEpisode() - 1);
                    }
                    // The adapter is told about the new range only after the current item has been
                    // set, and only for a non-empty list.
                    adapter.notifyItemRangeInserted(i, i2);
                }
            }

            @Override
            public void onRefresh() {
                SolviRexPageController controller = SolviRexPageController.this;
                // Only an EntryProvider source reacts: loading stops, the window's empty view is
                // shown, and a network-error toast appears only when offline.
                if (SolviRexPageController.getDataSource(controller) instanceof EntryProvider) {
                    SolviRexPageController.stopWindowLoading(controller);
                    SolviRexPageController.showWindowErrorView(controller);
                    if (NetworkUtil.isNetworkConnected()) {
                        return;
                    }
                    ToastManager.getInstance().showToast("当前网络错误，请检查网络后重试", 1);
                }
            }
        });
    }

    private void setAllCardsFullScreen(boolean z) {
        QkSolviRexContainer container = this.container;
        // Checks the pager and its child count, then sets fullscreen on each attached card view.
        if (container.getFlowVerticalViewPager() != null && container.getFlowVerticalViewPager().getChildCount() > 0) {
            for (int i = 0; i < container.getFlowVerticalViewPager().getChildCount(); i++) {
                View childAt = container.getFlowVerticalViewPager().getChildAt(i);
                if (childAt instanceof QkSolviRexSingleCard) {
                    ((QkSolviRexSingleCard) childAt).setFullScreen(z);
                }
            }
        }
    }

    public void updatePlayPosition(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            double optDouble = jSONObject.optDouble("position", 0.0d);
            if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                // The position is in seconds and is converted to whole milliseconds by truncation.
                // Example: 12.3456 gives 12345, and a missing position seeks to 0.
                getCurrentCard().seekTo((int) (optDouble * 1000.0d));
            }
        }
    }

    private void pushContainerWindow() {
        // Used by the 32 ms delayed push in playEnterAnimation; the animation flag is true here.
        AbsWindow window = this.container.getAbsWindow();
        this.windowManager.pushWindow(window, true);
    }

    public boolean isResumeOnShow() {
        return this.resumeOnShow;
    }

    public boolean isContainerShowing() {
        return this.container.isShowing();
    }

    public QkSolviRexSingleCard getCurrentCard() {
        QkSolviRexContainer container = this.container;
        // Returns the pager's current view when it is a card; any other view, or no pager, gives
        // null.
        if (container.getFlowVerticalViewPager() != null && (container.getFlowVerticalViewPager().getCurrentView() instanceof QkSolviRexSingleCard)) {
            return (QkSolviRexSingleCard) container.getFlowVerticalViewPager().getCurrentView();
        }
        return null;
    }

    public void handleWindowStyle(JSONObject jSONObject) {
        if (jSONObject != null && getCurrentArticle() != null) {
            String optString = jSONObject.optString("umsId");
            int optInt = jSONObject.optInt("windowStyle", 0);
            // Novel articles skip the umsId check. Unless scrolling, windowStyle 1 enters
            // fullscreen and any other value leaves it, and this branch does not toggle the bars.
            if ((getCurrentArticle() instanceof NovelVideoArticle) && getCurrentCard() != null) {
                if (this.scrolling) {
                    return;
                }
                setFullscreen(optInt == 1);
            } else if (getCurrentArticle().playInfo != null && TextUtils.equals(optString, getCurrentArticle().playInfo.umsId) && getCurrentCard() != null) {
                if (optInt == 0) {
                    setPortraitMode();
                } else if (!OrientationHelper2.isLandscape()) {
                    OrientationHelper2.lockSensorLandscape((Activity) AppContextHolder.getContext());
                    QkSolviRexContainer container = this.container;
                    if (container.getFlowVerticalViewPager() != null) {
                        container.getFlowVerticalViewPager().setPagingEnabled(false);
                    }
                    getCurrentCard().setFullScreen(true);
                    OrientationStat.report(1);
                }
                toggleSystemBars();
            }
        }
    }

    /**
     * Error display uses the window's empty view; windows of other types are left alone.
     */
    static void showWindowErrorView(SolviRexPageController solviRexPageController) {
        AbsWindow window = solviRexPageController.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).showEmptyView();
        }
    }

    /**
     * Shared by the first-page listener and refreshRange to stop the window's loading state.
     */
    static void stopWindowLoading(SolviRexPageController solviRexPageController) {
        AbsWindow window = solviRexPageController.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).stopLoading();
        }
    }

    /**
     * The static helpers here let the anonymous listener and the callback objects reach private
     * members through an explicit controller argument.
     */
    static int findEpisodeIndexOf(SolviRexPageController solviRexPageController, int i) {
        return solviRexPageController.findEpisodeIndex(i);
    }

    static QkSolviRexContainer getContainer(SolviRexPageController solviRexPageController) {
        return solviRexPageController.container;
    }

    static SolviRexController getDataSource(SolviRexPageController solviRexPageController) {
        return solviRexPageController.dataSource;
    }

    /**
     * Stops loading, hides the empty view for an EntryProvider source, and notifies the insertion
     * only when the count i2 is positive and an adapter exists.
     */
    public static void refreshRange(SolviRexPageController solviRexPageController, int i, int i2, List list) {
        AbsWindow window = solviRexPageController.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).stopLoading();
        }
        QkSolviRexContainer container = solviRexPageController.container;
        if (solviRexPageController.dataSource instanceof EntryProvider) {
            AbsWindow currentWindow = container.getAbsWindow();
            if (currentWindow instanceof QkSolviRexWindow) {
                ((QkSolviRexWindow) currentWindow).hideEmptyView();
            }
        }
        if (container.getAdapter() != null && i2 > 0) {
            container.getAdapter().notifyItemRangeInserted(i, i2);
        }
    }

    /**
     * Needs an adapter; it selects episode i only when it is already in the article list, and the
     * other arguments are not read.
     */
    public static void scrollToEpisode(SolviRexPageController solviRexPageController, int i, QkSolviRexVerticalViewPager qkSolviRexVerticalViewPager, int i2, int i3, List list) {
        if (solviRexPageController.container.getAdapter() == null) {
            return;
        }
        int findEpisodeIndex = solviRexPageController.findEpisodeIndex(i);
        if (findEpisodeIndex >= 0) {
            qkSolviRexVerticalViewPager.setCurrentItem(findEpisodeIndex);
        }
    }

    static void hideWindowEmptyView(SolviRexPageController solviRexPageController) {
        AbsWindow window = solviRexPageController.container.getAbsWindow();
        if (window instanceof QkSolviRexWindow) {
            ((QkSolviRexWindow) window).hideEmptyView();
        }
    }

    /**
     * Notifies the insertion of i3 items at i2 before searching, so the adapter knows about the
     * new items before the pager moves to one of them. Episode i is then selected if found.
     */
    public static void onRangeChanged(SolviRexPageController solviRexPageController, int i, QkSolviRexVerticalViewPager qkSolviRexVerticalViewPager, int i2, int i3, List list) {
        QkSolviRexContainer container = solviRexPageController.container;
        if (container.getAdapter() == null) {
            return;
        }
        container.getAdapter().notifyItemRangeInserted(i2, i3);
        int findEpisodeIndex = solviRexPageController.findEpisodeIndex(i);
        if (findEpisodeIndex >= 0) {
            qkSolviRexVerticalViewPager.setCurrentItem(findEpisodeIndex);
        }
    }

    /**
     * Cancels any running animation on the window, then animates translationX to 0 over 300 ms
     * with a decelerating curve.
     */
    private void slideInWindow() {
        ViewPropertyAnimator animate = this.container.getAbsWindow().animate();
        animate.cancel();
        animate.translationX(0.0f);
        animate.setDuration(300L);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.start();
    }
}
