package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alrivik.feature.study.edit.sign.BindProgressDialog;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.SignEditViewModel;
import com.alrivik.feature.study.edit.sign.edit.SignEditListener;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;
import app.util.tuple.Triple2;
import liveevent.ClickCallback;

/**
 * Sign editor of several pages: the pages are listed one under another, and one sign at a time
 * is held in an operate view laid over the list, where it can be moved and scaled. Placing the
 * held sign draws it onto the page under its centre; a sign tapped on a page is lifted back into
 * the operate view. A new sign first places the one held, then takes its place.
 */
public class MultiImageSignLayer extends FrameLayout implements SignEditListener, BindProgressDialog {
    private final SignEditViewModel viewModel;
    private final MultiSignNameContext signContext;
    private final MultiImageSignRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final MultiSignPreviewAdapter adapter;
    private final SignEditOperateView operateView;
    private final CoordinateMapper mapper;
    private final SignLayerCallback layerCallback = new SignLayerCallback(this);

    public MultiImageSignLayer(@NonNull Context context, @NonNull SignEditViewModel viewModel, @NonNull MultiSignNameContext signContext) {
        super(context);
        this.viewModel = viewModel;
        this.signContext = signContext;
        recyclerView = new MultiImageSignRecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<MultiSignViewModel> pages = viewModel.getPages().getValue();
        adapter = new MultiSignPreviewAdapter(pages != null ? pages : new ArrayList<>(), this, signContext);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        operateView = new SignEditOperateView(context);
        addView(operateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapper = signContext.getViewFactory().createEditController(recyclerView, operateView);
        // Dragging the held sign near the top or bottom edge scrolls the pages under it.
        operateView.setDragListener(new SignEditOperateView.DragListener() {
            @Override
            public void onDragEnd() {
                recyclerView.stopAutoScroll();
            }

            @Override
            public void onDragMove(int y) {
                int edge = MultiImageSignRecyclerView.ITEM_SPACING * 4;
                if (y < edge) {
                    recyclerView.startAutoScroll(-MultiImageSignRecyclerView.ITEM_SPACING);
                } else if (y > getHeight() - edge) {
                    recyclerView.startAutoScroll(MultiImageSignRecyclerView.ITEM_SPACING);
                } else {
                    recyclerView.stopAutoScroll();
                }
            }
        });
        Integer current = viewModel.getCurrentPage().getValue();
        if (current != null && current > 0) {
            layoutManager.scrollToPosition(current);
        }
        LifecycleOwner owner = viewModel.getLifecycleOwner();
        if (owner != null) {
            // A new sign first places the held one, then is held itself.
            viewModel.getSignSelectEvent().observeEvent(owner, rect -> placeHeldSign(new MultiSignCallbackDispatcher(layerCallback, rect)));
            viewModel.getAreaEvent().observeEvent(owner, this::liftSign);
        }
    }

    /** The layer a dispatched sign goes back to. */
    public static class SignLayerCallback {
        public final MultiImageSignLayer layer;

        SignLayerCallback(MultiImageSignLayer layer) {
            this.layer = layer;
        }
    }

    /** Holds rect in the operate view as the sign being placed. */
    public void applySignData(CropRect rect) {
        if (rect == null) {
            return;
        }
        operateView.setSignObjects(new ArrayList<>(Collections.singletonList(rect)));
        viewModel.getSelectedSign().setValue(rect);
    }

    /** A sign tapped on a page leaves the page and is held in the operate view. */
    private void liftSign(Triple2<MultiSignViewModel, SignStroke, Rect> event) {
        if (event == null || event.first == null || event.second == null) {
            return;
        }
        placeHeldSign(value -> {
            if (!Boolean.TRUE.equals(value)) {
                return;
            }
            int position = event.first.getPageIndex();
            View child = layoutManager.findViewByPosition(position);
            if (!(child instanceof SignPreviewItemView)) {
                return;
            }
            CropRect rect = mapper.computeSourceRect((SignPreviewItemView) child, event.second, event.third);
            if (rect != null) {
                event.first.removeSign(event.second);
                applySignData(rect);
            }
        });
    }

    /**
     * Draws the held sign onto the page under its centre (the first page in view when none is
     * there), then calls back. With no sign held the callback hears true at once.
     */
    private void placeHeldSign(ValueCallback<Boolean> callback) {
        List<CropRect> held = operateView.getSignObjects();
        if (held == null || held.isEmpty()) {
            callback.onReceiveValue(true);
            return;
        }
        CropRect rect = held.get(0);
        View child = recyclerView.findChildViewUnder(rect.getCenterX(), rect.getCenterY());
        if (child == null) {
            child = layoutManager.findViewByPosition(getFirstVisibleItem());
        }
        int position = child == null ? -1 : recyclerView.getChildAdapterPosition(child);
        MultiSignViewModel page = adapter.getItem(position);
        if (!(child instanceof SignPreviewItemView) || page == null) {
            callback.onReceiveValue(false);
            return;
        }
        ThreadManager.post(2, new MultiSignDrawTask(this, (SignPreviewItemView) child, callback, rect, page, position));
    }

    /** Turns rect into a sign of the page shown by view, adds it there and clears the held sign. */
    public static void drawSignOnItem(MultiImageSignLayer layer, SignPreviewItemView view, ValueCallback callback,
                                      CropRect rect, MultiSignViewModel page, int position) {
        SignStroke stroke = layer.mapper.computeItemFromRect(view, new CropRect(rect));
        if (stroke != null) {
            page.addSign(stroke);
            layer.operateView.clearSignObjects();
            layer.viewModel.getSelectedSign().setValue(null);
            layer.viewModel.getCurrentPage().setValue(position);
        }
        callback.onReceiveValue(stroke != null);
    }

    @Override
    public void confirm(@NonNull ValueCallback<Boolean> callback) {
        placeHeldSign(callback);
    }

    @Override
    public int getFirstVisibleItem() {
        int position = layoutManager.findFirstVisibleItemPosition();
        return Math.max(position, 0);
    }

    @Override
    public void hideControls() {
        operateView.setVisibility(INVISIBLE);
    }

    @Override
    public void setSignListener(SignEditOperateView.SignListener listener) {
        operateView.setSignListener(listener);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        recyclerView.stopAutoScroll();
        adapter.recycleVisibleViews();
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return viewModel.getLifecycleOwner();
    }

    @NonNull
    @Override
    public ClickCallback<Triple2> getSignClickEvent() {
        return (ClickCallback) viewModel.getAreaEvent();
    }
}
