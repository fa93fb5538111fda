/*
 * Hosts two launcher grids, an AI tool row that is hidden while empty above the main grid, in an
 * optional scroll view with an ops layer on top, and acts as the view side for a presenter.
 * Adapters, data, highlight and lookups come in through the LauncherGridView2 methods, and cell
 * taps and presses go out to the presenter by widget type. Data set before its adapter exists is
 * held and applied when the adapter arrives. Edit mode is stored as the current navigation state
 * and copied into the main adapter. A long press on a main-grid cell starts a drag, during which
 * this view takes every touch, moves the lifted cell with the finger and, on release, merges it,
 * hands it to the presenter or moves it.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.util.List;

import launcher.LauncherGridView2;
import launcher.NavigationPresenterCallback;
import navistate.NavigationStates;

/**
 * The launcher: the AI tool row (shown once it has tools) over the grid of navigation widgets,
 * with an overlay for bubbles and tips. Taps and long presses of the cells go to the presenter by
 * widget type. A long press on a site or folder enters edit mode (delete badges) and picks the
 * widget up; it follows the finger and is dropped on another cell, which moves it there or, where
 * the presenter allows, merges the two.
 */
public class LauncherView extends FrameLayout implements LauncherGridView2, WidgetHost {

    /** The lottie layer of one navigation widget, played in place of its icon. */
    public static class LauncherItemHolder {
        public final NavigationWidget widget;
        public final LottieAnimationViewEx lottieView;

        public LauncherItemHolder(NavigationWidget widget, LottieAnimationViewEx lottieView) {
            this.widget = widget;
            this.lottieView = lottieView;
        }
    }

    /**
     * Reported through isFullScreen and, in the constructor, makes the content fill the parent's
     * height.
     */
    private final boolean fullScreen;
    private final LinearLayout contentView;
    private final ScrollView scrollView;
    private final LauncherGridView aiGridView;
    private final LauncherGridView gridView;
    private final NaviOpsLayer naviOpsLayer;
    private ViewGroup dragLayerContainer;
    private NavigationPresenterCallback presenter;
    private LauncherGridAdapter adapter;
    private LauncherGridAdapter aiToolAdapter;
    /**
     * Data set before the matching adapter exists; it is applied and cleared in setAdapter or
     * setAiToolAdapter.
     */
    private List<WidgetInfo> pendingData;
    private List<WidgetInfo> pendingAiData;
    /**
     * Edit mode means this value is the editing state; it starts idle.
     */
    private NavigationStates.State currentState = NavigationStates.idleState();
    /**
     * At most one bubble is shown; bubbleTimeout is its pending removal and is cancelled whenever
     * the bubble goes.
     */
    private WidgetBottomBubble bubble;
    private Runnable bubbleTimeout;

    /**
     * Non-null only during a drag; meanwhile taps are ignored and every touch is intercepted.
     */
    private AnimatingWidget draggedWidget;
    /**
     * Adapter indices of the lifted cell and of the cell last under the finger; both are -1
     * outside a drag.
     */
    private int dragFromPosition = -1;
    private int dragOverPosition = -1;
    private float dragStartX;
    private float dragStartY;
    /**
     * False until the first move of a drag, which sets the origin that the translation is measured
     * from.
     */
    private boolean dragStartKnown;

    /**
     * @param fullScreen the grid fills its parent and scrolls inside it, as in a folder
     * @param scrollable the grid scrolls on its own; otherwise it is as tall as its rows
     */
    public LauncherView(Context context, boolean fullScreen, boolean scrollable) {
        super(context);
        this.fullScreen = fullScreen;
        // Children may draw outside their bounds, so the lifted cell, scaled to 1.1, is not cut
        // off at the edges.
        setClipChildren(false);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setClipChildren(false);

        aiGridView = new LauncherGridView(context);
        aiGridView.setVisibility(GONE);
        contentView.addView(aiGridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new LauncherGridView(context);
        contentView.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only the full-screen form fills the parent; otherwise the launcher is as tall as its
        // content.
        int height = fullScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        // Either flag wraps the content in a scroll view; otherwise scrollView stays null and
        // resetScroll only resets the grid.
        if (scrollable || fullScreen) {
            scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setClipChildren(false);
            scrollView.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        } else {
            scrollView = null;
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        naviOpsLayer = new NaviOpsLayer(context);
        naviOpsLayer.setVisibility(GONE);
        // Added last, so the ops layer draws over the grids; it starts hidden.
        addView(naviOpsLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    // ---- views ----

    public LauncherGridView getLauncherGridView() {
        return gridView;
    }

    public LauncherGridView getAiGridView() {
        return aiGridView;
    }

    public LauncherGridAdapter getLauncherGridAdapter() {
        return adapter;
    }

    @Override
    public NaviOpsLayer getNaviOpsLayer() {
        return naviOpsLayer;
    }

    public void setGridPadding(int left, int top, int right, int bottom) {
        gridView.setPadding(left, top, right, bottom);
    }

    /** The layer bubbles and tips are added to; the launcher itself until one is set. */
    public void setDragLayerContainer(ViewGroup container) {
        this.dragLayerContainer = container;
    }

    private ViewGroup overlay() {
        return dragLayerContainer != null ? dragLayerContainer : this;
    }

    // ---- presenter side ----

    @Override
    public void setPresenter(NavigationPresenterCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public WidgetHost getWidgetCallback() {
        return this;
    }

    @Override
    public void setAdapter(LauncherGridAdapter adapter) {
        this.adapter = adapter;
        // A new adapter takes the current edit mode and any data that was set before it existed.
        if (adapter != null) {
            adapter.setEditMode(isEditMode());
            if (pendingData != null) {
                adapter.updateData(pendingData);
                pendingData = null;
            }
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public void setEvoNavigationAdapter(LauncherGridAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAiToolAdapter(LauncherGridAdapter adapter) {
        this.aiToolAdapter = adapter;
        aiGridView.setAdapter(adapter);
        // Pending AI data is applied only after the row has its adapter, then dropped.
        if (adapter != null && pendingAiData != null) {
            adapter.updateData(pendingAiData);
            pendingAiData = null;
        }
        // Visibility is recomputed because the new adapter may already hold items.
        updateAiGridVisibility();
    }

    @Override
    public void setData(List<WidgetInfo> widgets) {
        if (adapter != null) {
            adapter.updateData(widgets);
        } else {
            // Held until setAdapter; a later call overwrites earlier pending data.
            pendingData = widgets;
        }
    }

    @Override
    public void setEvoNavigationData(List<WidgetInfo> widgets) {
        setData(widgets);
    }

    @Override
    public void setAiData(List<WidgetInfo> widgets) {
        if (aiToolAdapter != null) {
            aiToolAdapter.updateData(widgets);
        } else {
            pendingAiData = widgets;
        }
        // With no AI adapter the row stays hidden even when data is pending.
        updateAiGridVisibility();
    }

    private void updateAiGridVisibility() {
        boolean show = aiToolAdapter != null && aiToolAdapter.getCount() > 0;
        aiGridView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void refreshWidget(WidgetInfo widget) {
        // Each grid is redrawn only when it holds a widget with the same id.
        if (adapter != null && adapter.indexOf(widget) >= 0) {
            adapter.notifyDataSetChanged();
        }
        if (aiToolAdapter != null && aiToolAdapter.indexOf(widget) >= 0) {
            aiToolAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWidgetAdded(WidgetInfo widget) {
        if (adapter == null) {
            return;
        }
        // A widget missing from the list causes a reload from the data source before it is
        // highlighted.
        if (adapter.indexOf(widget) < 0) {
            adapter.refresh();
        }
        adapter.setHighlightWidget(widget);
    }

    @Override
    public void setHighlightWidget(WidgetInfo widget) {
        if (adapter != null) {
            adapter.setHighlightWidget(widget);
        }
    }

    /**
     * True when a widget of the grid or the AI row has id as its biz id or fid; a non-empty type
     * must also equal the widget's add type.
     */
    @Override
    public boolean checkWidgetExists(String type, String id) {
        // An empty id never matches. Example: type empty and id "abc" matches any widget whose biz
        // id or fid is "abc"; with type "x" that widget's add type must also be "x".
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return containsWidget(adapter, type, id) || containsWidget(aiToolAdapter, type, id);
    }

    private static boolean containsWidget(LauncherGridAdapter source, String type, String id) {
        if (source == null) {
            return false;
        }
        for (WidgetInfo info : source.getData()) {
            if (info == null) {
                continue;
            }
            boolean idMatches = id.equals(info.getBizId()) || id.equals(info.getFid());
            if (idMatches && (TextUtils.isEmpty(type) || type.equals(info.getAddType()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AbstractWidget getMoreWidget() {
        // Only cells currently laid out in the main grid are searched, so a folder that is off
        // screen gives null.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof AbstractWidget) {
                WidgetInfo info = ((AbstractWidget) child).getWidgetInfo();
                if (info != null && info.getType() == WidgetInfo.TYPE_FOLDER && "more".equals(info.getBizId())) {
                    return (AbstractWidget) child;
                }
            }
        }
        return null;
    }

    @Override
    public AbstractWidget findNewStyleWidget(String fid) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof AbstractWidget) {
                WidgetInfo info = ((AbstractWidget) child).getWidgetInfo();
                // New-style widgets are found by biz id and legacy ones by fid; both searches
                // cover only the main grid's laid-out cells.
                if (info != null && TextUtils.equals(fid, info.getBizId())) {
                    return (AbstractWidget) child;
                }
            }
        }
        return null;
    }

    @Override
    public AbstractWidget findLegacyWidget(String fid) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof AbstractWidget) {
                WidgetInfo info = ((AbstractWidget) child).getWidgetInfo();
                if (info != null && TextUtils.equals(fid, info.getFid())) {
                    return (AbstractWidget) child;
                }
            }
        }
        return null;
    }

    @Override
    public void addTipView(View tipView) {
        if (tipView == null) {
            return;
        }
        // A view can have only one parent, so the tip is detached from any previous one before it
        // joins the overlay.
        if (tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        overlay().addView(tipView);
    }

    // ---- bubbles ----

    @Override
    public void showBubble(NavigationWidget owner, Drawable background, WidgetBottomBubble.RadiusType type, long duration) {
        if (owner == null || owner.getWidgetInfo() == null) {
            return;
        }
        // Replaces any bubble already shown and cancels its timeout.
        removeBubble();
        final WidgetInfo info = owner.getWidgetInfo();
        final WidgetBottomBubble newBubble = new WidgetBottomBubble(getContext(), owner, background, type);
        // A tap on the bubble reports the owner's widget info to the presenter.
        newBubble.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onLottieBubbleClicked(info, false);
            }
        });
        bubble = newBubble;
        ViewGroup layer = overlay();
        layer.addView(newBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Placement waits for the bubble's first layout, when its size is known; the listener
        // removes itself so later layouts do not move the bubble again.
        newBubble.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                newBubble.removeOnLayoutChangeListener(this);
                placeBubble(newBubble, owner, layer);
            }
        });
        // On timeout the bubble is dismissed for its owner and the presenter is told it was
        // displayed.
        bubbleTimeout = () -> {
            dismissBubble(info);
            if (presenter != null) {
                presenter.onBubbleDisplayed(owner);
            }
        };
        // A negative duration counts as zero, so the bubble goes on the next pass of the message
        // queue.
        postDelayed(bubbleTimeout, Math.max(duration, 0));
    }

    private static void placeBubble(WidgetBottomBubble bubbleView, View owner, ViewGroup layer) {
        int[] layerLoc = new int[2];
        int[] ownerLoc = new int[2];
        layer.getLocationInWindow(layerLoc);
        owner.getLocationInWindow(ownerLoc);
        // Window coordinates are turned into the layer's coordinates; the bubble's top sits at the
        // owner's bottom edge, and the bubble computes its own left from the owner's span and the
        // layer width.
        int ownerLeft = ownerLoc[0] - layerLoc[0];
        int ownerBottom = ownerLoc[1] - layerLoc[1] + owner.getHeight();
        bubbleView.setX(bubbleView.computeLeft(ownerLeft, ownerLeft + owner.getWidth(), layer.getWidth()));
        bubbleView.setY(ownerBottom);
    }

    @Override
    public void dismissBubble(WidgetInfo owner) {
        if (bubble == null) {
            return;
        }
        WidgetInfo info = bubble.getOwner() == null ? null : bubble.getOwner().getWidgetInfo();
        // A null owner, or a bubble whose owner has no info, removes the bubble regardless;
        // otherwise only a matching widget id does.
        if (owner == null || info == null || info.getWidgetId() == owner.getWidgetId()) {
            removeBubble();
        }
    }

    private void removeBubble() {
        // The timeout is cancelled first so it cannot fire for a bubble that is already gone.
        if (bubbleTimeout != null) {
            removeCallbacks(bubbleTimeout);
            bubbleTimeout = null;
        }
        if (bubble != null) {
            if (bubble.getParent() instanceof ViewGroup) {
                ((ViewGroup) bubble.getParent()).removeView(bubble);
            }
            bubble = null;
        }
    }

    @Override
    public LauncherItemHolder getItemHolder(WidgetInfo widget) {
        // Only laid-out cells of the main grid are searched, and only a navigation widget gives a
        // holder.
        AbstractWidget view = gridView.findWidgetView(widget);
        if (view instanceof NavigationWidget) {
            NavigationWidget navigationWidget = (NavigationWidget) view;
            return new LauncherItemHolder(navigationWidget, navigationWidget.getLottieView());
        }
        return null;
    }

    // ---- state ----

    @Override
    public NavigationStates.State getCurrentState() {
        return currentState;
    }

    @Override
    public boolean isEditMode() {
        // Compared by reference with the state object from NavigationStates.
        return currentState == NavigationStates.editingState();
    }

    private void setEditing(boolean editing) {
        currentState = editing ? NavigationStates.editingState() : NavigationStates.idleState();
        // Only the main adapter follows edit mode; the AI row's adapter does not.
        if (adapter != null) {
            adapter.setEditMode(editing);
        }
    }

    @Override
    public boolean handleBackKey() {
        // Back leaves edit mode or an active drag and is consumed; otherwise it is left to the
        // caller.
        if (isEditMode() || draggedWidget != null) {
            resetView();
            return true;
        }
        return false;
    }

    @Override
    public void attachView(View view) {
        // Attaching always starts outside edit mode.
        setEditing(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void detachView(View view) {
        // Cancels any drag without dropping, removes the bubble and leaves edit mode, the same
        // steps as resetView.
        endDrag(false);
        removeBubble();
        setEditing(false);
    }

    @Override
    public void clearView() {
        removeBubble();
        if (adapter != null) {
            // Both lists are emptied through updateData, so prepareWidgetList still runs on the
            // empty list.
            adapter.updateData(null);
        }
        if (aiToolAdapter != null) {
            aiToolAdapter.updateData(null);
        }
        naviOpsLayer.clearOps();
        updateAiGridVisibility();
    }

    @Override
    public void resetView() {
        endDrag(false);
        removeBubble();
        setEditing(false);
    }

    @Override
    public void resetScroll() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        gridView.setSelection(0);
    }

    @Override
    public void refreshLayout() {
        requestLayout();
        gridView.requestLayout();
    }

    @Override
    public void onEnterPage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The presenter's resume ends here: the grid shows the widgets' current state again. */
    @Override
    public void onPageResumed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageHidden() {
        // A hidden page cancels any drag without dropping; edit mode is left as it is.
        endDrag(false);
        removeBubble();
    }

    @Override
    public void onThemeChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (aiToolAdapter != null) {
            aiToolAdapter.notifyDataSetChanged();
        }
    }

    // ---- widget callbacks ----

    private int positionOf(AbstractWidget widget) {
        // The owning adapter is chosen by the grid the cell sits in.
        LauncherGridAdapter owner = widget.getParent() == aiGridView ? aiToolAdapter : adapter;
        return owner == null ? -1 : owner.indexOf(widget.getWidgetInfo());
    }

    @Override
    public void onWidgetClick(AbstractWidget widget) {
        WidgetInfo info = widget.getWidgetInfo();
        // Taps made during a drag are ignored.
        if (presenter == null || info == null || draggedWidget != null) {
            return;
        }
        // In edit mode every tap is a selection, whatever the widget type.
        if (isEditMode()) {
            presenter.onWidgetSelected(widget);
            return;
        }
        switch (info.getType()) {
            case WidgetInfo.TYPE_PLUS_WIDGET:
                presenter.onPlusWidgetClicked(null, (PlusWidget) widget, positionOf(widget));
                break;
            case WidgetInfo.TYPE_FOLDER:
                presenter.onFolderWidgetClicked(info, widget);
                break;
            case WidgetInfo.TYPE_RECENT:
                presenter.onRecentClicked(info, widget);
                break;
            case WidgetInfo.TYPE_AI_WIDGET:
                presenter.onIntelligenceClicked(info, widget);
                break;
            case WidgetInfo.TYPE_AI_TOOL:
                presenter.onWidgetTapped(info, widget);
                break;
            case WidgetInfo.TYPE_EVO_WIDGET:
                presenter.onWidgetOpened(info, widget);
                break;
            default:
                presenter.onWidgetClicked(info, widget);
                break;
        }
    }

    @Override
    public boolean onWidgetLongClick(AbstractWidget widget) {
        WidgetInfo info = widget.getWidgetInfo();
        if (presenter == null || info == null) {
            return false;
        }
        switch (info.getType()) {
            case WidgetInfo.TYPE_PLUS_WIDGET:
                return false;
            case WidgetInfo.TYPE_RECENT:
            case WidgetInfo.TYPE_AI_WIDGET:
                presenter.onRecentLongClicked(info, widget);
                return true;
            case WidgetInfo.TYPE_AI_TOOL:
                presenter.onAiToolLongClicked(info, widget);
                return true;
            case WidgetInfo.TYPE_EVO_WIDGET:
                // Source 1 goes to tool handling; any other source goes to editing.
                if (info.getSource() == 1) {
                    presenter.onToolLongClicked(info, widget);
                } else {
                    presenter.onWidgetEditRequested(info, widget);
                }
                return true;
            default:
                // Sites, folders and the other types enter edit mode once, then start a drag only
                // for animating cells of the main grid, so cells of the AI row are never dragged.
                if (!isEditMode()) {
                    setEditing(true);
                    presenter.onEnterEdit(info, widget);
                }
                if (widget instanceof AnimatingWidget && widget.getParent() == gridView) {
                    startDrag((AnimatingWidget) widget);
                }
                return true;
        }
    }

    @Override
    public void onWidgetTouchDown(AbstractWidget widget) {
        if (presenter != null) {
            presenter.onWidgetTouchDown(widget.getWidgetInfo(), widget);
        }
    }

    @Override
    public void onWidgetDelete(AbstractWidget widget) {
        WidgetInfo info = widget.getWidgetInfo();
        if (info == null) {
            return;
        }
        if (presenter != null) {
            presenter.deleteWidget(info);
        }
        if (adapter != null) {
            adapter.removeItem(info);
        }
    }

    // ---- drag ----

    private void startDrag(AnimatingWidget widget) {
        draggedWidget = widget;
        // -1 when there is no adapter; endDrag then skips the drop.
        dragFromPosition = adapter == null ? -1 : adapter.indexOf(widget.getWidgetInfo());
        dragOverPosition = dragFromPosition;
        dragStartKnown = false;
        // The cell is lifted 8 dp above its neighbours and scaled to 1.1.
        widget.setTranslationZ(widget.getResources().getDisplayMetrics().density * 8);
        widget.setScaleX(1.1f);
        widget.setScaleY(1.1f);
        if (getParent() != null) {
            // Stops the parent, such as a scroll view around the launcher, from taking over the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (presenter != null) {
            presenter.onDragStarted();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, every event comes to this view instead of to the cells.
        if (draggedWidget != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedWidget == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // The origin is the first move, not the long-press point. Example: first move at
                // (100, 400), later at (130, 460): translation (30, 60).
                if (!dragStartKnown) {
                    dragStartX = event.getX();
                    dragStartY = event.getY();
                    dragStartKnown = true;
                }
                float dx = event.getX() - dragStartX;
                float dy = event.getY() - dragStartY;
                draggedWidget.setTranslationX(dx);
                draggedWidget.setTranslationY(dy);
                if (presenter != null) {
                    // Only the vertical offset is passed to the presenter.
                    presenter.onDragOffset(dy);
                }
                int position = gridPositionAt(event.getX(), event.getY());
                // A point between cells (-1) keeps the last cell, and the presenter hears only of
                // changes.
                if (position != dragOverPosition && position >= 0) {
                    dragOverPosition = position;
                    if (presenter != null) {
                        presenter.onWidgetDragProgress(draggedWidget.getWidgetInfo(), position);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The target comes from the release point; -1 there cancels the drop.
                dragOverPosition = gridPositionAt(event.getX(), event.getY());
                endDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
            // Other actions are consumed so the drag keeps the gesture.
            default:
                return true;
        }
    }

    /** Grid position under the point (in this view's coordinates), or -1. */
    private int gridPositionAt(float x, float y) {
        int[] own = new int[2];
        int[] grid = new int[2];
        getLocationInWindow(own);
        gridView.getLocationInWindow(grid);
        // Example: this view at window y 100, grid at window y 300, touch at y 250 gives grid y
        // 50.
        int gx = (int) (x + own[0] - grid[0]);
        int gy = (int) (y + own[1] - grid[1]);
        return gridView.pointToPosition(gx, gy);
    }

    /**
     * Ends a drag. With drop true the widget lands on the cell under the finger: merged with it
     * when the presenter allows, else handed to the presenter, else moved there in the grid.
     */
    private void endDrag(boolean drop) {
        AnimatingWidget widget = draggedWidget;
        if (widget == null) {
            return;
        }
        draggedWidget = null;
        // The cell is put back at rest before any outcome is applied.
        widget.setTranslationX(0f);
        widget.setTranslationY(0f);
        widget.setTranslationZ(0f);
        widget.setScaleX(1f);
        widget.setScaleY(1f);
        WidgetInfo source = widget.getWidgetInfo();
        int target = dragOverPosition;
        // A drop needs a presenter, an adapter, a known source and a target inside the list that
        // differs from the start cell.
        if (drop && presenter != null && adapter != null && source != null
                && target >= 0 && target != dragFromPosition && target < adapter.getCount()) {
            WidgetInfo targetInfo = adapter.getItem(target);
            if (targetInfo != null && presenter.canMergeWidgets(source, targetInfo)) {
                presenter.mergeWidgets(source, targetInfo, target);
                // After a merge the list is reloaded from the data source.
                adapter.refresh();
            } else if (!presenter.onWidgetDropped(widget, targetInfo)) {
                // Reached only when the presenter did not take the drop by returning true.
                adapter.moveItem(dragFromPosition, target);
            }
        }
        dragFromPosition = -1;
        dragOverPosition = -1;
        // The presenter is told the drag ended on every path, whether dropped or cancelled.
        if (presenter != null) {
            presenter.onDragStateQuit();
        }
    }
}
