/*
 * Hosts a paint-to-erase editing window: it inflates a shared layout, lets subclasses fill the
 * top, content, toolbar, bottom and camera areas, and connects the PaintViewModel LiveData to the
 * paint view, loading overlay, guide animation and toast. Order matters: initViews builds every
 * view before bindViewModel attaches observers that touch them, and the window registers itself as
 * a lifecycle listener last. Undo and redo work on two levels, in-canvas strokes handled by
 * PaintingsGroupView and page history moved between the view model's history and redo lists. Undo
 * and redo counts are kept in step so observers can recompute canUndo and canRedo, and each
 * displayed page goes through updateShowBitmap.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintLoadingView;
import com.alrivik.feature.study.main.paint.viewmodel.PageItem;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.PaintDoRedoLayout;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import ui.drawable.ShapeDrawables;
import guide.BackClickListener;
import app.study.camera2.StudyCameraLifecycleListener;
import paint.removal.BitmapPairHelper;
import app.camera.contract.ExtendedPageInfo;
import paint.OpenWindowParams;
import paintstat.PaintStatHelper;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the erase window. The five init hooks are called from the base constructor
 * through initViews, so in a subclass they run before that subclass's own field initialisers, and
 * any field they set can be overwritten by those initialisers afterwards.
 */
@SuppressLint("ViewConstructor")
public abstract class BasePaintRemoveWindow extends AbsWindow implements StudyCameraLifecycleListener,
        ExtendedPageInfo {
    /**
     * Holds the image, strokes and mask. It is protected so subclasses can reach it, but it is
     * assigned partway through initViews, after initTopLayout and initContentLayout have already
     * run.
     */
    protected PaintingsGroupView paintGroupView;
    private PaintDoRedoLayout doRedoLayout;
    private TextView toastView;
    private View placeView;
    private FrameLayout bottomLayout;
    /**
     * True after an undo click was sent to the canvas stroke stack, false after a page-level undo.
     * The redo click reads it to choose which stack to try first.
     */
    private boolean undoing;
    private LottieAnimationViewEx exportGuideView;
    private CameraLoadingView loadingView;
    /**
     * Main-looper handler used only to auto-hide the toast; it is cleared on each new toast and on
     * detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final PaintRemoveWindowPresenter editController;
    public final OpenWindowParams statContext;
    protected final PaintViewModel viewModel;
    protected final Activity activity;

    /**
     * The presenter is stored before initViews because initViews and bindViewModel both call
     * editController.getPelteZaOwner() to scope their observers. Registering as a lifecycle
     * listener comes last, once the views exist.
     */
    public BasePaintRemoveWindow(Activity context, OpenWindowParams config,
                                 PaintRemoveWindowPresenter window, PaintViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setWindowNickName("paint_remove");
        setEnableSwipeGesture(false);
        this.activity = context;
        this.editController = window;
        this.statContext = config;
        this.viewModel = viewModel;
        initViews(context, config, viewModel);
        bindViewModel(viewModel);
        window.addLifecycleListener(this);
    }

    /**
     * Lets other classes in this package read the private guide view. It is null unless
     * BackClickListener.shouldShow() was true when the views were built.
     */
    static LottieAnimationViewEx getExportGuideView(BasePaintRemoveWindow window) {
        return window.exportGuideView;
    }

    /**
     * Builds the view tree in stacking order on the layer container: the inflated content first,
     * then the full-screen loading overlay, then the camera layer hook, then the optional export
     * guide. The auto-remove loading view is placed inside paintGroupView.
     */
    protected void initViews(Context context, OpenWindowParams config, PaintViewModel viewModel) {
        View editWindowContent = View.inflate(context, R.layout.layout_paint_window, null);
        FrameLayout topLayout = editWindowContent.findViewById(R.id.layout_top);
        initTopLayout(topLayout);
        initContentLayout(editWindowContent);
        doRedoLayout = editWindowContent.findViewById(R.id.ll_doredo);
        // The do/redo bar binds to the same view model and observer owner, so its buttons feed the
        // undo and redo click events handled in bindViewModel.
        doRedoLayout.bind(viewModel, config, editController.getPelteZaOwner());
        placeView = editWindowContent.findViewById(R.id.ll_place);
        paintGroupView = editWindowContent.findViewById(R.id.ll_paint_group);
        paintGroupView.bind(config, viewModel);
        toastView = editWindowContent.findViewById(R.id.tv_toast);
        // Converts a 12dp corner radius to pixels and uses it for all four corners of the toast
        // background, which is black at 0.8 alpha.
        int rectRadius = DimenUtil.dpToPx(12.0f);
        toastView.setBackground(ResourceUtil.getRoundRectDrawable(rectRadius, rectRadius, rectRadius, rectRadius, ColorUtils2.withAlpha(0.8f, Color.BLACK)));
        initToolbar(editWindowContent);
        bottomLayout = editWindowContent.findViewById(R.id.ll_bottom_layout);
        initBottomLayout(bottomLayout);

        // Added before the loading view, so the loading overlay draws above the whole content when
        // it is shown.
        getLayerContainer().addView(editWindowContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The overlay starts INVISIBLE rather than GONE, so it is already measured and laid out
        // when the loading-text observer shows it.
        CameraLoadingView loadingView = new CameraLoadingView(context, 2);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.prepare();
        this.loadingView = loadingView;
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after the content and loading overlay are added, so views added here sit above
        // both.
        initCameraLayer(editWindowContent);

        // The export guide is built only when BackClickListener allows it. markShown is called
        // right after adding it, which records the showing even if the user never sees it.
        if (BackClickListener.shouldShow()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(40.0f));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = DimenUtil.dpToPx(34.0f);
            params.rightMargin = DimenUtil.dpToPx(36.0f);
            exportGuideView = new LottieAnimationViewEx(context);
            exportGuideView.setAnimation("lottie/scan_nu_export_guide/data.json");
            // A repeat count of -1 makes the Lottie animation loop until the view is hidden.
            exportGuideView.setRepeatCount(-1);
            exportGuideView.setVisibility(View.VISIBLE);
            exportGuideView.startPlay();

            getLayerContainer().addView(exportGuideView, params);
            BackClickListener.markShown();
            // A hide event always removes the guide, whatever the current stroke or tab state.
            this.viewModel.getHideExportGuideEvent().observe(editController.getPelteZaOwner(), event -> {
                exportGuideView.setVisibility(View.GONE);
            });
            // The guide is hidden while strokes exist or while the automatic tab is selected, and
            // shown again otherwise. For example, with hasPath false and the manual tab selected,
            // it becomes visible.
            this.viewModel.getHasPathState().observe(editController.getPelteZaOwner(), resume -> {
                if (exportGuideView != null) {
                    if (resume == Boolean.TRUE || this.viewModel.getCheckedTab()
                            .getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                        exportGuideView.setVisibility(View.GONE);
                    } else {
                        exportGuideView.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.viewModel.getCheckedTab().observe(editController.getPelteZaOwner(), new DeleteButtonVisibilityListener(this));
        }

        // Starts at 0 by 0 size in the centre of the paint group. Until the layout-ready event
        // gives it the paint area's size, a width of 0 marks it as not yet sized.
        AIToolsPaintLoadingView autoLayout = new AIToolsPaintLoadingView(getContext());
        autoLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams autoParams = new FrameLayout.LayoutParams(0, 0);
        autoParams.gravity = Gravity.CENTER;
        paintGroupView.addView(autoLayout, autoParams);
        // Copies the paint area's centre width and height into the loader's params, truncated to
        // whole pixels.
        this.viewModel.getLayoutReadyEvent().observe(editController.getPelteZaOwner(), event -> {
            float paintWidth = paintGroupView.getCenterWidth();
            float paintHeight = paintGroupView.getCenterHeight();
            ViewGroup.LayoutParams params = autoLayout.getLayoutParams();
            params.width = (int) paintWidth;
            params.height = (int) paintHeight;
            autoLayout.setLayoutParams(params);
        });
        this.viewModel.getAutoRemoveLoading().observe(editController.getPelteZaOwner(), show -> {
            if (show == Boolean.TRUE) {
                // A width of 0 means layout is not ready yet. A one-shot observer waits for the
                // next layout-ready delivery, removes itself, and starts the loader only if
                // loading is still requested at that point, so a stop in the meantime is
                // respected.
                if (autoLayout.getLayoutParams().width == 0) {
                    this.viewModel.getLayoutReadyEvent().observe(editController.getPelteZaOwner(), new Observer<Object>() {
                        @Override
                        public void onChanged(Object event) {
                            viewModel.getLayoutReadyEvent().removeObserver(this);
                            if (viewModel.getAutoRemoveLoading().getValue() == Boolean.TRUE) {
                                // Posting makes the start run after the resize from the
                                // layout-ready observer has been applied.
                                autoLayout.post(autoLayout::startLoading);
                            }
                        }
                    });
                } else {
                    autoLayout.startLoading();
                }
            } else {
                // Stopping is posted so it queues behind any pending posted start and cannot be
                // overtaken by it.
                autoLayout.post(autoLayout::stopLoading);
            }
        });
    }

    /**
     * Receives R.id.layout_top. It runs before paintGroupView, doRedoLayout and the other base
     * views are assigned.
     */
    protected abstract void initTopLayout(FrameLayout topLayout);

    /**
     * Receives the inflated root before doRedoLayout and paintGroupView are looked up in it.
     */
    protected abstract void initContentLayout(View content);

    /**
     * Runs after paintGroupView and toastView are bound but before bottomLayout is assigned.
     */
    protected abstract void initToolbar(View content);

    /**
     * Receives R.id.ll_bottom_layout. The checkExpanded and blockExpand observers later change its
     * top margin.
     */
    protected abstract void initBottomLayout(FrameLayout bottomLayout);

    /**
     * Receives the inflated root after both the content and the loading overlay are on the layer
     * container.
     */
    protected abstract void initCameraLayer(View content);

    /**
     * Subscribes every view-model stream with editController.getPelteZaOwner() as owner. Undo and
     * redo availability flows one way: the count and path-size streams are set here, their
     * observers recompute canUndo and canRedo, and the click handlers read those flags back.
     */
    protected void bindViewModel(PaintViewModel viewModel) {
        // An undo click acts on canvas strokes first. The stroke-count state is read into
        // redoCount; if it is above 0, the click calls paintGroupView.redo() and sets undoing.
        // Otherwise a page-level step is taken, but only when undoCount > 0 and there are at least
        // two history items, so the first page is never removed.
        viewModel.getUndoClickEvent().observe(editController.getPelteZaOwner(), event -> {
            if (viewModel.getCanUndo().getValue() == Boolean.TRUE) {
                String pageId = this.viewModel.getPageId();
                PaintViewModel model = this.viewModel;
                boolean handling = model.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC;
                PaintStatHelper.statUndoClick(statContext, pageId, model.getDefaultType(), handling);
                Integer redoCount = viewModel.getPathSizeState().getValue();
                if (redoCount != null && redoCount > 0) {
                    paintGroupView.redo();
                    undoing = true;
                } else {
                    Integer count = viewModel.getUndoCount().getValue();
                    if (count != null && count > 0) {
                        if (viewModel.getHistoryItems().size() > 1) {
                            // In check mode, with exactly two history items, a page undo ends the
                            // check through the presenter instead of removing the last page.
                            if (statContext.isCheckMode() && viewModel.getHistoryItems().size() == 2) {
                                editController.onCheckCompleted(model);
                            } else {
                                undo(model);
                            }
                            undoing = false;
                        }
                    }
                }
            }
        });

        // Rolls back a tool result. While index stays 0, entries with a null tag or a non-matching
        // tag are kept. The first entry whose tag ends in handwriting_remover or watermark_remover
        // is removed, and so is everything after it. Example: [A(null), B(...watermark_remover),
        // C, D] keeps A, removes 3 entries, lowers undoCount by 3 with a floor of 0, and shows A.
        viewModel.getToolResultRollbackEvent().observe(editController.getPelteZaOwner(), event -> {
            List<PageItem> list = viewModel.getHistoryItems();
            if (list.size() > 1) {
                Iterator<PageItem> iterator = list.iterator();
                int index = 0;
                int deleteCount = 0;
                while (iterator.hasNext()) {
                    PageItem item = iterator.next();
                    if (index == 0) {
                        if (item.tag == null) {
                            continue;
                        }
                        if (item.tag.endsWith("handwriting_remover")
                                || item.tag.endsWith("watermark_remover")) {
                            iterator.remove();
                            deleteCount++;
                            index++;
                        }
                    } else {
                        iterator.remove();
                        deleteCount++;
                    }
                }
                Integer oldCount = viewModel.getUndoCount().getValue();
                int newCount = (oldCount == null ? 0 : oldCount) - deleteCount;
                viewModel.getUndoCount().setValue(Math.max(newCount, 0));
                // The size check guards the display step, because the removals may have emptied
                // the list.
                if (list.size() > 0) {
                    updateShowBitmap(list.get(list.size() - 1));
                }
            }
        });
        // A redo click reads the canvas redo-size state into undoCount and the page redo count
        // into redoCount. After a canvas-level undo (undoing true), canvas strokes are tried
        // first, then pages. Otherwise pages are tried first, then canvas strokes. A page redo
        // also needs a non-empty redo list.
        viewModel.getRedoClickEvent().observe(editController.getPelteZaOwner(), event -> {
            if (viewModel.getCanRedo().getValue() == Boolean.TRUE) {
                String pageId = this.viewModel.getPageId();
                PaintStatHelper.statRedoClick(statContext, pageId);
                Integer undoCount = viewModel.getRedoSizeState().getValue();
                Integer redoCount = viewModel.getRedoCount().getValue();
                if (undoing) {
                    if (undoCount != null && undoCount > 0) {
                        paintGroupView.undo();
                    } else if (redoCount != null && redoCount > 0) {
                        if (viewModel.getRedoItems().size() > 0) {
                            redo(viewModel);
                        }
                    }
                } else {
                    if (redoCount != null && redoCount > 0) {
                        if (viewModel.getRedoItems().size() > 0) {
                            redo(viewModel);
                        }
                    } else if (undoCount != null && undoCount > 0) {
                        paintGroupView.undo();
                    }
                }
            }
        });
        // Erasing needs at least one stroke. The loading text is posted first so the overlay
        // blocks input. The mask bitmaps are then converted on a background thread, and the erase
        // task starts there with the stroke mask, default type and painted object ids.
        viewModel.getEraseClickEvent().observe(editController.getPelteZaOwner(), event -> {
            if (viewModel.getHasPathState().getValue() == Boolean.TRUE) {
                viewModel.getLoadingText().post(ResourceUtil.getString(R.string.BasePaintRemoveWindow_0d0e96fc));
                ThreadManager.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Pair bitmapPair = BitmapPairHelper.toMaskPair(paintGroupView.getPaintMaskBitmap());
                        String stubMaskPath = null;
                        // Only the automatic tab sends a stub mask. Its path is taken from the
                        // first element of the pair returned by BitmapPairHelper.
                        if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                            Pair stubMaskPair = BitmapPairHelper.toMaskPair(paintGroupView.getStubMaskBitmap());
                            if (stubMaskPair != null) {
                                stubMaskPath = (String) stubMaskPair.first;
                            }
                        }
                        editController.runEraseTask(bitmapPair, viewModel.getDefaultType(), paintGroupView.getPaintObjectIdSet(),
                                stubMaskPath, false);
                    }
                });
            }
        });
        // When a stroke ends and the presenter allows mask checks, contour detection runs on the
        // current mask bitmap and the presenter's current paths.
        viewModel.getPaintEndEvent().observe(editController.getPelteZaOwner(), currentShowPair -> {
            if (editController.canCheckMask()) {
                editController.detectContour(paintGroupView.getPaintMaskBitmap(), viewModel.getDefaultType(),
                        editController.getCurrentPaths());
            }
        });
        // A non-null message shows the overlay with that text and makes it clickable, so it
        // consumes touches meant for views beneath. A null message hides it and clears the text.
        viewModel.getLoadingText().observe(editController.getPelteZaOwner(), message -> {
            if (message != null) {
                loadingView.setLoadingText(message);
                loadingView.showLoading();
                loadingView.setClickable(true);
            } else {
                loadingView.hideLoading();
                loadingView.setLoadingText(null);
            }
        });
        // A true value shows the first history page, and false shows the latest. Nothing happens
        // unless showing the original is enabled and history has more than one page. Stats are
        // recorded only when switching to the original.
        viewModel.getShowOriginEvent().observe(editController.getPelteZaOwner(), showOrigin -> {
            List<PageItem> list = viewModel.getHistoryItems();
            if (viewModel.getShowOriginEnabled().getValue() == Boolean.TRUE && list.size() > 1) {
                PageItem item = showOrigin ? list.get(0) : list.get(list.size() - 1);

                if (showOrigin) {
                    if (statContext.isPageResultMode()) {
                        // In page-result mode the stat call runs on a background thread, while the
                        // page-id variant runs inline.
                        ThreadManager.runInBackground(() -> PaintStatHelper.statShowOrigin(statContext));
                    } else {
                        PaintStatHelper.statShowOriginWithPage(statContext, viewModel.getPageId());
                    }
                }

                paintGroupView.loadOriginBitmap(item.path, bitmap -> {
                    paintGroupView.setIsShowOriginBitmap(showOrigin);
                    return null;
                }, false);
            }
        });
        // Only a TRUE value triggers a single page undo; false or null is ignored.
        viewModel.getAutoUndoEvent().observe(editController.getPelteZaOwner(), enabled -> {
            if (enabled == Boolean.TRUE) {
                undo(viewModel);
            }
        });
        viewModel.getAssetEvent().observe(editController.getPelteZaOwner(), new AssetStatTask(this));

        // 处理撤销多步
        viewModel.getPageUndoEvent().observe(editController.getPelteZaOwner(), event -> {
            List<PageItem> list = viewModel.getHistoryItems();
            if (list.size() > 1) {
                Iterator<PageItem> iterator = list.iterator();
                boolean needUndo = false;
                List<PageItem> consumed = new ArrayList<>();
                while (iterator.hasNext()) {
                    PageItem item = iterator.next();
                    if (needUndo || item.pageResult) {
                        needUndo = true;
                        consumed.add(item);
                        iterator.remove();
                    }
                }
                for (int i = consumed.size() - 1; i >= 0; i--) {
                    viewModel.getRedoItems().add(consumed.get(i));
                }
                Integer oldCount = viewModel.getUndoCount().getValue();
                int newCount = oldCount == null ? 0 : oldCount - consumed.size();
                viewModel.getUndoCount().setValue(newCount);

                Integer redoCount = viewModel.getRedoCount().getValue();
                newCount = redoCount == null ? 1 : redoCount + consumed.size();
                viewModel.getRedoCount().setValue(newCount);

                updateShowBitmap(list.get(list.size() - 1));
                viewModel.getUndoConsumedEvent().post(null);  //消费
            }
        });

        // 处理重做多步
        viewModel.getPageRedoEvent().observe(editController.getPelteZaOwner(), event -> {
            List<PageItem> list = viewModel.getRedoItems();
            if (list.size() > 0) {
                Iterator<PageItem> iterator = list.iterator();
                List<PageItem> consumed = new ArrayList<>();
                PageItem redoPageItem = null;
                while (iterator.hasNext()) {
                    redoPageItem = iterator.next();
                    consumed.add(redoPageItem);
                    iterator.remove();
                    if (redoPageItem.pageResult) {
                        break;
                    }
                }
                for (int i = consumed.size() - 1; i >= 0; i--) {
                    viewModel.getHistoryItems().add(consumed.get(i));
                }

                Integer oldCount = viewModel.getUndoCount().getValue();
                int newCount = oldCount == null ? 1 : oldCount + consumed.size();
                viewModel.getUndoCount().setValue(newCount);

                Integer redoCount = viewModel.getRedoCount().getValue();
                newCount = redoCount == null ? 0 : redoCount - consumed.size();
                viewModel.getRedoCount().setValue(newCount);

                updateShowBitmap(viewModel.getLastItem());
                viewModel.getRedoConsumedEvent().post(null);  //消费
            }
        });

        // A null stroke width is ignored, so the canvas keeps its previous width.
        viewModel.getStrokeWidth().observe(editController.getPelteZaOwner(), strokeWidth -> {
            if (strokeWidth == null) {
                return;
            }
            paintGroupView.setStrokeWidth(strokeWidth);
        });
        // Showing a new page also clears the strokes on the canvas, so strokes drawn over the old
        // image do not carry over.
        viewModel.getPageItemLive().observe(editController.getPelteZaOwner(), currentShowPair -> {
            if (currentShowPair == null) {
                return;
            }
            updateShowBitmap(currentShowPair);
            paintGroupView.clearPaths();
        });

        // canUndo is true when the canvas has strokes or the page undo count is above 0. This
        // observer and the undo-count observer both compute it, so a change to either input
        // refreshes it. Example: strokes 0 and undoCount 2 give true.
        viewModel.getPathSizeState().observe(editController.getPelteZaOwner(), integer -> {
            int redoCount = integer == null ? 0 : integer;
            Integer undoCount = viewModel.getUndoCount().getValue();
            viewModel.getCanUndo().setValue(redoCount > 0 || undoCount != null && undoCount > 0);
        });
        // canRedo is true when the canvas redo size or the page redo count is above 0. The
        // redo-count observer below computes the same value.
        viewModel.getRedoSizeState().observe(editController.getPelteZaOwner(), integer -> {
            int undoCount = integer == null ? 0 : integer;
            Integer redoCount = viewModel.getRedoCount().getValue();
            viewModel.getCanRedo().setValue(undoCount > 0 || redoCount != null && redoCount > 0);
        });

        viewModel.getUndoCount().observe(editController.getPelteZaOwner(), integer -> {
            int undoCount = integer == null ? 0 : integer;
            Integer redoCount = viewModel.getPathSizeState().getValue();
            viewModel.getCanUndo().setValue(undoCount > 0 || redoCount != null && redoCount > 0);
            // Show-origin availability depends on the undo count, so it is refreshed with each
            // count change.
            updateShowOriginEnabled(viewModel, undoCount);
        });

        // Re-evaluates show-origin availability with the current undo count, with null treated as
        // 0, for cases where the history changed without a count change.
        viewModel.getOriginRefreshEvent().observe(editController.getPelteZaOwner(), aBoolean -> {
            Integer undoCount = viewModel.getUndoCount().getValue();
            updateShowOriginEnabled(viewModel, undoCount == null ? 0 : undoCount);
        });

        viewModel.getRedoCount().observe(editController.getPelteZaOwner(), integer -> {
            int redoCount = integer == null ? 0 : integer;
            Integer undoCount = viewModel.getRedoSizeState().getValue();
            viewModel.getCanRedo().setValue(redoCount > 0 || undoCount != null && undoCount > 0);
        });

        // Each toast cancels any pending hide, so a new toast stays for the full 3000 ms instead
        // of vanishing on an earlier timer.
        viewModel.getToastText().observe(editController.getPelteZaOwner(), text -> {
            toastView.setText(text);
            toastView.setVisibility(View.VISIBLE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                toastView.setVisibility(View.GONE);
            }, 3000);
            PaintStatHelper.statToastShow(statContext, viewModel.getPageId());
        });

        // Hiding also clears the pending toast value.
        viewModel.getHideToastEvent().observe(editController.getPelteZaOwner(), event -> {
            toastView.setVisibility(View.GONE);
            viewModel.getPendingToast().setValue(null);
        });

        viewModel.getPageShowEvent().observe(editController.getPelteZaOwner(), event -> {
            PaintStatHelper.statPageShow(statContext, viewModel.getPageId());
        });

        // This observer and the blockExpand observer below apply the same rule: if either flag is
        // TRUE, the placeholder is hidden and the bottom area gets a 32dp top margin; otherwise
        // the placeholder shows and the margin is 0. Without layout params the change is skipped.
        viewModel.getCheckExpanded().observe(editController.getPelteZaOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checkExpanded) {
                boolean blockExpand = viewModel.getBlockExpand().getValue() == Boolean.TRUE;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                if (params == null) {
                    return;
                }
                boolean expand = checkExpanded == Boolean.TRUE || blockExpand;
                int visibility = expand ? View.GONE : View.VISIBLE;
                placeView.setVisibility(visibility);
                int topMargin = expand ? DimenUtil.dpToPx(32.0f) : 0;
                params.topMargin = topMargin;
                bottomLayout.setLayoutParams(params);
            }
        });
        viewModel.getBlockExpand().observe(editController.getPelteZaOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean blockExpand) {
                boolean checkExpanded = viewModel.getCheckExpanded().getValue() == Boolean.TRUE;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                if (params == null) {
                    return;
                }
                boolean expand = checkExpanded == Boolean.TRUE || blockExpand == Boolean.TRUE;
                int visibility = expand ? View.GONE : View.VISIBLE;
                placeView.setVisibility(visibility);
                int topMargin = expand ? DimenUtil.dpToPx(32.0f) : 0;
                params.topMargin = topMargin;
                bottomLayout.setLayoutParams(params);
            }
        });
        // A null value is treated as disabled.
        viewModel.getPaintEnabled().observe(editController.getPelteZaOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enable) {
                paintGroupView.setPaintEnable(enable == Boolean.TRUE);
            }
        });
    }

    /**
     * Moves the latest page from history to the redo list and shows the page that becomes latest.
     * It needs at least two entries, so the first page always stays. Example: history [A, B, C]
     * with undo 2 and redo 0 becomes [A, B] with redo [C], undo 1 and redo 1, and B is shown.
     */
    private void undo(PaintViewModel viewModel) {
        List<PageItem> list = viewModel.getHistoryItems();
        if (list.size() > 1) {
            // The consumed event is posted only when the page being undone is a page result in
            // page-result mode, and it is posted before the counts change.
            if (list.get(list.size() - 1).pageResult && statContext.isPageResultMode()) {
                viewModel.getUndoConsumedEvent().post(null);
            }
            Integer oldCount = viewModel.getUndoCount().getValue();
            int newCount = oldCount != null ? oldCount - 1 : 0;
            viewModel.getUndoCount().setValue(newCount);

            Integer redoCount = viewModel.getRedoCount().getValue();
            newCount = redoCount == null ? 1 : redoCount + 1;
            viewModel.getRedoCount().setValue(newCount);

            PageItem undoPageItem = list.remove(list.size() - 1);
            viewModel.getRedoItems().add(undoPageItem);
            updateShowBitmap(list.get(list.size() - 1));
            // In the automatic tab the stroke state is reset after changing pages.
            if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                viewModel.getHasPathState().setValue(Boolean.FALSE);
            }
        }
    }

    /**
     * Moves the newest redo entry back onto history and shows it; an empty redo list does nothing.
     * Example: redo [C] with undo 1 and redo 1 becomes history [..., C] with undo 2 and redo 0. A
     * null undo count becomes 1 and a null redo count becomes 0.
     */
    private void redo(PaintViewModel viewModel) {
        List<PageItem> list = viewModel.getRedoItems();
        if (list.size() > 0) {
            Integer oldCount = viewModel.getUndoCount().getValue();
            int newCount = oldCount == null ? 1 : oldCount + 1;
            viewModel.getUndoCount().setValue(newCount);

            Integer redoCount = viewModel.getRedoCount().getValue();
            newCount = redoCount != null ? redoCount - 1 : 0;
            viewModel.getRedoCount().setValue(newCount);

            PageItem redoPageItem = list.remove(list.size() - 1);
            viewModel.getHistoryItems().add(redoPageItem);
            updateShowBitmap(redoPageItem);
            if (redoPageItem.pageResult && statContext.isPageResultMode()) {
                viewModel.getRedoConsumedEvent().post(null);
            }
            if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                viewModel.getHasPathState().setValue(Boolean.FALSE);
            }
        }
    }

    // 仅当首张图有路径且存在可撤销步骤时允许查看原图
    private void updateShowOriginEnabled(PaintViewModel viewModel, int undoCount) {
        // A null or empty history, or a first page with an empty path, forces false. Otherwise the
        // feature is enabled exactly when undoCount > 0, so an undo count of 0 disables it even
        // with several history entries.
        List<PageItem> list = viewModel.getHistoryItems();
        PageItem firstItem;
        if (list != null && list.size() > 0) {
            firstItem = list.get(0);
        } else {
            firstItem = null;
        }
        if (firstItem != null && !TextUtils.isEmpty(firstItem.path)) {
            viewModel.getShowOriginEnabled().setValue(undoCount > 0);
        } else {
            viewModel.getShowOriginEnabled().setValue(Boolean.FALSE);
        }
    }

    /**
     * Builds a detached hint bubble and returns it hidden (GONE). Its FrameLayout params place it
     * at the bottom-left with 12dp and 118dp margins, so the caller must add it to a FrameLayout
     * and make it visible. The close icon only hides it again.
     */
    public View createHintView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLP.gravity = Gravity.BOTTOM;
        containerLP.leftMargin = DimenUtil.dpToPx(12.0f);
        containerLP.bottomMargin = DimenUtil.dpToPx(118.0f);
        container.setLayoutParams(containerLP);
        container.setVisibility(View.GONE);

        LinearLayout bubbleLayout = new LinearLayout(getContext());
        bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36.0f)));
        bubbleLayout.setPadding(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(12.0f), 0);
        bubbleLayout.setGravity(Gravity.CENTER_VERTICAL);
        bubbleLayout.setOrientation(LinearLayout.HORIZONTAL);
        bubbleLayout.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 10.0f));

        TextView hintTxt = new TextView(getContext());
        hintTxt.setText("框选对象不对？试试手动擦除");
        hintTxt.setTextColor(Color.parseColor("#FFFFFF"));
        // The size is set in raw pixels converted from 12dp, so the system font-scale setting does
        // not change it.
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        hintTxt.setTypeface(Typeface.DEFAULT_BOLD);

        ImageView closeIcon = new ImageView(getContext());
        LinearLayout.LayoutParams closeLP = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        closeLP.setMarginStart(DimenUtil.dpToPx(18.0f));
        closeIcon.setLayoutParams(closeLP);
        closeIcon.setImageResource(R.drawable.icon_paint_close_white);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
            }
        });

        bubbleLayout.addView(hintTxt);
        bubbleLayout.addView(closeIcon);

        // A small pointer image under the bubble, inset 66dp from the start edge.
        ImageView icon = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(10.0f), DimenUtil.dpToPx(4.0f));
        lp.setMarginStart(DimenUtil.dpToPx(66.0f));
        icon.setLayoutParams(lp);
        icon.setImageResource(R.drawable.icon_bubble_angle);

        container.addView(bubbleLayout);
        container.addView(icon);
        return container;
    }

    /**
     * Among the lifecycle callbacks here, only onStop4 does any work.
     */
    @Override
    public void onCreate2() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume3() {
    }

    /**
     * Resets the paint view's zoom without animation.
     */
    public void resetPaintView() {
        paintGroupView.resetScale(false, 0, null);
    }

    /**
     * Drops the pending toast hide so it does not run after the window has left the screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fixed page identifiers reported through ExtendedPageInfo.
     */
    @Override
    public String getSpm() {
        return "visual.eraser";
    }

    @Override
    public String getPageName() {
        return "page_visual_eraser";
    }

    /**
     * Always includes ev_ct=visual. The stat parameters for the current page id are added only
     * when statContext is non-null.
     */
    @Override
    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        if (statContext != null) {
            map.putAll(PaintStatHelper.getStatParams(statContext, viewModel.getPageId()));
        }
        return map;
    }

    public PaintDoRedoLayout getDoRedoLayout() {
        return doRedoLayout;
    }

    public PaintingsGroupView getPaintGroupLayout() {
        return paintGroupView;
    }

    /**
     * Loads the page's image into the canvas. After the bitmap arrives, in the automatic tab only,
     * the page's shapes and mask info are reloaded over it so the object outlines match the new
     * image.
     */
    public void updateShowBitmap(PageItem item) {
        paintGroupView.loadOriginBitmap(item.path, bitmap -> {
            if (viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                paintGroupView.loadShapes(viewModel.buildPageConfig(item), item.getMaskInfo(), false);
            }
            return null;
        }, true);
    }

    /**
     * Releases the paint view when the stop callback arrives.
     */
    @Override
    public void onStop4() {
        paintGroupView.release();
    }
}
