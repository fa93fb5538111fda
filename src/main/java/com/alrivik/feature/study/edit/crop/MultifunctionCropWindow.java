/*
 * Builds a paper crop editing screen on top of the multi-image crop window. It adds a title bar
 * with a back button, a title and a page-manager button, and a bottom bar holding add-more,
 * auto-border, full-range and rotate items plus a confirm button. pageCountLiveData records
 * whether the crop context holds more than one page; the constructor and deleteCurrentPage refresh
 * it, and the delete option of the page-manager dialog receives it. Add-more, replace and reorder
 * all pass through startActionWithConfirm, which may ask the user once and then hands off to
 * onExtendActionConfirmed. The constructor reads pageManagerButton, so createCropContainer must
 * already have assigned it by then.
 */
package com.alrivik.feature.study.edit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import app.exportui.ReorderDialog;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;
import util.DimenUtil;
import appcontext.AppContextHolder;
import listener.SafeClickListener;

import java.util.Map;

public class MultifunctionCropWindow extends DefaultMultiImageCropWindow {
    /**
     * Assigned only in createCropContainer. The field has no initializer, so a value assigned
     * while the superclass constructor runs is not cleared afterwards.
     */
    private View pageManagerButton;
    /**
     * True when the context holds more than one page. The delete option of the page-manager dialog
     * receives it.
     */
    private final MutableLiveData<Boolean> pageCountLiveData;
    private EditToolBar.ItemView addMoreItem;
    /**
     * Built on first use by getAdjustOderPopView and reused after that.
     */
    private ReorderDialog adjustOrderPopView;

    public MultifunctionCropWindow(Context context, PaperCropContext cropContext, WindowManager2 windowManager) {
        super(context, cropContext, windowManager);
        pageCountLiveData = new MutableLiveData<>(false);
        // Same color as the title container background set in createCropContainer.
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
        // With one page or none the button goes from INVISIBLE to GONE. With two or more,
        // showPageManagerButton makes it visible and logs that it was shown.
        if (cropContext.getPages().size() <= 1) {
            pageCountLiveData.setValue(false);
            pageManagerButton.setVisibility(View.GONE);
        } else {
            showPageManagerButton();
            pageCountLiveData.setValue(true);
        }
    }

    @Override
    protected void updateBorderMode(boolean edgeDetectMode) {
        // Exactly one of editBoundary and editFullRange is true after this method. The selected
        // item gets the blue color 0xFF0D53FF and its selected icon, and the other item gets the
        // dark 0xDD000000 and its plain icon.
        if (edgeDetectMode) {
            editBoundary = true;
            editFullRange = false;
            ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border_selected));
            ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xFF0D53FF);

            ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border));
            ((EditToolBar.ItemView) allScopeItem).setTextColor(0xDD000000);
        } else {
            editBoundary = false;
            editFullRange = true;
            ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border));
            ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xDD000000);

            ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border_selected));
            ((EditToolBar.ItemView) allScopeItem).setTextColor(0xFF0D53FF);
        }
        // Rotate is always put back to its unselected look, whichever border mode is chosen.
        rotateItem.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        rotateItem.setTextColor(0xDD000000);
    }

    @Override
    protected void resetBorderMode() {
        ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border));
        // Unlike updateBorderMode, this clears both flags and highlights neither item. The rotate
        // item is left as it is.
        editBoundary = false;
        editFullRange = false;
        ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xDD000000);

        ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border));
        ((EditToolBar.ItemView) allScopeItem).setTextColor(0xDD000000);
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null when no crop context is set; otherwise returns the context's stat extras.
        return cropContext == null ? null : cropContext.getStatExtras();
    }

    @Override
    public String getPageName() {
        // Fixed page name returned to callers of getPageName.
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        // Fixed identifier returned to callers of getSpm.
        return "visual.papercrop";
    }

    @Override
    protected void deleteCurrentPage() {
        // The superclass removes the page first, so the count read below is the count after
        // deletion. For example, 2 pages become 1, which hides the button and sets the live data
        // to false.
        super.deleteCurrentPage();
        // The field is typed as CropContext, so the cast is needed to reach getPages.
        if (((PaperCropContext)cropContext).getPages().size() <= 1) {
            pageManagerButton.setVisibility(View.GONE);
            pageCountLiveData.setValue(false);
        } else {
            showPageManagerButton();
            pageCountLiveData.setValue(true);
        }
    }

    private void showPageManagerButton() {
        // Logs the show event only when the button changes to VISIBLE. A later call with several
        // pages does nothing, but a GONE to VISIBLE change logs again.
        if (pageManagerButton.getVisibility() == View.VISIBLE) return;
        pageManagerButton.setVisibility(View.VISIBLE);
        CropStatsTracker.logMultipageManageShow(cropContext);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void addCropSubViews(Context context, LinearLayout contentContainer) {
        FrameLayout container = new FrameLayout(context);
        contentContainer.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams svl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Keeps 118dp at the right free of scrolling items: an 84dp button plus a 20dp right
        // margin plus a 14dp gap.
        svl.rightMargin = DimenUtil.dpToPx(118);
        container.addView(scrollView, svl);
        LinearLayout bottomContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62));
        lp.gravity = Gravity.CENTER_VERTICAL;
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(bottomContainer, lp);

        //添加更多
        LinearLayout.LayoutParams addMoreItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addMoreItem = new EditToolBar.ItemView(context);
        addMoreItemParams.gravity = Gravity.CENTER_VERTICAL;
        // The first item is inset 20dp; each later item uses a 14dp left margin.
        addMoreItemParams.leftMargin = DimenUtil.dpToPx(20);
        bottomContainer.addView(addMoreItem, addMoreItemParams);
        // Logs the add event, then starts the ADD_MORE action, which may show a confirmation
        // dialog before committing.
        addMoreItem.setOnClickListener(v -> {
            CropStatsTracker.logPicAdd(cropContext);
            startActionWithConfirm(IMultiCropListener.Action.ADD_MORE);
        });
        addMoreItem.setTextAndIcon(ResourceUtil.getString(R.string.sk_add_more), ResourceUtil.getDrawable(R.drawable.multi_func_window_add_more));
        addMoreItem.setTextColor(0xDD000000);

        //自动边缘
        LinearLayout.LayoutParams autoBorderParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoBorderParam.leftMargin = DimenUtil.dpToPx(14);
        autoBorderParam.gravity = Gravity.CENTER_VERTICAL;
        // The item is created even when auto-border is unsupported, so updateBorderMode can still
        // cast and style it. It is only hidden from view.
        autoBorderItem = new EditToolBar.ItemView(context);
        bottomContainer.addView(autoBorderItem, autoBorderParam);
        autoBorderItem.setOnClickListener(v -> onAutoBorderClick());
        if (!cropContext.isAutoBorderSupported()) {
            autoBorderItem.setVisibility(View.GONE);
        }

        //全范围
        LinearLayout.LayoutParams allScopeBorderParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allScopeBorderParam.leftMargin = DimenUtil.dpToPx(14);
        allScopeBorderParam.gravity = Gravity.CENTER_VERTICAL;
        allScopeItem = new EditToolBar.ItemView(context);
        bottomContainer.addView(allScopeItem, allScopeBorderParam);
        allScopeItem.setOnClickListener(v -> onFullRangeClick());

        // One params object, used only by the rotate item.
        final LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParam.gravity = Gravity.CENTER_VERTICAL;
        itemParam.leftMargin = DimenUtil.dpToPx(14);

        //旋转
        rotateItem = new EditToolBar.ItemView(context);
        bottomContainer.addView(rotateItem, itemParam);
        rotateItem.setOnClickListener(v -> rotateCropView());
        rotateItem.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        rotateItem.setTextColor(0xDD000000);

        // A 16dp shadow placed just left of the reserved 118dp area, over the right edge of the
        // scroll row.
        View leftShaderView = new View(context);
        leftShaderView.setBackgroundResource(R.drawable.multi_func_crop_comfirm_left_shadow);
        FrameLayout.LayoutParams lsl = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(62));
        lsl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lsl.rightMargin = DimenUtil.dpToPx(118);
        container.addView(leftShaderView, lsl);

        confirmButton = new TextView(context);
        confirmButton.setText(getConfirmBtnText());
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), 0xFF0D53FF));
        FrameLayout.LayoutParams button = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84), DimenUtil.dpToPx(40));
        button.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        button.rightMargin = DimenUtil.dpToPx(20);
        container.addView(confirmButton, button);
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The edit type is stored on the context before the confirm event is logged and
                // before confirmCrop runs.
                String editType = getEditType();
                cropContext.setEditType(editType);
                CropStatsTracker.logPicConfirm(cropContext);
                confirmCrop();
            }
        });
        // Neither border item has text or an icon until this call, which labels both and starts in
        // auto-border mode.
        updateBorderMode(true);
    }

    /**
     * Static entry point for the dialog's delete option. It logs the action and goes straight to
     * the delete dialog, without the confirm step that replace and reorder use.
     */
    public static void onDeletePageSelected(MultifunctionCropWindow window) {
        CropStatsTracker.logMultipageFunction("delete", window.cropContext);
        window.showDeleteDialog();
    }

    /**
     * Entry point for the dialog's reorder option. It logs the action name and then runs the
     * shared confirm flow.
     */
    public static void reorderCurrentPage(MultifunctionCropWindow window) {
        IMultiCropListener.Action action = IMultiCropListener.Action.REORDER;
        CropStatsTracker.logMultipageFunction(CropStatsTracker.actionToString(action), window.cropContext);
        window.startActionWithConfirm(action);
    }

    /**
     * Stores the edit type, then routes the decision through a single callback. When no
     * confirmation is needed the callback gets true at once. Otherwise the flag is cleared before
     * the dialog is shown, so any later action skips the dialog whatever the user picks now.
     */
    private void startActionWithConfirm(IMultiCropListener.Action action) {
        final CropContext cropContext = this.cropContext;
        PaperCropContext paperCropContext = (PaperCropContext) cropContext;
        cropContext.setEditType(getEditType());
        // The literal true passed below is autoboxed with Boolean.valueOf into Boolean.TRUE. That
        // is why the reference comparison in onExtendActionConfirmed matches.
        final ValueCallback<Boolean> callback = confirmed -> onExtendActionConfirmed(paperCropContext, action, confirmed);
        if (!paperCropContext.isChangeConfirmNeeded()) {
            callback.onReceiveValue(true);
            return;
        }
        paperCropContext.setChangeConfirmNeeded(false);

        // The dialog is built on the context from AppContextHolder, not on this window's own
        // context.
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getCurrentContext(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.MultifunctionCropWindow_57a71bbb));
        dialog.setDialogContent(ResourceUtil.getString(R.string.MultifunctionCropWindow_e97717eb));
        dialog.setDialogType(1);
        dialog.setDialogButtonText(ResourceUtil.getString(R.string.MultifunctionCropWindow_5bf635f8), ResourceUtil.getString(R.string.MultifunctionCropWindow_b6bba64d));
        dialog.show();
        // Logs that the popup was triggered for this action before any answer arrives.
        CropStatsTracker.logPicPopupTrigger(CropStatsTracker.actionToString(action), cropContext);
        dialog.setOnClickListener((dialog1, action1, data) -> {
            // Only the yes button counts as consent. Any other button id is treated as a refusal
            // and passes false.
            if (action1 == ProDialog3.ID_BUTTON_YES) {
                CropStatsTracker.logPicPopup(CropStatsTracker.actionToString(action), "confirm", this.cropContext);
                callback.onReceiveValue(true);
            } else {
                CropStatsTracker.logPicPopup(CropStatsTracker.actionToString(action), "cancel", this.cropContext);
                callback.onReceiveValue(false);
            }
            return false;
        });
    }

    /**
     * On consent, records the action on the context and runs the normal confirm path. On refusal,
     * tells the listener, if one is set, that the current page was committed with a null result
     * for this action, then closes the window.
     */
    private void onExtendActionConfirmed(PaperCropContext paperCropContext, IMultiCropListener.Action action, Boolean confirmed) {
        // The identity comparison relies on autoboxed true being the cached Boolean.TRUE instance.
        if (confirmed == Boolean.TRUE) {
            paperCropContext.setAction(action);
            confirmCrop();
        } else {
            if (paperCropContext.getListener() != null) {
                paperCropContext.getListener().onPageCommitted(paperCropContext.getCurrentIndex(), null, action);
            }
            popWindowDelay();
        }
    }

    /**
     * Entry point for the dialog's replace option. It follows the same pattern as
     * reorderCurrentPage with the REPLACE action.
     */
    public static void replaceCurrentPage(MultifunctionCropWindow window) {
        IMultiCropListener.Action action = IMultiCropListener.Action.REPLACE;
        CropStatsTracker.logMultipageFunction(CropStatsTracker.actionToString(action), window.cropContext);
        window.startActionWithConfirm(action);
    }

    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout container) {
        FrameLayout back = new FrameLayout(context);
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        backLp.gravity = Gravity.CENTER_VERTICAL;
        backLp.leftMargin = DimenUtil.dpToPx(20);
        // Corner radius 16dp on a 32dp square, so the back button background is a circle.
        back.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), 0xFFFFFFFF));
        ImageView backImg = new ImageView(context);
        backImg.setImageDrawable(ResourceUtil.getDrawableByName("camera_paper_edit_back.png"));
        FrameLayout.LayoutParams backImgLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        backImgLp.gravity = Gravity.CENTER;
        back.addView(backImg, backImgLp);

        FrameLayout titleContainer = new FrameLayout(context);
        container.addView(titleContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout leftContainer = new FrameLayout(context);
        leftContainer.addView(back, backLp);
        titleContainer.addView(leftContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(0xDD000000);
        title.setText(ResourceUtil.getString(R.string.MultifunctionCropWindow_850230b4));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        titleContainer.addView(title, titleLp);
        // Cancels the crop first and then logs the exit event.
        back.setOnClickListener(v -> {
            cancelCrop();
            CropStatsTracker.logEditExit(cropContext);
        });

        LinearLayout pageManager = new LinearLayout(context);
        pageManager.setOrientation(LinearLayout.HORIZONTAL);
        pageManager.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), 0xFFFFFFFF));
        ImageView pageManagerIcon = new ImageView(context);
        pageManagerIcon.setImageResource(R.drawable.multi_func_crop_window_page_manager);
        LinearLayout.LayoutParams pageManagerIconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        pageManagerIconLp.gravity = Gravity.CENTER_VERTICAL;
        pageManager.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
        pageManager.addView(pageManagerIcon, pageManagerIconLp);
        android.widget.TextView pageManagerTv = new android.widget.TextView(context);
        LinearLayout.LayoutParams pageManagerTvLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pageManagerTvLp.gravity = Gravity.CENTER_VERTICAL;
        pageManagerTvLp.leftMargin = DimenUtil.dpToPx(4);
        pageManagerTv.setText(ResourceUtil.getString(R.string.MultifunctionCropWindow_51066a08));
        pageManagerTv.setSingleLine();
        pageManagerTv.setTypeface(Typeface.DEFAULT_BOLD);
        pageManagerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        pageManagerTv.setGravity(Gravity.CENTER_VERTICAL);
        pageManagerTv.setTextColor(Color.parseColor("#222222"));
        pageManager.addView(pageManagerTv, pageManagerTvLp);
        // Logs the manage event, then opens the page-manager dialog, which is built on first open.
        pageManager.setOnClickListener(v -> {
            CropStatsTracker.logMultipageManage(cropContext);
            getAdjustOderPopView().show();
        });
        pageManagerButton = pageManager;
        FrameLayout.LayoutParams saveBtnLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        saveBtnLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        saveBtnLp.rightMargin = DimenUtil.dpToPx(20);
        // Starts INVISIBLE so it keeps its layout space. The constructor then switches it to GONE
        // or VISIBLE depending on the page count.
        pageManagerButton.setVisibility(View.INVISIBLE);
        titleContainer.addView(pageManagerButton, saveBtnLp);

        // Adds 14dp of vertical padding and the light background that matches the status bar
        // color.
        titleContainer.setPadding(0, DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(14));
        titleContainer.setBackgroundColor(0xFFF4F5FA);
        return titleContainer;
    }

    private ReorderDialog getAdjustOderPopView() {
        // Builds the dialog once with three options in order: delete, replace and sort. Only the
        // delete option receives pageCountLiveData; the other two get null. The dialog is offset
        // 60dp vertically.
        if (adjustOrderPopView == null) {
            (adjustOrderPopView = (new ReorderDialog(getContext())).
                    addOption("edit_window_delete_cur.png", ResourceUtil.getString(R.string.sk_delete_cur_page),
                            () -> onDeletePageSelected(this), pageCountLiveData).
                    addOption("edit_window_reorder_menu_switch.png", ResourceUtil.getString(R.string.sk_replace_cur_page),
                            () -> replaceCurrentPage(this), null).
                    addOption("edit_window_reorder.png", ResourceUtil.getString(R.string.sk_sort),
                            () -> reorderCurrentPage(this), null)).
                    setYOffset(DimenUtil.dpToPx(60));
        }
        return adjustOrderPopView;
    }
}
