/*
 * Builds the reading screen's settings and menu pieces from the state of one
 * ReaderBusinessController. The inherited factory hooks return optional switch and action items,
 * or null, depending on whether the book is short, a web novel, in cover mode or free, and on CMS
 * switches. buildMenuItems assembles the bottom primary menu, whose shared click listener routes
 * on each item's key, and attaches the settings header tree. createSecondView later turns a
 * section key from that tree into its secondary panel. buildBookMenuItems produces the top tool
 * menu, whose listener forwards clicks to host actions and reporters.
 */
package app.reader.bridge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.view.BottomPrimaryMenuView;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver;
import com.uc.application.novel.reader.view.QkBottomSettingSecondViewCommon;
import com.uc.application.novel.reader.view.QkBottomSettingSecondViewPageTurnMode;
import com.uc.application.novel.reader.view.QkBottomSettingSkinSettingView;
import com.uc.application.novel.reader.view.QuarkBottomPrimaryMenuView;
import com.uc.application.novel.reader.view.QuarkBottomSettingSecondViewFont;
import com.uc.application.novel.reader.view.QuarkBottomSettingSecondaryViewBrightness;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.opera.clouddrive.CloudDriveMoreMenuDialog;
import com.uc.application.novel.readerbusiness.opera.web.view.WebNovelMoreDialog;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.uc.application.novel.webnovel.trace.WebNovelChangeSourceTraceUploader;
import com.uc.application.pelvedor.module.AppLayerModule;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import jsapi.JsonStringParam;
import app.reader.layout.ReaderActionItem;
import app.reader.layout.ReaderButtonItem;
import app.reader.layout.ReaderCell;
import app.reader.layout.ReaderHeaderList;
import app.reader.layout.ReaderItem;
import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;
import app.reader.listener.ReaderMenuHelper;
import app.search.prewords.SearchEntry;
import app.search.prewords.SearchSessionState;
import locator.ServiceLocator;
import app.service.api.SwitchService;
import app.service.api.TrackerService;
import app.skin2.SkinItem;
import app.skin2.SkinUtils;
import com.norveza.platform.framework.util.DensityUtils;
import menuconfig.MenuItem2;
import novel.reader.report.DalmeRiaReporter;
import novel.reader.ui.SpacingSettingBuilder;
import novel.setting.NovelSettingsFactory;
import novel.setting.TypefaceSettingFactory;
import novel.setting.function.BrightnessFunctionItem;
import novel.setting.function.CommonSettingFunctionItem;
import novel.setting.function.FontFunctionItem;
import novel.setting.function.SkinFunctionItem;
import novel.setting.function.TurnModeFunctionItem;
import garremex.items.AiReplySwitchItem;
import garremex.items.AutoBuySwitchItem;
import garremex.items.ChapterErrorItem;
import garremex.items.ParaCommentBubbleItem;
import garremex.items.ReadProgressStyleItem;
import garremex.items.SimpleModeSwitchItem;
import lx.ReaderBridge;
import reader.business.ReaderBusinessController;
import reader.business.ReaderMenuListener;
import reader.business.ReaderWindowHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Every decision in this class reads the controller's modes at call time, so items built before a
 * mode change keep the mode they were built under.
 */
public class GarreMexProvider extends NovelSettingsFactory {
    /**
     * Set once in the constructor; every menu decision and dispatched action goes through this
     * controller.
     */
    private ReaderBusinessController host;
    /**
     * Null until the first share click creates it; it is then kept for the life of the provider.
     */
    private AppLayerModule appLayerModule;

    /**
     * Only stores the controller; nothing is built until one of the factory methods is called.
     */
    public GarreMexProvider(@NonNull ReaderBusinessController host) {
        this.host = host;
    }

    /** The reader controller the provider builds its menus for. */
    static ReaderBusinessController getReaderController(GarreMexProvider provider) {
        return provider.host;
    }

    /**
     * The arg parameter is ignored; the exit is always dispatched with a null payload.
     */
    public static void exitReader(GarreMexProvider provider, Object arg) {
        provider.host.dispatchAction("exit_reader", null);
    }

    @Override
    public ReaderActionItem createLayoutItem() {
        // The auto-buy switch is offered only to books that are not short, not web novels and not
        // in cover mode; in any of those three cases the caller gets null.
        if (this.host.isShortNovel()
                || this.host.isWebNovelMode()
                || this.host.isCoverMode()) {
            return null;
        } else {
            return new AutoBuySwitchItem();
        }
    }

    @Override
    public ReaderActionItem createNightItem() {
       // Uses the same free-novel check and CMS paragraph-comment switch (default false) as
       // createVoiceItem. The bubble item and the AI reply item therefore appear together or not
       // at all.
       if (this.host.isFreeNovel() && CmsConfig.getBoolean("cms_novel_paragraph_comment_switch", false)) {
           return new ParaCommentBubbleItem();
       } else {
           return null;
       }
    }

    @Override
    public ReaderActionItem createThemeItem() {
        // Cover mode drops the progress style item; every other mode gets a fresh instance per
        // call.
        return this.host.isCoverMode() ? null : new ReadProgressStyleItem();
    }

    @Override
    public ChapterErrorItem createExtraItem() {
        // Same three-way exclusion as createLayoutItem, so the error item and the auto-buy item
        // share visibility.
        if (this.host.isShortNovel()
                || this.host.isWebNovelMode()
                || this.host.isCoverMode()) {
            return null;
        } else {
            ChapterErrorItem item = new ChapterErrorItem();
            // The payload is built on each click, not when the item is created, so bookId and
            // chapterId reflect the reader's position at the moment of the click.
            item.clickListener = v -> {
                HashMap mapArgs = new HashMap<>();
                mapArgs.put("resourceName", "IllegalBookReportItems");
                // With no reader, neither bookId nor chapterId is added, and the payload holds
                // only resourceName, reportDesc and itemId. With a reader but no current chapter,
                // only chapterId is missing.
                DalmeRia reader = host.getReader();

                if (reader != null) {
                    mapArgs.put("bookId", reader.getBookId());
                    ChapterInfo info = reader.getCurrentChapter();
                    if (info != null) {
                        mapArgs.put("chapterId", info.getCid());
                    }
                }

                mapArgs.put("reportDesc", "举报书籍");
                // itemId comes from the controller config and is added whether or not a reader
                // exists.
                mapArgs.put("itemId", host.getConfig().getSourceBookId());
                // Dispatches the same action and payload shape as onReportClick in the top menu,
                // but sends no click report.
                host.dispatchAction("report_book", mapArgs);
            };
            return item;
        }
    }

    @Override
    public ReaderActionItem createVoiceItem() {
        if (this.host.isFreeNovel() && CmsConfig.getBoolean("cms_novel_paragraph_comment_switch", false)) {
            return new AiReplySwitchItem();
        } else {
            return null;
        }
    }

    @Override
    public ReaderActionItem createSpeedItem() {
        // Like createThemeItem, returns null in cover mode and a new item otherwise.
        return this.host.isCoverMode() ? null : new SimpleModeSwitchItem();
    }

    @Override
    public boolean isFirstItemEnabled() {
        // Enabled exactly when the controller is in cover mode.
        return this.host.isCoverMode();
    }

    @Override
    public boolean isMoreItemEnabled() {
        // Needs both cover mode and the SwitchService obtained from the ServiceLocator reporting
        // on.
        return this.host.isCoverMode() && ServiceLocator.get(SwitchService.class).isOn();
    }

    @Override
    public boolean isFooterItemEnabled() {
        // Needs both cover mode and the web novel manager's read-mode policy.
        return this.host.isCoverMode() && WebNovelManager.getInstance().isReadModePolicyOn();
    }

    @Override
    public boolean isHeaderItemEnabled() {
        // The CMS value defaults to 4, so the header is on by default. A configured value of 0 or
        // below turns it off even for web novels.
        return CmsConfig.getInt("cms_web_novel_auto_add_shelf", 4) > 0 &&
                ReaderStatUtils.isWebNovel(host.getReadBookInfo());
    }

    /**
     * Each call makes a new MenuItem2. When view is non-null, createView hands back that same
     * instance on every call, which lets the caller keep a handle to refresh it. Otherwise each
     * call inflates a new QuarkBottomPrimaryMenuView bound to the item.
     */
    private ReaderButtonItem createMenuItem(final Context context, String menuKey, String label, Drawable drawable, View view) {
        MenuItem2 item = new MenuItem2() {
            {
                // This initializer runs before setKey below, so every item ends up with menuKey
                // and not this value.
                key = "setting_ability_catalog_entrance";
            }

            @Override
            public View createView(Context context1, ReaderBridge readerBridge, SettingBridgeProvider provider) {
                if (view != null) {
                    return view;
                } else {
                    QuarkBottomPrimaryMenuView menuView = new QuarkBottomPrimaryMenuView(context1);
                    menuView.bindMenuItem(this);
                    return menuView;
                }
            }
        };
        item.setKey(menuKey);
        item.background = drawable;
        item.label = label;
        // Padding of 24dp is converted to pixels for both entries when the item is built.
        item.padding = new int[]{DensityUtils.dp2px(24), DensityUtils.dp2px(24)};
        item.minHeight = R.color.R_CO_31;
        item.minWidth = 9;
        // The listener switches on the clicked item passed in, not on the captured one. A null
        // item is ignored, and keys not matched by any case do nothing.
        item.setListener((v, item2, provider) -> {
            if (item2 != null) {
                String key = item2.getKey();
                switch (key) {
                    case "setting_ability_multi_window_entrance":
                        ReaderBridge bridge = provider.getSettingBridge();
                        if (bridge != null) {
                            // The cast and the page refresh share one try block. If the bridge is
                            // not a DalmeRiaSettingBridge, the refresh and the report are both
                            // skipped silently.
                            try {
                                DalmeRiaSettingBridge settingBridge = (DalmeRiaSettingBridge) bridge;
                                settingBridge.refreshPageData();
                                ReadReportHelper.reportEventWithBook("menu_cl_multi_window", settingBridge.getReadBookInfo(), null);
                            } catch (Exception e) {}
                        }
                        break;
                    // Delegates to openBookSquare, which builds the entry URL from the current
                    // cover mode.
                    case "setting_ability_book_square_entrance":
                        openBookSquare(context, v, item2, provider);
                        break;
                    case "setting_ability_common_setting_entrance":
                        // The header list shown here is the group that buildMenuItems attaches to
                        // the settings item with setGroup. An item built without that group passes
                        // null.
                        GarreMexView settingView = (GarreMexView) provider;
                        ReaderHeaderList list = item2.getGroup();
                        settingView.setSecondaryConfig(list);

                        // The report sits in its own try block, so a failed cast or missing bridge
                        // drops only the report; the secondary panel is already shown.
                        try {
                            ReadReportHelper.reportEventWithBook("menu_cl_setting", ((DalmeRiaSettingBridge) ((GarreMexView)provider).getSettingBridge()).getReadBookInfo(), null);
                        } catch (Exception e) {

                        }
                        break;
                    // The branch depends on the skin state before the click. In night skin the
                    // bridge reapplies its current skin; otherwise the SkinItem from
                    // ReaderSettingsHolder is applied, and nothing is applied when that is null.
                    case "setting_ability_change_day_night_entrance":
                        ReaderBridge bridge2 = provider.getSettingBridge();
                        if (bridge2 != null) {
                            DalmeRiaSettingBridge settingBridge2 = (DalmeRiaSettingBridge) bridge2;

                            if (SkinUtils.isNightSkin(context)) {
                                settingBridge2.applyCurrentSkin(context, true);
                            } else {
                                settingBridge2.getCurrentSkin();
                                SkinItem skin = ReaderSettingsHolder.getCurrentFont();
                                if (skin != null) {
                                    settingBridge2.applySkin(context, skin, true);
                                }
                            }

                            // Runs after the skin change so the icon and label are read from the
                            // new night state.
                            updateDayNightItem(v, item2, context);

                            try {
                                ReadReportHelper.reportEventWithBook("menu_cl_night_mode", ((DalmeRiaSettingBridge) bridge2).getReadBookInfo(), null);
                            } catch (Exception e) {

                            }
                        }
                        break;
                   // A null provider returns before the cast. In the other cases the provider is
                   // cast without this check.
                   case "setting_ability_catalog_entrance":
                       if(provider==null){
                           return;
                       }
                       GarreMexView settingView2 = (GarreMexView) provider;
                       settingView2.showCatalog();

                       try {
                           ReadReportHelper.reportEventWithBook("menu_cl_catalog", ((DalmeRiaSettingBridge) ((GarreMexView)provider).getSettingBridge()).getReadBookInfo(), null);
                       } catch (Exception e) {

                       }
                       break;
                   // Both calls share one try block, so an exception from the first also skips the
                   // report.
                   case "setting_ability_free_novel_entrance":
                       try {
                           ServiceLocator.get(TrackerService.class).hasKey("http://www.novel-home.example?qk_biz=novel&qk_module=bookcity");
                           ReadReportHelper.reportEventWithBook("menu_cl_multi_free_novel", ((DalmeRiaSettingBridge) provider.getSettingBridge()).getReadBookInfo(), null);
                       } catch (Exception e) {}
                       break;
                }
            }
        });

        return item;
    }

    /**
     * Items are added in this order. The catalog always comes first; free novels add book square
     * when its CMS switch (default true) is on. Cover mode adds multi window, then book square or
     * free novel depending on the same switch. Day/night and settings always close the list. For
     * example, a free novel outside cover mode with the switch on gives catalog 0, book square 1,
     * day/night 2 and settings 3.
     */
    public List<ReaderButtonItem> buildMenuItems(Context context) {
        List<ReaderButtonItem> list = new ArrayList<>();
        Resources resources = context.getResources();
        ReaderButtonItem catalogItem = this.createMenuItem(context, "setting_ability_catalog_entrance", "目录", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_catalog), null);
        list.add(catalogItem);

        if (this.host.isFreeNovel() && CmsConfig.getBoolean("cms_reader_toolbar_booksquare_switch", true)) {
            ReaderButtonItem bookSquareItem = this.createMenuItem(context, "setting_ability_book_square_entrance", "书荒广场", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_book_square), null);
            list.add(bookSquareItem);
        }

        if (this.host.isCoverMode()) {
            ReaderButtonItem multiMenuItem = this.createMenuItem(context, "setting_ability_multi_window_entrance", "多窗口", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_multi_window), null);
            list.add(multiMenuItem);
            if (CmsConfig.getBoolean("cms_reader_toolbar_booksquare_switch", true)) {
                ReaderButtonItem webBookSquareItem = this.createMenuItem(context, "setting_ability_book_square_entrance", "书荒广场", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_book_square), null);
                list.add(webBookSquareItem);
            } else {
                ReaderButtonItem freeNovelItem = this.createMenuItem(context, "setting_ability_free_novel_entrance", "免费小说", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_free_novel), null);
                list.add(freeNovelItem);
            }
        }

        // The day/night item gets this pre-made view so createView returns it, and
        // updateDayNightItem can rebind the label and icon on it after each toggle.
        QuarkBottomPrimaryMenuView v = new QuarkBottomPrimaryMenuView(context);
        // The empty label and null drawable are filled in right away by updateDayNightItem, based
        // on the current skin.
        ReaderButtonItem dayNightMenuItem = this.createMenuItem(context, "setting_ability_change_day_night_entrance", "", null, v);
        this.updateDayNightItem(v, dayNightMenuItem, context);
        // Attaches a MenuStatusListener that holds the same provider, view, item and context as
        // the refresh call above.
        dayNightMenuItem.setSetting(new MenuStatusListener(this, v, dayNightMenuItem, context));
        list.add(dayNightMenuItem);
        ReaderButtonItem settingMenuItem = this.createMenuItem(context, "setting_ability_common_setting_entrance", "设置", resources.getDrawable(R.drawable.novel_reader_bottom_primary_menu_setting), null);
        ArrayList headers = null;
        // The item above was created with this key, so the condition holds and the header tree is
        // always built here.
        if (TextUtils.equals(settingMenuItem.getKey(), "setting_ability_common_setting_entrance")) {
            headers = new ArrayList<>();
            // Five headers take orders 0 to 4: brightness, font, theme, page mode and common
            // settings. The font, page mode and common headers each carry a section of order 1
            // whose items start at order 0.
            ReaderItem appBarOffListener = new BrightnessSettingItem(this);
            appBarOffListener.setOrder(0);
            headers.add(appBarOffListener);
            FontSettingItem markdownConfig = new FontSettingItem(this);
            markdownConfig.setOrder(1);
            ReaderSection section1 = new ReaderSection();
            section1.setOrder(1);
            ArrayList list1 = new ArrayList<>();
            ReaderItem typefaceFactory = new TypefaceSettingFactory();
            typefaceFactory.setOrder(0);
            list1.add(typefaceFactory);
            section1.setItems(list1);
            markdownConfig.setSection(section1);
            headers.add(markdownConfig);
            ReaderItem bookShelfFeedLoadCallback = new ThemeSettingItem(this);
            bookShelfFeedLoadCallback.setOrder(2);
            headers.add(bookShelfFeedLoadCallback);
            PageModeSettingItem managerPanel = new PageModeSettingItem(this);
            managerPanel.setOrder(3);
            ReaderSection section2 = new ReaderSection();
            section2.setOrder(1);
            ArrayList list2 = new ArrayList<>();
            ReaderItem spaceSettingBuilder = new SpacingSettingBuilder();
            spaceSettingBuilder.setOrder(0);
            list2.add(spaceSettingBuilder);
            section2.setItems(list2);
            managerPanel.setSection(section2);
            headers.add(managerPanel);
            CommonSettingItem hideListener = new CommonSettingItem(this);
            hideListener.setOrder(4);
            ReaderSection section3 = new ReaderSection();
            section3.setOrder(1);
            // The common section's items come from the inherited createSettingItems, not from
            // items built here.
            section3.setItems(this.createSettingItems());
            hideListener.setSection(section3);
            headers.add(hideListener);
        }

        // The group is attached only when headers exist. From this code path it always holds five,
        // so the settings item always gets its group.
        if (headers != null && !headers.isEmpty()) {
            ReaderHeaderList header = new ReaderHeaderList();
            settingMenuItem.setGroup(header);
            header.setHeaders(headers);
        }

        list.add(settingMenuItem);

        // Type and order are overwritten with the list index, so only position in the list counts.
        // With five items, settings gets type and order 4.
        for(int i = 0; i < list.size(); ++i) {
            ReaderItem item = list.get(i);
            item.setType(i);
            item.setOrder(i);
        }

        return list;
    }

    /**
     * Returns null when item or context is null, or when the key matches no case. For each known
     * key the panel is first removed as a status listener from the provider and then bound to the
     * bridge and to the provider as interaction listener. The provider is cast to GarreMexView
     * without a check.
     */
    public View createSecondView(Context context, ReaderSectionItem item, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        QuarkBottomSettingSecondViewFont fontView = null;
        if (item != null && context != null) {
            String key = item.getKey();

            QkBottomSettingSecondViewCommon secondView;
            GarreMexView settingView;
            switch (key) {
                case "setting_ability_common_setting_entrance":
                    secondView = new QkBottomSettingSecondViewCommon(context);
                    // When the item is not a CommonSettingFunctionItem, the common panel is still
                    // returned, but without config, bridge, listener or layout params.
                    if (item instanceof CommonSettingFunctionItem) {
                        CommonSettingFunctionItem c = (CommonSettingFunctionItem) item;
                        secondView.setMoreSettingThirdSettingConfig(c.getSettingConfig());
                        settingView = (GarreMexView) provider;
                        settingView.removeStatusListener(secondView);
                        secondView.setSettingBridge(readerBridge);
                        secondView.setInteractionListener(settingView);
                        // The panel fills the width and sizes its height to its content.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        secondView.setLayoutParams(params);
                    }

                    return secondView;
                case "setting_ability_brightness_function":
                    QuarkBottomSettingSecondaryViewBrightness brightnessView = new QuarkBottomSettingSecondaryViewBrightness(context);
                    if (item instanceof BrightnessFunctionItem) {
                        settingView = (GarreMexView) provider;
                        settingView.removeStatusListener(brightnessView);
                        brightnessView.bindBridge(readerBridge);
                        brightnessView.setInteractionListener(settingView);
                        // Brightness is the only panel with ConstraintLayout params and a 69dp
                        // height; turn mode, skin and font use plain ViewGroup params at 64dp.
                        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(69.0F));
                        brightnessView.setLayoutParams(layoutParams1);
                        return brightnessView;
                    }
                    // Without a brightness config this falls through to the font panel below.
                    break;
                case "setting_ability_turn_mode_function":
                    QkBottomSettingSecondViewPageTurnMode turnModeView = new QkBottomSettingSecondViewPageTurnMode(context);
                    // As with the common panel, a mismatched item type still returns a bare
                    // turn-mode view.
                    if (item instanceof TurnModeFunctionItem) {
                        TurnModeFunctionItem em = (TurnModeFunctionItem) item;
                        turnModeView.setSettingConfig(em.getSettingConfig());
                        settingView = (GarreMexView) provider;
                        settingView.removeStatusListener(turnModeView);
                        turnModeView.setSettingBridge(readerBridge);
                        turnModeView.setInteractionListener(settingView);
                        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(64.0F));
                        turnModeView.setLayoutParams(layoutParams2);
                    }
                    return turnModeView;
                case "setting_ability_skin_function":
                    QkBottomSettingSkinSettingView skinView = new QkBottomSettingSkinSettingView(context);
                    // Only the type check gates the bindings; the skin panel itself takes no
                    // config object from the item.
                    if (item instanceof SkinFunctionItem) {
                        SkinFunctionItem t = (SkinFunctionItem) item;
                        settingView = (GarreMexView) provider;
                        settingView.removeStatusListener(skinView);
                        skinView.setSettingBridge(readerBridge);
                        skinView.setInteractionListener(settingView);
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(64.0F));
                        skinView.setLayoutParams(params2);
                    }
                    return skinView;
                // The font key leaves the switch and reaches the shared font construction below.
                // It is one of the two paths that end there.
                case "setting_ability_font_function":
                    break;
                default:
                    return null;
            }
            // When the item is not a FontFunctionItem, the font view is returned with no config,
            // bridge or layout params.
            fontView = new QuarkBottomSettingSecondViewFont(context);
            if (item instanceof FontFunctionItem) {
                FontFunctionItem s = (FontFunctionItem) item;
                fontView.setSettingConfig(s.getSettingConfig());
                GarreMexView fontSettingView = (GarreMexView) provider;
                fontSettingView.removeStatusListener(fontView);
                fontView.bindBridge(readerBridge);
                fontView.setInteractionListener(fontSettingView);
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(64.0F));
                fontView.setLayoutParams(params2);
            }
        }
        return fontView;
    }

    /**
     * Short novels already on the bookshelf get no top menu at all (null). All other books get the
     * cells built by ReaderMenuHelper, with this anonymous listener answering their clicks.
     */
    public List<ReaderCell> buildBookMenuItems(Context context) {

        ReaderBusinessController controller = this.host;
        if (controller.isShortNovel()) {
            QuavaNex book = controller.getBook();
            int shelfFlag = ReaderMenuHelper.DEFAULT_FLAG;
            // A missing book counts as not on the shelf, so a short novel with no book still gets
            // the menu.
            boolean inShelf = book != null ? BookShelfManager.getInstance().containsBook("", book.getBookId(), 0) : false;
            if (inShelf) {
                return null;
            }
        }
        return ReaderMenuHelper.buildToolMenuItems(controller, new ReaderMenuListener() {
                @Override
                public void bindDownloadState(final ReaderCell cell, final SettingBridgeProvider callback) {
                    // The observer may fire many times; each call rewrites the same cell and
                    // pushes it back through the provider.
                    ReaderWindowHost windowHost = GarreMexProvider.this.host.getHost();
                    DownloadStateObserver observer = new DownloadStateObserver() {
                        @Override
                        public void onStateChanged(int state, @NonNull DownloadStateObserver.DownloadButtonState downloadButtonState) {
                            // A non-null label from the state is applied first. For state 3 it is
                            // then replaced by the finished or unfinished title.
                            if (downloadButtonState.label != null) {
                                cell.title = downloadButtonState.label;
                            }

                            if (state == 3) {
                                cell.title = downloadButtonState.finished ? "已下载" : "下载";
                            }

                            // The cell is hidden only when the state is 3 and finished. Any other
                            // state, or state 3 unfinished, leaves it visible.
                            cell.visible = state != 3 || !downloadButtonState.finished;
                            ((GarreMexView)callback).setTopViewConfig(cell);
                        }
                    };
                    ((DalmeRiaBusinessWindow)windowHost).queryDownloadState(observer);
                }

                @Override
                public void onBookDetailClick() {
                    // Dispatches before reporting; the report reads the source book id from
                    // host.getBook() at click time.
                    GarreMexProvider.this.host.dispatchAction("open_book_detail", null);
                    DalmeRiaReporter.reportFlyleafDetailClick(GarreMexProvider.this.host.getBook().getSourceBookId());
                }

                @Override
                public void onCloudDriveMoreClick() {
                    // The dialog takes the reader view host from the current reader's presenter,
                    // so a reader must exist when this is clicked.
                    CloudDriveMoreMenuDialog dialog = new CloudDriveMoreMenuDialog(GarreMexProvider.this.host.getContext(), GarreMexProvider.this.host.getReader().getPresenter().getReaderViewHost());
                    dialog.show();
                    DalmeRiaReporter.reportBookEventClick(GarreMexProvider.this.host.getReadBookInfo(), "more_click");
                }

                @Override
                public void onChangeSourceClick() {
                    // The action is dispatched first, then the click is reported with spm params
                    // added to the map.
                    GarreMexProvider.this.host.dispatchAction("change_web_novel_source", null);
                    ReadBookInfo bookInfo = GarreMexProvider.this.host.getReadBookInfo();
                    HashMap<String, String> params = new HashMap<>();
                    DalmeRiaReporter.addSpmParams(params, "change_source", "clk");
                    DalmeRiaReporter.reportReadEventWithClick(bookInfo, "web_novel_change_source_clk", params);
                    WebNovelChangeSourceTraceUploader uploader = WebNovelChangeSourceTraceUploader.getInstance();
                    WebNovelChangeSourceTraceUploader.Entry entry = WebNovelChangeSourceTraceUploader.Entry.TOP_SETTING;
                    ReadBookInfo traceBookInfo = GarreMexProvider.this.host.getReadBookInfo();
                    // The uploader, entry and book info are read before posting, so the posted
                    // task uses the values from click time and not from when it runs.
                    ThreadManager.post(0, () -> WebNovelChangeSourceTraceUploader.uploadChangeSourceTrace(uploader, entry, traceBookInfo));
                }

                @Override
                public void onReaderSettingsClick() {
                    // The settings holder is looked up twice; the call is skipped only when the
                    // first lookup returns null.
                    if (GarreMexProvider.this.host.getReaderSettings() != null) {
                        GarreMexProvider.this.host.getReaderSettings().onCacheEntryClicked();
                    }

                }

                @Override
                public void onGotoBookshelfSingleTask() {
                    GarreMexProvider.this.host.dispatchAction("goto_bookshelf_single_task", null);
                }

                @Override
                public void onTopMenuMoreClick() {
                    DalmeRiaReporter.reportTopMenuMoreClick();
                }

                @Override
                public void onShareClick() {
                    // Created on the first share and reused on later clicks.
                    if (GarreMexProvider.this.appLayerModule == null) {
                        GarreMexProvider.this.appLayerModule = new AppLayerModule();
                    }

                    // The JSON carries id, name, download size, a fixed file_type of 5 and a fixed
                    // from_where. Any failure while building or invoking is only logged, and the
                    // share_click report below is still sent.
                    try {
                        JSONObject e = new JSONObject();
                        ReadBookInfo info = GarreMexProvider.this.host.getReadBookInfo();
                        e.put("fid", info.getBookId());
                        e.put("file_name", info.getBookName());
                        e.put("file_size", info.getBookDownSize());
                        e.put("file_type", 5);
                        e.put("from_where", "cloud_doc");
                        JsSdkBridge.getInstance().invoke("clouddrive.shareFile", new JsonStringParam(e.toString()));
                    } catch (Throwable t) {
                        Log.e("GarreMexProvider", Log.getStackTraceString(t));
                    }

                    DalmeRiaReporter.reportBookEventClick(GarreMexProvider.this.host.getReadBookInfo(), "share_click");
                }

                @Override
                public void onWebNovelMoreClick() {
                    WebNovelMoreDialog dialog = new WebNovelMoreDialog(GarreMexProvider.this.host.getContext(), GarreMexProvider.this.host);
                    dialog.show();
                    DalmeRiaReporter.reportReadEventWithClick(GarreMexProvider.this.host.getReadBookInfo(), "web_novel_more_clk", null);
                }

                @Override
                public void onReportClick() {
                    HashMap mapArgs = new HashMap<>();
                    mapArgs.put("resourceName", "IllegalBookReportItems");
                    DalmeRia reader = GarreMexProvider.this.host.getReader();
                    if (reader != null) {
                        mapArgs.put("bookId", reader.getBookId());
                        ChapterInfo info = reader.getCurrentChapter();
                        if (info != null) {
                            mapArgs.put("chapterId", info.getCid());
                        }
                    }

                    mapArgs.put("reportDesc", "举报书籍");
                    mapArgs.put("itemId", GarreMexProvider.this.host.getConfig().getSourceBookId());
                    GarreMexProvider.this.host.dispatchAction("report_book", mapArgs);
                    DalmeRiaReporter.reportMoreReportClick(GarreMexProvider.this.host);
                }

                @Override
                public void onDownloadClick(final ReaderCell cell, final SettingBridgeProvider callback) {
                    ReaderWindowHost windowHost = GarreMexProvider.this.host.getHost();
                    DownloadStateObserver observer = new DownloadStateObserver() {
                        @Override
                        public void onStateChanged(int state, @NonNull DownloadStateObserver.DownloadButtonState downloadButtonState) {
                            // State 3 hides the cell and changes its title and minHeight. States 1
                            // and 2 hide it with a different title. Any other state leaves the
                            // cell unchanged, but it is still pushed to the provider.
                            if (state == 3) {
                                cell.title = "已下载";
                                cell.visible = false;
                                cell.minHeight = R.color.R_CO_33;
                            } else if (state == 1 || state == 2) {
                                cell.title = "下载中";
                                cell.visible = false;
                            }

                            ((GarreMexView)callback).setTopViewConfig(cell);
                        }
                    };
                    ((DalmeRiaBusinessWindow)windowHost).startDownload(observer);
                    // Reported right after the download starts, without waiting for any state
                    // callback.
                    DalmeRiaReporter.reportBookEventClick(GarreMexProvider.this.host.getReadBookInfo(), "download_click");
                }

                @Override
                public void onVipBannerClick(String title) {
                    // Same as onVipClick, except that it also refreshes the reader view when a
                    // reader exists.
                    HashMap args = new HashMap<>();
                    args.put("title", title);
                    GarreMexProvider.this.host.dispatchAction("open_vip", args);
                    if (GarreMexProvider.this.host.getReader() != null) {
                        GarreMexProvider.this.host.getReader().onViewRefresh();
                    }
                    DalmeRiaReporter.reportTopMenuVipClick(GarreMexProvider.this.host.getBook(), title);
                }

                @Override
                public void onGotoBookshelf() {
                    GarreMexProvider.this.host.dispatchAction("goto_bookshelf", null);
                }

                @Override
                public void onVipClick(String title) {
                    HashMap args = new HashMap<>();
                    args.put("title", title);
                    GarreMexProvider.this.host.dispatchAction("open_vip", args);
                    DalmeRiaReporter.reportTopMenuVipClick(GarreMexProvider.this.host.getBook(), title);
                }

                @Override
                public void onOriginalUrlClick() {
                    GarreMexProvider.this.host.dispatchAction("go_to_original_web_novel_url", null);
                    DalmeRiaReporter.reportReadEventWithClick(GarreMexProvider.this.host.getReadBookInfo(), "web_novel_origin_clk", null);
                }

                @Override
                public void onAddBookshelfClick(final ReaderCell cell, final SettingBridgeProvider callback) {
                    // The cell's visibility and the reader's book info are checked after the
                    // dispatch returns. The two shelf reports are sent only when the cell is
                    // visible and the reader has book info.
                    GarreMexProvider.this.host.dispatchActionWithCallback("add_bookshelf", new HashMap<>(), new ReaderSettingCallback(GarreMexProvider.this, cell, callback));
                    if (cell.visible && GarreMexProvider.this.host.getReader() != null && GarreMexProvider.this.host.getReader().getBookInfo() != null) {
                        DalmeRiaReporter.reportAddToShelfButtonClick(GarreMexProvider.this.host.getReader().getBookInfo());
                        DalmeRiaReporter.reportReadEventWithClick(GarreMexProvider.this.host.getReadBookInfo(), "novel_reader_add_shelf_click", null);
                    }

                }

                @Override
                public void onSearchClick() {
                    // A new session state is built on every click, with empty source and query and
                    // fixed hint and extra values.
                    SearchSessionState state = new SearchSessionState();
                    state.setHint("reader_top_menu");
                    state.setSource("");
                    state.setQuery("");
                    state.setExtra("bookreader");
                    SearchEntry.launcher.launch(state);
                    DalmeRiaReporter.reportTopMenuSearchClick(GarreMexProvider.this.host.getReadBookInfo());
                }
            });
    }

    /**
     * The whole body is in one try block, so any failure, including a non-DalmeRiaSettingBridge
     * provider, aborts silently. The view and item parameters are not read.
     */
    public void openBookSquare(Context context, View view, ReaderButtonItem item, SettingBridgeProvider provider) {
        try {
            // A CMS-configured URL is used when set; otherwise the literal default applies.
            String bookSquareUrl = CmsConfig.getString("cms_novel_reader_booksquare_url", " https://planet.novel-portal.example/blm/planet-fe-947/planet-detail?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3Aqk_long_clk%400&planet_id=f96aab58cf8d466a8291a116113b3588");
            // The entry parameter records the reader type, for example novel_web_reader in cover
            // mode and novel_reader otherwise; the last argument is passed through to URLUtil as
            // true.
            String url = URLUtil.appendParam(bookSquareUrl, "entry", this.host.isCoverMode() ? "novel_web_reader" : "novel_reader", true);
            // The finished URL is handed to the SDK's VIP service with the flag true.
            NovelSDKEngine.getInstance().getVipService().setFlag(url, true);
            ReadReportHelper.reportEventWithBook("page_read_menu_cl_book_square", ((DalmeRiaSettingBridge) provider.getSettingBridge()).getReadBookInfo(), null);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when the view or item is null. The label and drawable follow the night state at
     * call time: night skin sets the day-mode drawable and its label, and any other skin sets the
     * night-mode pair.
     */
    public void updateDayNightItem(final View v, final ReaderButtonItem item, final Context context) {
        if (v != null && item != null) {
            if (SkinUtils.isNightSkin(context)) {
                item.background = context.getResources().getDrawable(R.drawable.novel_reader_bottom_primary_menu_day_mode);
                item.label = "日间";
            } else {
                item.background = context.getResources().getDrawable(R.drawable.novel_reader_bottom_primary_menu_night_mode);
                item.label = "夜间";
            }

            // Only views of type BottomPrimaryMenuView are rebound with the updated item; for any
            // other view only the item fields change.
            if (v instanceof BottomPrimaryMenuView) {
                ((BottomPrimaryMenuView) v).bindMenuItem(item);
            }

        }
    }

}
