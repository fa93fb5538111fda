/*
 * Builds the bottom action bar of the camera screen: a vertical LinearLayout with a bottom padding
 * that holds one full-size FrameLayout, ActionLayout, which places every button by gravity and
 * margins around a centred shutter. All state comes from view models in the shared ChatContext2
 * store. The bar observes their values with observeForever and sends clicks back to them through
 * post or emit. Whenever tab, back, edit-readiness or entry flags change, updateBelmeViaVisibility
 * and updateLeftItemVisibility recompute the left-side items, and both end in relayoutLeftItems,
 * which fixes their left margins. refreshLayoutParams does the same for the right side.
 * fillLayoutMetrics reports measured sizes into a map after layout.
 */
package com.alrivik.feature.study.home.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.meltabex.homepage.HomePageParams;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.home.view.PopTipsHelper;
import com.alrivik.feature.study.main.DialogDismissTask;
import com.alrivik.feature.study.main.camera.widget.TakePhotoAnimationButton;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.cyretra.CyreTraResponseParser;
import com.alrivik.feature.study.main.cyretra.CyreTraState;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.view.SplitMenuThumbnailView;
import com.alrivik.feature.study.main.tab.view.CaptureCallback;
import com.alrivik.feature.study.main.tab.view.ThumbnailMenuView;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cameraparams.ConfigKeys;
import dimen.DimenUtils;

import java.util.Map;
import java.util.UUID;

import cameramodel.CameraEventModule;
import app.camera.viewmodel.ChatContext2;
import cameramodule.CameraSettingsModule;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ScanTabModel;
import app.camera.viewmodel.BottomMenuPresenter;

import listener.SafeClickListener;

import messagecode.MessageCodes;

import studystat.AccountLoadCallback;

import syneto.StoreBundle;

import cameratab.CameraTabHelper;

import message.MessageCenter;

import logging.Logger2;

/**
 * 摄像机模式的底部菜单栏
 */
@SuppressLint("ViewConstructor")
public class HomeCameraMenuView extends LinearLayout implements CaptureCallback {
    /**
     * Both values come from View.generateViewId but are applied only as tags: albumViewId on
     * albumItem and recentScanViewId on recentScanItem. Because they are public and static, a tag
     * lookup can find those two items without a reference to this view.
     */
    public static final int albumViewId = View.generateViewId();
    public static final int recentScanViewId = View.generateViewId();

    /**
     * This is the single source for every view model the bar reads or writes, and it also supplies
     * the camera config and page params read by getTakeMoreEntryTabId and isPureChatMode.
     */
    private final ChatContext2 viewModelStore;
    /**
     * Starts the import from the belmeVia item with the policy resolved at click time.
     * onDetachedFromWindow cancels any import it has running.
     */
    private final BelmeViaController cameraMenuController;

    /**
     * Created in the constructor and never replaced. The sub-tab and PDF observers reach the
     * shutter, the cyreTra button and refreshLayoutParams through it.
     */
    private ActionLayout actionLayout;
    private BottomMenuVModel menuViewModel;

    /**
     * Every ActionItem is passed through attach, and the returned item is the one kept. The
     * thumbnail view is handed to detachView and detachThumbnail before it is removed.
     */
    private BottomMenuPresenter thumbnailManager;

    //唯一ID
    private final String instanceId = UUID.randomUUID().toString();

    public HomeCameraMenuView(Context context, @NonNull ChatContext2 viewModelStore) {
        super(context);
        setOrientation(VERTICAL);
        // The 9 dp bottom padding is what fillLayoutMetrics reports as BOTTOM_MENU_PADDING_BOTTOM.
        setPadding(0, 0, 0, DimenUtils.dp(9.0F));
        setClipToPadding(false);
        // Clipping is turned off here and in ActionLayout so children, such as the cyreTra button
        // scaled on touch, may draw past their parent's bounds and into the padding.
        setClipChildren(false);
        // These two checks state the constructor's preconditions: a non-null store, and a
        // ScanTabModel whose tab config already holds a value. ActionLayout later calls
        // config.getTabs() with no null test of config.
        Logger2.check(viewModelStore != null);
        Logger2.check(viewModelStore.getViewModel(ScanTabModel.class).getTabConfig().getValue() != null);

        this.viewModelStore = viewModelStore;
        cameraMenuController = new BelmeViaController(viewModelStore);
        menuViewModel = viewModelStore.getViewModel(BottomMenuVModel.class);
        thumbnailManager = viewModelStore.getViewModel(BottomMenuPresenter.class);
        actionLayout = new ActionLayout(context);
        addView(actionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On the RARE_WORD sub-tab the round shutter is swapped for the cyreTra button, and every
        // other tab swaps it back. A null tab id returns early, so both buttons keep whatever
        // visibility they had.
        viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().observeForever(cameraSubTabID -> {
            if (cameraSubTabID == null) {
                return;
            }
            if (cameraSubTabID == CameraSubTabID.RARE_WORD) {
                actionLayout.takePhotoButton.setVisibility(GONE);
                actionLayout.cyreTraButton.setVisibility(VISIBLE);
            } else {
                actionLayout.takePhotoButton.setVisibility(VISIBLE);
                actionLayout.cyreTraButton.setVisibility(GONE);
            }
        });
        // The emitted value is ignored apart from its null check. refreshLayoutParams reads
        // getShowPdfImport itself and places and shows the PDF, floating-search, switch-camera and
        // album items from it.
        viewModelStore.getViewModel(BottomMenuVModel.class).getShowPdfImport().observeForever(aBoolean -> {
            if (aBoolean == null) {
                return;
            }
            actionLayout.refreshLayoutParams();
        });
        setClipChildren(false);

        // 0x99000000 is black at alpha 0x99, roughly 60 percent opaque. It stays until
        // getBackgroundColor emits a color, and each later emission replaces it.
        setBackgroundColor(0x99000000);
        menuViewModel.getBackgroundColor().observeForever(color -> {
            setBackgroundColor(color);
        });
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * The import is cancelled before the superclass detaches, so an import started from the
     * belmeVia item does not keep running once the bar has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        cameraMenuController.cancelImport();
        super.onDetachedFromWindow();
    }

    /**
     * The map must hold MIN_BOTTOM_HEIGHT. Map.get returns null for a missing key, and intValue on
     * null throws. A value of 1 sizes the shutter to dd48 on both axes, and any other value sizes
     * it to dd64, the size it is created with. The existing layout params are changed in place.
     */
    public void applyMenuSize(Map<Object, Integer> context) {
        if (context.get("MIN_BOTTOM_HEIGHT").intValue() == 1) {
            int newSize = getResources().getDimensionPixelSize(R.dimen.dd48);
            actionLayout.takePhotoButton.getLayoutParams().width = newSize;
            actionLayout.takePhotoButton.getLayoutParams().height = newSize;
        } else {
            int newSize = getResources().getDimensionPixelSize(R.dimen.dd64);
            actionLayout.takePhotoButton.getLayoutParams().width = newSize;
            actionLayout.takePhotoButton.getLayoutParams().height = newSize;
        }
    }

    /**
     * Call this only after a layout pass. Every value comes from measured sizes or positions,
     * which are all zero before the first layout. The right-button margin is actionLayout's right
     * edge minus albumItem's right edge. For example, with actionLayout at 0..1080 and albumItem
     * ending at 980, the margin is 100 px.
     */
    @Override
    public void fillLayoutMetrics(Map<Object, Integer> context) {
        int bottomRightButtonHeight = actionLayout.albumItem.getMeasuredHeight();
        int bottomRightButtonWidth = actionLayout.albumItem.getMeasuredWidth();
        int bottomRightButtonMargin = actionLayout.getRight() - actionLayout.albumItem.getRight();

        // This is belmeViaItem when it is visible, otherwise recentScanItem.
        View leftView = actionLayout.getCurrentLeftActionButton();
        // leftView is whichever item getCurrentLeftActionButton picks. If neither candidate is
        // visible this measures recentScanItem while it is INVISIBLE, which keeps its measured
        // size.
        int bottomLeftButtonHeight = leftView.getMeasuredHeight();
        int bottomLeftButtonMargin = leftView.getLeft();
        // This is the distance from the bar's bottom edge up to the left button's top, in this
        // view's coordinates. With a 300 px bar, actionLayout at top 0 and leftView at top 100, it
        // gives 200.
        int tips = getHeight() - (actionLayout.getTop() + leftView.getTop());

        // allToolsItem's left edge relative to actionLayout. Since actionLayout sits at x = 0 with
        // no left padding, it also equals its distance from the bar's left edge.
        int allToolsMargin = actionLayout.allToolsItem.getLeft();
        int allToolsWidth = actionLayout.allToolsItem.getMeasuredWidth();

        context.put("BOTTOM_LEFT_BUTTON_HEIGHT", bottomLeftButtonHeight);
        context.put("BOTTOM_RIGHT_BUTTON_HEIGHT", bottomRightButtonHeight);
        context.put("BOTTOM_MENU_PADDING_BOTTOM", getPaddingBottom());
        // Unlike the other entries, this is a fixed 20 dp and not a measured value.
        context.put("BOTTOM_LEFT_BUTTON_TIPS_MARGIN", DimenUtils.dp(20.0F));
        context.put("BOTTOM_LEFT_BUTTON_WIDTH", leftView.getMeasuredWidth());
        context.put("BOTTOM_RIGHT_BUTTON_WIDTH", bottomRightButtonWidth);
        context.put("BOTTOM_RIGHT_BUTTON_MARGIN", bottomRightButtonMargin);
        context.put("BOTTOM_LEFT_BUTTON_MARGIN", bottomLeftButtonMargin);
        context.put("BOTTOM_LEFT_BUTTON_TOP_FROM_BOTTOM_BAR", tips);
        context.put("BOTTOM_ALL_TOOLS_BUTTON_MARGIN", allToolsMargin);
        context.put("BOTTOM_ALL_TOOLS_BUTTON_WIDTH", allToolsWidth);
    }

    /**
     * Icon of size dd24 centred above a one-line white bold label of height dd16, stacked
     * vertically with a dd06 gap between them. Every button in the bar except the shutter and the
     * cyreTra button is one of these.
     */
    public static class ActionItem extends LinearLayout {
        private ImageView imageView;
        private TextView textView;

        public ActionItem(Context context) {
            super(context);
            imageView = new ImageView(context);
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dd24),
                    context.getResources().getDimensionPixelSize(R.dimen.dd24));
            setOrientation(LinearLayout.VERTICAL);
            imageViewLayoutParams.gravity = Gravity.CENTER;
            addView(imageView, imageViewLayoutParams);
            textView = new TextView(context);
            // The size is given in pixels because getDimensionPixelSize has already converted the
            // resource. Passing it in sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.dd11));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.getResources().getDimensionPixelSize(R.dimen.dd16));
            textView.setTextColor(Color.WHITE);
            // A minimum of five ems keeps short labels, and the whole item, at least that wide, so
            // items with different text stay close in width.
            textView.setMinEms(5);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textViewLayoutParams.gravity = Gravity.CENTER;
            textViewLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dd06);
            addView(textView, textViewLayoutParams);
        }

        public void setImageDrawable(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }

        public void setImageResource(int id) {
            imageView.setImageResource(id);
        }

        /**
         * Only the icon is tinted. The label colour is set separately through setBottomTextColor.
         */
        public void setColorFilter(int color) {
            imageView.setColorFilter(color);
        }

        public void setBottomText(String text) {
            textView.setText(text);
        }

        public void setBottomTextColor(int color) {
            textView.setTextColor(color);
        }
    }

    /**
     * The children overlap in a FrameLayout, so an item's horizontal place comes only from its
     * gravity and margin. Left-side items use a 20 dp slot and an 80 dp slot, or a single dd40
     * slot. Right-side items use an 80 dp or 40 dp slot beside albumItem. Children draw in the
     * order they are added, so the cyreTra button, added last, lies on top.
     */
    public class ActionLayout extends FrameLayout {

        /**
         * Null until applyThumbnailStyle receives SPLIT. It goes back to null whenever a different
         * style replaces it.
         */
        private ThumbnailMenuView thumbnailView;
        private final ActionItem recentScanItem;
        private final ActionItem belmeViaItem;
        private ActionItem allToolsItem;
        private ActionItem albumItem;
        private final ActionItem pdfImportItem;
        private ActionItem backItem;
        /**
         * 悬浮窗搜题
         */
        private final ActionItem floatingSearchItem;
        private final ActionItem switchCameraItem;
        private TakePhotoAnimationButton takePhotoButton;
        private Button cyreTraButton;
        /**
         * Loaded once and reused when a tab change restores the recent-scan icon, so the asset is
         * not decoded again on each switch.
         */
        private Drawable cameraIconDrawable;

        /**
         * The two backgrounds differ only in stroke colour, white when idle and grey when pressed.
         * The cyreTra touch listener swaps them on down and up.
         */
        private GradientDrawable normalBackground;
        private GradientDrawable pressedBackground;

        @SuppressLint("ClickableViewAccessibility")
        public ActionLayout(Context context) {
            super(context);
            setClipChildren(false);
            cameraIconDrawable = ResourceUtil.getAssetDrawable("home_icon_camera_asset.png");
            recentScanItem = thumbnailManager.attach(new ActionItem(context));
            recentScanItem.setImageDrawable(cameraIconDrawable);
            recentScanItem.setBottomText("\u6700\u8fd1\u626b\u63cf");
            recentScanItem.setTag(recentScanViewId);
            // The current sub-tab picks the target. Study tabs post getStudyHistoryClick. AI tabs
            // post getAiHistoryClick and also emit the history-opened event. Every other tab sends
            // SHOW_HOMEPAGE with page main and no animation, then posts getRecentScanClick. The
            // click stat is sent in all three cases, flagged with whether the account is logged
            // in.
            recentScanItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    boolean isAIOralCorrectList = CameraTabHelper.isStudyTab(viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue());
                    if (isAIOralCorrectList) {
                        menuViewModel.getStudyHistoryClick().post(null);
                    } else if (CameraTabHelper.isAiTab(viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue())) {
                        menuViewModel.getAiHistoryClick().post(null);
                        viewModelStore.getViewModel(CameraEventModule.class).getHistoryOpenedEvent().emit(new Object());
                    } else {
                        HomePageParams homepageParams = new HomePageParams();
                        homepageParams.page = "main";
                        homepageParams.animate = false;
                        MessageCenter.getInstance().sendMessage(MessageCodes.SHOW_HOMEPAGE, 0, 0, homepageParams);
                        menuViewModel.getRecentScanClick().post(null);
                    }
                    StoreBundle.statClick("visual", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED);
                }
            });
            // The 20 dp margin is only the starting value. relayoutLeftItems moves the item to
            // dd40 when it is the only visible left item.
            LayoutParams recentScanLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            recentScanLayoutParams.leftMargin = DimenUtils.dp(20.0F);
            recentScanLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(recentScanItem, recentScanLayoutParams);

            // Shares the left slot with recentScanItem. updateBelmeViaVisibility never shows both
            // at once, and getCurrentLeftActionButton returns whichever one is visible.
            belmeViaItem = thumbnailManager.attach(new ActionItem(context));
            belmeViaItem.setImageResource(R.drawable.sk_qk_capture_import_icon_cloud_alvania);
            belmeViaItem.setBottomText(ResourceUtil.getString(R.string.sk_home_import_cloud_alvania));
            // Starts INVISIBLE and keeps its slot until updateBelmeViaVisibility decides.
            belmeViaItem.setVisibility(INVISIBLE);
            belmeViaItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The policy is resolved again at click time from the current tab, the page's
                    // entry tab, back visibility and edit readiness, because these may have
                    // changed since visibility was last computed. If it no longer allows the
                    // action, the click does nothing and no click stat is sent.
                    SKCaptureBelmeViaPolicy policy = getBelmeViaPolicy();
                    if (!policy.isBelmeVia()) {
                        return;
                    }
                    CloudDriveStat.reportCloudDriveClick(instanceId);
                    cameraMenuController.startImport(policy);
                }
            });
            LayoutParams belmeViaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            belmeViaParams.leftMargin = DimenUtils.dp(20.0F);
            belmeViaParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(belmeViaItem, belmeViaParams);

            // The default 80 dp left margin puts this item just right of a left item at 20 dp.
            // relayoutLeftItems changes it to dd40 when it stands alone.
            allToolsItem = thumbnailManager.attach(new ActionItem(context));
            allToolsItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_icon_camera_alltools.png"));
            allToolsItem.setBottomText("全部工具");
            // The stat is sent first, with the tab, config and default flag as they were before
            // the click. On non-study tabs the click posts getAllToolsClick with a dismiss
            // payload. On study tabs, the first click while getDefaultFlag is true clears the flag
            // and marks the pop tip shown. Every study-tab click then posts getStudyToolsClick.
            allToolsItem.setOnClickListener(v -> {
                CameraSubTabID currentTabId = viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue();
                AccountLoadCallback.statAllToolsClick(currentTabId, viewModelStore.getCameraConfig(), viewModelStore.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue());
                if (!CameraTabHelper.isStudyTab(viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue())) {
                    menuViewModel.getAllToolsClick().post(new DialogDismissTask.Payload());
                } else {
                    // Unboxing the flag here means getDefaultFlag must hold a non-null value
                    // whenever a study tab is current.
                    if (viewModelStore.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue()) {
                        viewModelStore.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(false);
                        PopTipsHelper.INSTANCE.markShown();
                    }
                    menuViewModel.getStudyToolsClick().post(null);
                }
            });
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtils.dp(80.0F);
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(allToolsItem, layoutParams);
            // On every sub-tab change, both labels come from getCmsData for that tab. The icons
            // and getGeneralTabSelected follow the tab group: study tabs and AI tabs set it false,
            // and all other tabs set it true and restore the default icons. It always ends with
            // updateBelmeViaVisibility, because the tab is one input of the belmeVia policy.
            viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().observeForever(new Observer<CameraSubTabID>() {
                @Override
                public void onChanged(CameraSubTabID cameraSubTabID) {
                    StudyItemCmsData cmsData = CameraTabHelper.getCmsData(cameraSubTabID);
                    recentScanItem.setBottomText(cmsData.historyTitle);
                    allToolsItem.setBottomText(cmsData.studyTitle);
                    if (CameraTabHelper.isStudyTab(cameraSubTabID)) {
                        allToolsItem.setImageResource(R.drawable.ic_bottom_bar_study_comunicate);
                        // Within study tabs, the recent-scan icon depends on the tab.
                        // HOMEWORK_CORRECT and ESSAY_CORRECT get one icon, STUDY_ORAL_CALCULATION
                        // another, and the rest get the shared camera icon.
                        if (cameraSubTabID == CameraSubTabID.HOMEWORK_CORRECT ||
                                cameraSubTabID == CameraSubTabID.ESSAY_CORRECT) {
                            recentScanItem.setImageResource(R.drawable.ic_wrong_book);
                        } else if (cameraSubTabID == CameraSubTabID.STUDY_ORAL_CALCULATION) {
                            recentScanItem.setImageResource(R.drawable.ic_kousuan_test);
                        } else {
                            recentScanItem.setImageDrawable(cameraIconDrawable);
                        }
                        viewModelStore.getViewModel(BottomMenuVModel.class).getGeneralTabSelected().setValue(false);
                    } else if (CameraTabHelper.isAiTab(cameraSubTabID)) {
                        // Only AI_VQA changes anything here. It sets its own history icon and
                        // updates getLeftEntryVisible from CameraTabHelper. Other AI tabs keep
                        // whatever icons the previous tab left.
                        if (cameraSubTabID == CameraSubTabID.AI_VQA) {
                            recentScanItem.setImageResource(R.drawable.ic_aivqa_history);
                            viewModelStore.getViewModel(BottomMenuVModel.class).getLeftEntryVisible().setValue(CameraTabHelper.isLeftEntryEnabled());
                            relayoutLeftItems();
                        }
                        viewModelStore.getViewModel(BottomMenuVModel.class).getGeneralTabSelected().setValue(false);
                    } else {
                        allToolsItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_icon_camera_alltools.png"));
                        recentScanItem.setImageDrawable(cameraIconDrawable);
                        viewModelStore.getViewModel(BottomMenuVModel.class).getGeneralTabSelected().setValue(true);
                    }
                    updateBelmeViaVisibility();
                }
            });

            // Starts GONE, but the getBackVisible observer later switches it only between VISIBLE
            // and INVISIBLE. isBackButtonVisible counts only VISIBLE, so both hidden states read
            // as no back button.
            backItem = thumbnailManager.attach(new ActionItem(context));
            backItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_camera_paper_scan_back.png"));
            backItem.setBottomText("返回");
            backItem.setOnClickListener(v -> {
                menuViewModel.getBackClickEvent().emit(null);
            });
            backItem.setVisibility(GONE);
            LayoutParams backItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // dd40 is the single-item left slot. relayoutLeftItems moves the back item to 20 dp
            // when belmeVia is also visible beside it.
            backItemParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            backItemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(backItem, backItemParams);

            takePhotoButton = new TakePhotoAnimationButton(context);
            LayoutParams takePhotoAreaLayoutParams = new LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dd64), context.getResources().getDimensionPixelSize(R.dimen.dd64));
            takePhotoAreaLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // A null or false value greys the shutter with 0xFF5B5B5B and makes it unclickable.
            // Only true makes it white and clickable.
            menuViewModel.getShutterEnabled().observeForever(enable -> {
                if (enable == null || !enable) {
                    takePhotoButton.setColorFilter(0xFF5B5B5B);
                    takePhotoButton.setClickable(false);
                } else {
                    takePhotoButton.setColorFilter(Color.WHITE);
                    takePhotoButton.setClickable(true);
                }
            });
            // Re-enables the shutter after a shot. It is held in a local so the loading observer
            // can cancel it with removeRunnable.
            Runnable resetRunnable = new Runnable() {
                @Override
                public void run() {
                    takePhotoButton.setClickable(true);
                }
            };
            // After emitting the shoot event, the shutter stays unclickable for 500 ms to absorb
            // repeated taps. If the loading flag turns true before then, its observer removes the
            // pending reset, and the button stays disabled until the loading flag turns false.
            takePhotoButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    menuViewModel.getShootEvent().emit(null);
                    takePhotoButton.setClickable(false);
                    ThreadManager.postDelayed(2, resetRunnable, 500L);
                }
            });
            addView(takePhotoButton, takePhotoAreaLayoutParams);
            // The reference comparisons leave a null value with no effect. True disables, greys
            // and animates the shutter. False makes it clickable, white and still again.
            menuViewModel.getLoadingFlag().observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean showWait) {
                    if (showWait == Boolean.TRUE) {
                        ThreadManager.removeRunnable(resetRunnable);
                        takePhotoButton.setClickable(false);
                        takePhotoButton.setColorFilter(0xFF5B5B5B);
                        takePhotoButton.startAnimation();
                    } else if (showWait == Boolean.FALSE) {
                        takePhotoButton.setClickable(true);
                        takePhotoButton.stopAnimation();
                        takePhotoButton.setColorFilter(Color.WHITE);
                    }
                }
            });

            // The ThrottleClickListener interval is 1000 ms, so two taps closer together than that
            // give a single pick-file event. The item starts GONE. refreshLayoutParams shows it
            // only when getShowPdfImport is true, and the study-tool-tab observer hides it again
            // on those tabs.
            pdfImportItem = thumbnailManager.attach(new ActionItem(context));
            ThrottleClickListener pdfClickListener = new ThrottleClickListener(v -> menuViewModel.getPickFileClick().emit(true));
            pdfClickListener.setInterval(1000L);
            pdfImportItem.setOnClickListener(pdfClickListener);
            pdfImportItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_camera_pick_file.png"));
            pdfImportItem.setBottomText("PDF导入");
            pdfImportItem.setVisibility(GONE);
            LayoutParams pdfItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pdfItemParams.rightMargin = DimenUtils.dp(80.0F);
            pdfItemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(pdfImportItem, pdfItemParams);

            // Occupies the same right-side slot as pdfImportItem. refreshLayoutParams gives both
            // the same LayoutParams object, and the study-tool-tab observer never shows both.
            floatingSearchItem = thumbnailManager.attach(new ActionItem(context));
            floatingSearchItem.setBottomText("悬浮窗搜题");
            floatingSearchItem.setVisibility(GONE);
            LayoutParams floatingItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            floatingItemParams.rightMargin = DimenUtils.dp(80.0F);
            floatingItemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(floatingSearchItem, floatingItemParams);
            floatingSearchItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the floating window. It reads the current open state, where null
                    // counts as closed, and posts the opposite to getFloatWindowSwitch. The stat
                    // names the new state, so a closed window reports on. setFunctionEntry(0) runs
                    // only when switching on.
                    boolean isFloatOpen = Boolean.TRUE.equals(viewModelStore.getViewModel(CameraSettingsModule.class).getFloatWindowOpen().getValue());
                    viewModelStore.getViewModel(CameraSettingsModule.class).getFloatWindowSwitch().post(!isFloatOpen);
                    String buttonState = isFloatOpen ? "off" : "on";
                    AnswerStatHelper.reportSwitchChange(buttonState, "bottom");
                    if ("on".equals(buttonState)) {
                        AnswerStatHelper.setFunctionEntry(0);
                    }
                }
            });
            // The icon follows the actual open state, not the last requested switch, so it changes
            // only once getFloatWindowOpen reports the result. Null is ignored.
            viewModelStore
                    .getViewModel(CameraSettingsModule.class).getFloatWindowOpen().observeForever(isFloatOpen -> {
                        if (isFloatOpen == null) {
                            return;
                        }
                        Drawable drawable = isFloatOpen ? ResourceUtil.getDensityDrawable("ic_camera_flow_window_on.png", 320) : ResourceUtil.getDensityDrawable("ic_camera_flow_window.png", 320);
                        floatingSearchItem.setImageDrawable(drawable);
                    });
            // On the four study-tool tabs the floating item shows only if getFloatSearchEnable is
            // exactly true and the page is not in pure chat mode, and pdfImportItem is hidden
            // there. On other tabs only the floating item is hidden, and pdfImportItem's
            // visibility is left alone.
            viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().observeForever(id -> {
                if (isStudyToolTab(id)) {
                    int visibility = (viewModelStore.getViewModel(BottomMenuVModel.class).getFloatSearchEnable().getValue() == Boolean.TRUE
                            && !isPureChatMode()) ? VISIBLE : GONE;
                    floatingSearchItem.setVisibility(visibility);
                    pdfImportItem.setVisibility(GONE);
                } else {
                    floatingSearchItem.setVisibility(GONE);
                }
            });

            // The switch-camera clicks are throttled to one per 1000 ms, with the flip stat sent
            // before the event. The item starts GONE. refreshLayoutParams shows it when
            // getShowSwitchCamera is true and places it in the PDF slot.
            switchCameraItem = thumbnailManager.attach(new ActionItem(context));
            switchCameraItem.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.home_camera_switch_camera_icon));
            ThrottleClickListener switchCameraClickListener = new ThrottleClickListener(v -> {
                CameraStatReporter.reportFlipClick(viewModelStore);
                menuViewModel.getSwitchCameraClick().emit(new DialogDismissTask.Payload());
            });
            switchCameraClickListener.setInterval(1000L);
            switchCameraItem.setOnClickListener(switchCameraClickListener);
            switchCameraItem.setBottomText("翻转镜头");
            LayoutParams switchCameraItemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switchCameraItemLayoutParams.leftMargin = DimenUtils.dp(80.0F);
            switchCameraItemLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            switchCameraItem.setVisibility(GONE);
            addView(switchCameraItem, switchCameraItemLayoutParams);

            albumItem = thumbnailManager.attach(new ActionItem(context));
            albumItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_camera_pick_photo.png"));
            albumItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    menuViewModel.getPickAlbumClick().emit(new DialogDismissTask.Payload());
                }
            });
            albumItem.setBottomText("相册导入");
            albumItem.setTag(albumViewId);
            LayoutParams albumItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // dd40 is the starting right margin. refreshLayoutParams resets it to 20 dp or 40 dp
            // depending on what else sits on the right.
            albumItemParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            albumItemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(albumItem, albumItemParams);
            // One flag enables or disables three items together: album, PDF and belmeVia. Null
            // counts as disabled. Album swaps to a disabled asset. PDF and belmeVia keep their
            // icon but are tinted 0x99000000. All three labels turn #66ffffff, which is white at
            // alpha 0x66.
            menuViewModel.getHasPages().observeForever(pickAlbumEnableState -> {
                if (pickAlbumEnableState != null && pickAlbumEnableState) {
                    albumItem.setClickable(true);
                    albumItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_camera_pick_photo.png"));
                    albumItem.setBottomTextColor(Color.WHITE);
                } else {
                    albumItem.setImageDrawable(ResourceUtil.getAssetDrawable("home_camera_pick_photo_disable.png"));
                    albumItem.setClickable(false);
                    albumItem.setBottomTextColor(Color.parseColor("#66ffffff"));
                }
                if (pickAlbumEnableState != null && pickAlbumEnableState) {
                    pdfImportItem.setClickable(true);
                    pdfImportItem.setColorFilter(Color.WHITE);
                    pdfImportItem.setBottomTextColor(Color.WHITE);
                } else {
                    pdfImportItem.setColorFilter(0x99000000);
                    pdfImportItem.setClickable(false);
                    pdfImportItem.setBottomTextColor(Color.parseColor("#66ffffff"));
                }
                if (pickAlbumEnableState != null && pickAlbumEnableState) {
                    belmeViaItem.setClickable(true);
                    belmeViaItem.setColorFilter(Color.WHITE);
                    belmeViaItem.setBottomTextColor(Color.WHITE);
                } else {
                    belmeViaItem.setColorFilter(0x99000000);
                    belmeViaItem.setClickable(false);
                    belmeViaItem.setBottomTextColor(Color.parseColor("#66ffffff"));
                }
            });
            // Only an explicit false hides the album item, and null shows it. It is hidden as
            // INVISIBLE, not GONE, so it keeps its measured size for fillLayoutMetrics.
            menuViewModel.getAlbumIconFlag().observeForever(enablePickAlbum -> {
                if (enablePickAlbum == Boolean.FALSE) {
                    albumItem.setVisibility(INVISIBLE);
                } else {
                    albumItem.setVisibility(VISIBLE);
                }
            });

            // This pill button replaces the shutter on the RARE_WORD tab. The corner radius is
            // dd23, about half its dd44 height, which makes the ends round.
            cyreTraButton = new Button(context);
            normalBackground = new GradientDrawable();
            normalBackground.setColor(Color.parseColor("#33000000"));
            normalBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dd04), Color.parseColor("#F0FFFFFF"));
            normalBackground.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dd23));

            pressedBackground = new GradientDrawable();
            pressedBackground.setColor(Color.parseColor("#33000000"));
            pressedBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dd04), Color.parseColor("#F09A9A9A"));
            pressedBackground.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dd23));

            cyreTraButton.setBackground(normalBackground);
            cyreTraButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_2354f860));
            cyreTraButton.setTextColor(Color.WHITE);
            cyreTraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dd12));
            // With the switch off the button gets a fixed dd106 by dd44 size. With it on, the
            // width is worked out in a posted runnable as the measured label width plus dd32. For
            // example, a 120 px label with dd32 at 32 px gives 152 px. The height is dd44 in both
            // cases.
            if (!CmsFeatureSwitch.isCyreTraTabUiBugfixEnabled()) {
                LayoutParams buttonParams = new LayoutParams(
                        context.getResources().getDimensionPixelSize(R.dimen.dd106),
                        context.getResources().getDimensionPixelSize(R.dimen.dd44));
                buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                cyreTraButton.setLayoutParams(buttonParams);
            } else {
                cyreTraButton.post(new Runnable() {
                    @Override
                    public void run() {
                        int textWidth = (int) cyreTraButton.getPaint().measureText(cyreTraButton.getText().toString());
                        LayoutParams buttonParams = new LayoutParams(
                                textWidth + context.getResources().getDimensionPixelSize(R.dimen.dd32),
                                context.getResources().getDimensionPixelSize(R.dimen.dd44));
                        buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                        cyreTraButton.setLayoutParams(buttonParams);
                    }
                });
            }

            // While the cyreTra state is null or has status 0, the listener returns at once and
            // leaves the button unstyled. Down shows the pressed look at 0.9 scale and emits
            // status 3. Up or cancel restores the look and reads the state. If it carries data,
            // the listener emits status 6 and sends a search stat. If it is null or its status is
            // not 2, it emits status 2 and sends a request stat. The listener always returns
            // false, so the Button's own touch handling still runs.
            cyreTraButton.setOnTouchListener((v, event) -> {
                if (menuViewModel.getCyreTraState().getValue() == null || menuViewModel.getCyreTraState().getValue().status == 0) {
                    return false;
                }

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    cyreTraButton.setBackground(pressedBackground);
                    cyreTraButton.setScaleX(0.9f);
                    cyreTraButton.setScaleY(0.9f);
                    cyreTraButton.setTextColor(0x67CECECE);
                    cyreTraButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_b6afc1c3));
                    menuViewModel.getCyreTraState().emit(new CyreTraState(3));

                } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                    cyreTraButton.setScaleX(1f);
                    cyreTraButton.setScaleY(1f);
                    cyreTraButton.setTextColor(Color.WHITE);
                    cyreTraButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_2354f860));
                    cyreTraButton.setBackground(normalBackground);
                    CyreTraState cyreTraState = menuViewModel.getCyreTraState().getValue();
                    if (cyreTraState != null && cyreTraState.dataWrapper != null) {
                        menuViewModel.getCyreTraState().emit(new CyreTraState(6));
                        CyreTraResponseParser.CyreTraDataWrapper wrapper = cyreTraState.dataWrapper;
                        AccountLoadCallback.statCyreTraSearch(CameraSubTabID.RARE_WORD, viewModelStore.getCameraConfig(), wrapper.data.data);
                    } else if (cyreTraState == null
                            || cyreTraState.status != 2) {
                        menuViewModel.getCyreTraState().emit(new CyreTraState(2));
                        AccountLoadCallback.statCyreTraRequest(CameraSubTabID.RARE_WORD, viewModelStore.getCameraConfig());
                    }
                }
                return false;
            });
            // Hidden until the sub-tab observer in the outer constructor sees RARE_WORD.
            cyreTraButton.setVisibility(GONE);
            addView(cyreTraButton);
            // This must run after every item above exists. It reads and writes the params and
            // visibility of the PDF, floating-search, switch-camera, album and back items.
            refreshLayoutParams();

            CameraTabConfig config = viewModelStore.getViewModel(ScanTabModel.class).getTabConfig().getValue();
            // With no tab list, or fewer than two tabs, getTabLayoutVisible is forced false. That
            // value is required true for recentScanItem and allToolsItem to show, and it is one of
            // the conditions that can show belmeVia.
            if (config.getTabs() == null || config.getTabs().size() < 2) {
                viewModelStore.getViewModel(BottomMenuVModel.class).getTabLayoutVisible().setValue(false);
            }
            // The emitted value is ignored. Both update methods re-read getTabLayoutVisible and
            // their other inputs themselves.
            viewModelStore.getViewModel(BottomMenuVModel.class).getTabLayoutVisible().observeForever(belmeViaVisibility -> {
                updateBelmeViaVisibility();
                updateLeftItemVisibility();
            });
            // The value is unboxed, so getBackVisible must never emit null. The back item uses
            // INVISIBLE, not GONE, when hidden. Left visibility, left margins and the right-side
            // layout all depend on it, so all three are recomputed.
            viewModelStore.getViewModel(BottomMenuVModel.class).getBackVisible().observeForever(visible -> {
                backItem.setVisibility(visible ? VISIBLE : INVISIBLE);
                updateBelmeViaVisibility();
                updateLeftItemVisibility();
                refreshLayoutParams();
            });
            menuViewModel.getLeftEntryVisible().observeForever(visible -> {
                updateLeftItemVisibility();
            });
            menuViewModel.getHistoryEntryVisible().observeForever(visible -> {
                updateBelmeViaVisibility();
            });
            // Edit readiness feeds computeBelmeViaFlag, so each change re-evaluates the belmeVia
            // and recent-scan items.
            viewModelStore.getViewModel(EditTaskViewModel.class).getReadyState().observeForever(editing -> {
                updateBelmeViaVisibility();
            });
            menuViewModel.getThumbnailStyle().observeForever(this::applyThumbnailStyle);
            // The all-tools show stat is sent only when the menu becomes shown while the left
            // study entry would be visible. showTabs is unboxed, so it must not be null.
            menuViewModel.getMenuShown().observeForever(showTabs -> {
                if (!showTabs || !shouldShowLeftStudyEntry()) {
                    return;
                }
                AccountLoadCallback.statAllToolsShow(
                        viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue(),
                        viewModelStore.getCameraConfig(),
                        viewModelStore.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue()
                );
            });
            viewModelStore.getViewModel(BottomMenuVModel.class).getFloatSearchEnable().observeForever(enableFloatOption -> {
                boolean studyToolTab = isStudyToolTab(viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue());
                floatingSearchItem.setVisibility(viewModelStore.getViewModel(BottomMenuVModel.class).getFloatSearchEnable().getValue() == Boolean.TRUE
                        && studyToolTab && !isPureChatMode() ? VISIBLE : GONE);
                relayoutLeftItems();
            });
            // In pure chat mode the default flag starts false. The all-tools click then never
            // takes the first-click path that marks the pop tip shown, and its stats report false.
            if (isPureChatMode()) {
                viewModelStore.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(false);
            }
        }

        /**
         * If the same style is already in use, only visibility changes: NONE hides the existing
         * view and any other style shows it. Otherwise the old thumbnail is detached from the
         * manager and removed. SPLIT then adds a new 50 by 80 dp view at 40 dp from the right and
         * publishes it through getTabData. Every other style publishes null. For example, going
         * from SPLIT to NONE removes the view and sets getTabData to null.
         */
        public void applyThumbnailStyle(BottomMenuVModel.ThumbnailViewStyle style) {
            if (thumbnailView != null && thumbnailView.getStyle() == style) {
                if (style != BottomMenuVModel.ThumbnailViewStyle.NONE) {
                    thumbnailView.getView().setVisibility(VISIBLE);
                } else {
                    thumbnailView.getView().setVisibility(GONE);
                }
                return;
            }

            // The parent check ensures this layout only detaches and removes a thumbnail view that
            // is its own child.
            if (thumbnailView != null && thumbnailView.getView().getParent() == this) {
                thumbnailManager.detachView(thumbnailView.getView());
                thumbnailManager.detachThumbnail(thumbnailView.getThumbnailView());
                this.removeView(thumbnailView.getView());
                thumbnailView = null;
            }

            if (style == BottomMenuVModel.ThumbnailViewStyle.SPLIT) {
                SplitMenuThumbnailView thumbnailView1 = new SplitMenuThumbnailView(getContext(), menuViewModel, thumbnailManager);
                thumbnailView = thumbnailView1;
                LayoutParams params = new LayoutParams(
                        DimenUtils.dp(50.0F), DimenUtils.dp(80.0F)
                );
                params.rightMargin = DimenUtils.dp(40.0F);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                menuViewModel.getTabData().setValue(thumbnailView1);
                addView(thumbnailView1.getView(), params);
            } else {
                menuViewModel.getTabData().setValue(null);
            }
        }

        /**
         * This has two layouts. When the back item is not visible and the item style is
         * PDF_LEFT_IMAGE_RIGHT, the PDF item moves to the left at 40 dp and albumItem sits 40 dp
         * from the right. Otherwise the PDF item sits 80 dp from the right. albumItem then takes
         * 20 dp if PDF import is shown, the tab is a topic tab or switch camera is shown, and 40
         * dp if none is. For example, back hidden, another style and PDF import shown gives 80 dp
         * and 20 dp.
         */
        public void refreshLayoutParams() {
            FrameLayout.LayoutParams pdfImportLayoutParams = (LayoutParams) pdfImportItem.getLayoutParams();
            FrameLayout.LayoutParams takeMoreLayoutParams = (LayoutParams) albumItem.getLayoutParams();

            // Despite its name, this local holds the getShowPdfImport flag. It decides both the
            // PDF item's visibility and, partly, the album margin.
            boolean showAlbumImport = menuViewModel.getShowPdfImport().getValue() == Boolean.TRUE;
            boolean showSwitchCamera = menuViewModel.getShowSwitchCamera().getValue() == Boolean.TRUE;
            boolean showFileImport = isTopicTab();
            boolean showBackItem = backItem.getVisibility() == VISIBLE;
            boolean showPdfFirst = menuViewModel.getItemStyle().getValue() == BottomMenuVModel.ItemStyle.PDF_LEFT_IMAGE_RIGHT;

            if (!showBackItem && showPdfFirst) {
                pdfImportLayoutParams.leftMargin = DimenUtils.dp(40.0F);
                pdfImportLayoutParams.rightMargin = 0;
                pdfImportLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                takeMoreLayoutParams.rightMargin = DimenUtils.dp(40.0F);
            } else {
                pdfImportLayoutParams.rightMargin = DimenUtils.dp(80.0F);
                pdfImportLayoutParams.leftMargin = 0;
                pdfImportLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                if (showAlbumImport || showFileImport || showSwitchCamera) {
                    takeMoreLayoutParams.rightMargin = DimenUtils.dp(20.0F);
                } else {
                    takeMoreLayoutParams.rightMargin = DimenUtils.dp(40.0F);
                }
            }

            // The PDF, floating-search and switch-camera items all receive the same LayoutParams
            // object. They share one slot, and changing that object in place moves all three.
            pdfImportItem.setLayoutParams(pdfImportLayoutParams);
            floatingSearchItem.setLayoutParams(pdfImportLayoutParams);
            albumItem.setLayoutParams(takeMoreLayoutParams);
            pdfImportItem.setVisibility(showAlbumImport ? VISIBLE : GONE);
            switchCameraItem.setLayoutParams(pdfImportLayoutParams);
            switchCameraItem.setVisibility(showSwitchCamera ? VISIBLE : GONE);

            relayoutLeftItems();
        }

        /**
         * The left study entry shows only when getTabLayoutVisible and getLeftEntryVisible are
         * both exactly true and the back item is not visible. Null counts as false for both flags.
         */
        private boolean shouldShowLeftStudyEntry() {
            boolean showAlbumImport = viewModelStore.getViewModel(BottomMenuVModel.class).getTabLayoutVisible().getValue() == Boolean.TRUE;
            boolean enableKouSuanChuWen = viewModelStore.getViewModel(BottomMenuVModel.class).getLeftEntryVisible().getValue() == Boolean.TRUE;
            return enableKouSuanChuWen && showAlbumImport && !isBackButtonVisible();
        }

        private void updateLeftItemVisibility() {
            boolean leftItemVisible = shouldShowLeftStudyEntry();
            // INVISIBLE rather than GONE keeps the item's measured width for fillLayoutMetrics.
            allToolsItem.setVisibility(leftItemVisible ? VISIBLE : INVISIBLE);
            relayoutLeftItems();
        }

        /**
         * belmeVia shows when the resolved policy allows it and any one of these holds: the tab
         * layout is visible, edit mode can be entered, the tab is paper scan with an asset-add
         * target, or the certificate rule applies with the current back state. recentScanItem
         * needs the policy to disallow belmeVia. The two therefore never show together, and
         * getCurrentLeftActionButton can choose by visibility alone.
         */
        private void updateBelmeViaVisibility() {
            boolean showAlbumImport = viewModelStore.getViewModel(BottomMenuVModel.class).getTabLayoutVisible().getValue() == Boolean.TRUE;
            boolean backButtonVisible = isBackButtonVisible();
            boolean enableKouSuanChuWen = viewModelStore.getViewModel(BottomMenuVModel.class).getHistoryEntryVisible().getValue() == Boolean.TRUE;
            CameraSubTabID currentTabId = getCurrentCameraTab();
            String takeMoreEntryTabId = getTakeMoreEntryTabId();
            boolean canEnterEditMode = computeBelmeViaFlag(currentTabId, takeMoreEntryTabId);
            SKCaptureBelmeViaPolicy policy = BelmeViaPolicies.resolvePolicy(currentTabId, takeMoreEntryTabId, canEnterEditMode);
            boolean paperScanAssetAddScene = isPaperScanAssetAddScene();
            boolean topicContinueScan = BelmeViaPolicies.isCertificateBelmeVia(currentTabId, backButtonVisible);
            boolean isShow = policy.isBelmeVia()
                    && (showAlbumImport || canEnterEditMode || paperScanAssetAddScene || topicContinueScan);
            // The previous visibility is captured before it is overwritten, so the show stat fires
            // only on a change from hidden to visible and not on every recomputation.
            boolean isShowPrevious = belmeViaItem.getVisibility() == VISIBLE;

            belmeViaItem.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            if (isShow && !isShowPrevious) {
                CloudDriveStat.reportCloudDriveShow(instanceId);
            }

            // 最近扫描按钮与云盘导入不同时显示
            boolean isShowRecentItem = !policy.isBelmeVia()
                    && enableKouSuanChuWen && showAlbumImport && !backButtonVisible;
            recentScanItem.setVisibility(isShowRecentItem ? View.VISIBLE : View.INVISIBLE);
            relayoutLeftItems();
        }

        /**
         * Returns true only when edit readiness is exactly true and BelmeViaPolicies allows it for
         * the tab, the entry tab and back visibility. updateBelmeViaVisibility names the result
         * canEnterEditMode.
         */
        private boolean computeBelmeViaFlag(CameraSubTabID currentTabId, String takeMoreEntryTabId) {
            boolean canEnterEditMode = viewModelStore.getViewModel(EditTaskViewModel.class).getReadyState().getValue() == Boolean.TRUE;
            return BelmeViaPolicies.isBelmeViaAllowed(currentTabId, takeMoreEntryTabId, isBackButtonVisible(), canEnterEditMode);
        }

        /**
         * Takes the same inputs as updateBelmeViaVisibility, so a click is judged by the same
         * policy that decided whether the item is shown.
         */
        private SKCaptureBelmeViaPolicy getBelmeViaPolicy() {
            CameraSubTabID currentTabId = getCurrentCameraTab();
            String takeMoreEntryTabId = getTakeMoreEntryTabId();
            return BelmeViaPolicies.resolvePolicy(
                    currentTabId,
                    takeMoreEntryTabId,
                    computeBelmeViaFlag(currentTabId, takeMoreEntryTabId)
            );
        }

        private CameraSubTabID getCurrentCameraTab() {
            return viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue();
        }

        /**
         * When neither item is visible this still returns recentScanItem. Callers that care test
         * its visibility.
         */
        private ActionItem getCurrentLeftActionButton() {
            return belmeViaItem.getVisibility() == VISIBLE ? belmeViaItem : recentScanItem;
        }

        /**
         * Matches the same four tabs as isTopicTab. Calling equals on the constant makes a null
         * current tab return false.
         */
        private boolean isStudyToolTab(CameraSubTabID currentTab) {
            return CameraSubTabID.STUDY_TOPIC.equals(currentTab) ||
                    CameraSubTabID.STUDY_TOPIC_WHOLE.equals(currentTab) ||
                    CameraSubTabID.STUDY_TEXTBOOK_ASSISTANT.equals(currentTab) ||
                    CameraSubTabID.WRONG_QUESTION.equals(currentTab);
        }

        /**
         * The back button takes priority. When it is visible, only the back item and belmeVia
         * move: 20 and 80 dp if both show, otherwise back at dd40, and nothing else is touched.
         * Next comes the paper-scan asset case with the PDF item on the left and belmeVia visible,
         * giving 20 and 80 dp. Otherwise the current left button and allToolsItem share 20 and 80
         * dp, or whichever shows alone goes to dd40. For example, recent scan visible and all
         * tools invisible puts recent scan at dd40.
         */
        private void relayoutLeftItems() {
            if (isBackButtonVisible()) {
                if (backItem.getVisibility() == VISIBLE && belmeViaItem.getVisibility() == VISIBLE) {
                    applyLeftMargin(backItem, DimenUtils.dp(20.0F));
                    applyLeftMargin(belmeViaItem, DimenUtils.dp(80.0F));
                } else {
                    applyLeftMargin(backItem, (int) ResourceUtil.getDimension(R.dimen.dd40));
                }
                return;
            }
            if (isPaperScanAssetAddScene() && isFilePickerButtonVisibleOnLeft() && belmeViaItem.getVisibility() == VISIBLE) {
                applyLeftMargin(belmeViaItem, DimenUtils.dp(20.0F));
                applyLeftMargin(pdfImportItem, DimenUtils.dp(80.0F));
                return;
            }
            ActionItem currentLeftActionButton = getCurrentLeftActionButton();
            if (currentLeftActionButton.getVisibility() == VISIBLE && allToolsItem.getVisibility() == VISIBLE) {
                applyLeftMargin(currentLeftActionButton, DimenUtils.dp(20.0F));
                applyLeftMargin(allToolsItem, DimenUtils.dp(80.0F));
            } else if (currentLeftActionButton.getVisibility() == VISIBLE && allToolsItem.getVisibility() != VISIBLE) {
                applyLeftMargin(currentLeftActionButton, (int) ResourceUtil.getDimension(R.dimen.dd40));
            } else if (currentLeftActionButton.getVisibility() != VISIBLE && allToolsItem.getVisibility() == VISIBLE) {
                applyLeftMargin(allToolsItem, (int) ResourceUtil.getDimension(R.dimen.dd40));
            }
        }

        /**
         * The params are changed in place, and setLayoutParams, which requests a new layout, is
         * skipped when the margin already matches.
         */
        private void applyLeftMargin(ActionItem actionItem, int margin) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionItem.getLayoutParams();
            if (params.leftMargin == margin) {
                return;
            }
            params.leftMargin = margin;
            actionItem.setLayoutParams(params);
        }

        /**
         * The null test covers calls made before backItem is assigned. The sub-tab observer, which
         * reaches relayoutLeftItems, is registered earlier in the constructor.
         */
        private boolean isBackButtonVisible() {
            return backItem != null && backItem.getVisibility() == VISIBLE;
        }

        /**
         * Tests the horizontal gravity bits. Gravity.LEFT is 0x03 and Gravity.RIGHT is 0x05, so
         * RIGHT|CENTER_VERTICAL masked with LEFT gives 0x01, which fails the test. Only the left
         * placement from refreshLayoutParams passes. The null test guards calls that reach this
         * before pdfImportItem is assigned.
         */
        private boolean isFilePickerButtonVisibleOnLeft() {
            if (pdfImportItem == null || pdfImportItem.getVisibility() != VISIBLE) {
                return false;
            }
            LayoutParams params = (LayoutParams) pdfImportItem.getLayoutParams();
            return (params.gravity & Gravity.LEFT) == Gravity.LEFT;
        }

        private boolean isPaperScanAssetAddScene() {
            // True only on PAPER_SCAN when the camera config has a non-null ASSET_ADD_TARGET. In
            // that case belmeVia may show even without the tab layout.
            return getCurrentCameraTab() == CameraSubTabID.PAPER_SCAN && viewModelStore.getCameraConfig().getConfigValue(ConfigKeys.ASSET_ADD_TARGET, null) != null;
        }

        /**
         * Reads the entry-tab id from the page params. Missing params, a missing key or a value
         * that is not a String all give null.
         */
        private String getTakeMoreEntryTabId() {
            Map<String, Object> page = viewModelStore.getParams();
            if (page == null) {
                return null;
            }
            Object value = page.get("key_take_more_entry_tab");
            return value instanceof String ? (String) value : null;
        }

        /**
         * Selects the same four tabs as isStudyToolTab. In refreshLayoutParams these tabs narrow
         * the album's right margin to 20 dp.
         */
        private boolean isTopicTab() {
            CameraSubTabID currentTab = viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue();
            return CameraSubTabID.STUDY_TOPIC.equals(currentTab)
                    || CameraSubTabID.WRONG_QUESTION.equals(currentTab)
                    || CameraSubTabID.STUDY_TOPIC_WHOLE.equals(currentTab)
                    || CameraSubTabID.STUDY_TEXTBOOK_ASSISTANT.equals(currentTab);
        }
    }

    /**
     * Only a Boolean true under key_pure_chat_mode counts. Missing params, a missing key or a
     * value of another type all give false.
     */
    private boolean isPureChatMode() {
        Map<String, Object> page = viewModelStore.getParams();
        return page != null && page.get("key_pure_chat_mode") instanceof Boolean
                && (Boolean) page.get("key_pure_chat_mode");
    }

    private boolean isShowAlbumImport() {
        // A config without the key gives the default, true. The value is unboxed into the boolean
        // result.
        return viewModelStore.getCameraConfig().getConfigValue(ConfigKeys.SHOW_ALBUM_IMPORT, Boolean.TRUE);
    }

    private boolean isShowTakePhoto() {
        return viewModelStore.getCameraConfig().getConfigValue(ConfigKeys.SHOW_TAKE_PHOTO, Boolean.TRUE);
    }

    /**
     * Draws a rounded rectangle over its whole bounds with a translucent white fill (0x33FFFFFF)
     * and a 4 dp white stroke. The corner radius is half the width, so a square view draws as a
     * circle.
     */
    public static class TakeButton extends View {
        private final Paint fillPaint = new Paint();
        /**
         * Holds the same 4 dp as the stroke paint's width, exposed through getStrokeWidth.
         */
        private final int strokeWidth;
        private final RectF rect;
        private final Paint strokePaint;

        public TakeButton(Context context) {
            super(context);
            strokeWidth = DimenUtils.dp(4.0F);
            rect = new RectF();
            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(DimenUtils.dp(4.0F));
            fillPaint.setColor(0x33FFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The radius is recomputed from the measured width on every draw, so the shape follows
            // size changes. The rect is reused to avoid allocating during drawing.
            float radius = getMeasuredWidth() / 2f;
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }

        /**
         * SRC_ATOP applies the colour while keeping each paint's own alpha. The fill therefore
         * stays at alpha 0x33 and the stroke stays opaque. invalidate redraws with the new filter.
         */
        public final void setColorFilter(int color) {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            strokePaint.setColorFilter(new PorterDuffColorFilter(color, mode));
            fillPaint.setColorFilter(new PorterDuffColorFilter(color, mode));
            invalidate();
        }

        /**
         * Returns the RectF instance that onDraw refills. It is empty before the first draw and
         * reflects the size at the last draw.
         */
        public RectF getRect() {
            return rect;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }
    }
}
