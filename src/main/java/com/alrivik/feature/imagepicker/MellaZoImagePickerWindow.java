/*
 * Builds a full-screen picker window whose tab pages come from ImagePickerOptions: creation
 * history, a local mixed-media or native album, a Flutter-backed cloud-drive page and a
 * sample-image page. The tabs sit in the title bar and the pages in a ProViewPager. Each page
 * reports selection changes as JSON, which is turned into the selectedFiles list of ImagePickItem.
 * updateBottomState then locks tab switching and shows the bottom action while anything is
 * selected. Import runs either through doFinishImport, which asks a SelectionValidator whether to
 * close, or through startImport, which hands the list to ImageUploadManager. Window lifecycle and
 * page changes pause, resume or destroy the Flutter view, keyed on pager index 1, and helper
 * listeners built with this window reach its state through the static accessors at the end.
 */
package com.alrivik.feature.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.talvovex.wellevex2.tab.common.upload.ImageUploadManager;
import com.talvovex.home.credit.ASCreditBottomGenView;
import com.talvovex.home.detail.ASDetailGenerator;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.mellazo.imagepicker.AbsMellaZoImagePickerContainer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoBottomButton;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoImagePickerSampleTab;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoImagePickerTabCreateHistoryContainer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoImagePickerTabFlutterContainer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoImagePickerTabLocalMixMediaContainer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.MellaZoImagePickerTabNativeContainer;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePagerAdapter;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.alrivik.filepicker.model.ImageSearchSampleConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseMetaCache;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.alrivik.ui.widget.viewpager.BasePagerAdapter;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.ImagePickerOptions;
import app.aistudio.FeatureSwitch;
import ailog.AiLog;
import weakref.CollectionUtils;
import crypto.StringCrypto;
import util.DimenUtil;
import app.loading.LoadingDialog;
import com.alrivik.ui.widget.AbsStatusBar.StatusBarParam;
import aipanel.AiPanelController;

/**
 * Acts as its own page-change listener; the static methods at the bottom expose private state to
 * the listener objects created in the constructor.
 */
public class MellaZoImagePickerWindow extends BaseTitleBarView implements ProViewPager.OnPageChangeListener, BaseMetaCache {
    /**
     * Window manager used to remove or pop this window and to look up the window behind it.
     */
    private final WindowManager2 uiCallbacks;
    /**
     * Pages in display order. Which pages exist, and so what each index means, depends on the
     * constructor branches; setTabIndex, onPageSelected and state-12 reporting all read positions
     * in this list.
     */
    private final ArrayList<ImagePagerAdapter.PageItem> tabs = new ArrayList<>();
    private final ImagePickerOptions pickerConfig;
    private final Context context;

    private ASDetailGenerator detailGenerator;
    private ProTabLayout tabLayout;
    private ProViewPager viewPager;
    private MellaZoBottomButton bottomButton;
    private FrameLayout bottomContainer;
    private MellaZoImagePickerTabFlutterContainer flutterContainer;

    private AbsMellaZoImagePickerContainer mediaContainer;
    private MellaZoImagePickerTabCreateHistoryContainer historyContainer;
    private MellaZoImagePickerSampleTab sampleTab;
    /**
     * Set only when the options' extra params are AiTemplateSelectParams; otherwise it stays null.
     */
    private AiTemplateSelectParams cloudConfig;
    /**
     * True only when cloudConfig also carries card data. It chooses the credit bottom view over
     * the plain button, and its negation is passed to the native album container.
     */
    private boolean hasCloudSource = false;

    private ImageUploadManager uploader;
    private ASCreditBottomGenView creditBottomView;
    /**
     * Replaced with a new list on each selection change from the pages; only the unselected
     * notification clears it in place.
     */
    private List<ImagePickItem> selectedFiles = new ArrayList<>();
    /**
     * Its validate result decides whether a finished import removes the window; when it is null
     * the window is never removed by doFinishImport.
     */
    private SelectionValidator listener;
    /**
     * Used only on window state 13, where it is cast to ControllerDetachCallback, so callers must
     * pass that implementation.
     */
    private DetachCallback detachCallback;

    public MellaZoImagePickerWindow(Context context, WindowManager2 uiCallbacks, ImagePickerOptions pickerConfig) {
        super(context);
        this.context = context;
        this.uiCallbacks = uiCallbacks;
        this.pickerConfig = pickerConfig;
        // instanceof is false for null extra params, so cloudConfig then keeps its default null.
        if (pickerConfig.getExtraParams() instanceof AiTemplateSelectParams) {
            cloudConfig = (AiTemplateSelectParams) pickerConfig.getExtraParams();
        }
        hasCloudSource = cloudConfig != null && cloudConfig.getCardData() != null;
        // Registers the anonymous callbacks below, so state changes, exit events and back-key
        // handling go through them.
        setWindowCallBacks(mWindowCallBacks);

        //历史记录
        if (pickerConfig.isShowCreateHistory()) {
            // Anonymous subclass that forwards each selection change to updateSelectFileDataList
            // after the container's own handling.
            historyContainer = new MellaZoImagePickerTabCreateHistoryContainer(getContext(), pickerConfig) {
                @Override
                protected void onSelectChanged(JSONObject json) {
                    super.onSelectChanged(json);
                    updateSelectFileDataList(MellaZoImagePickerWindow.this, json);
                }
            };
            tabs.add(new ImagePagerAdapter.PageItem("创作记录", historyContainer));
        }
        //本地相册
        if (pickerConfig.isUseLocalMixMedia()) {
            // Local mixed media takes precedence. Because of the else-if, the native album and the
            // cloud-drive and sample tabs that follow it are built only when local mixed media is
            // off.
            mediaContainer = new MellaZoImagePickerTabLocalMixMediaContainer(getContext(), pickerConfig) {
                @Override
                protected void onSelectChanged(JSONObject json) {
                    super.onSelectChanged(json);
                    updateSelectFileDataList(MellaZoImagePickerWindow.this, json);
                }
            };
            tabs.add(new ImagePagerAdapter.PageItem("本地相册", mediaContainer));
        } else if (pickerConfig.isUseNativeAlbum()) {
            // The third argument is true only when there is no card data.
            mediaContainer = new MellaZoImagePickerTabNativeContainer(getContext(), pickerConfig, !hasCloudSource) {
                @Override
                protected void onCameraComplete() {
                    //拍照后完成，关闭窗口
                    uiCallbacks.removeWindow(MellaZoImagePickerWindow.this, true);
                }

                @Override
                protected void onJsApiReady() {
                    super.onJsApiReady();
                    // Once the page's JS API is ready this tries an import without popping. With
                    // nothing selected yet it only shows the empty-selection toast and returns.
                    doFinishImport(false);
                }

                @Override
                protected void onImageSelect(JSONObject json) {
                    super.onImageSelect(json);
                    updateSelectFileDataList(MellaZoImagePickerWindow.this, json);
                }

                @Override
                protected void onPdfClick(View view) {
                    // Forwards the file-button click to the options' listener when one is set, and
                    // always reports the click.
                    if (pickerConfig != null && pickerConfig.getFileClickListener() != null) {
                        pickerConfig.getFileClickListener().onClick(view);
                    }
                    ImagePickerStat.INSTANCE.reportFileButtonClick();
                }
            };

            // The album tab label comes from the options.
            String tabName = pickerConfig.getAlbumTabName();
            if (pickerConfig.isUseLocalMixMedia()) {
                tabName = "手机相册";
            }
            tabs.add(new ImagePagerAdapter.PageItem(tabName, mediaContainer));

            //网盘照片
            if (!pickerConfig.isHideCloudDrive() && !pickerConfig.isUseLocalMixMedia() && !pickerConfig.isShowCreateHistory() && !FeatureSwitch.INSTANCE.isEnabled()) {
                flutterContainer = new MellaZoImagePickerTabFlutterContainer(getContext());
                tabs.add(new ImagePagerAdapter.PageItem("网盘照片", flutterContainer));
            }
            //示例图
            if (pickerConfig.isShowSampleTab()) {
                sampleTab = new MellaZoImagePickerSampleTab(getContext());
                // On a sample click the window is popped first, then the sample goes to the
                // options' callback if one is set, and the click is reported; returning null
                // satisfies the listener's return type.
                sampleTab.setOnSampleClickListener((ImageSearchSampleConfig.SampleItem tab) -> {
                    //关闭窗口
                    uiCallbacks.popWindow(false);
                    if (pickerConfig.getSampleClickCallback() != null) {
                        //回调结果
                        pickerConfig.getSampleClickCallback().invoke(tab);
                    }
                    ImagePickerStat.INSTANCE.reportSamplePictureClick(tab);
                    return null;
                });
                tabs.add(new ImagePagerAdapter.PageItem("示例图片", sampleTab));
            }
        }
        // The right menu is hidden; onRightMenuClick is empty to match.
        mTitleBar.getRightMenuView().setVisibility(GONE);

        //顶部 tabLayout
        tabLayout = new ProTabLayout(context);
        int themeType = ResourceUtil.themeType;
        // All tab metrics are given in dp and converted to pixels.
        tabLayout.setRequestedTabMinWidth(DimenUtil.dpToPx(64.0F));
        tabLayout.setTabPaddingStartEnd(DimenUtil.dpToPx(22.0F));
        tabLayout.setTabTextSize(DimenUtil.dpToPx(16.0F));
        tabLayout.setTabTextMultiLineSize(DimenUtil.dpToPx(16.0F));

        // The indicator style draws a small rounded indicator and a bottom line; otherwise only
        // the indicator radius is zeroed.
        if (pickerConfig.isUseIndicatorStyle()) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0053FF"));
            tabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(14.0F));
            tabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(4.0F));
            tabLayout.setSelectedTabIndicatorRadius(DimenUtil.dpToPx(2.0F));
            tabLayout.setDrawBottomLine(true);
        } else {
            tabLayout.setSelectedTabIndicatorRadius(0);
        }

        if (pickerConfig.isBoldOnlyOnSelected()) {
            //仅选中时加粗
            tabLayout.setBoldOnlyOnSelected(true);
        }

        // Tabs are centred in the title bar's centre area with an 8 dp left margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = DimenUtil.dpToPx(8);
        mTitleBar.getCenterContainer().addView(tabLayout, params);

        // The pager fills the content layout below the title bar.
        viewPager = new ProViewPager(context);
        LinearLayout.LayoutParams viewPageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(viewPager, viewPageLayoutParams);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Registers this window so onPageSelected can pause or resume the Flutter view.
        viewPager.addPageChangeListener(this);
        // Every tab is added above this point, so the adapter, and the tab layout bound to the
        // pager, see the final list.
        BasePagerAdapter adapter = new ImagePagerAdapter(tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.refreshTabs();

        // The upload manager reports through a listener object built with this window.
        uploader = new ImageUploadManager();
        uploader.setListener(new AccountSwitchAction(this));

        // Credit path: a 66 dp bottom layer holds a 50 dp credit view with 20 dp side margins. It
        // starts hidden and updateBottomState shows it once something is selected.
        if (hasCloudSource) {
            bottomContainer = new FrameLayout(getContext());
            creditBottomView = new ASCreditBottomGenView(getContext());
            bottomContainer.setVisibility(GONE);
            FrameLayout.LayoutParams bottomParmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66.0F));
            bottomParmas.gravity = Gravity.BOTTOM;
            addLayer(bottomContainer, bottomParmas);
            FrameLayout.LayoutParams btnParmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0F));
            btnParmas.leftMargin = btnParmas.rightMargin = DimenUtil.dpToPx(20.0F);
            btnParmas.gravity = Gravity.CENTER;
            bottomContainer.addView(creditBottomView, btnParmas);
            creditBottomView.setGenTv("导入照片");
            // cloudConfig cannot be null here, because hasCloudSource requires it.
            creditBottomView.bindCardData(cloudConfig.getCardData());
            creditBottomView.setOnClickListener(new AssetBatchRunnable(this));
        } else {
            // Plain path: a hidden button layered at the bottom centre with 62 dp side margins and
            // a 16 dp bottom margin, shown by updateBottomState.
            bottomButton = new MellaZoBottomButton(getContext());
            bottomButton.setVisibility(GONE);
            FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            parmas.leftMargin = parmas.rightMargin = DimenUtil.dpToPx(62);
            parmas.bottomMargin = DimenUtil.dpToPx(16);
            parmas.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addLayer(bottomButton, parmas);
            bottomButton.setOnClickListener(new AccountExitAction(this));
            // History and local mixed-media pickers use a different button label.
            if (pickerConfig.isUseLocalMixMedia() || pickerConfig.isShowCreateHistory()) {
                if (bottomButton != null) {
                    bottomButton.setText("导入素材");
                }
            }
        }

        // Runs selectLocalMediaTab 50 ms later on the pager's message queue, after the constructor
        // has returned.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectLocalMediaTab();
            }
        }, 50);

        // Extra tab-selection and page-change listeners built with this window, added alongside
        // the window's own listener.
        tabLayout.setOnTabSelectedListener(new BackupActionIconClickListener(this));
        viewPager.addPageChangeListener(new AppBarOffsetListener(this));
        //初始化主题
        onThemeChanged();
        setCanUseDrawingCache(false);

        //禁用滑动手势
        setEnableSwipeGesture(false);
        //开启左边缘侧滑
        setEnableEdgeSlide(true);

        // The stat switch is on a shared singleton, so the most recently constructed window sets
        // it for all.
        ImagePickerStat.INSTANCE.setEnabled(pickerConfig.isStatEnabled());
    }

    /**
     * Shows a toast and stops on an empty selection. Otherwise a true validate result removes the
     * window after 200 ms on the UI thread, while a false or missing validator pops the window
     * only when needPop is set. Example: needPop false and validate false leaves the window open.
     */
    private void doFinishImport(boolean needPop) {
        if (CollectionUtils.isEmpty(selectedFiles)) {
            ToastManager.getInstance().showToast("暂未选择图片", Toast.LENGTH_SHORT);
            return;
        }
        boolean isRemoveWindow = listener != null && listener.validate(selectedFiles);
        AiLog.log("MellaZoImagePickerWindow", "image picker window: " + MellaZoImagePickerWindow.this.hashCode() + ", " + "doFinishImport isRemoveWindow: " + isRemoveWindow + ", pop: " + needPop);
        if (isRemoveWindow) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    uiCallbacks.removeWindow(MellaZoImagePickerWindow.this, true);
                }
            }, 200);
        } else if (needPop) {
            uiCallbacks.popWindow(true);
        }
    }

    /**
     * Only the first preselected path matters. The method stops when the options are null, the
     * list is empty, the path is empty or StringCrypto reports it as encrypted, and it acts only
     * when the media page is the local mixed-media container.
     */
    private void selectLocalMediaTab() {
        if (pickerConfig == null) {
            return;
        }
        List<String> preSelectedFiles = pickerConfig.getPreSelectedPaths();
        if (preSelectedFiles == null || preSelectedFiles.isEmpty()) {
            return;
        }
        String path = preSelectedFiles.get(0);
        if (TextUtils.isEmpty(path) || StringCrypto.isEncrypted(path)) {
            return;
        }
        if (mediaContainer instanceof MellaZoImagePickerTabLocalMixMediaContainer) {
            // Looks through every tab for the local mixed-media page and switches to it.
            for (int i = 0; i < tabs.size(); i++) {
                ImagePagerAdapter.PageItem page = tabs.get(i);
                if (page != null && page.view instanceof MellaZoImagePickerTabLocalMixMediaContainer) {
                    // Unlocks tab clicks and paging first, because a non-empty selection may have
                    // locked them and would block the switch.
                    tabLayout.setTabClickable(true);
                    viewPager.setPagingEnabled(true);
                    setTabIndex(i);
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-applies the locks 50 ms after the switch, according to the
                            // current selection.
                            refreshBottomState(MellaZoImagePickerWindow.this);
                        }
                    }, 50);
                }
            }
        }
    }

    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuShow() {
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object customData) {
        }

        // Ignores other windows. It passes the raw state to the media and history containers, then
        // acts on specific state codes.
        @Override
        public void onWindowStateChange(AbsWindow window, byte nextState) {
            if (window != MellaZoImagePickerWindow.this) {
                return;
            }
            if (mediaContainer != null) {
                mediaContainer.setMediaType(nextState);
            }
            if (historyContainer != null) {
                historyContainer.setMediaType(nextState);
            }

            switch (nextState) {
                // State 13 destroys the Flutter view and, when a detach callback is set, notifies
                // its controller that this window detached.
                case 13:
                    if (flutterContainer != null) {
                        flutterContainer.destroyFlutterView();
                    }
                    if (detachCallback != null) {
                        MellaZoImagePickerController.handleWindowDetach(((ControllerDetachCallback) detachCallback).controller, window);
                    }
                    break;
                // States 16 and 11 pause the Flutter view, and 17 and 8 resume it, but only while
                // the pager is at index 1.
                case 16:
                case 11:
                    if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
                        flutterContainer.pauseFlutterView();
                    }
                    break;
                case 17:
                case 8:
                    if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
                        flutterContainer.resumeFlutterView();
                    }
                    break;
                // State 12 reports a show event for the current page when it is the media page or
                // the sample page; the bounds check guards an index past the tab list.
                case 12:
                    int index = viewPager.getCurrentItem();
                    if (index < tabs.size()) {
                        ImagePagerAdapter.PageItem page = tabs.get(index);
                        if (page != null) {
                            if (page.view == mediaContainer) {
                                ImagePickerStat.INSTANCE.reportLocalAlbumShow();
                            } else if (page.view == sampleTab) {
                                ImagePickerStat.INSTANCE.reportSampleShow();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            ResourceUtil.tintDrawable(ResourceUtil.getDrawable(R.drawable.as_detail_activity_entry_icon_16), Color.WHITE);
            if (uiCallbacks != null) {
                uiCallbacks.popWindow(immediately);
            }
        }

        @Override
        public View onGetViewBehind(View currentWindow) {
            // Only AbsWindow instances have a window behind them; anything else yields null.
            if (currentWindow instanceof AbsWindow && uiCallbacks != null) {
                return uiCallbacks.getWindowBehind((AbsWindow) currentWindow);
            }
            return null;
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Back is consumed on key-up only, where it triggers an immediate exit. Key-down and
            // other keys return false and are not consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void popBackgroundWindow(AbsWindow popWindow) {
        }
    };

    /**
     * True when any selected item is a video or a special-effect template. Example: an image and a
     * video yields true; only images yields false.
     */
    public boolean isSelectVideo() {
        if (selectedFiles.isEmpty()) {
            return false;
        }
        for (ImagePickItem data : selectedFiles) {
            if (data != null && ("video".equals(data.fileType) || data.isSpecialEffectTemplate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only the "selected" and "unselected" actions; any other action skips straight to
     * updateBottomState. The item list is read from json.data.data.
     */
    static void updateSelectFileDataList(MellaZoImagePickerWindow window, JSONObject json) {
        String action = json.optString("action");
        boolean isSelect = "selected".equals(action);

        if (isSelect || "unselected".equals(action)) {
            //保存旧的列表
            List<ImagePickItem> oldList = window.selectedFiles != null ? new ArrayList<>(window.selectedFiles) : new ArrayList<>();
            //新的列表
            List<ImagePickItem> newList = new ArrayList<>();

            // An exception ends parsing, and the items parsed so far become the selection; a
            // missing or empty array gives an empty selection.
            try {
                JSONObject data = json.optJSONObject("data");
                JSONArray array = data.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        ImagePickItem item = new ImagePickItem();
                        // Each item is marked "local". Absent keys fall back to the opt defaults:
                        // empty string, 0 or false.
                        item.type = "local";
                        item.path = obj.optString("file_path");
                        item.name = obj.optString("file_name");
                        item.size = obj.optLong("size");
                        item.fileType = obj.optString("file_type");
                        item.dataSource = obj.optString("data_source");
                        obj.optString("image_cache_id");
                        item.mediaId = obj.optInt("file_media_id");
                        item.duration = obj.optLong("file_duration");
                        item.thumbnail = obj.optString("file_thumbnail");
                        item.templateId = obj.optString("file_template_id");
                        item.resourceId = obj.optString("file_resource_id");
                        item.scene = obj.optString("file_scene");
                        item.pagInfo = obj.optString("file_pag_info");
                        item.ratio = obj.optString("ratio");
                        item.isPrivate = obj.optBoolean("file_private", false);
                        item.prompt = obj.optString("file_prompt");
                        item.recordId = obj.optString("file_record_id");
                        item.width = obj.optInt("width");
                        item.height = obj.optInt("height");
                        // The selected flag is taken from the file_has_ref_images key.
                        item.selected = obj.optBoolean("file_has_ref_images", false);
                        newList.add(item);
                    }
                }
            } catch (Exception e) {
            }
            // Replaces the selection wholesale with the parsed list.
            window.selectedFiles = newList;
            AiLog.log("MellaZoImagePickerWindow", "image picker window: " + window.hashCode() + ", updateSelectFileDataList json: " + json + ", list: " + window.selectedFiles.size());
            if (window.pickerConfig != null) {
                // The count badge is updated only when more than one item may be picked, and a
                // video in the selection caps it at 1. Example: a limit of 9 with one video
                // selected calls updateCount with 1 and 1.
                int maxSelect = window.pickerConfig.getMaxSelectCount();
                if (maxSelect > 1) {
                    if (!window.isSelectVideo()) {
                        maxSelect = window.pickerConfig.getMaxSelectCount();
                    } else {
                        maxSelect = 1;
                    }
                    if (window.bottomButton != null) {
                        window.bottomButton.updateCount(window.pickerConfig, window.selectedFiles.size(), maxSelect);
                    }
                }
            }

            // On "selected", reports the size of each path missing from the old snapshot. Example:
            // old [a] and new [a, b] reports b's size once.
            if (isSelect && !window.selectedFiles.isEmpty()) {
                ArrayList<String> old = new ArrayList<>();
                for (ImagePickItem item : oldList) {
                    old.add(item.path);
                }
                //查找新增项大小
                for (ImagePickItem item : window.selectedFiles) {
                    if (!old.contains(item.path)) {
                        ImagePickerStat.INSTANCE.reportLocalPictureClick(item.size);
                    }
                }
            }
        }
        window.updateBottomState();
    }

    /**
     * An empty selection unlocks tab clicks and paging and hides the bottom action. A non-empty
     * one locks both, so the user cannot change page mid-selection, and shows the plain button or,
     * on the credit path, the bottom container.
     */
    private void updateBottomState() {
        boolean isEmpty = CollectionUtils.isEmpty(selectedFiles);
        tabLayout.setTabClickable(isEmpty);
        viewPager.setPagingEnabled(isEmpty);
        if (bottomButton != null) {
            bottomButton.setVisibility(isEmpty ? GONE : VISIBLE);
        } else if (bottomContainer != null) {
            bottomContainer.setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }

    /**
     * 标题区域左侧按钮
     *
     * @param titleBar TitleBar
     * @param view     View
     * @param menuItem LeftMenuItem
     */
    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem menuItem) {
        // The back arrow goes through the same exit path as the back key, popping immediately.
        getUICallbacks().onWindowExitEvent(true);
    }

    /**
     * 标题区域右侧按钮
     *
     * @param titleBar TitleBar
     * @param view     View
     * @param menuItem RightMenuItem
     */
    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem menuItem) {
    }

    public boolean hasSampleTab() {
        return sampleTab != null;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Destroys the Flutter view only when the pager is at index 1 at destroy time.
     */
    @Override
    public void onDestroy() {
        if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
            flutterContainer.destroyFlutterView();
        }
    }

    /**
     * Handles only image-choose notifications whose payload is a JSONObject, then always refreshes
     * the bottom state.
     */
    public void onNotification(int type, Message message) {
        if (type != NotificationDef.N_THEME_CHANGE && type == NotificationDef.N_JSAPI_AI_ON_IMAGE_CHOOSE
                && message.obj instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) message.obj;
            String action = jSONObject.optString("action");
            JSONObject data = jSONObject.optJSONObject("data");
            if ("selected".equals(action) && data != null) {
                ImagePickItem item = new ImagePickItem();
                // A "selected" notification builds a cloud item from the data fields and makes it
                // the only selected item, replacing any earlier selection.
                item.type = "cloud_alvania";
                item.path = data.optString("url");
                item.thumbnail = data.optString("thumbnail");
                item.format = data.optString("data_format");
                item.dataSource = data.optString("data_source");
                item.name = data.optString("file_name");
                item.width = data.optInt("image_width");
                item.height = data.optInt("image_height");
                item.fid = data.optString("fid");

                selectedFiles = new ArrayList<>();
                selectedFiles.add(item);
                AiLog.log("MellaZoImagePickerWindow", "image picker window: " + MellaZoImagePickerWindow.this.hashCode() + ", onNotification json: " + jSONObject + ", select list: " + selectedFiles.size());
            } else if ("unselected".equals(action)) {
                // "unselected" clears the current list in place.
                selectedFiles.clear();
                AiLog.log("MellaZoImagePickerWindow", "image picker window: " + MellaZoImagePickerWindow.this.hashCode() + ", onNotification json: " + jSONObject + ", clear");
            }
            updateBottomState();
        }
    }

    @Override
    public void onPause() {
        // Pauses the Flutter view only while the pager is at index 1.
        if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
            flutterContainer.pauseFlutterView();
        }
    }

    @Override
    public void onResume() {
        // Resumes the Flutter view only while the pager is at index 1.
        if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
            flutterContainer.resumeFlutterView();
        }
    }

    @Override
    public void onStart() {
        // Resumes the Flutter view only while the pager is at index 1, as onResume does.
        if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
            flutterContainer.resumeFlutterView();
        }
    }

    @Override
    public void onStop() {
        // Pauses the Flutter view only while the pager is at index 1, as onPause does.
        if (viewPager.getCurrentItem() == 1 && flutterContainer != null) {
            flutterContainer.pauseFlutterView();
        }
    }

    /**
     * 状态栏区域自定义
     *
     * @param statusBarController StatusBarParam
     */
    @Override
    public void changeStatusBarTheme(StatusBarParam statusBarController) {
        // Unlocks the status bar color and sets it from the options before the base class applies
        // it.
        if (statusBarController != null) {
            statusBarController.setColorLocked(false);
            statusBarController.setColor(pickerConfig.getStatusBarColor());
        }
        super.changeStatusBarTheme(statusBarController);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Title, tab and background colors are fixed constants or come from the options, so they
        // do not follow the app theme; only the bottom container uses a named color resource.
        mTitleBar.setBackIcon(ResourceUtil.getTintedDrawable("back.svg", 0xFF222222));
        mTitleBar.onThemeChanged();
        mTitleBar.getBarLayout().setBackgroundColor(pickerConfig.getStatusBarColor());
        mTitleBar.getBarContent().setBackgroundColor(Color.WHITE);
        mTitleBar.getTitleView().setTextColor(0xFF222222);
        // The null checks let this run before the pager, tabs or bottom views exist.
        if (viewPager != null) {
            viewPager.setBackgroundColor(pickerConfig.getPageBgColor());
        }
        if (tabLayout != null) {
            int selectedTextColor = 0xFF222222;
            int unselectedTextColor = 0xFF999999;
            tabLayout.applyTabTextColors(unselectedTextColor, selectedTextColor);
        }
        if (bottomButton != null) {
            bottomButton.setBgColor(pickerConfig.getButtonBgColor());
            bottomButton.applyTheme();
        }
        if (bottomContainer != null) {
            // The bottom container gets 12 dp radii on the first two corners and 0 on the last
            // two.
            bottomContainer.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(12.0F), 0, 0, ResourceUtil.getColor("OnPage_Bg_White")));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 pauses the Flutter view. Page 1 resumes it and asks a local mixed-media container
        // for permission and loading. Higher pages trigger nothing here.
        if (position == 0) {
            if (flutterContainer != null) {
                flutterContainer.pauseFlutterView();
            }
        } else if (position == 1) {
            if (flutterContainer != null) {
                flutterContainer.resumeFlutterView();
            }
            if (mediaContainer instanceof MellaZoImagePickerTabLocalMixMediaContainer) {
                ((MellaZoImagePickerTabLocalMixMediaContainer) mediaContainer).requestPermissionAndLoad();
            }
        }
    }

    /**
     * Static bridges that let the listener objects call private instance methods.
     */
    static void refreshBottomState(MellaZoImagePickerWindow window) {
        window.updateBottomState();
    }

    static void doFinishImport(MellaZoImagePickerWindow window, boolean paramBoolean) {
        window.doFinishImport(paramBoolean);
    }

    static void startImport(MellaZoImagePickerWindow window) {
        // Shows a toast on an empty selection. Otherwise it dismisses any loading dialog, shows a
        // new one labelled as importing, and gives the uploader the live selection list.
        if (CollectionUtils.isEmpty(window.selectedFiles)) {
            ToastManager.getInstance().showToast("暂未选择图片", Toast.LENGTH_SHORT);
            return;
        }
        LoadingDialog.Companion loadingFactory = LoadingDialog.Companion;
        loadingFactory.obtain(window.getContext()).dismissOnMainThread();
        loadingFactory.obtain(window.getContext()).show(window.getContext(), "导入中");
        window.uploader.setPickImageList(window.selectedFiles);
    }

    /**
     * Opens the card panel from the cloud config's card data; without a cloud config it does
     * nothing.
     */
    static void showCardPanel(MellaZoImagePickerWindow window) {
        AiTemplateSelectParams params = window.cloudConfig;
        if (params != null) {
            AiPanelController.show(AiPanelController.create(params.getCardData()));
        }
    }

    /**
     * Static accessors return the window's live fields, not copies.
     */
    static MellaZoImagePickerSampleTab getSampleTab(MellaZoImagePickerWindow window) {
        return window.sampleTab;
    }

    static AiTemplateSelectParams getCloudConfig(MellaZoImagePickerWindow window) {
        return window.cloudConfig;
    }

    static ProViewPager getViewPager(MellaZoImagePickerWindow window) {
        return window.viewPager;
    }

    static WindowManager2 getWindowManager(MellaZoImagePickerWindow window) {
        return window.uiCallbacks;
    }

    static void setDetailGenerator(MellaZoImagePickerWindow window, ASDetailGenerator generator) {
        window.detailGenerator = generator;
    }

    static ArrayList<ImagePagerAdapter.PageItem> getTabs(MellaZoImagePickerWindow window) {
        return window.tabs;
    }

    static ASDetailGenerator getDetailGenerator(MellaZoImagePickerWindow window) {
        return window.detailGenerator;
    }

    static ImageUploadManager getUploader(MellaZoImagePickerWindow window) {
        return window.uploader;
    }

    static MellaZoImagePickerTabCreateHistoryContainer getHistoryContainer(MellaZoImagePickerWindow window) {
        return window.historyContainer;
    }

    static DetachCallback getDetachCallback(MellaZoImagePickerWindow window) {
        return window.detachCallback;
    }

    static MellaZoImagePickerTabFlutterContainer getFlutterContainer(MellaZoImagePickerWindow window) {
        return window.flutterContainer;
    }

    static AbsMellaZoImagePickerContainer getMediaContainer(MellaZoImagePickerWindow window) {
        return window.mediaContainer;
    }

    static ImagePickerOptions getPickerConfig(MellaZoImagePickerWindow window) {
        return window.pickerConfig;
    }

    static List<ImagePickItem> getSelectedFiles(MellaZoImagePickerWindow window) {
        return window.selectedFiles;
    }

    /**
     * Changing the pager item triggers the page-change listeners, including onPageSelected.
     */
    public void setTabIndex(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setDetachCallback(DetachCallback detachCallback) {
        this.detachCallback = detachCallback;
    }

    /**
     * Empty marker type; window state 13 casts it to ControllerDetachCallback.
     */
    public interface DetachCallback {

    }

    /**
     * Sets the validator consulted by doFinishImport.
     */
    public void setListener(SelectionValidator listener) {
        this.listener = listener;
    }
}
