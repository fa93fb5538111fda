/*
 * Shows the license card edit session as A4 sheets in a horizontal RecyclerView that snaps to one
 * sheet at a time, each sheet a bitmap drawn from the session's pages. getRefreshTask renders
 * every sheet through CardRegistry on ThreadManager's executor. It then swaps the new bitmaps and
 * cell corners into the lists the adapter reads, and completes both its own future and loadTask.
 * The stored corners let onSheetClick map a tap back to a cell for the view model, and settling on
 * a sheet makes its first page the selected one. tipIndex, set from the view model's select event,
 * picks the sheet that gets a LicenseEditTipView on bind, and applyFilter rewrites page types
 * before rendering again.
 */
package com.alrivik.feature.study.main.certificate.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.license.edit.CardRegistry;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pager.PageChangeListener;

/**
 * The sheets of the license card edit window, one list item a sheet: the session's pages are drawn
 * onto A4 sheets in the session's layout mode (CardRegistry), paged horizontally. A tap on a page
 * sends its cell to the view model, the page chosen for the tip gets the tip view, and a filter
 * choice changes the page type of the pages it applies to.
 */
public class LicenseEditAdapter extends RecyclerView.Adapter<LicenseEditAdapter.SheetHolder> {
    /** The preview sheet: A4 at 150 dpi. */
    private static final int SHEET_WIDTH = 1240;
    private static final int SHEET_HEIGHT = 1754;

    private final RecyclerView recyclerView;
    private final PageChangeListener pageChangeListener;
    private LicenseCardEditViewModel viewModel;
    private LicenseEditSession session;
    /**
     * One rendered bitmap per sheet. Its size is the item count, so the list stays empty until the
     * first refresh has finished.
     */
    private final List<Bitmap> sheets = new ArrayList<>();
    /**
     * Cell rectangles of each sheet as groups of four fractions of the sheet (left, top, right,
     * bottom), at the same index as the sheet's bitmap; onSheetClick tests taps against them.
     */
    private final List<float[]> sheetCorners = new ArrayList<>();
    /**
     * Completed by every finished refresh, but a SettableFuture keeps only its first value, so it
     * marks just the first load.
     */
    private final SettableFuture<Boolean> loadTask = SettableFuture.create();
    /**
     * Sheet the list last settled on after a scroll; it starts at 0 and gives applyFilter its
     * fallback pages.
     */
    private int currentPosition = 0;
    /**
     * Page index that gets the tip view, or -1 for none; the sheet showing it is tipIndex /
     * pagesPerSheet().
     */
    private int tipIndex = -1;

    /**
     * Child 0 of the container is the ImageView and any later child is a tip view. The last
     * touch-down point is kept for the click, because click events carry no coordinates.
     */
    static class SheetHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;
        final ImageView imageView;
        float touchX;
        float touchY;

        SheetHolder(FrameLayout container, ImageView imageView) {
            super(container);
            this.container = container;
            this.imageView = imageView;
        }
    }

    /**
     * Sets the RecyclerView up as a pager. Every scroll event is forwarded to the page listener,
     * and a stop on a new fully visible sheet is recorded as the current one.
     */
    public LicenseEditAdapter(RecyclerView recyclerView, PageChangeListener listener) {
        this.recyclerView = recyclerView;
        this.pageChangeListener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(rv, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    // This is -1 when no sheet is fully visible, which the check below skips, so a
                    // stop between two sheets changes nothing.
                    int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position >= 0 && position != currentPosition) {
                        currentPosition = position;
                        // The first page of the sheet shown now becomes the selected page.
                        if (viewModel != null) {
                            // With two pages a sheet, settling on sheet 3 selects page 6 alone.
                            viewModel.setSelectedPages(Collections.singletonList(position * pagesPerSheet()));
                        }
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrolled(rv, dx, dy);
                }
            }
        });
    }

    public void bindViewModel(LicenseCardEditViewModel viewModel) {
        this.viewModel = viewModel;
        // A second tap on a page shows its tip; a reset takes the tip away.
        viewModel.getSelectPageEvent().observe(index -> {
            if (index == null) {
                return;
            }
            tipIndex = index;
            // Only the sheet holding the page is rebound: page 5 with two pages a sheet redraws
            // sheet 2.
            notifyItemChanged(index / pagesPerSheet());
        });
        // A reset only clears tipIndex, so the tip view goes away the next time its sheet is
        // bound.
        viewModel.getResetEvent().observe(v -> tipIndex = -1);
    }

    public void setSession(LicenseEditSession session) {
        // Only stored; the sheets change the next time getRefreshTask is called.
        this.session = session;
    }

    /** Draws the sheets of the session anew; the task is done once the list shows them. */
    public ListenableFuture<Boolean> getRefreshTask() {
        final SettableFuture<Boolean> task = SettableFuture.create();
        // The session is read once here, so a setSession while rendering runs does not change this
        // render.
        final LicenseEditSession target = session;
        // Rendering fills fresh lists, so the lists the adapter reads are untouched until the swap
        // below.
        ThreadManager.getExecutor().execute(() -> {
            final List<Bitmap> rendered = new ArrayList<>();
            final List<float[]> corners = new ArrayList<>();
            render(target, rendered, corners);
            // The swap, the notify and the completion of both futures run in one posted task, so
            // the lists and the item count change together.
            ThreadManager.post(2, () -> {
                sheets.clear();
                sheets.addAll(rendered);
                sheetCorners.clear();
                sheetCorners.addAll(corners);
                notifyDataSetChanged();
                loadTask.set(true);
                task.set(true);
            });
        });
        return task;
    }

    /** Done once the sheets have been drawn for the first time. */
    public ListenableFuture<Boolean> getLoadTask() {
        return loadTask;
    }

    /**
     * Rebinds every sheet of the given adapter.
     */
    public static void onLoadTaskDone(LicenseEditAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches the given tip layout from its parent if it has one, and clears tipIndex so later
     * binds add no tip.
     */
    public static void removeTipLayout(LicenseEditAdapter adapter, FrameLayout layout) {
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        adapter.tipIndex = -1;
    }

    public static LicenseCardEditViewModel getViewModel(LicenseEditAdapter adapter) {
        return adapter.viewModel;
    }

    /**
     * Shows the pages in the filter: all pages when the filter is applied to all, else the
     * selected pages, else the pages of the sheet shown now. A filter turned off shows the
     * corrected image.
     */
    public void applyFilter(FilterItem item, boolean open, boolean fromUser) {
        if (session == null || item == null) {
            return;
        }
        int pageType = open ? item.getFilterType() : PaperImageType.TYPE_CORRECT;
        List<Integer> targets = new ArrayList<>();
        int pageCount = session.getPages().size();
        // Boolean.TRUE.equals counts a null value as not applied to all.
        if (viewModel != null && Boolean.TRUE.equals(viewModel.getApplyAllFilterSelected().getValue())) {
            for (int i = 0; i < pageCount; i++) {
                targets.add(i);
            }
        } else if (viewModel != null && viewModel.getSelectedPages() != null && !viewModel.getSelectedPages().isEmpty()) {
            targets.addAll(viewModel.getSelectedPages());
        } else {
            int perSheet = pagesPerSheet();
            // The end is capped at the page count: sheet 1 with two pages a sheet and 3 pages
            // covers page 2 only.
            for (int i = currentPosition * perSheet; i < Math.min(pageCount, (currentPosition + 1) * perSheet); i++) {
                targets.add(i);
            }
        }
        for (int index : targets) {
            // The modulo wraps an index past the end onto an existing page (index 5 of 4 pages
            // changes page 1), and Math.max keeps the divisor from being zero.
            LicenseEditSession.LicenseImagePage page = session.getPages().valueAt(index % Math.max(1, pageCount));
            if (page != null) {
                page.pageType = pageType;
            }
        }
        // Renders every sheet again; the returned future is not waited on.
        getRefreshTask();
    }

    private int pagesPerSheet() {
        // One page a sheet before a session is set, else the count CardRegistry gives for the
        // session's mode.
        return session == null ? 1 : CardRegistry.getPagesPerSheet(session.getMode());
    }

    /**
     * Draws each sheet by passing CardRegistry.renderGroup the bitmaps of its cells with their
     * rectangles. The one corner array, taken for the group card type, is used for every sheet.
     */
    private static void render(LicenseEditSession target, List<Bitmap> rendered, List<float[]> corners) {
        if (target == null) {
            return;
        }
        int perSheet = CardRegistry.getPagesPerSheet(target.getMode());
        int sheetCount = CardRegistry.countPages(target);
        int pageCount = target.getPages().size();
        float[] places = CardRegistry.getCorners(target, CardRegistry.getGroupCardType(target, perSheet));
        for (int sheet = 0; sheet < sheetCount; sheet++) {
            List<Pair<Bitmap, float[]>> inputs = new ArrayList<>();
            // The pageCount check keeps the modulo below from dividing by zero. With no pages,
            // each sheet is rendered from an empty input list.
            for (int cell = 0; cell < perSheet && pageCount > 0; cell++) {
                // Sheet 1 with two cells reads pages 2 and 3.
                int index = sheet * perSheet + cell;
                // A card of fewer pages than the layout's cells is repeated to fill the sheet.
                LicenseEditSession.LicenseImagePage page = target.getPages().valueAt(index % pageCount);
                Bitmap bitmap = page != null ? page.getBitmap() : null;
                // A cell needs four corner values; cells beyond the corner array and pages without
                // a bitmap are left out of the inputs.
                if (bitmap != null && (cell + 1) * 4 <= places.length) {
                    inputs.add(new Pair<>(bitmap, new float[]{places[cell * 4], places[cell * 4 + 1], places[cell * 4 + 2], places[cell * 4 + 3]}));
                }
            }
            rendered.add(CardRegistry.renderGroup(null, SHEET_WIDTH, SHEET_HEIGHT, inputs));
            // The same corners are stored for each sheet, so onSheetClick tests the same cells on
            // every sheet.
            corners.add(places);
        }
    }

    @NonNull
    @Override
    public SheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final SheetHolder holder = new SheetHolder(container, imageView);
        imageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.touchX = event.getX();
                holder.touchY = event.getY();
            }
            return false;
        });
        imageView.setOnClickListener(v -> onSheetClick(holder));
        return holder;
    }

    /** Finds the page cell under the tap and sends it to the view model. */
    private void onSheetClick(SheetHolder holder) {
        int row = holder.getAdapterPosition();
        if (viewModel == null || row < 0 || row >= sheetCorners.size()) {
            return;
        }
        Matrix inverse = new Matrix();
        // The inverse of the image matrix maps view points back to bitmap pixels; a matrix that
        // can't be inverted leaves no way to place the tap.
        if (!holder.imageView.getImageMatrix().invert(inverse)) {
            return;
        }
        // The image matrix works inside the padding, so the padding is taken off first.
        float[] point = {holder.touchX - holder.imageView.getPaddingLeft(), holder.touchY - holder.imageView.getPaddingTop()};
        inverse.mapPoints(point);
        // A tap mapping to bitmap pixel (620, 877) gives x 0.5 and y 0.5, which falls in a cell
        // with corners 0.1, 0.1, 0.9, 0.6.
        float x = point[0] / SHEET_WIDTH;
        float y = point[1] / SHEET_HEIGHT;
        float[] places = sheetCorners.get(row);
        for (int cell = 0; cell * 4 + 3 < places.length; cell++) {
            if (x >= places[cell * 4] && x <= places[cell * 4 + 2] && y >= places[cell * 4 + 1] && y <= places[cell * 4 + 3]) {
                // The first matching cell wins, and the event carries the sheet row and the cell
                // within it rather than a page index.
                viewModel.getPageClickEvent().send(new LicenseCardEditViewModel.LicenseCardPageElement(row, cell, false));
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SheetHolder holder, int position) {
        // A position past the rendered list shows no bitmap.
        holder.imageView.setImageBitmap(position < sheets.size() ? sheets.get(position) : null);
        int count = holder.container.getChildCount();
        // Later children are tip views from an earlier bind of this recycled holder; removing them
        // keeps the tip to one.
        if (count > 1) {
            holder.container.removeViews(1, count - 1);
        }
        // The tip goes on the sheet holding tipIndex (index 3 with two pages a sheet lands on
        // sheet 1), and the view model is handed the new tip view.
        if (viewModel != null && tipIndex >= 0 && tipIndex / pagesPerSheet() == position) {
            LicenseEditTipView tipView = new LicenseEditTipView(holder.container.getContext(), viewModel, tipIndex);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            holder.container.addView(tipView, lp);
            viewModel.setTipView(tipView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts rendered sheets only.
        return sheets.size();
    }
}
