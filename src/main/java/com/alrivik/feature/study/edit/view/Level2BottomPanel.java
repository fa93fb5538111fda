/*
 * Builds the white rounded strip of tool buttons under the editor: a horizontally scrolling row of
 * ItemView cells, with an optional AI entry above the row. setItems sizes and fills the row from
 * ItemData, linking each cell to the LiveData from getActionLiveData so its check mark and VIP
 * badge follow the view model. onClick debounces taps, checks the locked and offline flags,
 * toggles filter items and hands off to applyItemAction, which turns the action constant into an
 * event on CyleRioViewModel and reports the tap. bindPreviewState must be called with the current
 * preview page; its visible, loading and page states then drive refreshItemStates and
 * SelectionResetObserver. showLoadingPlaceholder fills grey placeholder cells and makes the next
 * setItems fade in.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.classify.PaperClassifyActions;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import imageocr.jsapi.EditResultInfo;
import paper.toolbar.PaperToolsConfig;
import cylerio.ItemAnimatorUpdateListener;
import bannertrack.EditItemTracker;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 二级菜单底部区域
 */
@SuppressLint("ViewConstructor")
public class Level2BottomPanel extends FrameLayout implements ThemeAware, View.OnClickListener {
    /**
     * Time of the last tap that got through onClick; one value shared by every cell, so two taps
     * on different cells within 500 ms also count as one.
     */
    private long lastClickTime = 0;
    private final CyleRioContext editContext;
    /**
     * Cleared on each non-empty setItems call, so entries never outlive the cells they described.
     */
    private List<Integer> itemIds = new ArrayList<>();
    private final CyleRioViewModel viewModel;
    private HorizontalAverageLayout itemLayout;
    private FrameLayout bgContainer;
    private PaperAiEditEntry aiEditEntry;
    private HorizontalScrollView scrollView;
    /**
     * Set only by showLoadingPlaceholder and cleared at the end of setItems, so only the first
     * setItems after placeholders fades the row in; later calls show it at full opacity.
     */
    private boolean hasPendingRefresh;

    /**
     * Builds the view tree first and registers the view-model observers after, because both
     * observers walk itemLayout's children and would fail if it were still null.
     */
    public Level2BottomPanel(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.editContext = editContext;
        this.viewModel = viewModel;
        {
            // Nesting is bgContainer, then scrollView, then itemLayout; bgContainer carries the 12
            // dp side margins and the rounded background set in onThemeChanged.
            bgContainer = new FrameLayout(getContext());
            int margin = ResourceUtil.density;
            FrameLayout.LayoutParams bgLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bgLayoutParams.leftMargin = DimenUtil.dpToPx(12);
            bgLayoutParams.rightMargin = DimenUtil.dpToPx(12);
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            itemLayout = new HorizontalAverageLayout(getContext(), DimenUtil.dpToPx(66));

            LayoutParams itemLayoutLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(80));
            scrollView.addView(itemLayout, itemLayoutLayoutParams);
            LayoutParams scrollViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(80));
            bgContainer.addView(scrollView, scrollViewLayoutParams);
            addView(bgContainer, bgLayoutParams);

            // The listener gets both the panel and the scroll view and reaches the panel's state
            // through the static getItemIds and getItemLayout accessors.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new Level2ScrollListener(this, scrollView));
        }

        // The AI entry exists only when the controller reports CMS enabled; otherwise aiEditEntry
        // stays null and setAiEditEntryVisible, setAiEditEntrySelected and isAiEditEntryShow
        // return early.
        if (viewModel.getAiCommandController().isCmsEnabled()) {
            aiEditEntry = new PaperAiEditEntry(getContext(),viewModel, viewModel.getAiCommandController());
            FrameLayout.LayoutParams aiEditEntryViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(42));
            aiEditEntryViewLayoutParams.leftMargin = DimenUtil.dpToPx(12);
            // The entry is added after the scroll view at the top of the same FrameLayout, so both
            // share the top edge; setAiEditEntryVisible moves the scroll view down 32 dp when the
            // entry shows. It starts hidden.
            bgContainer.addView(aiEditEntry, aiEditEntryViewLayoutParams);
            setAiEditEntryVisible(false);
        }
        // Must come after bgContainer exists, since onThemeChanged sets that container's
        // background.
        onThemeChanged();
        setClickable(true);

        // Only created here; bindPreviewState attaches it to the preview's loading state.
        selectionObserver = new SelectionResetObserver(viewModel);

        // Each event carries a filter function code: 1024 flashes both handwrite cells, 64 the
        // remove-watermark cell and 2073 the remove-answer cell. Any other code flashes nothing
        // but still resets the event below.
        viewModel.getFunctionFlashEvent().observeEvent(editContext.getLifecycleOwner(), paperFilterFunction -> {
            if (paperFilterFunction == null) {
                return;
            }
            if (paperFilterFunction.intValue() == 1024) {
                flashAction(ITEM_ACTION.ACTION_HANDWRITE);
                flashAction(ITEM_ACTION.ACTION_PAPER_HANDWRITE);
            } else if (paperFilterFunction.intValue() == 64) {
                flashAction(ITEM_ACTION.ACTION_REMOVE_WATERMARK);
            } else if (paperFilterFunction.intValue() == 2073) {
                flashAction(ITEM_ACTION.ACTION_REMOVE_ANSWER);
            }
            // Posting null clears the event so it is not replayed; when that null comes back
            // through this observer, the null check above returns early.
            viewModel.getFunctionFlashEvent().post(null);
        });
        // The Boolean delivered here is the offline flag. While it is TRUE, only items flagged
        // selected stay available; when it turns off, every item becomes available again.
        viewModel.getOfflineMode().observe(editContext.getLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasSelection) {
                boolean offline = hasSelection == Boolean.TRUE;
                for (int i = 0; i < itemLayout.getChildCount(); i++) {
                    View childView = itemLayout.getChildAt(i);
                    if (!(childView instanceof ItemView)) {
                        continue;
                    }
                    ItemView itemView = (ItemView) childView;
                    Level2BottomPanel.ItemData itemData = (Level2BottomPanel.ItemData) childView.getTag();
                    if (itemData == null) {
                        continue;
                    }
                    // Same rule setItems applies, so a cell's availability stays consistent
                    // whether the row was built before or after the mode changed.
                    itemData.available = (!offline || itemData.isSelectedState());
                    // bind swaps the state observer and recomputes the cell's alpha from the
                    // updated available flag, which is why it is called even though the label and
                    // icon are unchanged.
                    itemView.bind(itemData, editContext);
                }
            }
        });
    }

    /**
     * Values stored in ItemData.action and compared by applyItemAction, getActionLiveData and
     * flashAction; a new constant does nothing on tap until applyItemAction gets a branch for it.
     */
    public @interface ITEM_ACTION {
        int ACTION_ADD_MORE = 0;
        int ACTION_CLIP = 1;
        int ACTION_DELETE = 2;
        int ACTION_REPLACE = 3;
        int ACTION_SORT = 4;
        int ACTION_GRAFFITI = 5;
        int ACTION_INSERT_TEXT = 6;
        int ACTION_MOSAIC = 7;
        int ACTION_EDIT = 8;
        int ACTION_EXTRACT_TEXT = 9;
        int ACTION_SIGN = 10;
        int ACTION_ADD_WATERMARK = 11;
        int ACTION_AI_REMOVE = 12; // ai 擦除
        int ACTION_HD_IMAGE = 13; // 超清
        int ACTION_PAINT_REMOVE = 14;  // 涂抹恢复
        int ACTION_HANDWRITE = 15; // 手写恢复
        int ACTION_REMOVE_WATERMARK = 16;
        int ACTION_REMOVE_HEAD = 17; // 去角标
        int ACTION_REMOVE_IMPURITIES = 18; // 去除杂质
        int ACTION_REMOVE_SHADOW = 19; // 去除阴影
        int ACTION_WRINKLES = 20; // 去除褶皱
        int ACTION_REMOVE_REFLECT = 21; // 去除反光
        int ACTION_EXTRACT_QUESTION = 22;
        int ACTION_ERROR_BOOK = 23; // 错题本
        int ACTION_CONVERT_A4 = 24;
        int ACTION_REMOVE_ANSWER = 25;
        int ACTION_PAPER_BEAUTIFY = 26;
        int ACTION_AUTO_TOPIC = 27;
        int ACTION_MANUAL_TOPIC = 28;
        int ACTION_RESTORE_WORD = 29;
        int ACTION_RESTORE_EXCEL = 30;
        int ACTION_IMAGE_TRANSLATE = 31;
        int ACTION_ID_DIVISION_TRANS = 32;
        int ACTION_ID_CIRCLE_TRANS = 33;
        int ACTION_ID_COPY = 34;
        int ACTION_ID_EDIT_ORIGIN = 35;
        int ACTION_CERTIFICATE = 36; // 证件搜题
        int ACTION_SEARCH_QUESTION = 37; // 搜题
        int ACTION_PAPER_HANDWRITE = 38; // 试卷手写恢复
        int ACTION_RELIC_RECOGNITION = 39; // 纸质文物识别
        int ACTION_TEXT_FIX = 40; // 文本校正
        int ACTION_FULL_TEXT_TRANS = 41; // 全文翻译
        int ACTION_BILINGUAL_COMPARISON = 42; // 双语对照
        int ACTION_PROOFREADING_TRANS = 43; // 校对翻译
        int ACTION_RESOLUTION_IMPROVE = 44; // 分辨率提升
        int ACTION_SUGGEST_TO_FILTER = 45; // 建议至滤镜
        int ACTION_ESSAY_CORRECT = 46; // 作文判卷
        int ACTION_HOMEWORK_CORRECT = 47; // 批改作业
        int ACTION_ORAL_CALCULATE_CORRECT = 48; // 口算批改
    }

    /**
     * Maps a toggle-style action to the LiveData that says whether it is on; both handwrite
     * actions share one state. Any other action gets null, and bind then registers no observer, so
     * that cell's check mark never changes.
     */
    public static MutableLiveData<Boolean> getActionLiveData(int action, CyleRioViewModel viewModel) {
        if (action == ITEM_ACTION.ACTION_HANDWRITE
            || action == ITEM_ACTION.ACTION_PAPER_HANDWRITE) { // 手写恢复
            return viewModel.getFilterFunctions().getHandwriteState();
        } else if (action == ITEM_ACTION.ACTION_REMOVE_WATERMARK) { //去水印
            return viewModel.getFilterFunctions().getRemoveWatermarkState();
        } else if (action == ITEM_ACTION.ACTION_REMOVE_ANSWER) { //擦除答案
            return viewModel.getFilterFunctions().getRemoveAnswerState();
        } else if (action == ITEM_ACTION.ACTION_REMOVE_HEAD) { //去角标
            return viewModel.getFilterFunctions().getRemoveHeadState();
        } else if (action == ITEM_ACTION.ACTION_PAPER_BEAUTIFY) { //美化
            return viewModel.getPaperFunctions().getBeautifyState();
        } else if (action == ITEM_ACTION.ACTION_AUTO_TOPIC) { //自动分题
            return viewModel.getPaperFunctions().getAutoTopicState();
        } else if (action == ITEM_ACTION.ACTION_CONVERT_A4) { //尺寸转换
            return viewModel.getFilterFunctions().getConvertA4State();
        } else if (action == ITEM_ACTION.ACTION_RELIC_RECOGNITION) { //文物识别
            return viewModel.getFilterFunctions().getRelicRecognitionState();
        } else if (action == ITEM_ACTION.ACTION_TEXT_FIX) { //文本校正
            return viewModel.getFilterFunctions().getTextFixState();
        }
        return null;
    }

    /** The actions of the items the last scroll pass saw; the scroll listener replaces them. */
    static List<Integer> getItemIds(Level2BottomPanel panel) {
        return panel.itemIds;
    }

    /**
     * Lets the scroll listener read the row of cells without widening the field's access.
     */
    static HorizontalAverageLayout getItemLayout(Level2BottomPanel panel) {
        return panel.itemLayout;
    }

    /**
     * Turns one item's action into the matching view-model event, then reports the tap and may
     * show a toast. An action with no branch sends nothing but is still reported.
     */
    public static void applyItemAction(ItemData itemData, CyleRioViewModel viewModel, boolean isFromMore) {
        int action = itemData.action;
        // 为 false 时不提示功能开关状态
        boolean click = true;
        // Read once up front; the translation branches below use its loading state as a toggle.
        BasePreviewViewModel previewState = viewModel.getCurrentItem();
        if (action == ITEM_ACTION.ACTION_ADD_MORE) {
            viewModel.getContinueAddEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_CLIP) {
            viewModel.getCropEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_DELETE) {
            viewModel.getDeletePageEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_REPLACE) {
            viewModel.getReplaceEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_SORT) {
            viewModel.getSortEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_GRAFFITI) {
            viewModel.getGraffitiEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_INSERT_TEXT) {
            viewModel.getInsertTextEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_MOSAIC) {
            viewModel.getMosaicEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_EDIT) {
            viewModel.getEditResultEvent().send(new EditResultInfo());
        } else if (action == ITEM_ACTION.ACTION_EXTRACT_TEXT) {
            viewModel.getExtractTextEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_SIGN) {
            viewModel.getSignEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_ADD_WATERMARK) {
            viewModel.getAddWatermarkEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_PAINT_REMOVE) {
            viewModel.getPaintEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_HANDWRITE
            || action == ITEM_ACTION.ACTION_PAPER_HANDWRITE) {
            // The Boolean tells the handler which of the two handwrite actions was tapped: true
            // only for the paper one.
            viewModel.getHandwriteEvent().send(action == ITEM_ACTION.ACTION_PAPER_HANDWRITE);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_REMOVE_WATERMARK) {
            viewModel.getRemoveWatermarkEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_REMOVE_HEAD) {
            viewModel.getRemoveHeadEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_EXTRACT_QUESTION) {
            viewModel.getPaperFunctions().getExtractQuestionEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_ERROR_BOOK) {
            viewModel.getPaperFunctions().getErrorBookEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_CONVERT_A4) {
            viewModel.getFilterFunctions().getConvertA4Event().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_REMOVE_ANSWER) {
            viewModel.getRemoveAnswerEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_PAPER_BEAUTIFY) {
            viewModel.getPaperFunctions().getBeautifyEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_AUTO_TOPIC) {
            viewModel.getPaperFunctions().getAutoTopicEvent().post(null);
        } else if (action == ITEM_ACTION.ACTION_MANUAL_TOPIC) {
            viewModel.getPaperFunctions().getManualTopicEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_RESTORE_WORD) {
            viewModel.getRestoreWordEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_RESTORE_EXCEL) {
            viewModel.getRestoreExcelEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_IMAGE_TRANSLATE) {
            viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_TRANSLATE);
        } else if (action == ITEM_ACTION.ACTION_ID_DIVISION_TRANS) {
            // Second tap ends the mode: if the preview is loading (TRUE), the exit event is
            // posted; if the preview is missing or its loading value is null or FALSE, the mode is
            // started.
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getDivisionTransExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getDivisionTransState().send(Boolean.TRUE);
            }
        } else if (action == ITEM_ACTION.ACTION_ID_CIRCLE_TRANS) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getCircleTransExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getCircleTransState().send(Boolean.TRUE);
            }
        } else if (action == ITEM_ACTION.ACTION_ID_COPY) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getIdCopyExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getIdCopyState().send(Boolean.TRUE);
            }
        } else if (action == ITEM_ACTION.ACTION_ID_EDIT_ORIGIN) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getEditOriginExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getEditOriginState().send(Boolean.TRUE);
            }
        } else if (action == ITEM_ACTION.ACTION_CERTIFICATE) {
            PaperClassifyActions.openLicensePhoto("scan_document_query");
        } else if (action == ITEM_ACTION.ACTION_SEARCH_QUESTION) { // 搜题
            // In topic mode with the paper tab hidden, the current page is queried directly.
            // Otherwise auto topic is switched on if it is not already TRUE, the paper tab is
            // selected and extraction is requested, in that order.
            if (viewModel.getEditContext().isTopicMode() && PaperToolsConfig.instance.isPaperTabHidden()) {
                PaperClassifyActions.queryDocument(viewModel.getCurrentPaperPage());
            } else {
                if (viewModel.getPaperFunctions().getAutoTopicState().getValue() != Boolean.TRUE) {
                    viewModel.getPaperFunctions().getAutoTopicEvent().send(null);
                }
                viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_PAPER);
                viewModel.getPaperFunctions().getExtractQuestionEvent().send(null);
            }
        } else if (action == ITEM_ACTION.ACTION_RELIC_RECOGNITION) {
            // Falls back to fixed default arguments when the edit context has none, then publishes
            // a copy with only the origin flag flipped. For example, defaults with origin true
            // publish origin false, keeping caller, source and target languages.
            RelicRecognitionArgs relicArgs = viewModel.getEditContext().getRelicArgs();
            if (relicArgs == null) {
                relicArgs = new RelicRecognitionArgs("hw_recog", "auto", "zh", true);
            }
            RelicRecognitionArgs oldRelicArgs = relicArgs;
            relicArgs = new RelicRecognitionArgs(oldRelicArgs.getCallerName(), oldRelicArgs.getSourceLang(), oldRelicArgs.getTargetLang(), !oldRelicArgs.getOrigin());
            // Set synchronously with setValue, so observers of relicArgsLive run before this
            // method goes on to report the tap.
            viewModel.getRelicArgsLive().setValue(new Pair(relicArgs, Boolean.FALSE));
            click = false;
        } else if (action == ITEM_ACTION.ACTION_TEXT_FIX) {
            viewModel.getTextFixEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_FULL_TEXT_TRANS) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getFullTextTransExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getFullTextTransState().send(Boolean.TRUE);
            }
        } else if (action == ITEM_ACTION.ACTION_BILINGUAL_COMPARISON) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getBilingualExitEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getBilingualState().send(true);
            }
        } else if (action == ITEM_ACTION.ACTION_PROOFREADING_TRANS) {
            if (previewState != null && previewState.getLoadingState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getProofreadingTransEvent().post(null);
            } else {
                viewModel.getTranslateFunctions().getProofreadingTransEvent().send(true);
            }
        } else if (action == ITEM_ACTION.ACTION_RESOLUTION_IMPROVE) {//分辨率提升
            StudyMainEvent studyMainEvent = new StudyMainEvent();
            // tabType is assigned by setItems before a cell can be tapped, and its name travels
            // with the event.
            studyMainEvent.setFromTab(itemData.tabType.toString());
            viewModel.getResolutionImproveEvent().send(studyMainEvent);
            click = false;
        }
        // 属性-建议进至滤镜
        else if (action == ITEM_ACTION.ACTION_SUGGEST_TO_FILTER) {
            viewModel.getFilterTabClickEvent().send(null);
        } else if (action == ITEM_ACTION.ACTION_ESSAY_CORRECT) { //作文判卷
            viewModel.getPaperFunctions().getEssayCorrectEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_HOMEWORK_CORRECT) { //批改作业
            viewModel.getPaperFunctions().getHomeworkCorrectEvent().send(null);
            click = false;
        } else if (action == ITEM_ACTION.ACTION_ORAL_CALCULATE_CORRECT) {//口算批改
            viewModel.getPaperFunctions().getOralCalculateCorrectEvent().send(null);
            click = false;
        }

        // ask_ai is "1" when the current page exists and has used AI edit, otherwise "0"; with no
        // current page it is "0".
        HashMap<String, String> properties = new HashMap<>();
        boolean aiUsed = viewModel.getCurrentPaperPage() != null && viewModel.getCurrentPaperPage().isAiEditUsed();
        properties.put("ask_ai", String.valueOf(aiUsed ? 1 : 0));
        // Taps that come from the all-functions list are reported under "all_function" instead of
        // the item's own tab name.
        CyleRioStat.reportNewTabSubfunctionClick(viewModel.getEditContext(), isFromMore ? "all_function" : CyleRioStat.toolTabName(itemData.tabType), itemData.key, properties);
        EditItemTracker.onItemClick(itemData);
        // The toast joins the label with the checked state. onClick flips checked before calling
        // here, so the toast announces the new state; items without a filter never toast.
        if (itemData.hasFilter && click) {
            viewModel.getCenterToastEvent().post(itemData.label + "功能已" + (itemData.checked ? "开启" : "关闭"));
        }
    }

    /**
     * Plays the flash on the first cell whose action matches and stops there, so a code that maps
     * to two actions, like 1024, needs a separate call for each.
     */
    public void flashAction(@ITEM_ACTION int action) {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            View itemView = itemLayout.getChildAt(i);
            if (!(itemView instanceof ItemView)) {
                continue;
            }
            Level2BottomPanel.ItemData childItemData = (Level2BottomPanel.ItemData) itemView.getTag();
            if (childItemData.action == action) {
                ((ItemView) itemView).playFlashAnimation();
                break;
            }
        }
    }

    /**
     * False both when no AI entry was created and when it exists but is hidden.
     */
    public boolean isAiEditEntryShow() {
        if (aiEditEntry == null) {
            return false;
        }
        return aiEditEntry.getVisibility() == View.VISIBLE;
    }


    /**
     * Recomputes every cell's VIP badge from its own ItemData, so a change in membership can be
     * shown without rebuilding the row.
     */
    public void refreshVipIcons() {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            View itemView = itemLayout.getChildAt(i);
            if (itemView instanceof ItemView) {
                ((ItemView) itemView).refreshVipIcon((ItemData) itemView.getTag());
            }
        }
    }

    /**
     * Cell width comes from the screen width minus 24 dp. With 3 or fewer items each cell is a
     * third, 4 or 5 split it evenly, more than 5 divide by 5.4 so a partial cell hints at
     * scrolling. At 1080 px and density 3: 1008 px, giving 336 px for two items, 252 for four and
     * 186 for six. An empty list returns early and keeps the current cells.
     */
    public void setItems(@NonNull List<ItemData> itemDatas, @NotNull ToolTabItemEnum toolTabItemEnum) {
        if (itemDatas == null || itemDatas.isEmpty()) {
            return;
        }
        itemIds.clear();
        int size;
        int deviceWidth = DeviceInfo3.ScreenUtilHelper.getDeviceWidth();
        int padding = ResourceUtil.density;
        int originWidth = deviceWidth - DimenUtil.dpToPx(24);
        if (itemDatas.size() <= 3) {
            size = originWidth / 3;
        } else if (itemDatas.size() > 5) {
            //大于5个，超出屏幕约半个
            size = (int) (originWidth / 5.4f);
        } else {
            size = originWidth / itemDatas.size();
        }
        itemLayout.setItemWidth(size);
        itemLayout.clearItems();
        // A pending refresh means placeholders were showing, so the real cells fade in from
        // transparent over 500 ms.
        if (hasPendingRefresh) {
            itemLayout.setAlpha(0);
            itemLayout.animate().alpha(1).setInterpolator(new LinearInterpolator()).setDuration(500).start();
        } else {
            // Stops any fade still running, so a quick second setItems does not leave the row
            // partly transparent.
            itemLayout.animate().cancel();
            itemLayout.setAlpha(1);
        }
        for (ItemData itemData : itemDatas) {
            // Computed from the view model's current offline value, so a row built while offline
            // starts with the right cells dimmed.
            itemData.available = (viewModel.getOfflineMode().getValue() != Boolean.TRUE || itemData.isSelectedState());
            itemData.tabType = toolTabItemEnum;
            // Resolved here rather than by the creator of ItemData, so every item gets the state
            // of the current view model.
            itemData.stateLiveData = getActionLiveData(itemData.action, viewModel);

            ItemView itemView;
            // Only the suggest-to-filter cell gets the view model, which gives it the filter
            // badge; other cells never show a badge.
            if (itemData.action == ITEM_ACTION.ACTION_SUGGEST_TO_FILTER) {
                itemView = new ItemView(getContext(), viewModel);
            } else {
                itemView = new ItemView(getContext());
            }
            itemView.bind(itemData, editContext);
            itemView.setOnClickListener(this);
            // previewState is the field set by bindPreviewState; before the first bind, no cell is
            // locked here. When the page is EDITING, items not flagged enabled are dimmed but kept
            // clickable, so a tap shows the network toast.
            if (previewState != null) {
                boolean editing = previewState instanceof PaperImagePreviewViewModel &&
                    ((PaperImagePreviewViewModel) previewState).getPageStateLive().getValue() == PageUpdateResult.EDITING;
                if (!itemData.isEnabledNow() && editing) {
                    itemView.setInteractionState(false, true);
                }
            }
            itemLayout.addItem(itemView);
        }
        // Cleared only after every cell is added, so the fade decision above covers the whole
        // batch.
        hasPendingRefresh = false;
    }

    /**
     * The 32 dp top margin makes room for the entry above the scroll view and goes back to 0 when
     * it hides. The show tracking event fires at most once per panel, on the first visible call
     * while a tracking event exists.
     */
    public void setAiEditEntryVisible(boolean visible) {
        if (aiEditEntry == null || bgContainer == null) {
            return;
        }
        LayoutParams scrollLayoutParams = (LayoutParams) scrollView.getLayoutParams();
        scrollLayoutParams.topMargin = visible ? DimenUtil.dpToPx(32) : 0;
        scrollView.setLayoutParams(scrollLayoutParams);
        aiEditEntry.setVisibility(visible ? VISIBLE : GONE);
        if (viewModel.getAiCommandController().getTrackingEvent() != null && visible && !aiEntryAutoOpened) {
            viewModel.getAiCommandController().getTrackingEvent().onAskAiEntranceShow();
            aiEntryAutoOpened = true;
        }
    }

    /**
     * Being selected only toggles the entry's divider here; the panel's cells are unaffected.
     */
    public void setAiEditEntrySelected(boolean isSelected) {
        if (aiEditEntry == null) {
            return;
        }
        aiEditEntry.setDividerVisible(isSelected);
    }

    /**
     * Kept in a field so bindPreviewState can remove the same instance from the old preview before
     * attaching it to the new one.
     */
    private final Observer<Boolean> selectionObserver;

    /**
     * Runs on every change of the preview's loading state, whatever its value. It ends the first
     * active mode in a fixed order (ID copy, division, circle, edit origin, full text) by sending
     * false and posting its exit event; at most one mode is ended per change.
     */
    public static class SelectionResetObserver implements Observer<Boolean> {
        private final CyleRioViewModel viewModel;

        public SelectionResetObserver(CyleRioViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void onChanged(Boolean hasSelection) {
            if (viewModel.getTranslateFunctions().getIdCopyState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getIdCopyState().send(false);
                viewModel.getTranslateFunctions().getIdCopyExitEvent().post(null);
            } else if (viewModel.getTranslateFunctions().getDivisionTransState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getDivisionTransState().send(false);
                viewModel.getTranslateFunctions().getDivisionTransExitEvent().post(null);
            } else if (viewModel.getTranslateFunctions().getCircleTransState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getCircleTransState().send(false);
                viewModel.getTranslateFunctions().getCircleTransExitEvent().post(null);
            } else if (viewModel.getTranslateFunctions().getEditOriginState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getEditOriginState().send(false);
                viewModel.getTranslateFunctions().getEditOriginExitEvent().post(null);
            } else if (viewModel.getTranslateFunctions().getFullTextTransState().getValue() == Boolean.TRUE) {
                viewModel.getTranslateFunctions().getFullTextTransState().send(false);
                viewModel.getTranslateFunctions().getFullTextTransExitEvent().post(null);
            }
        }
    }

    /**
     * Always shows six placeholders at the width used for more than five items, so the row looks
     * the same as a long real list and only the content changes. Marks a pending refresh for the
     * next setItems.
     */
    public void showLoadingPlaceholder() {
        int size;
        int deviceWidth = DeviceInfo3.ScreenUtilHelper.getDeviceWidth();
        int padding = ResourceUtil.density;
        int originWidth = deviceWidth - DimenUtil.dpToPx(24);

        size = (int) (originWidth / 5.4f);

        itemLayout.setItemWidth(size);
        itemLayout.clearItems();

        for (int i = 0; i < 6; i++) {
            itemLayout.addItem(createPlaceholderView());
        }
        hasPendingRefresh = true;
    }

    /**
     * One grey skeleton cell: a 24 dp rounded square standing in for the icon, over a 40 by 12 dp
     * bar 8 dp below it for the label, both centred.
     */
    private View createPlaceholderView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        View circleView = new View(getContext());
        circleView.setBackground(ShapeDrawables.createRoundRect(0xFFF5F7F9, 4.0f));
        int resourceValue = ResourceUtil.density;
        LinearLayout.LayoutParams circleViewLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layout.addView(circleView, circleViewLayoutParams);

        View textView = new View(getContext());
        textView.setBackground(ShapeDrawables.createRoundRect(0xFFF5F7F9, 2.0f));
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(12));
        textViewLayoutParams.topMargin = DimenUtil.dpToPx(8);
        layout.addView(textView, textViewLayoutParams);

        return layout;
    }

    /**
     * One tool cell: the icon with a check mark at its bottom end and a VIP mark at its top end,
     * the title below, and a text badge at the cell's top end. It holds at most one state observer
     * at a time, swapped by bind and paused while detached.
     */
    public static final class ItemView extends FrameLayout {
        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView filterSelectIcon;
        private final TextView badgeView;
        @Nullable
        private CyleRioViewModel viewModel;
        @Nullable
        private Observer<FilterItem> badgeObserver;
        @Nullable
        private Observer<Boolean> stateObserver;
        @Nullable
        private MutableLiveData<Boolean> observedState;
        @Nullable
        private LifecycleOwner stateOwner;
        private ItemData itemData;

        /**
         * The VIP mark starts INVISIBLE, keeping its space, while the check mark and badge start
         * GONE; bind and the state observer later switch their visibility.
         */
        public ItemView(Context context) {
            super(context);
            iconView = new ImageView(context);
            vipBadge = new ImageView(context);
            vipBadge.setImageResource(R.drawable.icon_paper_edit_vip);
            vipBadge.setVisibility(INVISIBLE);
            titleView = new TextView(context);
            filterSelectIcon = new ImageView(context);
            filterSelectIcon.setVisibility(GONE);
            this.badgeView = createBadgeView(context);
            badgeView.setVisibility(GONE);
            filterSelectIcon.setImageResource(R.drawable.icon_filter_select_off);
            View contentLayout = layoutViews(context, new View[]{iconView, titleView, filterSelectIcon, badgeView});
            LayoutParams contentLayoutLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayoutLayoutParams.gravity = Gravity.CENTER;
            addView(contentLayout, contentLayoutLayoutParams);
        }

        /**
         * Right margin for the badge by text length: 2 or fewer characters get 13 dp, exactly 3
         * get 7 dp, longer ones 3 dp, so longer text sits nearer the edge and stays inside the
         * cell.
         */
        private int getButtonRight(int length) {
            int value = ResourceUtil.density;
            if (length <= 2) {
                return DimenUtil.dpToPx(13);
            } else if (length == 3) {
                return DimenUtil.dpToPx(7);
            }
            return DimenUtil.dpToPx(3);
        }

        /**
         * Small bold blue label on a light-blue rounded box; the 14 dp line height is set only on
         * API 28 and above, where TextView.setLineHeight exists.
         */
        private TextView createBadgeView(Context context) {
            // 添加角标Tag
            TextView tagView = new TextView(context);
            tagView.setText("");
            tagView.setTypeface(null, Typeface.BOLD);
            tagView.setTextColor(0xFF0D53FF);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int height = ResourceUtil.density;
                tagView.setLineHeight(DimenUtil.dpToPx(14));
            }
            int padding = ResourceUtil.density;
            tagView.setPadding(DimenUtil.dpToPx(2), DimenUtil.dpToPx(1), DimenUtil.dpToPx(2), DimenUtil.dpToPx(1));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(0xFFE4ECFF);
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(2));
            tagView.setBackground(gradientDrawable);
            return tagView;
        }

        private final ImageView vipBadge;
        private ValueAnimator flashAnimator;
        private boolean enabled = true;
        public boolean locked = false;

        /**
         * Hides the badge while the view model's edit mode is TRUE, when there is no filter item,
         * or when its text is null or empty. Otherwise it shows the text and moves the badge to
         * the margin from getButtonRight.
         */
        private void setBadgeText(@Nullable FilterItem filterItem) {
            TextView badgeView = this.badgeView;
            if (viewModel != null && viewModel.getEditModeLive().getValue() == Boolean.TRUE) {
                badgeView.setVisibility(GONE);
                return;
            }
            if (filterItem == null) {
                badgeView.setVisibility(GONE);
                return;
            }

            String badgeText = filterItem.getBadgeText();
            if (badgeText == null || badgeText.length() == 0) {
                badgeView.setVisibility(GONE);
                return;
            }

            if (badgeView != null) {
                badgeView.setText(badgeText);
                badgeView.setVisibility(VISIBLE);
                // 调整布局参数
                ViewGroup.LayoutParams layoutParams = badgeView.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    LayoutParams flp = (LayoutParams) layoutParams;
                    flp.rightMargin = getButtonRight(badgeText.length());
                    flp.topMargin = DimenUtil.dpToPx(14);
                }
            }
        }

        /**
         * The array order is fixed: icon, title, check mark, badge. Each slot is cast to its type,
         * so another order fails at the cast.
         */
        private View layoutViews(Context context, View[] views) {
            FrameLayout container = new FrameLayout(context);

            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER);

            {
                FrameLayout iconContainer = new FrameLayout(context);
                {
                    ImageView imageView = (ImageView) views[0];
                    int w = ResourceUtil.density;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                    lp.gravity = Gravity.CENTER;
                    iconContainer.addView(imageView, lp);
                }
                {
                    ImageView imageView = (ImageView) views[2];
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                    lp.gravity = Gravity.BOTTOM | Gravity.END;
                    iconContainer.addView(imageView, lp);
                }
                {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
                    lp.gravity = Gravity.TOP | Gravity.END;
                    iconContainer.addView(vipBadge, lp);
                }
                {
                    // The icon container is 32 by 36 dp, larger than the 24 dp icon, leaving room
                    // for the check mark and VIP mark at its corners.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(36));
                    contentLayout.addView(iconContainer, lp);
                }

                TextView textView = (TextView) views[1];
                {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setSingleLine();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        textView.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
                    } else {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    }

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.topMargin = DimenUtil.dpToPx(2);
                    contentLayout.addView(views[1], lp);
                }

                // 添加容器层级
                container.addView(contentLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ));
                // Starts at a 6 dp right margin, which setBadgeText replaces by length once text
                // arrives.
                TextView badgeView = (TextView) views[3];
                {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.TOP | Gravity.END;
                    flp.rightMargin = DimenUtil.dpToPx(6);
                    flp.topMargin = DimenUtil.dpToPx(14);
                    container.addView(badgeView, flp);
                }
            }

            return container;
        }

        /**
         * Static entry point that forwards to the private applySplashFrame, so callers outside
         * this class can drive one animation frame.
         */
        public static void playSplashFrame(final ItemView itemView, final int targetColor, ValueAnimator animation) {
            itemView.applySplashFrame(targetColor, animation);
        }

        /**
         * An animated value of 0 restores the grey text and clears the icon tint; any other value
         * colours the text, and only exactly 1 tints the icon. The 0, 1, 0, 1, 0 animator yields
         * two blinks.
         */
        private void applySplashFrame(final int targetColor, ValueAnimator animation) {
            int animatedValue = (int) animation.getAnimatedValue();
            // 切换文字与图标颜色
            int textColor;
            if (animatedValue == 0) {
                textColor = 0xFF333333;
            } else {
                textColor = targetColor;
            }
            titleView.setTextColor(textColor);

            boolean isOn = animatedValue == 1;
            if (isOn) {
                iconView.setColorFilter(targetColor);
            } else {
                iconView.setColorFilter(null);
            }
        }

        /**
         * Removes the observer from the previous item's LiveData before switching, so a rebound
         * cell no longer reacts to the old item. The cell is dimmed to 0.4 when the item is
         * unavailable or the cell is disabled.
         */
        public void bind(ItemData itemData, CyleRioContext editContext) {
            this.itemData = itemData;
            titleView.setText(itemData.label);
            iconView.setImageDrawable(itemData.icon);
            setFilterSelectIconShow(itemData.hasFilter);
            setTag(itemData);
            if (observedState != null && stateObserver != null) {
                observedState.removeObserver(stateObserver);
            }
            observedState = itemData.stateLiveData;
            stateObserver = null;
            stateOwner = editContext.getLifecycleOwner();
            if (itemData.stateLiveData != null) {
                // Writes checked back into the item, so onClick's toggle starts from the LiveData
                // value. The VIP mark shows only for a VIP item, a non-member and an on state.
                stateObserver = hasFilter -> {
                    boolean isChecked = hasFilter == Boolean.TRUE;
                    itemData.checked = isChecked;
                    filterSelectIcon.setImageResource(isChecked ? R.drawable.icon_filter_select_on : R.drawable.icon_filter_select_off);
                    boolean vipLock = itemData.isVip && !MemberManager2.isMember() && isChecked;
                    vipBadge.setVisibility(vipLock ? VISIBLE : INVISIBLE);
                };
                itemData.stateLiveData.observe(stateOwner, stateObserver);
            }
            setAlpha(itemData.available && enabled ? 1.0f : 0.4f);
        }

        /**
         * Two-second blink with the check mark hidden throughout; when the animator ends or is
         * cancelled, the check mark becomes visible and fades in over 300 ms.
         */
        public void playFlashAnimation() {
            flashAnimator = ValueAnimator.ofInt(0, 1, 0, 1, 0);
            flashAnimator.setDuration(2000);
            flashAnimator.setInterpolator(new LinearInterpolator());
            flashAnimator.addUpdateListener(new ItemAnimatorUpdateListener(this,0xFF0D53FF));

            flashAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    restoreVisibility();
                }

                private void restoreVisibility() {
                    filterSelectIcon.setAlpha(0f);
                    filterSelectIcon.setVisibility(VISIBLE);
                    filterSelectIcon.animate()
                        .alpha(1f)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(300)
                        .start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    filterSelectIcon.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    restoreVisibility();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });

            flashAnimator.start();
        }

        /**
         * Flags are stored before the availability check, so onClick still sees locked even when
         * the early return skips the alpha. A locked cell stays clickable to show the network
         * toast, while a cell that is disabled and not locked stops taking taps.
         */
        public void setInteractionState(boolean enabled, boolean locked) {
            this.enabled = enabled;
            this.locked = locked;
            // 检查 itemData 和 itemData.available，如果不可用（例如离线状态下某些功能不支持），则不允许设置交互状态
            if (itemData != null && !itemData.available) {
                return;
            }
            setAlpha(enabled ? 1.0f : 0.4f);
            setClickable(enabled || locked);
        }

        /**
         * Used only for the suggest-to-filter cell: it sets the initial badge from the current
         * page, then follows later filter item events.
         */
        public ItemView(Context context, CyleRioViewModel viewModel) {
            this(context);
            this.viewModel = viewModel;
            initializeBadgeText();
            initializeObserver();
        }

        /**
         * Finds the filter item for the image type of the page the preview is showing; with no
         * paper preview or no displayed page, the badge keeps its hidden start state.
         */
        private void initializeBadgeText() {
            if (viewModel != null) {
                BasePreviewViewModel basePreviewViewModel = viewModel.getCurrentItem();
                if (basePreviewViewModel != null && basePreviewViewModel instanceof PaperImagePreviewViewModel) {
                    PaperPage2 value = (PaperPage2) ((PaperImagePreviewViewModel) basePreviewViewModel).getDisplayImageLive().getValue();
                    if (value != null) {
                        FilterItem filterItem = viewModel.getEditContext().getFilterStore().getTab(value.getImageType());
                        setBadgeText(filterItem);
                    }
                }
            }
        }

        /**
         * Removes any earlier badge observer before registering a new one, so one cell never holds
         * two event observers.
         */
        private void initializeObserver() {
            if (badgeObserver != null && viewModel != null) {
                viewModel.getCurrentPaperPage();
                viewModel.getFilterItemEvent().removeEventObserver(badgeObserver);
            }
            badgeObserver = new ItemViewObserver(this);
            if (viewModel != null) {
                viewModel.getFilterItemEvent().observeEvent(viewModel.getEditContext().getLifecycleOwner(), badgeObserver);
            }
        }

        /**
         * Re-attaches the state observer that onDetachedFromWindow removed, so a cell scrolled out
         * and back in, or re-added, resumes following its state.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (observedState != null && stateObserver != null && stateOwner != null) {
                observedState.observe(stateOwner, stateObserver);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (observedState != null && stateObserver != null) {
                observedState.removeObserver(stateObserver);
            }
            // The badge observer is dropped and the field cleared; reattaching restores only the
            // state observer.
            if (badgeObserver != null && viewModel != null) {
                // 当项目从窗口分离时，移除观察者
                viewModel.getFilterItemEvent().removeEventObserver(badgeObserver);
                badgeObserver = null;
            }
        }

        /**
         * Reads the LiveData value directly rather than the checked field, so the result holds
         * even if no observer has fired yet.
         */
        public void refreshVipIcon(ItemData itemData) {
            if (itemData == null) {
                return;
            }
            boolean vipLock = itemData.isVip && !MemberManager2.isMember() && itemData.stateLiveData != null && itemData.stateLiveData.getValue() == Boolean.TRUE;
            vipBadge.setVisibility(vipLock ? VISIBLE : INVISIBLE);
        }

        public void setFilterSelectIconShow(boolean show) {
            filterSelectIcon.setVisibility(show ? VISIBLE : GONE);
        }

        // 供角标观察者回调
        static void updateBadge(ItemView itemView, FilterItem filterItem) {
            itemView.setBadgeText(filterItem);
        }

    }

    /**
     * Public fields are filled in three places: the constructor sets key, action, label, icon and
     * filter and VIP flags; setItems sets available, tabType and stateLiveData; the cell's state
     * observer updates checked.
     */
    public static class ItemData {
        @ITEM_ACTION
        public int action;
        public String key;
        public String label;
        public Drawable icon;
        public boolean hasFilter;
        public boolean checked;
        public boolean available;
        public ToolTabItemEnum tabType;

        /**
         * selectedFlag keeps an item available in offline mode; enabledFlag keeps it usable while
         * the page is EDITING; pinnedFlag is only returned by isPinned. The setters return this
         * for chaining.
         */
        private boolean selectedFlag = false;
        private boolean enabledFlag = true;
        private boolean pinnedFlag = false;
        public MutableLiveData<Boolean> stateLiveData;
        public boolean isVip;

        /**
         * Leaves hasFilter and isVip false; the longer constructors set them explicitly.
         */
        public ItemData(String key, @ITEM_ACTION int action, String label, Drawable icon) {
            this.key = key;
            this.action = action;
            this.label = label;
            this.icon = icon;
            this.hasFilter = false;
        }

        public ItemData(String key, @ITEM_ACTION int action, String label, Drawable icon, boolean hasFilter) {
            this.key = key;
            this.action = action;
            this.label = label;
            this.icon = icon;
            this.hasFilter = hasFilter;
        }

        public ItemData(String key, @ITEM_ACTION int action, String label, Drawable icon, boolean hasFilter, boolean isVip) {
            this.key = key;
            this.action = action;
            this.label = label;
            this.icon = icon;
            this.hasFilter = hasFilter;
            this.isVip = isVip;
        }

        public boolean isEnabledNow() {
            return enabledFlag;
        }

        public boolean isPinned() {
            return pinnedFlag;
        }

        public boolean isSelectedState() {
            return selectedFlag;
        }

        public ItemData setEnabledFlag(boolean enabledFlag) {
            this.enabledFlag = enabledFlag;
            return this;
        }

        public ItemData setPinned(boolean pinnedFlag) {
            this.pinnedFlag = pinnedFlag;
            return this;
        }

        public ItemData setSelectedFlag(boolean selectedFlag) {
            this.selectedFlag = selectedFlag;
            return this;
        }
    }

    /**
     * Checks run in order: the 500 ms debounce, then locked (network toast), then unavailable
     * (offline toast), so a cell that is both locked and unavailable shows only the network toast.
     */
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        if (view instanceof ItemView && view.getTag() instanceof ItemData) {
            if (((ItemView) view).locked) {
                ToastManager.getInstance().showToast("网络异常，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            ItemData itemData = (ItemData) view.getTag();
            if (!itemData.available) {
                ToastManager.getInstance().showToast("离线模式暂不支持该功能", Toast.LENGTH_SHORT);
                return;
            }
            // Flipped before dispatch so the closing toast shows the new state; the LiveData
            // observer later overwrites checked with the real state.
            if (itemData.hasFilter) {
                itemData.checked = !itemData.checked;
            }
            applyItemAction(itemData, viewModel, false);
        }
    }

    @Override
    public void onThemeChanged() {
        // Sets the same white background with 8 dp corners whatever the theme, called once from
        // the constructor and again on each theme change.
        bgContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.WHITE));
    }

    /**
     * Becomes true after the first show tracking report and is never reset, which limits that
     * report to once.
     */
    private boolean aiEntryAutoOpened;

    /*------------------------------------------------------ 数据监听 ------------------------------------------------------*/

    private BasePreviewViewModel<PaperResultPage> previewState;

    /**
     * 绑定预览页状态：
     * 1. 不可见 ==> 功能不可用且不可操作
     * 2. 可见  ==> 正常
     */
    public void bindPreviewState(@NonNull BasePreviewViewModel<PaperResultPage> viewModel) {
        // Detaches all three observers from the old preview before switching, so a replaced
        // preview cannot change this panel. The page-state observer exists only for
        // PaperImagePreviewViewModel.
        if (previewState != null) {
            previewState.getVisibleState().removeObserver(previewStateObserver);
        }
        if (previewState != null) {
            previewState.getLoadingState().removeObserver(selectionObserver);
        }
        if (previewState instanceof PaperImagePreviewViewModel) {
            ((PaperImagePreviewViewModel) previewState).getPageStateLive().removeObserver(this.previewModeObserver);
        }
        previewState = viewModel;

        // Registering with a LiveData that already holds a value delivers it once the owner is
        // active, so refreshItemStates runs without waiting for the next change.
        previewState.getVisibleState().observe(editContext.getLifecycleOwner(), previewStateObserver);
        previewState.getLoadingState().observe(editContext.getLifecycleOwner(), selectionObserver);

        if (previewState instanceof PaperImagePreviewViewModel) {
            ((PaperImagePreviewViewModel) previewState).getPageStateLive().observe(editContext.getLifecycleOwner(), previewModeObserver);
        }
    }

    /**
     * Both observers ignore the delivered value and reread every state through refreshItemStates,
     * so either change gives the same result.
     */
    private final Observer<Boolean> previewStateObserver = selected -> refreshItemStates();
    private final Observer<PageUpdateResult> previewModeObserver = pageState -> refreshItemStates();

    /**
     * A hidden preview, or no preview, disables every cell without locking. A visible one enables
     * cells unless the page is EDITING and the item is not enabled; those are locked. For example,
     * visible and EDITING with enabledFlag false gives enabled false and locked true.
     */
    private void refreshItemStates() {
        boolean disabled;
        boolean editing;
        if (previewState != null) {
            disabled = previewState.getVisibleState().getValue() != Boolean.TRUE;
            editing = previewState instanceof PaperImagePreviewViewModel &&
                ((PaperImagePreviewViewModel) previewState).getPageStateLive().getValue() == PageUpdateResult.EDITING;
        } else {
            editing = false;
            disabled = true;
        }
        for (HorizontalAverageLayout.ItemHolder itemHolder : itemLayout.getItems()) {
            if (itemHolder.view instanceof ItemView) {
                ItemView itemView = (ItemView) itemHolder.view;
                ItemData itemData = (ItemData) itemView.getTag();
                boolean enabled;
                boolean locked;
                if (disabled) {
                    enabled = false;
                    locked = false;
                } else if (itemData.isEnabledNow() || !editing) {
                    enabled = true;
                    locked = false;
                } else {
                    enabled = false;
                    locked = true;
                }
                ((ItemView) itemHolder.view).setInteractionState(enabled, locked);
            }
        }
    }

    /** The viewModel of level2BottomPanel; for the helper classes that work on it. */
    static CyleRioViewModel getViewModel(Level2BottomPanel owner) {
        return owner.viewModel;
    }
}
