/*
 * Shows a feed ad inside the reader as a page of its own and decides, gesture by gesture, whether
 * touches go to the ad or turn the page. The constructor creates a NovelMixedAdPageView through
 * PageViewFactory, wires it to the business controller and adds it as a child. Every bind and
 * every parameter update repaints its background in the reader color. onDown resets the gesture
 * state, works out whether a recent ad click puts the page in cooldown and marks a press on a
 * shown video card. The intercept, scroll, fling and up handlers then combine that state, the
 * touched ad region and isNorreLiaTurnPage, so onDown must run first in each gesture.
 */
package com.uc.application.novel.readerbusiness.ui.pageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.ad.view.NovelMixedAdPageView;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.reader.view.PageViewFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import ad.clickguard.AdClickGuard;
import app.config3.ConfigReader;
import reader.business.ReaderBusinessController;
import novel.reader.layout.EmptyReaderState;
import novel.reader.layout.ReaderLayoutHelper;
import locator.ServiceLocator;
import app.skin2.SkinUtils;

public class NovelFeedAdPageView extends AbstractPageView {
    private ReaderBusinessController adHost;
    private NovelMixedAdPageView adView;
    private ReadController markInfo;
    /**
     * Set to false on each down and to true on any scroll or fling, so onUp can tell a drag from a
     * tap.
     */
    public final AtomicBoolean scrolling = new AtomicBoolean(false);
    /**
     * Recomputed in each onDown from the stored ad click time; while true, isNorreLiaTurnPage
     * returns true.
     */
    private final AtomicBoolean inCooldown = new AtomicBoolean(false);
    /**
     * -1 after onDown; 0 when the press landed on a shown video card that AdClickGuard allows; 1
     * once a scroll or fling on the video card follows that press. onUp sets 1 back to -1.
     */
    private int touchState = -1;

    public NovelFeedAdPageView(@NonNull ReaderBusinessController readerBusinessController) {
        super(readerBusinessController.getContext(), readerBusinessController.getReader().getReader());
        this.adHost = readerBusinessController;
        this.adView = (NovelMixedAdPageView) PageViewFactory.getInstance().createPageView("reader_ad_page", getContext(), NovelSDKEngine.getInstance().getEventService().getAppService(), null, null);
        this.adView.setNovelWindowUICallback(readerBusinessController.getHost());
        addView(this.adView);
        this.adView.setReaderApp(readerBusinessController);
        refreshBackground();
    }

    private Context getSkinContext() {
        return SkinUtils.getSkinContext(getContext());
    }

    /**
     * Returns true in each early case: app service 0, no ad view, cooldown, no ad SDK name, or a
     * config value of 1 (the default) for adAntiMistouch_ plus the SDK name. A value of 0 returns
     * false. Any other value returns false only for the matching ad size: 3 with a big ad gives
     * false, 3 with a small ad gives true. A false result makes touches on the ad container stay
     * with the ad instead of turning the page.
     */
    private boolean isNorreLiaTurnPage() {
        if (NovelSDKEngine.getInstance().getEventService().getAppService() == 0) {
            return true;
        }
        if (this.adView == null) {
            return true;
        }
        if (this.inCooldown.get()) {
            return true;
        }
        String adSdkName = this.adView.getAdSdkName();
        if (TextUtils.isEmpty(adSdkName)) {
            return true;
        }
        int i = ConfigReader.getInt("adAntiMistouch_" + adSdkName, 1);
        if (i == 1) {
            return true;
        }
        if (i == 0) {
            return false;
        }
        // 3 blocks page turns on big ads, 2 on small ones
        boolean bigAdView = this.adView.isBigAdView();
        return (!bigAdView || i != 3) && (bigAdView || i != 2);
    }

    private boolean isVideoCardShown() {
        NovelMixedAdPageView novelMixedAdPageView = this.adView;
        if (novelMixedAdPageView == null) {
            return false;
        }
        return novelMixedAdPageView.isVideoCardShown();
    }

    @Override
    public void beforeGetExtraConfigInfo() {
        super.beforeGetExtraConfigInfo();
        // The exclusive banner flag comes from config, defaulting to false, and is passed on as
        // extra config info.
        addExtraConfigInfo("exclusiveBanner", ConfigReader.getBoolean("readPageAdExclusiveSwitch", false));
    }

    public void refreshBackground() {
        // A round-rect drawable with all radii 0 is a plain rectangle in the reader background
        // color; the children are refreshed so they follow the same theme.
        this.adView.setBackground(SkinHelper.createRoundRectDrawable(ReaderColors.getBackgroundColor(), 0, 0, 0, 0));
        this.adView.refreshChildViews();
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    /**
     * The first matching check wins: a marked press on a shown video card is intercepted, the VIP
     * card never is, the ad container is intercepted only when isNorreLiaTurnPage is false, and
     * the hot click area always is. Each region test uses the first event, where the finger went
     * down.
     */
    @Override
    public boolean interceptOnFling(@NonNull MotionEvent motionEvent, @NonNull MotionEvent motionEvent2, float f, float f2) {
        if (this.adView != null && this.adView.isTouchInVideoCard((int) motionEvent.getX(), (int) motionEvent.getY()) && this.touchState >= 0 && isVideoCardShown()) {
            return true;
        }
        if (this.adView != null && this.adView.isTouchInVipCard((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        }
        if (this.adView != null && this.adView.isTouchInAdContainer((int) motionEvent.getX(), (int) motionEvent.getY()) && !isNorreLiaTurnPage()) {
            return true;
        }
        return this.adView != null && this.adView.isTouchInHotClick((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    /**
     * Same checks in the same order as interceptOnFling, applied to scrolls.
     */
    @Override
    public boolean interceptOnScroll(@NonNull @NotNull MotionEvent motionEvent, @NonNull @NotNull MotionEvent motionEvent2, float f, float f2) {
        if (this.adView != null && this.adView.isTouchInVideoCard((int) motionEvent.getX(), (int) motionEvent.getY()) && this.touchState >= 0 && isVideoCardShown()) {
            return true;
        }
        if (this.adView != null && this.adView.isTouchInVipCard((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        }
        if (this.adView != null && this.adView.isTouchInAdContainer((int) motionEvent.getX(), (int) motionEvent.getY()) && !isNorreLiaTurnPage()) {
            return true;
        }
        return this.adView != null && this.adView.isTouchInHotClick((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    @Override
    public boolean isShowFooter() {
        return false;
    }

    @Override
    public boolean isShowHeader() {
        return false;
    }

    @Override
    public void onBindView(ReadController readController) {
        // Ad data is reset only on the first bind or for a controller that is not the same page,
        // so rebinding the same page keeps the loaded ad; the background is refreshed either way.
        if (this.markInfo == null || !this.markInfo.isSamePage(readController)) {
            EmptyReaderState emptyReaderState = new EmptyReaderState();
            ReaderLayoutHelper.getInstance().prepare();
            this.adView.setPageData(emptyReaderState);
            this.markInfo = readController;
        }
        refreshBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.adView.dismissAd();
    }

    @Override
    public boolean onDown(@NonNull @NotNull MotionEvent motionEvent) {
        this.scrolling.set(false);
        this.touchState = -1;
        // Cooldown holds when the absolute gap between now in seconds and the click time stored
        // for the user id is at most readPageAdPanCooldownTime. For example, stored 1000, now 1004
        // and a cooldown of 5 give 4 <= 5, so cooldown is on. Both the stored time and the config
        // default to 0.
        int cooldownTime = ConfigReader.getInt("readPageAdPanCooldownTime", 0);
        this.inCooldown.set(Math.abs((System.currentTimeMillis() / 1000) - SharedPrefsUtil.getLong2("default_norveza_sp", "save_ad_click_time_key_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L)) <= cooldownTime);
        Reader reader = this.reader;
        if (reader != null && reader.isScrollTurnMode()) {
            ReaderBusinessController readerBusinessController = this.adHost;
            if (readerBusinessController != null && this.adView != null) {
                // Only this test adds the view's on-screen offset to the touch point before
                // checking the ad container.
                int[] location = new int[2];
                getLocationOnScreen(location);
                if (this.adView.isTouchInAdContainer(((int) motionEvent.getX()) + location[0], ((int) motionEvent.getY()) + location[1])) {
                    readerBusinessController.getAdHotClickExtendView();
                }
            }
        }
        // touchState becomes 0 only when the press is on a shown video card and
        // AdClickGuard.shouldInsertAd() agrees; the scroll, fling and up handlers rely on that
        // mark.
        if (this.adView != null && this.adView.isTouchInVideoCard((int) motionEvent.getX(), (int) motionEvent.getY()) && AdClickGuard.shouldInsertAd() && isVideoCardShown()) {
            this.touchState = 0;
        }
        // The down event always goes to the children, so the ad sees the start of each gesture.
        return dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onFling(@NonNull MotionEvent motionEvent, @NonNull MotionEvent motionEvent2, float f, float f2) {
        this.scrolling.set(true);
        // Flings outside the video card get default handling; on the video card only the first
        // fling after a marked press is consumed, moving touchState to 1.
        if (this.adView == null || !this.adView.isTouchInVideoCard((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return super.onFling(motionEvent, motionEvent2, f, f2);
        }
        if (this.touchState == 0) {
            this.touchState = 1;
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(@NonNull @NotNull MotionEvent motionEvent, @NonNull @NotNull MotionEvent motionEvent2, float f, float f2) {
        this.scrolling.set(true);
        // Video and VIP cards share the touchState rule. The ad container and the hot click area
        // forward the scroll to the children only when isNorreLiaTurnPage is false, and any other
        // touch returns false.
        if ((this.adView != null && this.adView.isTouchInVideoCard((int) motionEvent.getX(), (int) motionEvent.getY())) || (this.adView != null && this.adView.isTouchInVipCard((int) motionEvent.getX(), (int) motionEvent.getY()))) {
            if (this.touchState == 0) {
                this.touchState = 1;
                return true;
            }
            return false;
        } else if (this.adView != null && this.adView.isTouchInAdContainer((int) motionEvent.getX(), (int) motionEvent.getY()) && !isNorreLiaTurnPage()) {
            return dispatchTouchEvent(motionEvent);
        } else {
            if (this.adView != null && this.adView.isTouchInHotClick((int) motionEvent.getX(), (int) motionEvent.getY()) && !isNorreLiaTurnPage()) {
                return dispatchTouchEvent(motionEvent);
            }
            return false;
        }
    }

    @Override
    public boolean onUp(@NonNull @NotNull MotionEvent motionEvent) {
        // After a consumed drag on the video card, the up is claimed only while the video is
        // playing.
        if (this.touchState == 1) {
            this.touchState = -1;
            NovelMixedAdPageView novelMixedAdPageView = this.adView;
            return novelMixedAdPageView != null && novelMixedAdPageView.isVideoPlaying();
        } else if (this.scrolling.get() && isNorreLiaTurnPage()) {
            return false;
        } else {
            if ((this.adView != null && this.adView.isTouchInAdContainer((int) motionEvent.getX(), (int) motionEvent.getY())) || (this.adView != null && this.adView.isTouchInHotClick((int) motionEvent.getX(), (int) motionEvent.getY()))) {
                if (this.scrolling.get() && isNorreLiaTurnPage()) {
                    return false;
                }
            }
            return dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        // Parameter changes, such as a theme switch, repaint the ad background.
        super.updateParams(readerParams);
        refreshBackground();
    }
}
