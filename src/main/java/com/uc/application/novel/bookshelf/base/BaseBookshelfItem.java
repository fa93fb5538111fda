/*
 * Base for bookshelf list items that adapts RecyclerView holders to typed hooks and gives every
 * lifecycle, account, scroll and show/hide callback an empty default. createViewHolder, bindItem
 * and bindItemWithPayloads each store their holder in viewHolder and then call the matching
 * subclass hook, with the item cast to T. postDelayed and removeCallbacks act on the item view of
 * whichever holder was stored last. isViewVisible lets subclasses test how much of a view is on
 * screen.
 */
package com.uc.application.novel.bookshelf.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.recycler.ScrollListener;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import itemcallbacks.ItemCallbacks;

public abstract class BaseBookshelfItem<T> extends BookShelfItemBinder implements BookShelfLifecycle,
        ItemCallbacks, ScrollListener {
    /**
     * Last holder created or bound through this item. It is null until createViewHolder or a bind
     * method runs, and each later call replaces it.
     */
    protected SimpleViewHolder viewHolder;

    @Override
    public void onEnter() {
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    public void onStateChanged(boolean rtl, int first) {
    }

    @Override
    public void onScrolled(boolean verticalDirection, int firstVisibleItemIndex) {
    }

    @Override
    public void onAccountLogin(String oldAccount) {

    }

    @Override
    public void onAccountLogout() {

    }

    @Override
    public void onSqAccountChanged(String oldAccount, String newAccount) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {

    }

    /**
     * Empty by default, so payload updates do nothing unless a subclass overrides this.
     */
    protected void onBindItemWithPayloads(@NotNull @NonNull SimpleViewHolder holder,
                                          int position, T item, @NotNull @NonNull List<Object> payloads,
                                          boolean needUpdate) {

    }

    protected abstract void onBindItem(@NotNull @NonNull SimpleViewHolder holder, int position,
                                       T item, boolean needUpdate);

    protected abstract SimpleViewHolder onCreateItemViewHolder(@NonNull LifecycleDispatcher lifecycleDispatcher,
                                                               @NonNull ViewGroup parent, int viewType);

    @Override
    public void bindItemWithPayloads(@NotNull @NonNull RecyclerView.ViewHolder holder,
                                     int position, Object item, @NotNull @NonNull List payloads,
                                     boolean needUpdate) {
        // The cast to SimpleViewHolder throws ClassCastException for any other holder type. The
        // cast to T is unchecked, so a wrong item type only fails where the subclass uses it.
        onBindItemWithPayloads(viewHolder = (SimpleViewHolder) holder, position, (T) item, payloads, needUpdate);
    }

    @Override
    public void bindItem(@NotNull @NonNull RecyclerView.ViewHolder holder, int position,
                         Object item, boolean needUpdate) {
        onBindItem(viewHolder = (SimpleViewHolder) holder, position, (T) item, needUpdate);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull @NotNull LifecycleDispatcher lifecycleDispatcher, @NonNull @NotNull ViewGroup parent, int viewType) {
        // Storing the new holder here lets postDelayed and removeCallbacks work before the first
        // bind.
        return viewHolder = onCreateItemViewHolder(lifecycleDispatcher, parent, viewType);
    }

    /**
     * 根据可见面积比算是否可见
     *
     * @param view       目标 View
     * @param percentage 可见面积比
     */
    protected boolean isViewVisible(View view, float percentage) {
        // A null view, or one with zero width or height such as an unmeasured view, counts as not
        // visible.
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            Rect currentViewRect = new Rect();
            boolean visible = view.getGlobalVisibleRect(currentViewRect);
            if (!visible) {
                return false;
            }

            // Clips the on-screen rectangle to the display size and compares its area with the
            // full view area scaled by percentage. For example, a 200x100 view with percentage 0.5
            // needs 10000 pixels, so a visible 200x60 part (12000) passes and a 200x40 part (8000)
            // fails.
            currentViewRect.intersect(0, 0, view.getResources().getDisplayMetrics().widthPixels,
                    view.getResources().getDisplayMetrics().heightPixels);
            int visibleArea = currentViewRect.width() * currentViewRect.height();

            int requiredVisibleArea = (int) (view.getWidth() * view.getHeight() * percentage);
            return visibleArea >= requiredVisibleArea;
        }

        return false;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // With no holder yet, the action is not posted and false is returned.
        if (this.viewHolder != null) {
            return this.viewHolder.itemView.postDelayed(action, delayMillis);
        }

        return false;
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        if (this.viewHolder != null) {
            return this.viewHolder.itemView.removeCallbacks(action);
        }

        return false;
    }

    @Override
    public void applyTheme(@NonNull View parentView, boolean needUpdate) {

    }


    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }
}
