/*
 * Drives the main page's one-image top banner: setData picks the starting item, show paints it and
 * loads its image, and a delayed Runnable posted on the container steps the index while every play
 * condition holds. The data's auto loop, exposed, autoPlay, foreground and resumed all feed
 * canPlay. Each setter and lifecycle callback calls updatePlay, which cancels any pending step and
 * posts a new one only when canPlay is true. The scroll listener tracks exposure, and reportShown
 * sends each shown item to the listener once per data.
 */
package topbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.view.main.topbanner.TopBannerView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.home.main.HomeView;
import bridge.BridgeRegistry;
import bridge.ImageLoader;
import util.DimenUtil;

/**
 * The main page's top banner: shows one item of the banner data at a time (its image on its
 * background colour, rounded), starting at the data's init index. With auto loop on it moves to
 * the next item every 3 s while it is exposed, auto-play is on, the app is in the foreground and
 * the page lifecycle is resumed. Each item shown is reported once per data to the listener, a
 * tap reports the click.
 */
public class TopBannerImpl implements TopBanner, TopBannerView, DefaultLifecycleObserver {

    /**
     * Milliseconds between two automatic steps; the first step after updatePlay also waits this
     * long.
     */
    private static final long LOOP_INTERVAL = 3000L;

    private final FrameLayout container;
    private final ImageView imageView;
    /**
     * Keys of items already reported as shown, built as bannerId#index, and cleared by each
     * setData so new data reports again. Example: banner "a" at index 2 gives "a#2", and showing
     * it again while exposed reports nothing.
     */
    private final java.util.HashSet<String> reported = new java.util.HashSet<>();
    @Nullable
    private SKTopBannerData data;
    @Nullable
    private HomeView listener;
    private int index;
    private boolean exposed;
    private boolean autoPlay;
    /**
     * Starts true so play does not wait for a first foreground callback; resumed starts false, so
     * nothing plays before onResume.
     */
    private boolean foreground = true;
    private boolean resumed;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            List<SKTopBannerItem> items = data != null ? data.getItems() : null;
            // Checks canPlay again because state may change between posting and running; with
            // fewer than two items there is nothing to step to, and the chain ends without
            // re-posting.
            if (items == null || items.size() < 2 || !canPlay()) {
                return;
            }
            // Wraps around: with 3 items, index 2 goes to (2 + 1) % 3 = 0.
            show((index + 1) % items.size());
            // Posting itself again keeps the loop going; removing it in updatePlay or onDestroy
            // breaks the chain.
            container.postDelayed(this, LOOP_INTERVAL);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            Rect rect = new Rect();
            // Exposed only while the container is shown and part of it lies in the visible window;
            // setExposed ignores repeated values, so most scroll frames change nothing.
            setExposed(container.isShown() && container.getGlobalVisibleRect(rect) && rect.height() > 0);
        }
    };

    public TopBannerImpl(Context context, Lifecycle lifecycle, boolean rounded) {
        container = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(80)));
        if (rounded) {
            container.setClipToOutline(true);
            container.setBackground(ResourceUtil.createRoundDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), Color.WHITE));
        }
        // Stays hidden until setData gets at least one item.
        container.setVisibility(View.GONE);
        container.setOnClickListener(v -> {
            SKTopBannerItem item = currentItem();
            if (item != null && listener != null && data != null) {
                listener.onTopBannerClicked(data, item);
            }
        });
        // Registers for onResume, onPause and onDestroy; onDestroy unregisters and cancels the
        // pending step.
        lifecycle.addObserver(this);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setData(@Nullable SKTopBannerData data) {
        this.data = data;
        reported.clear();
        List<SKTopBannerItem> items = data != null ? data.getItems() : null;
        if (items == null || items.isEmpty()) {
            container.setVisibility(View.GONE);
            // Still called with no items so that a pending step is cancelled.
            updatePlay();
            return;
        }
        container.setVisibility(View.VISIBLE);
        int init = data.getInitIndex();
        // An out-of-range init index falls back to the first item: init 5 with 3 items shows item
        // 0.
        show(init >= 0 && init < items.size() ? init : 0);
        updatePlay();
    }

    @Override
    public void setListener(HomeView listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        this.foreground = foreground;
        updatePlay();
    }

    @Override
    public void setExposed(boolean exposed) {
        // Acts only on a change, so reporting and updatePlay run once per transition; turning
        // exposed reports the item already on screen.
        if (this.exposed != exposed) {
            this.exposed = exposed;
            if (exposed) {
                reportShown();
            }
            updatePlay();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        updatePlay();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resumed = true;
        updatePlay();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        resumed = false;
        updatePlay();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        container.removeCallbacks(loopRunnable);
    }

    private boolean canPlay() {
        return data != null && data.isAutoLoop() && exposed && autoPlay && foreground && resumed;
    }

    private void updatePlay() {
        // Removing first keeps at most one pending step, so repeated calls restart the 3 s wait
        // instead of stacking steps.
        container.removeCallbacks(loopRunnable);
        if (canPlay()) {
            container.postDelayed(loopRunnable, LOOP_INTERVAL);
        }
    }

    @Nullable
    private SKTopBannerItem currentItem() {
        List<SKTopBannerItem> items = data != null ? data.getItems() : null;
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private void show(int newIndex) {
        index = newIndex;
        SKTopBannerItem item = currentItem();
        if (item == null) {
            return;
        }
        // Clears the previous item's colour so an item without a usable bgColor does not keep it;
        // a string parseColor rejects leaves no colour.
        imageView.setBackground(null);
        if (!TextUtils.isEmpty(item.getBgColor())) {
            try {
                imageView.setBackgroundColor(Color.parseColor(item.getBgColor()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Uses the image path, or the item's image field when the path is empty.
        String image = !TextUtils.isEmpty(item.getImagePath()) ? item.getImagePath() : item.image;
        BridgeRegistry.get(ImageLoader.class).loadImage(container.getContext(), image, imageView);
        // An item shown while hidden is reported later, when setExposed(true) calls reportShown.
        if (exposed) {
            reportShown();
        }
    }

    private void reportShown() {
        SKTopBannerItem item = currentItem();
        if (item == null || listener == null || data == null) {
            return;
        }
        // The index is part of the key, so the same banner at two positions is reported once for
        // each.
        String key = item.getBannerId() + "#" + index;
        if (reported.add(key)) {
            listener.onTopBannerShown(data, item);
        }
    }
}
