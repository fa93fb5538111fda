/*
 * Builds the camera home screen's side settings panel: a collapse header plus a vertical,
 * scrollable list of tool items (directory identify, capture timer, float window, shoot-mode
 * switch, HD, local mode, torch, auto play, settings) and sample cards, each list item added only
 * when a view-model flag or the current sub tab allows it. The constructor runs initViews once; it
 * wires every item to view-model events and LiveData observers bound to the given lifecycle owner,
 * then decides from per-day counters whether the list starts hidden. animateExpand toggles the
 * list by animating its height and alpha, while relayoutChildMargins and refreshLayout keep
 * spacing right as items turn visible or gone. The expanded flag, shared with package-level click
 * listeners through static accessors, is true while the list is hidden. Every visibility change
 * passes through the overridden setVisibility, which drops it when the view is disabled or pinned
 * by setAlwaysShow.
 */
package com.alrivik.feature.study.home.tab;

import cameratab.CameraTabHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import barmargin.BarMarginAware;

import cameraparams.CameraParamKeys;
import cameraparams.ConfigKeys;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;

import stats.CameraStatsReporter;

import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.ai.VqaClickStat;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.privacy.CameraPrivacyHelper;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import prefs.FeatureConfig;

import app.camera.sample.CameraSampleBinder;

import app.camera.sample.CameraSampleRendererFactory;

import web.callback.CameraSampleStats;
import web.callback.SampleVqaHelper;

import app.util.BarHeightUtils;

import util.StringUtils2;

import cameramodule.CameraSettingsModule;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import util.DimenUtil;

/**
 * The view has only this code-built constructor, which needs a chat context and a lifecycle owner,
 * so it cannot be inflated from a layout file.
 */
@SuppressLint("ViewConstructor")
public class HomeCameraSettingView extends FrameLayout implements BarMarginAware {

    /**
     * Fetched once from the chat context; besides camera state it guards show stats through
     * hasExposed and markExposed, keyed by names such as "hd", "switch", "local", "setting" and
     * "sample", so each of those stats is reported at most once per view model.
     */
    private final CameraControlVModel cameraControlVModel;
    private final ChatContext2 chatContext;
    /**
     * Built on the application context; getCameraSampleCmsData asks it for a renderer for the
     * current sub tab to fill the sample cards.
     */
    private final CameraSampleRendererFactory sampleLoader;
    /**
     * Pixel sizes from dp, computed in the constructor before initViews reads them: 24dp icons,
     * 10dp text, 1dp gap under each icon, 16dp between items.
     */
    private final int iconSize;
    private int textSize;
    private int titleTopMargin;
    /**
     * Full list height used as the animation target; animateExpand recomputes it as visible items
     * times 65dp on every toggle.
     */
    private int contentHeight = 0;
    private int itemSpacing;

    /**
     * True while the content list is hidden and the header text shows; doExpandCollapse sets it
     * and animateExpand flips it before its animation starts.
     */
    private boolean expanded;

    /**
     * Stays null in pure chat mode, where no header is built, which is why every use is
     * null-checked.
     */
    private ImageView expandIcon;

    private TextView expandText;

    private LinearLayout contentLayout;

    private ScrollView scrollView;

    /**
     * Assigned only when the HD item is built; the HD observers pass it to updateHdButton.
     */
    private LinearLayout hdLayout;

    /**
     * Supplies the stored flash mode that seeds the torch item, and is handed to click listeners
     * through getLocalModeHelper.
     */
    private final CameraConfig localModeHelper;

    /**
     * Set only when the certificate timer item is built; updateDelayCaptureIcon writes to it.
     */
    private ImageView delayCaptureIcon;

    /**
     * Each is set only when its item is built, so the methods that change their images rely on
     * that item existing.
     */
    private ImageView torchIcon;
    private ImageView autoTtsIcon;

    private final CameraMainViewModel homeViewModel;

    /**
     * When true, setVisibility ignores every call, freezing the current visibility.
     */
    private boolean alwaysShow;

    private LifecycleOwner lifecycleOwner;
    /**
     * Null until setToastModel is called; tips shown before that are dropped.
     */
    private TabToastVModel toastModel;

    public HomeCameraSettingView(@NonNull Context context, ChatContext2 chatContext, LifecycleOwner lifecycleOwner) {
        super(context);
        // Assigned first because initViews, run at the end of this constructor, registers all its
        // observers against this owner.
        this.lifecycleOwner = lifecycleOwner;
        iconSize = DimenUtil.dpToPx(24.0F);
        textSize = DimenUtil.dpToPx(10.0F);
        titleTopMargin = DimenUtil.dpToPx(1.0F);
        itemSpacing = DimenUtil.dpToPx(16.0F);
        this.chatContext = chatContext;
        // Both view models are looked up once and reused by the click handlers and by
        // animateExpand.
        this.homeViewModel = chatContext.getViewModel(CameraMainViewModel.class);
        this.cameraControlVModel = chatContext.getViewModel(CameraControlVModel.class);
        this.localModeHelper = new CameraConfig(getContext());
        sampleLoader = new CameraSampleRendererFactory(context.getApplicationContext(), this.chatContext);
        // The same 20dp top padding is restored by animateExpand and doExpandCollapse whenever the
        // list is hidden.
        int topPadding = DimenUtil.dpToPx(20.0F);
        setPadding(0, topPadding, 0, 0);
        // Runs last, after every field it reads has been assigned.
        initViews();
    }

    // Accessors for the click listeners of this package
    static CameraConfig getLocalModeHelper(HomeCameraSettingView view) {
        return view.localModeHelper;
    }

    /**
     * Note the inverted meaning: true means the content list is currently hidden.
     */
    static boolean isExpanded(HomeCameraSettingView view) {
        return view.expanded;
    }

    static ImageView getExpandIcon(HomeCameraSettingView view) {
        return view.expandIcon;
    }

    static LinearLayout getContentLayout(HomeCameraSettingView view) {
        return view.contentLayout;
    }

    static CameraMainViewModel getHomeViewModel(HomeCameraSettingView view) {
        return view.homeViewModel;
    }

    static TextView getExpandText(HomeCameraSettingView view) {
        return view.expandText;
    }

    static ChatContext2 getChatContext(HomeCameraSettingView view) {
        return view.chatContext;
    }

    /**
     * Lets package listeners toggle the list; the flag only selects which click stat is sent, and
     * the direction comes from the current expanded state.
     */
    static void toggleExpand(HomeCameraSettingView view, boolean isExpand) {
        view.animateExpand(isExpand);
    }

    static void showToast(HomeCameraSettingView view, String tipText) {
        view.showTipToast(tipText);
    }

    /**
     * Call only when the auto play item was built, since autoTtsIcon is assigned nowhere else.
     */
    static void updateAutoTtsIcon(HomeCameraSettingView view, boolean autoPlay) {
        if (autoPlay) {
            view.autoTtsIcon.setImageDrawable(ResourceUtil.getDrawable("icon_camera_setting_play_on.png"));
        } else {
            view.autoTtsIcon.setImageDrawable(ResourceUtil.getDrawable("icon_camera_setting_play.png"));
        }
    }

    /**
     * Toggles the list between hidden and shown; the direction comes from the expanded field,
     * while isExpand only decides whether click stats are sent.
     */
    private void animateExpand(boolean isExpand) {
        // For example four visible items give 4 × 65dp = 260dp; with none visible the height is
        // zero, no animator runs below, and only the flag flips while icon and visibility stay as
        // they were.
        contentHeight = getContentChildCount() * DimenUtil.dpToPx(65.0F);
        final CameraSubTabID type = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
        float startAlpha;
        float endAlpha;
        // Still the old state here: true means the list is about to open, so the header text is
        // hidden, the icon margin reset and, on the AI VQA tab, the tips trigger fired.
        if (expanded){
            if (expandText != null){
                expandText.setAlpha(0);
            }
            setPadding(0, DimenUtil.dpToPx(20.0F), 0, 0);
            if (expandIcon != null){
                LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) expandIcon.getLayoutParams();
                iconLayoutParams.topMargin = 0;
                expandIcon.setLayoutParams(iconLayoutParams);
            }
            if (type == CameraSubTabID.AI_VQA) {
                chatContext.getViewModel(CameraTipsViewModel.class).getTrigger().postEvent(new Object());
            }
        }
        // When a caller asks for stats, opening reports the tools-open click plus any sample show,
        // closing reports the put-away click; AI tabs also record the expand click with the
        // continuous-mode value.
        if (isExpand){
            if (expanded) {
                statShowSettingIfNeeded();
                ThreadManager.post(2, () -> CameraStatReporter.reportToolsOpenClick(chatContext));
            } else {
                ThreadManager.post(2, () -> CameraStatReporter.reportPutAwayClick(chatContext));
            }
            if (CameraTabHelper.isAiTab(type)) {
                VqaClickStat.recordExpandAllClick(type, chatContext.getCameraConfig(), chatContext.getParams(), chatContext.getViewModel(PaperScanViewModel.class).getContinuousMode().getValue());
            }
        }
        // Opening animates 0→1, closing 1→0; the same value scales both height and alpha.
        if (expanded) {
            startAlpha = 0;
            endAlpha = 1;
        } else {
            startAlpha = 1;
            endAlpha = 0;
        }
        // Flipped before the animation so the end listener sees the new state.
        expanded = !expanded;
        final View contentLayout = this.contentLayout;
        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (expandIcon != null) {
                    expandIcon.setImageDrawable(ResourceUtil.getDrawable(expanded ? "icon_expand_down.png" : "icon_expand_up.png"));
                }
                // After closing, the list is made GONE so it takes no space and the header text
                // shows again; after opening it stays VISIBLE.
                if (expanded){
                    if (expandText != null){
                        expandText.setAlpha(1);
                    }
                    HomeCameraSettingView.this.contentLayout.setVisibility(GONE);
                    setPadding(0, DimenUtil.dpToPx(20.0F), 0, 0);
                } else {
                    HomeCameraSettingView.this.contentLayout.setVisibility(VISIBLE);
                }
            }
        };
        if (contentLayout != null && contentHeight != 0) {
            // A hidden list must be visible for the opening animation to be seen.
            if (contentLayout.getVisibility() == GONE) {
                contentLayout.setVisibility(VISIBLE);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(startAlpha, endAlpha);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // At a value of 0.5 with a 260dp target the list is 130dp tall and half
                // transparent.
                contentLayout.getLayoutParams().height = (int) (contentHeight * value);
                contentLayout.setAlpha(value);
                contentLayout.requestLayout();
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(300).start();
            animator.addListener(adapter);
        }
    }

    /**
     * While the list is shown, resets its height to WRAP_CONTENT so items that just turned visible
     * or gone resize it; while hidden the animated or zero height is kept.
     */
    private void refreshLayout() {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams != null && !expanded) {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
    }

    /**
     * Shows the HD item when HD is available, the camera is ready, and either the capture mode is
     * not yet marked ready or it is set to something other than NOT_SET; otherwise hides it.
     */
    private void updateHdButton(ChatContext2 chatContext, View hdButtonView) {
        boolean available = chatContext.getViewModel(CameraMainViewModel.class).getHdAvailable().getValue() == Boolean.TRUE;
        boolean isReady = chatContext.getViewModel(CameraControlVModel.class).getCameraReady().getValue() == Boolean.TRUE;
        CAPTURE_MODE captureMode = chatContext.getViewModel(CameraControlVModel.class).getCaptureMode();
        boolean captureModeReady = chatContext.getViewModel(CameraControlVModel.class).getCaptureModeReady().getValue() == Boolean.TRUE;
        // Example: available, ready, mode-ready true and mode NOT_SET fails the last clause, so
        // the item is hidden.
        if (available && isReady && (!captureModeReady || (captureMode != CAPTURE_MODE.NOT_SET))) {
            // Already visible means nothing changed, so the show stats are not sent again.
            if (hdButtonView.getVisibility() == View.VISIBLE) {
                return;
            }
            // The definition-show stat is sent once per control view model, the HD show stat on
            // every change to visible.
            if (!cameraControlVModel.hasExposed("hd")) {
                ThreadManager.execute(() -> CameraStatReporter.reportShotDefinitionShow(chatContext));
                cameraControlVModel.markExposed("hd");
            }
            hdButtonView.setVisibility(View.VISIBLE);
            relayoutChildMargins();
            refreshLayout();
            ThreadManager.execute(() -> CameraStatsReporter.reportHdShow(chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue(), chatContext.getCameraConfig()));
        } else {
            // Hiding also needs margins redone so the next visible item does not keep a gap above
            // it.
            hdButtonView.setVisibility(View.GONE);
            relayoutChildMargins();
            refreshLayout();
        }
    }

    /**
     * Does nothing until a toast model has been set; the tip goes out as a posted event rather
     * than being shown directly.
     */
    private void showTipToast(String tipText) {
        if (toastModel != null) {
            toastModel.getToastEvent().postEvent(new TipsToastUIData(tipText, 2000));
        }
    }

    /**
     * Sends the sample show stat only when both a sub tab and sample data exist; the data comes
     * from the value getCameraSampleCmsData posted to the tips view model.
     */
    private void statShowSettingIfNeeded() {
        CameraSubTabID subTabID = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
        if (subTabID == null) {
            return;
        }
        CameraSampleCmsData mData = chatContext.getViewModel(CameraTipsViewModel.class).getSampleData().getValue();
        if (mData == null) {
            return;
        }
        ThreadManager.execute(() -> CameraSampleStats.INSTANCE.statShow(chatContext, mData));
    }

    /**
     * Maps a delay of 0, 3 or 6 seconds to its icon at density 320; any other value gives a null
     * drawable, which clears the icon.
     */
    private void updateDelayCaptureIcon(int delaySeconds) {
        final Drawable drawable;
        switch (delaySeconds) {
            case 3:
                drawable = ResourceUtil.getDrawableForDensity("icon_delay_capture_3.png", 320);
                break;
            case 6:
                drawable = ResourceUtil.getDrawableForDensity("icon_delay_capture_6.png", 320);
                break;
            case 0:
                drawable = ResourceUtil.getDrawableForDensity("icon_delay_capture.png", 320);
                break;
            default:
                drawable = null;
                break;
        }
        delayCaptureIcon.setImageDrawable(drawable);
    }

    /**
     * Gives every child after the first visible one a 16dp top gap and all earlier children none;
     * the gap is chosen before the child itself is counted.
     */
    private void relayoutChildMargins() {
        int margin = DimenUtil.dpToPx(16.0F);
        int visibleIndex = 0;
        for (int index = 0; index < contentLayout.getChildCount(); index++) {
            View child = contentLayout.getChildAt(index);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Example: [A gone, B visible, C visible] gives A 0, B 0, C 16dp, so B sits at the top
            // with no gap.
            int topMargin = visibleIndex > 0 ? margin : 0;
            lp.topMargin = topMargin;
            child.setLayoutParams(lp);
            if (child.getVisibility() == View.VISIBLE) {
                visibleIndex += 1;
            }
        }
    }

    /**
     * Called with the result of the flash-mode check, true only for the torch mode.
     */
    private void updateTorchIcon(Boolean torchOn) {
        if (torchOn) {
            torchIcon.setImageDrawable(ResourceUtil.getDrawableForDensity("icon_camera_setting_torch_on.png", 320));
        } else {
            torchIcon.setImageDrawable(ResourceUtil.getDrawableForDensity("icon_camera_setting_torch.png", 320));
        }
    }

    /**
     * Counts children that are not GONE, so INVISIBLE ones still count; this drives both new-item
     * margins and the animated height.
     */
    private int getContentChildCount() {
        int count = 0;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            final View child = contentLayout.getChildAt(i);
            if (child.getVisibility() != GONE) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * In pure chat mode initViews builds no header and the list always starts hidden.
     */
    private boolean isPureChatMode() {
        return chatContext.getBooleanParam("key_pure_chat_mode");
    }

    /**
     * Builds the header, then each tool item in fixed order, then the scroll view and sample
     * cards, and finally picks the starting state; items are added only when their condition holds
     * at build time.
     */
    public void initViews() {
        // Any existing child means the panel is already built, so later calls do nothing.
        if (getChildCount() > 0) {
            return;
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        if (!isPureChatMode()) {
            LinearLayout collapseLayoutView = new LinearLayout(getContext());
            collapseLayoutView.setOrientation(LinearLayout.VERTICAL);
            collapseLayoutView.setGravity(Gravity.CENTER_HORIZONTAL);

            expandIcon = new ImageView(getContext());
            expandIcon.setImageDrawable(ResourceUtil.getDrawable("icon_expand_up.png"));
            LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParamsIcon.gravity = Gravity.CENTER_HORIZONTAL;
            collapseLayoutView.addView(expandIcon, layoutParamsIcon);

            expandText = new TextView(getContext());
            expandText.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_598dc782));
            expandText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            expandText.setTextColor(Color.WHITE);
            LayoutParams layoutParamsText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsText.topMargin = DimenUtil.dpToPx(4.0F);
            layoutParamsText.gravity = Gravity.CENTER_HORIZONTAL;
            collapseLayoutView.addView(expandText, layoutParamsText);
            // Text stays transparent while the list is shown; it becomes opaque when the list is
            // hidden.
            expandText.setAlpha(0);

            // The header fills the whole frame, so a tap anywhere outside the list reaches its
            // click listener.
            LayoutParams layoutParamsCollapse = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(collapseLayoutView, layoutParamsCollapse);

            collapseLayoutView.setOnClickListener(new ShowPanelClickListener(this, 400));
        }
        // Built only when the flag is exactly TRUE; null or FALSE skips the item.
        if ((Boolean) homeViewModel.getIdentifyDirEnabled().getValue() == Boolean.TRUE) {
            LinearLayout identifyDocLayout = new LinearLayout(getContext());
            identifyDocLayout.setOrientation(LinearLayout.VERTICAL);
            identifyDocLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            identifyDocLayout.setTag("identify_dir");
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawableForDensity("ic_camera_setting_tools_bar.png", 320));
            identifyDocLayout.addView(imageView, iconSize, iconSize);
            TextView textView = new TextView(getContext());
            textView.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_d5dfc78d));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.topMargin = titleTopMargin;
            identifyDocLayout.addView(textView, tvLayoutParams);
            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each item gets a gap only if something is already in the list; relayoutChildMargins
            // later corrects this when items change visibility.
            layoutParamsChild.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(identifyDocLayout, layoutParamsChild);
            identifyDocLayout.setOnClickListener(v -> {
                homeViewModel.getIdentifyDirClick().setEvent(Boolean.TRUE);
                CameraStatReporter.reportSelfieIdFolderClick(chatContext);
            });
            ThreadManager.post(1, () -> CameraStatReporter.reportToolShow(chatContext));
        }
        // The timer item exists only on the certificate sub tab.
        if (chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.CERTIFICATE) {
            LinearLayout delayCaptureLayout = new LinearLayout(getContext());
            delayCaptureLayout.setOrientation(LinearLayout.VERTICAL);
            delayCaptureLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            delayCaptureLayout.setTag("delay_cap");
            delayCaptureIcon = new ImageView(getContext());
            Integer delayCaptureTime = chatContext.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().getValue();
            // A missing delay value is shown as no delay.
            updateDelayCaptureIcon(delayCaptureTime != null ? delayCaptureTime : 0);
            LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
            delayCaptureLayout.addView(delayCaptureIcon, layoutParamsIcon);
            TextView textView = new TextView(getContext());
            textView.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_299fc80f));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.topMargin = titleTopMargin;
            delayCaptureLayout.addView(textView, tvLayoutParams);
            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsChild.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(delayCaptureLayout, layoutParamsChild);
            delayCaptureLayout.setOnClickListener(new TimerCycleClickListener(this));
            // Every new delay value updates the icon and sends the delay click stat.
            chatContext.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().observeEvent(lifecycleOwner, delaySeconds -> {
                updateDelayCaptureIcon(delaySeconds);
                CameraStatReporter.reportCaptureDelayClick(chatContext, delaySeconds);
            });
            ThreadManager.execute(() -> CameraStatReporter.reportCaptureDelayShow(chatContext));
        }

        // Built unless the flag is exactly FALSE, so a null value still shows the item.
        if ((Boolean) homeViewModel.getTrimEnabled().getValue() != Boolean.FALSE) {
            LinearLayout flowWindowLayout = new LinearLayout(getContext());
            flowWindowLayout.setOrientation(LinearLayout.VERTICAL);
            flowWindowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            flowWindowLayout.setTag("screenshot_flow_window");
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(ResourceUtil.getDrawableForDensity("ic_camera_flow_window.png", 320));
            flowWindowLayout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_d4a35730));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = titleTopMargin;
            flowWindowLayout.addView(text, textParams);

            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsChild.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(flowWindowLayout, layoutParamsChild);
            // The click asks the float window switch for the opposite of the current open state.
            // The icon changes only when the open-state observer below fires.
            flowWindowLayout.setOnClickListener(v -> {
                Boolean cropEnabled = chatContext.getViewModel(CameraSettingsModule.class).getFloatWindowOpen().getValue();
                if (cropEnabled == Boolean.TRUE) {
                    chatContext.getViewModel(CameraSettingsModule.class).getFloatWindowSwitch().post(Boolean.FALSE);
                    AnswerStatHelper.reportSwitchChange("off", "top");
                } else {
                    chatContext.getViewModel(CameraSettingsModule.class).getFloatWindowSwitch().post(Boolean.TRUE);
                    AnswerStatHelper.reportSwitchChange("on", "top");
                    AnswerStatHelper.setFunctionEntry(1);
                }
            });
            chatContext.getViewModel(CameraSettingsModule.class).getFloatWindowOpen().observe(lifecycleOwner, enabled -> {
                // Null values are skipped so the icon keeps its last state.
                if (enabled == null) {
                    return;
                }
                icon.setImageDrawable(enabled ? ResourceUtil.getDrawableForDensity("ic_camera_flow_window_on.png", 320) : ResourceUtil.getDrawableForDensity("ic_camera_flow_window.png", 320));
            });
            ThreadManager.post(1, () -> CameraStatReporter.reportToolShow(chatContext));
        }

        // The shoot-mode switch appears only on these eight sub tabs.
        if (chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.UNIVERSAL ||
                chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.CERTIFICATE ||
                chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.POSE_PHOTO ||
                        chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.SELFIE_ADMISSION ||
                        chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.FACE_SMILE ||
                        chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.HUMAN_COUNTING ||
                        chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.STICK_COUNTING ||
                        chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue() == CameraSubTabID.AI_VQA) {
            // The switch show stat is sent once per control view model.
            if (!cameraControlVModel.hasExposed("switch")) {
                ThreadManager.execute(() -> CameraStatReporter.reportSwitchShow(chatContext));
                cameraControlVModel.markExposed("switch");
            }
            LinearLayout modeLayoutView = new LinearLayout(getContext());
            modeLayoutView.setOrientation(LinearLayout.VERTICAL);
            modeLayoutView.setGravity(Gravity.CENTER_HORIZONTAL);
            modeLayoutView.setTag("switch");
            ImageView iconImageView = new ImageView(getContext());
            iconImageView.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_switch.png", 320));
            LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
            modeLayoutView.addView(iconImageView, layoutParamsIcon);
            TextView textView = new TextView(getContext());
            textView.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_5072fce3));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.topMargin = titleTopMargin;
            modeLayoutView.addView(textView, tvLayoutParams);

            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsChild.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(modeLayoutView, layoutParamsChild);
            modeLayoutView.setOnClickListener(new ShootModeClickListener(this));
        }

        // The HD item is never built on the universal tab.
        if (CameraSubTabID.UNIVERSAL != chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue()) {
            Boolean available = chatContext.getViewModel(CameraMainViewModel.class).getHdAvailable().getValue() == Boolean.TRUE;
            boolean isReady = chatContext.getViewModel(CameraControlVModel.class).getCameraReady().getValue() == Boolean.TRUE;
            CAPTURE_MODE captureMode = chatContext.getViewModel(CameraControlVModel.class).getCaptureMode();
            boolean captureModeReady = chatContext.getViewModel(CameraControlVModel.class).getCaptureModeReady().getValue() == Boolean.TRUE;
            // Same test as updateHdButton; if it fails now, the item and its observers are never
            // created, so later changes cannot bring it back.
            if (available && isReady && (!captureModeReady || (captureMode != CAPTURE_MODE.NOT_SET))) {
                hdLayout = new LinearLayout(getContext());
                hdLayout.setOrientation(LinearLayout.VERTICAL);
                hdLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                hdLayout.setTag("hd");
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(ResourceUtil.getDrawable("icon_hd_mode.png"));
                LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
                hdLayout.addView(imageView, layoutParamsIcon);
                TextView textView = new TextView(getContext());
                textView.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_4f1a2b26));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvLayoutParams.topMargin = titleTopMargin;
                hdLayout.addView(textView, tvLayoutParams);
                LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamsChild.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
                contentLayout.addView(hdLayout, layoutParamsChild);
                hdLayout.setOnClickListener(v -> {
                    boolean mReady = chatContext.getViewModel(CameraControlVModel.class).getCameraReady().getValue() == Boolean.TRUE;
                    CAPTURE_MODE mCaptureMode = chatContext.getViewModel(CameraControlVModel.class).getCaptureMode();
                    // Taps are ignored while the camera is not ready or no capture mode is set.
                    if (!mReady || mCaptureMode == CAPTURE_MODE.NOT_SET) {
                        return;
                    }
                    CameraStatsReporter.reportHdClick(chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue(), chatContext.getCameraConfig());
                    homeViewModel.getHdClick().setEvent(Boolean.TRUE);
                    ThreadManager.execute(() -> CameraStatReporter.reportShotDefinitionClick(chatContext));
                });
                // Both the HD availability event and the capture-mode-ready value rerun
                // updateHdButton.
                homeViewModel.getHdAvailable().observeEvent(lifecycleOwner, hdCameraReady -> updateHdButton(chatContext, hdLayout));
                chatContext.getViewModel(CameraControlVModel.class).getCaptureModeReady().observe(lifecycleOwner, updated -> updateHdButton(chatContext, hdLayout));
            }
        }
        // ── 本地模式 ──
        if (CameraSubTabID.UNIVERSAL != chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue()) {
            // Starts GONE and turns visible only through the preview observer below; it is not
            // built on the universal tab.
            LinearLayout viewfinderLayout = new LinearLayout(getContext());
            viewfinderLayout.setVisibility(GONE);
            viewfinderLayout.setTag("local");
            viewfinderLayout.setOrientation(LinearLayout.VERTICAL);
            viewfinderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView viewfinderIcon = new ImageView(getContext());
            viewfinderIcon.setImageDrawable(ResourceUtil.getDrawable("icon_local_mode_close.png"));
            LinearLayout.LayoutParams viewfinderIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            viewfinderLayout.addView(viewfinderIcon, viewfinderIconParams);
            TextView textView2 = new TextView(getContext());
            textView2.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_be33cb2d));
            textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView2.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tvLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams2.topMargin = titleTopMargin;
            viewfinderLayout.addView(textView2, tvLayoutParams2);
            LinearLayout.LayoutParams viewfinderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewfinderLayoutParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(viewfinderLayout, viewfinderLayoutParams);
            viewfinderLayout.setOnClickListener(v -> {
                CameraPrivacyStatus privacyStatus = homeViewModel.getPrivacyStatus().getValue();
                // The privacy status is read at tap time, before the click event is posted, so the
                // stat reports the state the user saw.
                ThreadManager.execute(() -> {
                    boolean isClosing = privacyStatus != CameraPrivacyStatus.ON;
                    CameraStatReporter.reportWuhenClick(chatContext, isClosing);
                });
                homeViewModel.getLocalModeClick().postEvent(null);
            });
            // When the status is ON at the time the posted click is delivered, a tip toast is
            // shown.
            homeViewModel.getLocalModeClick().observeEvent(lifecycleOwner, i -> {
                if (homeViewModel.getPrivacyStatus().getValue() == CameraPrivacyStatus.ON) {
                    showTipToast(ResourceUtil.getString(R.string.HomeCameraSettingView_a37ee561));
                }
            });

            // Mirrors the privacy status into the static local mode flag of CameraConfig and swaps
            // the icon.
            homeViewModel.getPrivacyStatus().observe(lifecycleOwner, isEnabled -> {
                if (isEnabled == CameraPrivacyStatus.ON) {
                    CameraConfig.setLocalModeOn(true);
                    viewfinderIcon.setImageDrawable(ResourceUtil.getDrawable("icon_local_mode_open.png"));
                } else {
                    CameraConfig.setLocalModeOn(false);
                    viewfinderIcon.setImageDrawable(ResourceUtil.getDrawable("icon_local_mode_close.png"));
                }
            });
            homeViewModel.getPreviewEnabled().observe(lifecycleOwner, previewEnabled -> {
                if (previewEnabled) {
                    // The item shows only when local mode is available or the camera config
                    // enables it; otherwise a preview turning on leaves it unchanged.
                    if (CameraPrivacyHelper.isLocalModeAvailable() || chatContext.getCameraConfig().getConfigValue(ConfigKeys.LOCAL_MODE_ENABLED, Boolean.FALSE)) {
                        viewfinderLayout.setVisibility(VISIBLE);
                        relayoutChildMargins();
                        refreshLayout();
                        // The local-mode show stat is sent once per control view model.
                        if (!cameraControlVModel.hasExposed("local")) {
                            ThreadManager.execute(() -> CameraStatReporter.reportWuhenShow(chatContext));
                            cameraControlVModel.markExposed("local");
                        }
                    }
                } else {
                    // Any preview-off value hides the item and closes its gap.
                    viewfinderLayout.setVisibility(GONE);
                    relayoutChildMargins();
                    refreshLayout();
                }
            });
        }

        // ── 手电筒 ──
        if ((Boolean) homeViewModel.getLensReady().getValue() == Boolean.TRUE) {
            // The torch item is built only when the lens is reported ready.
            LinearLayout torchLayoutView = new LinearLayout(getContext());
            torchLayoutView.setOrientation(LinearLayout.VERTICAL);
            torchLayoutView.setGravity(Gravity.CENTER_HORIZONTAL);
            torchLayoutView.setTag("torch");
            torchIcon = new ImageView(getContext());
            updateTorchIcon(Boolean.FALSE);
            LinearLayout.LayoutParams torchIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            torchLayoutView.addView(torchIcon, torchIconParams);
            TextView textView3 = new TextView(getContext());
            textView3.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_a1c258bd));
            textView3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView3.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tvLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams3.topMargin = titleTopMargin;
            torchLayoutView.addView(textView3, tvLayoutParams3);

            LinearLayout.LayoutParams torchLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            torchLayoutParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(torchLayoutView, torchLayoutParams);
            CameraControlVModel cameraConfigVModel = chatContext.getViewModel(CameraControlVModel.class);
            // Seeds the flash mode from stored settings before the observer is added, so the first
            // callback already shows the right icon.
            cameraConfigVModel.getFlashMode().setValue(localModeHelper.readFlashMode());
            torchLayoutView.setOnClickListener(new TorchToggleClickListener(this, cameraConfigVModel));
            // flash mode 4 is the torch
            cameraConfigVModel.getFlashMode().observe(lifecycleOwner, torchMode -> updateTorchIcon(torchMode.intValue() == 4));
        }

        // ── 自动播报 ──
        if (homeViewModel.getNightModeEnabled().getValue() == Boolean.TRUE) {
            // The auto play item is gated by the night mode flag.
            LinearLayout autoTtsLayout = new LinearLayout(getContext());
            autoTtsLayout.setOrientation(LinearLayout.VERTICAL);
            autoTtsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            autoTtsLayout.setTag("auto_tts");
            autoTtsIcon = new ImageView(getContext());
            autoTtsIcon.setImageDrawable(ResourceUtil.getDrawableForDensity("icon_camera_setting_play.png", 320));
            LinearLayout.LayoutParams autoTtsIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            autoTtsLayout.addView(autoTtsIcon, autoTtsIconParams);
            TextView autoTtsText = new TextView(getContext());
            autoTtsText.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_50195f43));
            autoTtsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            autoTtsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            autoTtsText.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams autoTtsTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            autoTtsTextParams.topMargin = titleTopMargin;
            autoTtsLayout.addView(autoTtsText, autoTtsTextParams);

            LinearLayout.LayoutParams autoTtsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            autoTtsLayoutParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(autoTtsLayout, autoTtsLayoutParams);
            // Auto play is reset to FALSE each time this item is built.
            homeViewModel.getAutoTts().setEvent(Boolean.FALSE);
            // The listener toggles auto play; its icon follows through updateAutoTtsIcon.
            autoTtsLayout.setOnClickListener(new ToggleSwitchClickListener(this));
        }

        // The settings item sends its show stat once per control view model.
        if (homeViewModel.getAutoCaptureEnabled().getValue() == Boolean.TRUE) {
            if (!cameraControlVModel.hasExposed("setting")) {
                ThreadManager.execute(() -> CameraStatReporter.reportSetUpShow(chatContext));
                cameraControlVModel.markExposed("setting");
            }
            LinearLayout settingLayout = new LinearLayout(getContext());
            settingLayout.setOrientation(LinearLayout.VERTICAL);
            settingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            settingLayout.setTag("setting");
            ImageView settingIconView = new ImageView(getContext());
            settingIconView.setImageDrawable(ResourceUtil.getDrawableForDensity("camera_tool_more.png", 320));
            LinearLayout.LayoutParams settingIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            settingLayout.addView(settingIconView, settingIconParams);
            TextView settingTextView = new TextView(getContext());
            settingTextView.setText(ResourceUtil.getString(R.string.HomeCameraSettingView_699df4de));
            settingTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            settingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            settingTextView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams settingTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            settingTextParams.topMargin = titleTopMargin;
            settingLayout.addView(settingTextView, settingTextParams);
            LinearLayout.LayoutParams settingLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            settingLayoutParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
            contentLayout.addView(settingLayout, settingLayoutParams);
            // A tap posts the settings event and sends the click stat off the main thread.
            settingLayout.setOnClickListener(v -> {
                homeViewModel.getSettingClickEvent().postEvent(null);
                ThreadManager.execute(() -> CameraStatReporter.reportSetUpClick(chatContext));
            });
        }
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(getContext());
        LayoutParams collapseLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 39dp top margin places the list below the header row.
        collapseLayoutParams.topMargin = DimenUtil.dpToPx(39.0F);
        collapseLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(scrollView, collapseLayoutParams);
        scrollViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(contentLayout, scrollViewParams);
        // Must run after the scroll view exists, since it attaches the scroll listener; it also
        // appends the divider and sample cards after the tool items.
        CameraSampleCmsData mData = getCameraSampleCmsData();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setupCommonObservers();
        // Needs the sample data just loaded, since its daily count rule depends on it.
        boolean shouldExpand = shouldAutoExpand(mData);

        // A true result or pure chat mode starts with the list hidden; otherwise it starts shown
        // and the sample show stat is sent.
        if (shouldExpand || isPureChatMode()){
            doExpandCollapse();
        } else {
            statShowSettingIfNeeded();
        }
    }

    /**
     * Returns the sample data for the current sub tab and, as a side effect, appends a divider and
     * one card per sample item; returns null with no sub tab or no non-empty renderer.
     */
    @Nullable
    private CameraSampleCmsData getCameraSampleCmsData() {
        final CameraSubTabID tabId = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
        if (tabId != null) {
            final CameraSampleBinder binder = sampleLoader.createRenderer(tabId);
            if (binder != null && !binder.isEmpty()) {
                if (!cameraControlVModel.hasExposed("sample")) {
                    ThreadManager.execute(() -> CameraStatReporter.reportSampleShow(chatContext));
                    cameraControlVModel.markExposed("sample");
                }
                final CameraSampleCmsData mData = binder.getSampleData();
                // Posted so statShowSettingIfNeeded and the tips logic can read it later.
                chatContext.getViewModel(CameraTipsViewModel.class).getSampleData().postValue(mData);
                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(1.0F));
                dividerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // A 20 × 1dp white divider at 60% alpha separates the samples from the tools.
                divider.setBackgroundColor(ColorUtils2.withAlpha(0.6f, Color.WHITE));
                dividerLayoutParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
                contentLayout.addView(divider, dividerLayoutParams);
                // Each card is a 29dp rounded image with an 8dp radius and 2dp white border above
                // its title; a tap forwards the card to the renderer and sends its click stat.
                for (CameraSampleCMSItem card : mData.getConfig()) {
                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    LinearLayout cardLayout = new LinearLayout(getContext());
                    // Every card is tagged true under the black-list check tag id.
                    cardLayout.setTag(R.id.tag_check_in_black_list, true);
                    cardLayout.setOnClickListener(v -> {
                        binder.onSampleClick(card);
                        ThreadManager.execute(() -> CameraSampleStats.INSTANCE.statItemClick(card, chatContext));
                    });
                    cardLayout.setOrientation(LinearLayout.VERTICAL);
                    cardLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    SKRoundCornerImageView imageView = new SKRoundCornerImageView(getContext());
                    imageView.setCornerRadius(DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(8.0F));
                    int borderWidth = DimenUtil.dpToPx(2.0F);
                    imageView.setBorderWidth(borderWidth);
                    imageView.setBorderColor(Color.WHITE);
                    imageView.setBorderEnabled(true);
                    binder.bindIcon(imageView, card);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(29.0F), DimenUtil.dpToPx(29.0F));
                    cardLayout.addView(imageView, imageLayoutParams);
                    TextView cardTextView = new TextView(getContext());
                    cardTextView.setText(card.getTitle());
                    cardTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    cardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    cardTextView.setTextColor(Color.WHITE);
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textViewParams.topMargin = titleTopMargin;
                    cardLayout.addView(cardTextView, textViewParams);
                    cardParams.gravity = Gravity.CENTER_HORIZONTAL;
                    cardParams.topMargin = getContentChildCount() == 0 ? 0 : itemSpacing;
                    contentLayout.addView(cardLayout, cardParams);
                }

                // A one-element array gives the scroll listener a slot it can write to between
                // callbacks.
                long[] lastScrollTime = new long[1];
                scrollView.setOnScrollChangeListener(new ScrollThrottleListener(this, lastScrollTime));
                return mData;
            }
        }
        return null;
    }

    /**
     * Puts the panel straight into the hidden-list state without animation or stats: flag set,
     * icon down with a 4dp top margin, header text shown.
     */
    private void doExpandCollapse() {
        expanded = true;
        setPadding(0, DimenUtil.dpToPx(20.0F), 0, 0);
        if (expandIcon != null){
            expandIcon.setImageDrawable(ResourceUtil.getDrawable("icon_expand_down.png"));
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) expandIcon.getLayoutParams();
            iconLayoutParams.topMargin = DimenUtil.dpToPx(4.0F);
            expandIcon.setLayoutParams(iconLayoutParams);
        }
        if (expandText != null){
            expandText.setAlpha(1);
        }
        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        // Zero height, zero alpha and GONE are the start values the next opening animation grows
        // from.
        contentLayoutParams.height = 0;
        contentLayout.setAlpha(0);
        contentLayout.setVisibility(GONE);
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    public void onTabSwitched() {

    }

    /**
     * Decides the starting state: true starts with the list hidden and false with it shown; a null
     * sub tab gives false.
     */
    private boolean shouldAutoExpand(CameraSampleCmsData sampleData) {
        final CameraSubTabID tabId = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
        if (tabId == null) {
            return false;
        }
        final String extraValue = chatContext.getCameraConfig().getConfigValue(CameraParamKeys.SCENE_KEY, "default");
        // On the AI VQA tab the scene value from the camera config can force the list hidden.
        if (tabId == CameraSubTabID.AI_VQA && SampleVqaHelper.INSTANCE.shouldCollapse(extraValue)) {
            return true;
        }
        final long dt = System.currentTimeMillis();
        // The formatted date makes the stored keys and values change from one day to the next.
        final String curDate = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format), Locale.getDefault()).format(new Date(dt));
        if (sampleData != null) {
            final String key = "key_camera_vqa_tool_auto_expanded_num" + curDate;
            final int num = FeatureConfig.getInstance().getInt(key, 0);
            // With sample data the list starts shown for the first getShowNum builds of the day;
            // with a show count of 2, counts 0 and 1 return false and the third build returns
            // true.
            if (num < sampleData.getShowNum()) {
                FeatureConfig.getInstance().putInt(key, num + 1);
                return false;
            }
            return true;
        } else {
            final String noSampleExpandKey = "key_camera_tool_auto_expanded" + tabId.getUniqueTabId();
            final String strOneSampleExpandedDate = FeatureConfig.getInstance().getString(noSampleExpandKey, "");
            // Without samples the first build per tab each day stores the date and starts shown;
            // later builds that day find the same date and start hidden.
            if (!StringUtils2.isEqual(curDate, strOneSampleExpandedDate)) {
                FeatureConfig.getInstance().putString(noSampleExpandKey, curDate);
                return false;
            }
            return true;
        }
    }

    /**
     * Gives callers the inner list, whose items carry tags such as "hd", "torch" and "local".
     */
    public LinearLayout getSettingContent() {
        return contentLayout;
    }

    private void setupCommonObservers() {
        // These all route through the overridden setVisibility, so they take effect only while the
        // view is enabled and not pinned.
        chatContext.getViewModel(BottomMenuVModel.class).getSettingVisible().observe(lifecycleOwner, visible -> setVisibility(visible ? VISIBLE : GONE));
        homeViewModel.getStringSlot().observeEvent(lifecycleOwner, tips -> {
            // Empty tip strings are ignored.
            if (TextUtils.isEmpty(tips)) return;
            showTipToast(tips);
        });
        EditTaskViewModel editTaskViewModel = chatContext.getViewModel(EditTaskViewModel.class);
        if (editTaskViewModel != null) {
            // The panel shows only while no paper is set, and any non-null title hides it.
            editTaskViewModel.getPaperLive().observe(lifecycleOwner, mData -> setVisibility(mData == null ? VISIBLE : GONE));
            editTaskViewModel.getTitleLive().observe(lifecycleOwner, mData -> {
                if (mData == null) return;
                setVisibility(GONE);
            });
        }
    }

    public void setToastModel(TabToastVModel model) {
        this.toastModel = model;
    }

    @Override
    public void bindData(Map data) {
    }

    /**
     * Acts only while the list is shown: it hides the list through animateExpand without sending
     * click stats.
     */
    public void expandSettingsIfNeeded() {
        if (expanded) {
            return;
        }
        animateExpand(false);
    }

    @Override
    public void applyMargins(Map<Object, Integer> paddings) {
        // Top margin is the top bar margin plus the status bar height; bottom margin is the bottom
        // bar margin plus the tab bar margin.
        int topPadding = paddings.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        int bottomPadding = paddings.get("BOTTOM_BAR_MARGIN") + paddings.get("TAB_BAR_MARGIN");
        // Requires all three keys in the map, since a missing one unboxes null, and requires the
        // view to already have margin layout params from its parent.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        marginLayoutParams.topMargin = topPadding;
        marginLayoutParams.bottomMargin = bottomPadding;
        setLayoutParams(marginLayoutParams);
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    /**
     * Hides the view first, which only takes effect if it was enabled before: disabling an enabled
     * view hides it, while enabling a disabled view leaves it as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setVisibility(GONE);
        super.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls pass through only while enabled and not pinned; with alwaysShow true, every later
        // change is ignored.
        if (isEnabled() && !alwaysShow) {
            super.setVisibility(visibility);
        }
    }

}
