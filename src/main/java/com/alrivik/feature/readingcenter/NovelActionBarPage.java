package com.alrivik.feature.readingcenter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DateUtils2;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskRewardConfigCmsData;
import com.uc.application.novel.readerbusiness.opera.coin.ui.CoinFloatingWindowView;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.views.GifImageLoaderView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PageLifecycle;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.QkLinkHelper;

import app.camera.contract.ExtendedPageInfo;
import spm.SpmUtil;
import app.camera.contract.StatEvent;
import app.camera.contract.TrackParamsBuilder;

import coin.CoinPopStatistics;
import coin.CoinRewardConfigManager;

import operate.handlers.ModuleGuideConfig;

import quark.novel.util.ThemeDrawables;

import locator.ServiceLocator;

import fv2.KeyValueStore;

public abstract class NovelActionBarPage extends FrameLayout implements PageLifecycle, ExtendedPageInfo, ModuleGuideConfig.GuideCallback, ReadingCenterTabListener {
    private static transient ISurgeon $surgeonFlag;
    private int actionBarHeight = 0;
    private int bottomMargin;
    private CoinFloatingWindowView coinFloatingWindow;
    private ImageView closeButton;
    private int pendingHeight = -1;
    private FrameLayout pendantContainer;
    private GifImageLoaderView pendantImage;
    private int pendingWidth = -1;
    private boolean pendantShown = false;
    private boolean hasSubPageName = false;
    private String subPageName = "";
    private FrameLayout welfareContainer;
    protected final NovelActionBar novelActionBar = createActionBar();

    public static void dismissWelfareView(NovelActionBarPage novelActionBarPage) {
        if (novelActionBarPage.welfareContainer != null) {
            novelActionBarPage.welfareContainer.setVisibility(View.GONE);
            long currentTimeMillis = System.currentTimeMillis();
            long lastCloseTime = KeyValueStore.getLong("coin_float_last_close_time", 0L);
            int closeCount = KeyValueStore.getInt("coin_float_close_time_in_three_days", 0);
            if (Math.abs(DateUtils2.daysBetweenMillis(currentTimeMillis, lastCloseTime)) == 1) {
                KeyValueStore.putInt("coin_float_close_time_in_three_days", Math.min(closeCount + 1, 2));
            } else {
                KeyValueStore.putInt("coin_float_close_time_in_three_days", 0);
            }
            KeyValueStore.putLong("coin_float_last_close_time", currentTimeMillis);
        }
    }

    protected void addContentView(View view) {
        if (InstrumentAPI.support(this.$surgeonFlag, "4")) {
            this.$surgeonFlag.surgeon$dispatch("4", new Object[]{this, view});
        } else if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = this.actionBarHeight;
            addView(view, layoutParams);
            refreshFloatingViews();
        }
    }

    protected NovelActionBar createActionBar() {
        return InstrumentAPI.support(this.$surgeonFlag, "3") ? (NovelActionBar) this.$surgeonFlag.surgeon$dispatch("3", new Object[]{this}) : new NovelActionBar(getContext());
    }

    protected int getActionBarHeight() {
        return InstrumentAPI.support(this.$surgeonFlag, "1") ? ((Integer) this.$surgeonFlag.surgeon$dispatch("1", new Object[]{this})).intValue() : this.actionBarHeight;
    }

    @Override
    public Map<String, String> getExtras() {
        return InstrumentAPI.support(this.$surgeonFlag, "28") ? (Map) this.$surgeonFlag.surgeon$dispatch("28", new Object[]{this}) : null;
    }

    protected NovelActionBar getNovelActionBar() {
        return InstrumentAPI.support(this.$surgeonFlag, "2") ? (NovelActionBar) this.$surgeonFlag.surgeon$dispatch("2", new Object[]{this}) : this.novelActionBar;
    }

    @Override
    public String getPageName() {
        return InstrumentAPI.support(this.$surgeonFlag, "30") ? (String) this.$surgeonFlag.surgeon$dispatch("30", new Object[]{this}) : null;
    }

    @Override
    public String getSpm() {
        return InstrumentAPI.support(this.$surgeonFlag, "29") ? (String) this.$surgeonFlag.surgeon$dispatch("29", new Object[]{this}) : null;
    }

    protected boolean isPendantDisabled() {
        return InstrumentAPI.support(this.$surgeonFlag, "15") ? ((Boolean) this.$surgeonFlag.surgeon$dispatch("15", new Object[]{this})).booleanValue() : false;
    }

    protected boolean isWelfareDisabled() {
        return InstrumentAPI.support(this.$surgeonFlag, "14") ? ((Boolean) this.$surgeonFlag.surgeon$dispatch("14", new Object[]{this})).booleanValue() : false;
    }

    @Override
    public void onCreate() {
        if (InstrumentAPI.support(this.$surgeonFlag, "21")) {
            this.$surgeonFlag.surgeon$dispatch("21", new Object[]{this});
        }
    }

    @Override
    public void onDestroy() {
        if (InstrumentAPI.support(this.$surgeonFlag, "26")) {
            this.$surgeonFlag.surgeon$dispatch("26", new Object[]{this});
        }
    }

    @Override
    public void onGuideShown() {
        if (InstrumentAPI.support(this.$surgeonFlag, "20")) {
            this.$surgeonFlag.surgeon$dispatch("20", new Object[]{this});
        } else {
            post(new Runnable() {
                @Override
                public final void run() {
                    NovelActionBarPage.this.refreshFloatingViews();
                }
            });
        }
    }

    /** The hub's tab changed: the page shows or hides its pendant again. */
    @Override
    public void onTabChanged(String tabTag) {
        updatePendantView();
    }

    @Override
    public void onPause() {
        if (InstrumentAPI.support(this.$surgeonFlag, "24")) {
            this.$surgeonFlag.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        if (InstrumentAPI.support(this.$surgeonFlag, "9")) {
            this.$surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        } else {
            FrameLayout frameLayout = this.welfareContainer;
            if (frameLayout != null && frameLayout.getVisibility() != 8) {
                this.welfareContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        if (InstrumentAPI.support(this.$surgeonFlag, "23")) {
            this.$surgeonFlag.surgeon$dispatch("23", new Object[]{this});
            return;
        }
        refreshFloatingViews();
    }

    @Override
    public void onStart() {
        if (InstrumentAPI.support(this.$surgeonFlag, "22")) {
            this.$surgeonFlag.surgeon$dispatch("22", new Object[]{this});
        }
    }

    @Override
    public void onStop() {
        if (InstrumentAPI.support(this.$surgeonFlag, "25")) {
            this.$surgeonFlag.surgeon$dispatch("25", new Object[]{this});
        }
    }

    public void onThemeChanged() {
        ColorFilter colorFilter;
        ImageView imageView2;
        if (InstrumentAPI.support(this.$surgeonFlag, "18")) {
            this.$surgeonFlag.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        ImageView imageView3 = this.pendantImage;
        if (imageView3 != null) {
            imageView3.setColorFilter(!ThemeDrawables.isLightTheme() ? ThemeDrawables.createDimFilter(0.1f, false) : null);
        }
        ImageView imageView4 = this.closeButton;
        if (imageView4 != null) {
            if (!ThemeDrawables.isLightTheme()) {
                imageView2 = this.closeButton;
                colorFilter = ThemeDrawables.createDimFilter(0.1f, false);
            } else {
                imageView2 = this.closeButton;
                colorFilter = null;
            }
            imageView2.setColorFilter(colorFilter);
        }
    }

    protected void refreshFloatingViews() {
        if (InstrumentAPI.support(this.$surgeonFlag, "11")) {
            this.$surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        updatePendantView();
        if (InstrumentAPI.support(this.$surgeonFlag, "8")) {
            this.$surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        } else {
            final String tabName = toTabName(getPageName());
            String popName;
            if (InstrumentAPI.support(this.$surgeonFlag, "17")) {
                popName = (String) this.$surgeonFlag.surgeon$dispatch("17", new Object[]{this, tabName});
            } else {
                switch (tabName) {
                    case "personal":
                        popName = "center_pop";
                        break;
                    case "bookshelf":
                        popName = "shelf_pop";
                        break;
                    case "bookstore":
                        popName = "store_pop";
                        break;
                    default:
                        popName = "";
                        break;
                }
            }
            boolean showWelfare;
            if (InstrumentAPI.support(this.$surgeonFlag, "13")) {
                showWelfare = ((Boolean) this.$surgeonFlag.surgeon$dispatch("13", new Object[]{this, popName})).booleanValue();
            } else if (!isWelfareDisabled()) {
                CoinRewardConfigManager configManager = CoinRewardConfigManager.getInstance();
                CoinTaskRewardConfigCmsData config = configManager.getRewardConfig();
                if ((config != null && configManager.isCoinSwitchOn() ? config.coinFloatSwitch : false)
                        && ((ArrayList) CoinFloatingWindowView.POP_ENTRIES).contains(popName)) {
                    CoinRewardConfigManager configManager2 = CoinRewardConfigManager.getInstance();
                    CoinTaskRewardConfigCmsData config2 = configManager2.getRewardConfig();
                    if ((config2 != null && configManager2.isCoinSwitchOn() ? config2.coinFloatFirst : false) || !this.pendantShown) {
                        long currentTimeMillis = System.currentTimeMillis();
                        long lastCloseTime = KeyValueStore.getLong("coin_float_last_close_time", 0L);
                        int closeCount = KeyValueStore.getInt("coin_float_close_time_in_three_days", 0);
                        Calendar now = new GregorianCalendar();
                        now.setTimeInMillis(currentTimeMillis);
                        Calendar lastClose = new GregorianCalendar();
                        lastClose.setTimeInMillis(lastCloseTime);
                        boolean closedToday = now.get(Calendar.YEAR) == lastClose.get(Calendar.YEAR)
                                && now.get(Calendar.DAY_OF_YEAR) == lastClose.get(Calendar.DAY_OF_YEAR);
                        // after two closes the window stays hidden for 30 days
                        boolean closedTooOften = closeCount >= 2 && Math.abs(currentTimeMillis - lastCloseTime) <= 2592000000L;
                        showWelfare = !closedToday && !closedTooOften;
                    } else {
                        showWelfare = false;
                    }
                } else {
                    showWelfare = false;
                }
            } else {
                showWelfare = false;
            }
            if (!showWelfare) {
                FrameLayout frameLayout = this.welfareContainer;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            if (this.welfareContainer == null) {
                this.welfareContainer = new FrameLayout(getContext());
                this.coinFloatingWindow = new CoinFloatingWindowView(getContext());
                this.coinFloatingWindow.setOnCloseViewClickListener(() -> NovelActionBarPage.dismissWelfareView(NovelActionBarPage.this));
                this.welfareContainer.setVisibility(View.GONE);
                this.coinFloatingWindow.setOpenRewardPageFromEntry(popName);
                this.welfareContainer.addView(this.coinFloatingWindow);
                this.bottomMargin = DensityUtils.dip2px(getContext(), 126.0f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 66.0f), DensityUtils.dip2px(getContext(), 78.0f));
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 12.0f);
                layoutParams.bottomMargin = this.bottomMargin;
                addView(this.welfareContainer, layoutParams);
            }
            FrameLayout frameLayout2 = this.pendantContainer;
            if (frameLayout2 != null) {
                frameLayout2.setVisibility(View.GONE);
            }
            FrameLayout frameLayout3 = this.welfareContainer;
            if (frameLayout3 != null && frameLayout3.getVisibility() != 0) {
                this.welfareContainer.setVisibility(View.VISIBLE);
                if (InstrumentAPI.support(this.$surgeonFlag, "12")) {
                    this.$surgeonFlag.surgeon$dispatch("12", new Object[]{this, popName});
                } else if (Objects.equals(popName, "shelf_pop")) {
                    CoinPopStatistics.sendShelfCoinPopExpose();
                } else if (Objects.equals(popName, "store_pop")) {
                    CoinPopStatistics.sendStoreCoinPopExpose();
                } else if (Objects.equals(popName, "center_pop")) {
                    CoinPopStatistics.sendCenterCoinPopExpose();
                }
            }
        }
    }

    protected boolean shouldUpdatePendantView() {
        if (InstrumentAPI.support(this.$surgeonFlag, "6")) {
            return ((Boolean) this.$surgeonFlag.surgeon$dispatch("6", new Object[]{this})).booleanValue();
        }
        if (isPendantDisabled() || TextUtils.isEmpty(ModuleGuideConfig.getInstance().getImageUrl())) {
            return false;
        }
        List<String> position = ModuleGuideConfig.getInstance().getPosition();
        return position != null && !position.isEmpty() && position.contains(this.hasSubPageName && !TextUtils.isEmpty(this.subPageName) ? toTabName(this.subPageName) : toTabName(getPageName())) && !TextUtils.equals(KeyValueStore.getString("last_close_pendant_feature_", ""), ModuleGuideConfig.getInstance().getModuleId());
    }

    public void setSubPageName(String subPageName) {
        if (InstrumentAPI.support(this.$surgeonFlag, "7")) {
            this.$surgeonFlag.surgeon$dispatch("7", new Object[]{this, subPageName});
            return;
        }
        this.subPageName = subPageName;
        this.hasSubPageName = !TextUtils.isEmpty(subPageName);
    }

    public void updatePendantView() {
        if (InstrumentAPI.support(this.$surgeonFlag, "5")) {
            this.$surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        } else if (!shouldUpdatePendantView()) {
            FrameLayout frameLayout = this.pendantContainer;
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
        } else {
            if (this.pendantContainer == null) {
                DensityUtils.dip2px(getContext(), 10.0f);
                this.bottomMargin = DensityUtils.dip2px(getContext(), 126.0f);
                int size = DensityUtils.dip2px(getContext(), 72.0f);
                this.pendantContainer = new FrameLayout(getContext());
                this.pendantContainer.setVisibility(View.GONE);
                this.pendantImage = new GifImageLoaderView(getContext());
                this.pendantImage.setScaleType(ImageView.ScaleType.FIT_XY);
                this.pendantContainer.addView(this.pendantImage, new FrameLayout.LayoutParams(size, size));
                this.closeButton = new ImageView(getContext());
                this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
                this.closeButton.setImageDrawable(ResourceUtil.getDrawable("novel_dialog_close.png", 480));
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 16.0f), DensityUtils.dip2px(getContext(), 16.0f));
                layoutParams2.gravity = Gravity.END | Gravity.TOP;
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        NovelActionBarPage.this.onPendantCloseClick(view);
                    }
                });
                this.pendantContainer.addView(this.closeButton, layoutParams2);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(size, size);
                layoutParams3.gravity = Gravity.END | Gravity.BOTTOM;
                layoutParams3.rightMargin = DensityUtils.dip2px(getContext(), 12.0f);
                layoutParams3.bottomMargin = this.bottomMargin;
                addView(this.pendantContainer, layoutParams3);
                this.pendantContainer.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        NovelActionBarPage.this.onPendantClick(view);
                    }
                });
                int width = this.pendingWidth;
                if (width > 0) {
                    int height = this.pendingHeight;
                    if (height > 0) {
                        applyPendingSize(width, height);
                        this.pendingWidth = -1;
                        this.pendingHeight = -1;
                    }
                }
            }
            this.pendantShown = true;
            this.pendantImage.loadGif(ModuleGuideConfig.getInstance().getImageUrl(), () -> {
                // the welfare window has priority over the pendant
                if (NovelActionBarPage.this.welfareContainer == null || NovelActionBarPage.this.welfareContainer.getVisibility() != 0) {
                    if (NovelActionBarPage.this.pendantContainer != null && NovelActionBarPage.this.pendantContainer.getVisibility() != 0) {
                        NovelActionBarPage.this.pendantContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            ImageView imageView = this.closeButton;
            if (imageView != null) {
                imageView.setVisibility(ModuleGuideConfig.getInstance().isEnableClose() ? 0 : 8);
            }
            if (InstrumentAPI.support(this.$surgeonFlag, "31")) {
                this.$surgeonFlag.surgeon$dispatch("31", new Object[]{this});
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("act_id", ModuleGuideConfig.getInstance().getModuleId());
                params.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
                params.put("from_page", getPageName());
                params.put("page_key", "QuarkHangSideSlot");
                String spm = SpmUtil.build("", "", "page_main");
                TrackParamsBuilder builder = TrackParamsBuilder.create();
                builder.withValue("kknovel");
                builder.withSubEvent("kknovel_reader");
                StatAgent.exposure(StatEvent.ofWithExtras("page_main", "", spm, builder.getParams()), params);
            }
            onThemeChanged();
        }
    }

    private String toTabName(String pageName) {
        if (InstrumentAPI.support(this.$surgeonFlag, "16")) {
            return (String) this.$surgeonFlag.surgeon$dispatch("16", new Object[]{this, pageName});
        }
        if (!TextUtils.isEmpty(pageName)) {
            pageName = pageName.toLowerCase();
        }
        switch (pageName) {
            case "page_kknovel_shelf":
                return "bookshelf";
            case "page_kknovel_store":
                return "bookstore";
            case "page_ai_park":
                return "aiPark";
            case "page_community":
                return "circle";
            case "page_user_center":
                return "personal";
            default:
                return "";
        }
    }

    private void onPendantCloseClick(View view) {
        this.pendantContainer.setVisibility(View.GONE);
        this.pendantShown = false;
        KeyValueStore.putString("last_close_pendant_feature_", ModuleGuideConfig.getInstance().getModuleId());
    }

    private void onPendantClick(View view) {
        String jumpUrl = ModuleGuideConfig.getInstance().getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            AdRequestParams parseRequest = QkLinkHelper.INSTANCE.parseRequest(jumpUrl);
            if (parseRequest != null) {
                ((DeeplinkRouter) DeeplinkRouter.getInstance()).dispatchRequest(parseRequest);
                if (InstrumentAPI.support(this.$surgeonFlag, "32")) {
                    this.$surgeonFlag.surgeon$dispatch("32", new Object[]{this});
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("act_id", ModuleGuideConfig.getInstance().getModuleId());
                    params.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
                    params.put("from_page", getPageName());
                    params.put("page_key", "QuarkHangSideSlot");
                    String spm = SpmUtil.build("", "", "page_main");
                    TrackParamsBuilder builder = TrackParamsBuilder.create();
                    builder.withValue("kknovel");
                    builder.withSubEvent("kknovel_reader");
                    StatAgent.click(StatEvent.ofWithExtras("page_main", "", spm, builder.getParams()), params);
                }
            }
        }
    }

    public void applyPendingSize(int width, int height) {
        if (InstrumentAPI.support(this.$surgeonFlag, "19")) {
            this.$surgeonFlag.surgeon$dispatch("19", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
        }
    }

    public NovelActionBarPage(@NonNull Context context) {
        this(context, null);
    }

    public NovelActionBarPage(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (this.novelActionBar != null) {
            this.actionBarHeight = (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height);
            addView(this.novelActionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.actionBarHeight));
        }
        ServiceLocator.register(this);
    }
}
