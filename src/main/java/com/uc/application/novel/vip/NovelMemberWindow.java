/*
 * Builds and runs a membership checkout screen, either as a full-height window or, when the
 * "viewType" param is 2, as a bottom sheet over a dimmed backdrop. The constructor lays out a
 * header, a scrolling column of banner, gear, voucher, pay-mode and privilege modules, and a fixed
 * pay bar. It then hands the page parameters to a MemberPagePresenter and starts a background
 * load. The presenter calls back through the MemberPageView methods to fill each module, and
 * showMemberPage reveals either the content or an error view. Package-level static helpers let the
 * separate listener classes reach private state, and closing goes through finishWindow, which may
 * first show a retention dialog.
 */
package com.uc.application.novel.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.listener.AccountListener;
import account.listener.DownloadResultListener;


import vip.checkstand.VipCheckstandTracker;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.member.model.MemberEvent;
import com.norveza.platform.member.model.bean.MemberOpenResult;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.MemberActivityInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.MemberPrize;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.platform.member.model.retent.RetentionConf;
import com.norveza.platform.member.model.retent.RetentionData;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.vip.full.VipHeaderAccountView;
import com.uc.application.novel.vip.paymode.MemberPayModeView;
import com.uc.application.novel.vip.paymode.PayModeDialogStyleView;
import com.uc.application.novel.vip.paymode.PayModeFoldExpandStyleView;
import com.uc.application.novel.vip.privilege.cashier.CashierPrivilegeWidget;
import com.uc.application.novel.vip.retent.RetentionDialog;
import com.uc.application.novel.vip.views.CashierBannerView;
import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;
import com.uc.application.novel.vip.views.MemberGearView;
import com.uc.application.novel.vip.views.MemberPayView;
import com.uc.application.novel.vip.views.StickyHeaderView;
import com.uc.application.novel.vip.voucher.CashierVoucherWidget;
import com.uc.application.novel.vip.voucher.dialog.VoucherReceiveHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.toast.ToastManager;

import app.config3.ConfigReader;

import util2.DensityUtil;

import java.util.Objects;

import java.util.List;

import lifecycle.DataMap;

import app.member.order.MemberEventListener;

import member.page.MemberPagePresenter;
import member.page.MemberPageView;

import memberhost.NetworkUtils;

import novel.member.CheckoutConfHolder;
import novel.member.MemberPageTracker;
import novel.member.VipInfoFetcher;

import quark.novel.util.ThemeDrawables;

import operation2.OperationRegistry;

import app.operation.ResultListener;

import org.json.JSONObject;

import appenv.ScreenInfo;

import app.util.BarHeightUtils;

import locator.ServiceLocator;

import app.vip.voucher.VoucherDialogListener;

@SuppressLint("ViewConstructor")
public class NovelMemberWindow extends AbsNovelWindow implements MemberPageView, MemberPayModeView.PayModeCallback, DownloadResultListener, VoucherDialogListener, AccountListener {

    /**
     * Top banner fed from the cached cashier banner config; it stays hidden unless that config has
     * both an image URL and a deep link.
     */
    private CashierBannerView vipBannerView;
    private MemberGearView gearView;
    /**
     * Second banner, bound from the recommended monthly option's activity info in showMonthlyInfo.
     */
    private CashierBannerView activityBannerView;
    private MemberPayView payView;
    private VipHeaderAccountView accountView;
    private CashierVoucherWidget voucherWidget;
    private CashierPrivilegeWidget privilegeWidget;
    /**
     * Only one of the two pay-mode views is added to contentLayout, chosen by the
     * "memberPayModeStyle" config; showPayModes reads the same key to pick which one gets data.
     */
    private PayModeFoldExpandStyleView payModeFoldView;
    private PayModeDialogStyleView payModeDialogView;
    /**
     * Vertical column inside scrollView holding every module; it stays INVISIBLE until a
     * successful page result arrives.
     */
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private StickyHeaderView stickyHeader;
    private MemberPagePresenter memberPresenter;
    private LottieEmptyView emptyView;
    /**
     * Holds the header, scroll area, pay bar and empty view; in dialog mode it is bottom-aligned
     * with rounded top corners set in onThemeChanged.
     */
    private FrameLayout contentLayer;
    private ImageWidget backgroundImageView;
    private String title;
    private boolean closeAd;
    private String bookId;
    private String page;
    /**
     * Entry tag given at construction; setParams stores later entries in pendingEntry and leaves
     * this value as it was.
     */
    private String entry;
    private int playId;
    private int vouchId;
    private String pendingEntry;
    /**
     * True when "viewType" is 2; fixed at construction, so setParams cannot switch the layout
     * mode.
     */
    private boolean isDialogMode;
    private String bookSourceId;
    /**
     * Last page result from showMemberPage, reused by tracking calls on buy confirm and buy
     * success; null until the first load returns.
     */
    private HttpResult<MemberPage> memberPageResult;
    private MemberCheckProtocolDialog protocolDialog;
    /**
     * Created lazily and kept after removal, so later showings reuse the same instance.
     */
    private RetentionDialog retentionDialog;
    /**
     * When true, onThemeChanged hides the background image even in a light skin.
     */
    private boolean skipBackgroundImage = false;
    /**
     * Ensures the cost-time layout listener is installed only for the first successful page
     * result.
     */
    private boolean firstLayout = true;
    /**
     * Ensures the window exposure is tracked once per window, even if the page reloads.
     */
    private boolean resultReported = false;

    public NovelMemberWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setBackgroundColorId(0);

        // Any "viewType" other than 2, including a missing key (default 1), gives the full-screen
        // layout.
        isDialogMode = params.getInt("viewType", 1) == 2;
        playId = params.getInt("playId", -1);
        vouchId = params.getInt("vouchId", -1);
        entry = params.getString("entry", "");
        page = params.getString("page", "quarkCashierVip");
        title = params.getString("title", "");
        closeAd = params.getInt("closeAd", 0) == 1;
        bookId = params.getString("bookId", "");
        bookSourceId = params.getString("bookSourceId", "");

        if (isDialogMode) {
            setPushAnimation(R.anim.slide_in_from_bottom);
            setPopAnimation(R.anim.slide_from_bottom_out);
        } else {
            setPushAnimation(R.anim.novel_window_push);
            setPopAnimation(R.anim.novel_window_pop);
        }

        MemberPageTracker.setFromTagAndBookId(entry, bookSourceId);

        if (isDialogMode) {
            setTransparent(true);
            setSingleTop(false);
            setEnableBlurBackground(false);
        }

        setWindowNickName("NovelMemberWindow");
        setStatusBarShow(false);
        // The presenter gets the initial params; setParams later replaces them through
        // setPayParams.
        memberPresenter = new MemberPagePresenter(new VipInfoFetcher(), entry, page, playId, vouchId, bookId, bookSourceId);
        try {
            // Polling settings from remote config. The defaults equal the lower bounds, so a
            // missing key applies the minimum.
            int queryIntervalTime = ConfigReader.getInt("checkOrderInterval", 500);
            int queryTimes = ConfigReader.getInt("checkOrderTimes", 10);
            int rangeIntervalTime = ConfigReader.getInt("checkMemberResultInterval", 500);
            int rangeTimes = ConfigReader.getInt("checkMemberResultTimes", 10);
            // Both values must reach their minimum, or the presenter is not updated. For example,
            // an interval of 300 with 20 tries leaves the order-polling settings untouched.
            if (queryIntervalTime >= 500 && queryTimes >= 10) {
                memberPresenter.setSortParams(queryTimes, queryIntervalTime);
            }
            if (rangeIntervalTime >= 500 && rangeTimes >= 10) {
                memberPresenter.setPageRange(rangeTimes, rangeIntervalTime);
            }
        } catch (Exception ignored) {

        }
        // The dialog header is 64dp, the full-screen one 60dp; the scroll view and empty view
        // offsets below are derived from this height.
        final int headerHeight = DensityUtil.dpToPx(getContext(), isDialogMode ? 64 : 60);
        int payViewHeight = DensityUtil.dpToPx(getContext(), 94);

        if (isDialogMode) {
            // Full-screen backdrop added before contentLayer, so it lies beneath the sheet and
            // receives taps that land outside it.
            View contentLayer = new View(getContext());
            contentLayer.setOnClickListener(new NovelMemberLoginClickListener(this));
            addLayer(contentLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        contentLayer = new FrameLayout(getContext());
        // In dialog mode the layer wraps its content and sits at the bottom, so it reads as a
        // sheet; otherwise it fills the window.
        FrameLayout.LayoutParams contentLayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, isDialogMode ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT);
        if (isDialogMode) {
            contentLayerParams.gravity = Gravity.BOTTOM;
            // Caps the measured height at 80% of the screen, for example 1920 px on a 2400 px
            // display.
            int maxHeight = (int) (ScreenInfo.displayMetrics.heightPixels * 0.8);
            contentLayer.measure(getMeasuredWidth(), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        }
        // Setting any click listener makes the layer clickable, so taps on the sheet are consumed
        // and never reach the backdrop view beneath.
        contentLayer.setOnClickListener(new NovelMemberNoOpClickListener(this));
        addLayer(contentLayer, contentLayerParams);

        VipCheckoutConf checkoutConf = CheckoutConfHolder.getCheckoutConf();
        // The image view is created only when the config has a URL; its visibility is decided
        // later in onThemeChanged.
        if (!TextUtils.isEmpty(checkoutConf.getBackgroundImage())) {
            backgroundImageView = new ImageWidget(getContext());
            backgroundImageView.setAdjustViewBounds(true);
            if (isDialogMode) {
                backgroundImageView.setCornerRadii(6, 6, 0, 0);
            }
            FrameLayout.LayoutParams backgroundImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentLayer.addView(backgroundImageView, backgroundImageParams);
            backgroundImageView.setImageUrl(checkoutConf.getBackgroundImage());
        }

        stickyHeader = new StickyHeaderView(getContext(), !TextUtils.isEmpty(title) ? title : "", isDialogMode, closeAd);
        stickyHeader.setItemClickListener(new NovelMemberStickyHeaderListener(this));
        FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
        if (!isDialogMode) {
            // Full-screen mode hides the status bar, so the header is pushed down by its height;
            // the bottom sheet needs no such offset.
            layerParams.topMargin = BarHeightUtils.getStatusBarHeight();
        }
        contentLayer.addView(stickyHeader, layerParams);

        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams scrollViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starts the scroll area just below the header, leaving space for the status bar in
        // full-screen mode only.
        scrollViewParam.topMargin = (isDialogMode ? 0 : BarHeightUtils.getStatusBarHeight()) + headerHeight;
        // Keeps scrolled content clear of the 94dp pay bar, plus 14dp of spacing.
        scrollViewParam.bottomMargin = ThemeDrawables.dpToPx(14) + payViewHeight;
        contentLayer.addView(scrollView, scrollViewParam);

        payView = new MemberPayView(getContext());
        payView.setOnPayClickListener(new NovelMemberPayClickListener(this));
        FrameLayout.LayoutParams payViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, payViewHeight);
        payViewParams.gravity = Gravity.BOTTOM;
        contentLayer.addView(payView, payViewParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (!isDialogMode) {
            // Full-screen mode spaces modules with a transparent divider whose height stretches
            // with the screen; dialog mode uses per-module top margins instead.
            contentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable contentLayoutDivider = new GradientDrawable();
            contentLayoutDivider.setColor(0);
            CashierVipBanner banner = OperationRegistry.INSTANCE.getSerializer().load(CheckoutConfHolder.cashierBannerKey).getSecond();
            int size = 0;
            boolean isVipModuleVisible = banner != null && banner.getActivityInfo() != null;
            if (isVipModuleVisible) {
                // Spreads the height left after 594dp of content across the gaps: six when the top
                // banner is present, five otherwise. For example, a 2400 px screen with an 80 px
                // status bar at density 3 gives (2400 - 80 - 1782) / 6 = 89 px.
                size = (ScreenInfo.displayMetrics.heightPixels - BarHeightUtils.getStatusBarHeight() - DensityUtil.dpToPx(getContext(), 594)) / 6;
            } else {
                size = (ScreenInfo.displayMetrics.heightPixels - BarHeightUtils.getStatusBarHeight() - DensityUtil.dpToPx(getContext(), 594)) / 5;
            }
            // Clamps the gap to 20–30dp. At density 3, 89 px stays 89, while the five-gap case of
            // 107 px is cut to 90.
            contentLayoutDivider.setSize(1, Math.max(Math.min(size, DensityUtil.dpToPx(getContext(), 30)), DensityUtil.dpToPx(getContext(), 20)));
            contentLayout.setDividerDrawable(contentLayoutDivider);
        }
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyView = new LottieEmptyView(getContext());
        emptyView.setLottieRes("lottie/404/data.json", "lottie/404/day/images", "lottie/404/data.json", "lottie/404/night/images", ThemeDrawables.dpToPx(120), ThemeDrawables.dpToPx(120));
        emptyView.setText("当前网络异常，请刷新后重试");
        emptyView.setOnClickListener(new NovelMemberActionClickListener(this));
        FrameLayout.LayoutParams emptyParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        emptyParam.topMargin = headerHeight + (isDialogMode ? 0 : BarHeightUtils.getStatusBarHeight());
        contentLayer.addView(emptyView, emptyParam);
        emptyView.setVisibility(View.GONE);

        VipCheckoutConf currentCheckoutConf = CheckoutConfHolder.getCheckoutConf();
        // In dialog mode the background image is kept only when the config's half-right position
        // flag equals "1".
        boolean halfRightPostion = isDialogMode && TextUtils.equals(currentCheckoutConf.getHalfRightPos(), "1");
        skipBackgroundImage = isDialogMode && !halfRightPostion;

        if (!isDialogMode) {
            // The account header exists only in full-screen mode; accountView stays null in dialog
            // mode, which is why account refreshes are skipped there.
            accountView = new VipHeaderAccountView(getContext());
            LinearLayout.LayoutParams accountViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            accountViewParams.leftMargin = ThemeDrawables.dpToPx(20);
            accountViewParams.rightMargin = ThemeDrawables.dpToPx(20);
            contentLayout.addView(accountView, accountViewParams);
        }

        vipBannerView = new CashierBannerView(getContext());
        // Height keeps a 335:50 ratio of the width minus 40dp of margins. For example, 1080 px
        // wide at density 3 gives 960 * 50 / 335 = 143 px with integer division.
        LinearLayout.LayoutParams vipBannerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ScreenInfo.displayMetrics.widthPixels - DensityUtil.dpToPx(getContext(), 40)) * 50 / 335);
        vipBannerViewParams.leftMargin = ThemeDrawables.dpToPx(20);
        vipBannerViewParams.rightMargin = ThemeDrawables.dpToPx(20);
        if (isDialogMode) {
            vipBannerViewParams.topMargin = ThemeDrawables.dpToPx(10);
        }
        vipBannerView.setLayoutParams(vipBannerViewParams);

        gearView = new MemberGearView(getContext(), memberPresenter);
        LinearLayout.LayoutParams gearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isDialogMode) {
            gearParam.topMargin = ThemeDrawables.dpToPx(10);
        }
        gearView.setLayoutParams(gearParam);
        activityBannerView = new CashierBannerView(getContext());
        // Same width basis with a 335:130 ratio; for the example above, 960 * 130 / 335 = 372 px.
        LinearLayout.LayoutParams activityBannerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((ScreenInfo.displayMetrics.widthPixels - DensityUtil.dpToPx(getContext(), 40)) * 130) / 335);
        activityBannerViewParams.leftMargin = ThemeDrawables.dpToPx(20);
        activityBannerViewParams.rightMargin = ThemeDrawables.dpToPx(20);
        if (isDialogMode) {
            activityBannerViewParams.topMargin = ThemeDrawables.dpToPx(8);
        }
        activityBannerView.setLayoutParams(activityBannerViewParams);
        activityBannerView.setOnBannerClickListener(() -> {
            // Tracks against whichever monthly option the presenter currently holds; nothing is
            // tracked when that is null.
            MonthlyInfo monthlyInfo = memberPresenter.getMonthlyInfo();
            if (monthlyInfo != null) {
                MemberPageTracker.trackUniteActivityClick(String.valueOf(monthlyInfo.getPlayId()));
            }
            return null;
        });

        voucherWidget = new CashierVoucherWidget(memberPresenter, getContext());
        LinearLayout.LayoutParams voucherWidgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isDialogMode) {
            voucherWidgetParams.topMargin = ThemeDrawables.dpToPx(20);
        }
        voucherWidgetParams.leftMargin = ThemeDrawables.dpToPx(20);
        voucherWidgetParams.rightMargin = ThemeDrawables.dpToPx(20);
        voucherWidget.setLayoutParams(voucherWidgetParams);

        privilegeWidget = new CashierPrivilegeWidget(getContext());
        LinearLayout.LayoutParams privilegeWidgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isDialogMode) {
            privilegeWidgetParams.topMargin = ThemeDrawables.dpToPx(10);
        }
        privilegeWidgetParams.leftMargin = ThemeDrawables.dpToPx(20);
        privilegeWidgetParams.rightMargin = ThemeDrawables.dpToPx(20);
        privilegeWidget.setLayoutParams(privilegeWidgetParams);

        payModeFoldView = new PayModeFoldExpandStyleView(getContext());
        LinearLayout.LayoutParams payModeWidgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payModeWidgetParams.leftMargin = ThemeDrawables.dpToPx(20);
        payModeWidgetParams.rightMargin = ThemeDrawables.dpToPx(20);
        if (isDialogMode) {
            payModeWidgetParams.topMargin = ThemeDrawables.dpToPx(10);
        }
        payModeFoldView.setLayoutParams(payModeWidgetParams);
        // Both pay-mode styles route a choice through onMonthlySelected, so the presenter and gear
        // view stay in sync whichever style is shown.
        payModeFoldView.setOnPayModeChangedListener(index -> {
            onMonthlySelected(index);
            return null;
        });

        payModeDialogView = new PayModeDialogStyleView(getContext());
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogParams.leftMargin = ThemeDrawables.dpToPx(20);
        dialogParams.rightMargin = ThemeDrawables.dpToPx(20);
        if (isDialogMode) {
            dialogParams.topMargin = ThemeDrawables.dpToPx(10);
        }
        payModeDialogView.setOnPayModeChangedListener(index -> {
            onMonthlySelected(index);
            return null;
        });
        payModeDialogView.setLayoutParams(dialogParams);

        // Adding the modules in this order fixes the on-screen order: banner, gears, activity
        // banner, voucher, pay mode, privileges.
        contentLayout.addView(vipBannerView);
        contentLayout.addView(gearView);
        contentLayout.addView(activityBannerView);
        contentLayout.addView(voucherWidget);
        if (ConfigReader.getInt("memberPayModeStyle", 1) == 2) {
            contentLayout.addView(payModeDialogView);
        } else {
            contentLayout.addView(payModeFoldView);
        }
        contentLayout.addView(privilegeWidget);

        OperationRegistry operationRegistry = OperationRegistry.INSTANCE;
        CashierVipBanner vipCheckPageBanner = operationRegistry.getSerializer().load(CheckoutConfHolder.cashierBannerKey).getSecond();
        // The banner needs both an image URL and a deep link to be shown; with only one of them it
        // stays hidden.
        if (vipCheckPageBanner != null && vipCheckPageBanner.getActivityInfo() != null) {
            CashierVipBanner banner = operationRegistry.getSerializer().load(CheckoutConfHolder.cashierBannerKey).getSecond();
            MemberActivityInfo memberActivityInfo = banner.getActivityInfo();
            String bannerUrl = memberActivityInfo.getActivityImgUrl();
            String bannerDeepService = memberActivityInfo.getActivityDeepLink();

            if (!TextUtils.isEmpty(bannerUrl) && !TextUtils.isEmpty(bannerDeepService)) {
                vipBannerView.bind(bannerUrl, bannerDeepService);
                vipBannerView.setVisibility(View.VISIBLE);
                MemberPageTracker.exposeBanner(banner.getModuleId());
            } else {
                vipBannerView.setVisibility(View.GONE);
            }
            // The click listener is attached even when the banner is hidden, and tracks the module
            // id of the loaded banner.
            vipBannerView.setOnBannerClickListener(() -> {
                MemberPageTracker.trackBannerClick(banner.getModuleId());
                return null;
            });
        } else {
            vipBannerView.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the layout measured while the first load runs;
        // showMemberPage reveals both views.
        contentLayout.setVisibility(INVISIBLE);
        payView.setVisibility(INVISIBLE);

        memberPresenter.setObserver(new MemberEventListener() {
            @Override
            public void onEvent(@NonNull final MemberEvent event) {
                Objects.toString(event);
                final int eventId = event.getEventId();
                // EVENT_CODE_5 disables the pay button and returns at once; EVENT_CODE_6 or
                // EVENT_CODE_7 re-enable it.
                if (eventId == MemberEvent.EVENT_CODE_5) {
                    payView.setPayEnabled(false);
                    return;
                } else if (event.getEventId() == MemberEvent.EVENT_CODE_7 || event.getEventId() == MemberEvent.EVENT_CODE_6) {
                    payView.setPayEnabled(true);
                } else if (event.getEventId() == MemberEvent.EVENT_CODE_9 || event.getEventId() == MemberEvent.EVENT_CODE_10) {
                    // A retention popup is shown only for events nobody has consumed and only when
                    // the presenter supplies popup data. The last argument is true only for
                    // EVENT_CODE_9.
                    if (!event.isConsumed()) {
                        RetentionData data = memberPresenter.getPopupRetention();
                        if (data != null) {
                            showRetentionDialog(data, false, event.getEventId() == MemberEvent.EVENT_CODE_9);
                        }
                    }
                } else if (event.getEventId() == MemberEvent.EVENT_CODE_11) {
                    MemberPageTracker.trackBuySuccess(memberPageResult, memberPresenter.getMonthlyInfo(), memberPresenter.getSelectedIndex());
                } else if (event.getEventId() == MemberEvent.EVENT_CODE_14 || event.getEventId() == MemberEvent.EVENT_CODE_EXT_11) {
                    // The order status arrives as a JSON string and is stored under a config key;
                    // empty values are skipped and parse failures are ignored.
                    final String status = event.getStringExtra("order_status");
                    if (!TextUtils.isEmpty(status)) {
                        try {
                            NovelSDKEngine.getInstance().getEventService().putConfig("kknovel_buy_result", new JSONObject(status));
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        });
        // The tracker is attached before the open event and the first load so both are recorded
        // against this presenter.
        VipCheckstandTracker.getInstance().attach(memberPresenter);
        VipCheckstandTracker.getInstance().trackCheckstandOpen();
        loadMemberData();
        memberPresenter.release();
    }

    // Accessors for the listener classes of this package.
    static MemberCheckProtocolDialog getProtocolDialog(NovelMemberWindow window) {
        // Null until a listener class stores a dialog through setProtocolDialog.
        return window.protocolDialog;
    }

    static String getEntry(NovelMemberWindow window) {
        return window.entry;
    }

    static VipHeaderAccountView getAccountView(NovelMemberWindow window) {
        return window.accountView;
    }

    static HttpResult<MemberPage> getMemberPageResult(NovelMemberWindow window) {
        return window.memberPageResult;
    }

    static MemberPayView getPayView(NovelMemberWindow window) {
        return window.payView;
    }

    static MemberPagePresenter getMemberPresenter(NovelMemberWindow window) {
        return window.memberPresenter;
    }

    static void setProtocolDialog(NovelMemberWindow window, MemberCheckProtocolDialog dialog) {
        window.protocolDialog = dialog;
    }

    static void dismissRetentionDialog(NovelMemberWindow window) {
        window.removeRetentionDialog();
    }

    static void reloadMemberData(NovelMemberWindow window) {
        window.loadMemberData();
    }

    static void handlePayClick(NovelMemberWindow window) {
        // The selected index is checked twice against 4 before any tracking, so a blocked choice
        // shows only a toast and records nothing.
        MemberPagePresenter presenter = window.memberPresenter;
        // pay mode 4 is WeChat
        if (presenter.getSelectedIndex() == 4 && NovelSDKEngine.getInstance().isYunqiaoVersion()) {
            ToastManager.getInstance().showToast("云桥版暂不支持微信购买哦!", Toast.LENGTH_SHORT);
        } else if (presenter.getSelectedIndex() == 4 && !presenter.isWechatInstalled()) {
            ToastManager.getInstance().showToast("很抱歉，您没有安装微信客户端", Toast.LENGTH_SHORT);
        } else {
            MemberPageTracker.trackBuyConfirm(window.memberPageResult, presenter.getMonthlyInfo());
            // State is cleared before the login check, so both the logged-in and login-prompt
            // paths start fresh.
            presenter.clearState();
            VipCheckstandTracker.getInstance().trackPayConfirm();
            if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
                VipCheckstandTracker.getInstance().trackConfirmSuccess();
                // Only a logged-in user reaches the open-result listener; otherwise login starts
                // with the "checkout" tag, which is the same value onDownloadResult compares its
                // message against.
                presenter.registerOpenResultListener();
            } else {
                VipCheckstandTracker.getInstance().trackConfirmFail("not_login");
                NovelSDKEngine.getInstance().getSessionService().login("checkout");
            }
        }
    }

    static void closeWithoutRetention(NovelMemberWindow window) {
        // Calls the parent finish directly, so this class's finishWindow override and its
        // exit-retention dialog are bypassed.
        MemberPageTracker.clearTrackingParams();
        // Resets the dim color set in dispatchCreate for dialog mode.
        window.getLayerContainer().setBackgroundColor(0);
        window.superFinishWindow(true);
    }

    static void showRetention(NovelMemberWindow window, RetentionData data, boolean isCloseClick, boolean hitBackupOrder) {
        window.showRetentionDialog(data, isCloseClick, hitBackupOrder);
    }

    private void removeRetentionDialog() {
        // Only detaches the dialog view; the instance stays in retentionDialog for reuse.
        if (isRetentionDialogShowing()) {
            ((ViewGroup) retentionDialog.getParent()).removeView(retentionDialog);
        }
    }

    private void loadMemberData() {
        // The page request runs off the main thread; its results come back through the
        // MemberPageView callbacks.
        NetworkUtils.runInBackground(() -> MemberPagePresenter.loadMemberPage(memberPresenter));
        if (!isDialogMode) {
            // The account header is refreshed only in full-screen mode, where accountView exists.
            new NovelMemberAccountListener(this).onSessionChanged(NovelSDKEngine.getInstance().getSessionService());
        }
        if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // Voucher notices are requested only for a logged-in session.
            VoucherReceiveHelper.getInstance().requestNotice(entry, bookSourceId);
        }
    }

    private void showRetentionDialog(@NonNull final RetentionData data, boolean isCloseClick, boolean hitBackupOrder) {
        // The dialog is built from the first data and isCloseClick it receives. Later calls reuse
        // that instance and pass newer data only to updateRetention.
        if (retentionDialog == null) {
            retentionDialog = new RetentionDialog(getContext(), data, memberPresenter, isCloseClick);
            retentionDialog.setOnItemClickListener(new RetentionDialog.CloseCallback() {
                @Override
                public void onClose(boolean close) {
                    // Choosing to close finishes the window through the parent, skipping another
                    // retention check; otherwise only the dialog is removed.
                    if (close) {
                        MemberPageTracker.clearTrackingParams();
                        getLayerContainer().setBackgroundColor(0);
                        NovelMemberWindow.super.finishWindow(true);
                    } else {
                        removeRetentionDialog();
                    }
                }
            });
        }
        // A dialog already attached is not added twice, and updateRetention is not called again
        // while it is showing.
        if (retentionDialog.getParent() == null) {
            addLayer(retentionDialog, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            memberPresenter.updateRetention(isCloseClick, hitBackupOrder, data);
        }
    }

    private boolean isRetentionDialogShowing() {
        // The dialog counts as showing only while it has a ViewGroup parent, so a dialog created
        // but removed reads as not showing.
        return retentionDialog != null && retentionDialog.getParent() instanceof ViewGroup;
    }

    @Override
    public void showVipPrivileges(@Nullable VipPrivileges privileges) {
        // A null privileges object, a null list or an empty list all hide the module.
        if (privileges != null && privileges.getPrivilegeList() != null && privileges.getPrivilegeList().size() > 0) {
            privilegeWidget.setVisibility(View.VISIBLE);
            privilegeWidget.bindPrivileges(privileges);
        } else {
            privilegeWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMonthlyInfo(@Nullable final List<MonthlyInfo> monthlyInfos, @Nullable final MonthlyInfo recommend) {
        if (gearView != null) {
            // Gears receive the data even when it is null, so the gear view decides how to show an
            // empty list.
            gearView.showGears(monthlyInfos, recommend);
        }
        if (activityBannerView != null) {
            // Without the list or a recommended option, the activity banner is hidden and nothing
            // is tracked.
            if (monthlyInfos == null || recommend == null) {
                activityBannerView.setVisibility(View.GONE);
                return;
            }
            MemberActivityInfo activityInfo = recommend.getActivityInfo();
            // The banner needs only an image URL here; the deep link is passed through even when
            // empty.
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getActivityImgUrl())) {
                activityBannerView.bind(activityInfo.getActivityImgUrl(), activityInfo.getActivityDeepLink());
                activityBannerView.setVisibility(View.VISIBLE);
                MemberPageTracker.exposeUniteActivity(String.valueOf(recommend.getPlayId()));
            } else {
                activityBannerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetView() {
        if (!isDialogMode) {
            // Refreshes the account header from the current session; in dialog mode there is no
            // header to refresh.
            new NovelMemberAccountListener(this).onSessionChanged(NovelSDKEngine.getInstance().getSessionService());
        }
    }

    @Override
    public void onDownloadResult(String url, String filePath, int result, String msg) {
        // The URL, file path and result code are ignored; the page reloads only when a session is
        // logged in.
        if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            loadMemberData();
            if ("checkout".equals(msg)) {
                // For the "checkout" message, the retention config is fetched from the network
                // only, bypassing any cache, before the presenter is released.
                Request<RetentionConf> request = new Request<>(RetentionConf.VIP_RETENTION_CONF, true);
                request.setNetworkOnly(true);
                OperationRegistry.INSTANCE.createWorkFlow(request).async(new ResultListener<RetentionConf>() {
                    @Override
                    public void onResult(@Nullable RetentionConf retentionConf) {
                        memberPresenter.release();
                    }
                });
            }
        }
    }

    @Override
    public void showPrice(double discount, double realPrice) {
        payView.setPriceText(discount, realPrice);
    }

    @Override
    public void onOpenResult(@NonNull final MemberOpenResult result) {
        final String message = result.getMessage();
        // Shows the server message when present; an empty message falls back to a fixed failure
        // text.
        if (!TextUtils.isEmpty(message)) {
            ToastManager.getInstance().showToast(message, Toast.LENGTH_LONG);
        } else {
            ToastManager.getInstance().showToast("支付失败", Toast.LENGTH_LONG);
        }
        if (result.isSuccess()) {
            // On success the bottom sheet closes at once without a retention check, while the
            // full-screen window stays open and reloads to show the new state.
            if (isDialogMode) {
                MemberPageTracker.clearTrackingParams();
                getLayerContainer().setBackgroundColor(0);
                super.finishWindow(true);
            } else {
                removeRetentionDialog();
                loadMemberData();
            }
        } else if (result.getEvent().getEventId() > MemberEvent.EVENT_CODE_EXT_2 && result.getEvent().isConsumed()) {
            removeRetentionDialog();
        }
    }

    @Override
    public void refreshUserInfo() {

    }

    @Override
    public void onAccountLogin(final String loginPage) {

    }

    @Override
    public void onAccountLogout() {

    }

    public void onMonthlySelected(final int index) {
        // The presenter's selection is updated before the gear view refreshes to the same index.
        memberPresenter.selectOption(index);
        gearView.refresh(index);
    }

    @Override
    public void showVoucher(@Nullable final Voucher voucher, @Nullable final MemberPrize memberPrize) {
        voucherWidget.bind(voucher, memberPrize);
    }

    @Override
    public void finishWindow(boolean traceBack) {
        // A back or close request first dismisses a showing retention dialog, so a second request
        // is needed to reach the exit check.
        if (isRetentionDialogShowing()) {
            removeRetentionDialog();
        } else {
            RetentionData data = memberPresenter.getExitRetention();
            // When the presenter supplies exit-retention data, the window stays open and shows the
            // dialog instead of closing.
            if (data != null) {
                showRetentionDialog(data, true, false);
            } else {
                MemberPageTracker.clearTrackingParams();
                getLayerContainer().setBackgroundColor(0);
                super.finishWindow(true);
            }
        }
    }

    @Override
    protected void dispatchCreate() {
        if (isDialogMode) {
            // The ARGB value is semi-transparent black behind the sheet; the close paths reset it
            // to 0 before finishing.
            getLayerContainer().setBackgroundColor(0x8f000000);
        }
        super.dispatchCreate();
    }

    @Override
    public int getWindowUniqueId() {
        return 1;
    }

    @Override
    public void showMemberPage(@NonNull final HttpResult<MemberPage> result) {
        // Stored before the status check, so failed results also replace the previous one used by
        // tracking.
        memberPageResult = result;
        if (!resultReported) {
            resultReported = true;
            MemberPageTracker.exposeMemberWindow(result);
        }
        if (result.isSuccessStatus()) {
            if (firstLayout) {
                firstLayout = false;
                // The listener fires on the next layout pass after the first success, records the
                // load cost time once and then removes itself.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VipCheckstandTracker.getInstance().trackCheckstandCostTime();
                        if (getViewTreeObserver().isAlive()) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(VISIBLE);
            payView.setVisibility(VISIBLE);
        } else {
            // On failure the error view is shown and the content is hidden but keeps its layout; a
            // tap on the error view goes to NovelMemberActionClickListener.
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(INVISIBLE);
            payView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showPayModes(@NonNull List<MemberPayModeInfo> list) {
        // Reads the same config key as the constructor, so data goes to the view that was actually
        // added.
        if (ConfigReader.getInt("memberPayModeStyle", 1) == 2) {
            payModeDialogView.setData(list);
        } else {
            payModeFoldView.setData(list);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered whole, so account, download and voucher events reach this window.
        ServiceLocator.register(this);
        // Re-attaches the tracker after a detach left it inactive, so a re-shown window is tracked
        // again.
        if (!VipCheckstandTracker.getInstance().isActive()) {
            VipCheckstandTracker.getInstance().attach(memberPresenter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter refreshes before unregistering.
        memberPresenter.refreshData();
        ServiceLocator.unregister(this);
    }

    @Override
    public void onVoucherClosed() {
        // Reloads only the page data, without the account or voucher-notice refresh that
        // loadMemberData adds.
        if (memberPresenter != null) {
            NetworkUtils.runInBackground(() -> MemberPagePresenter.loadMemberPage(memberPresenter));
        }
    }

    @Override
    public void showLoginPage() {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only dialog mode gets 12dp rounded top corners; the fill color is re-read from the
        // current theme each time.
        contentLayer.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9), isDialogMode ? DensityUtil.dpToPx(getContext(), 12) : 0,
                isDialogMode ? DensityUtil.dpToPx(getContext(), 12) : 0, 0, 0));
        if (backgroundImageView != null) {
            // The background image is hidden in a dark skin or when skipBackgroundImage is set,
            // and shown otherwise.
            if (SkinHelper.isDarkContext(getContext()) || skipBackgroundImage) {
                backgroundImageView.setVisibility(View.GONE);
            } else {
                backgroundImageView.setVisibility(View.VISIBLE);
            }
        }
        if (emptyView != null) {
            emptyView.refreshTheme();
        }
    }

    @Override
    public void setParams(final DataMap params) {
        super.setParams(params);
        playId = params.getInt("playId", -1);
        vouchId = params.getInt("vouchId", -1);
        // The new entry goes to pendingEntry and the presenter, while the entry field keeps its
        // constructor value; title, closeAd and the layout mode are not re-read.
        pendingEntry = params.getString("entry", "");
        page = params.getString("page", "quarkCashierVip");
        bookId = params.getString("bookId", "");
        bookSourceId = params.getString("bookSourceId", "");
        MemberPageTracker.setBookId(pendingEntry, bookId);
        memberPresenter.setPayParams(page, pendingEntry, playId, vouchId, bookId, bookSourceId);
        // New params trigger a fresh background load, which updates the views through the same
        // callbacks as the first load.
        NetworkUtils.runInBackground(() -> MemberPagePresenter.loadMemberPage(memberPresenter));
    }

    private void superFinishWindow(boolean traceBack) {
        // Lets the static helpers reach the parent's finishWindow and skip this class's retention
        // handling.
        super.finishWindow(traceBack);
    }
}
