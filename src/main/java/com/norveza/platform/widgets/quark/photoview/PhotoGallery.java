package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A pager of zoomable photos, one page per (thumbnail url, full url) pair, built on
 * {@link PhotoPagerAdapter}. The page-index listener gets (index, total) whenever the page changes
 * and after each new image list. Touch errors thrown by a photo while pinching across pages are
 * swallowed, as they are harmless in a pager.
 */
public class PhotoGallery extends ViewPager {

    private final PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter();
    private Function2<? super Integer, ? super Integer, Unit> onPageIndexChangeListener;

    public PhotoGallery(Context context) {
        this(context, null);
    }

    public PhotoGallery(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(photoAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatchPageIndex(position);
            }
        });
    }

    /** Shows the pairs starting at the first page. */
    public void setImageUrlList(List<Pair<String, String>> list) {
        setImages(list, 0);
    }

    /** The pairs shown now, or null before any were set. */
    @Nullable
    public List<Pair<String, String>> getImageUrlList() {
        return photoAdapter.getItems();
    }

    /** Shows the pairs and opens the page at anchor, clamped to the list. */
    public void setImages(List<Pair<String, String>> list, int anchor) {
        photoAdapter.setItems(list);
        int count = photoAdapter.getCount();
        int index = count == 0 ? 0 : Math.max(0, Math.min(anchor, count - 1));
        setCurrentItem(index, false);
        dispatchPageIndex(index);
    }

    /**
     * Runs for every page created, before it is bound, with the page and its photo view; use it
     * to configure zoom, scale type and click handling.
     */
    public void setPhotoViewInitAction(@Nullable Function2<? super RemotePhotoView, ? super PhotoView, Unit> action) {
        if (action == null) {
            photoAdapter.setViewCreatedCallback(null);
            return;
        }
        photoAdapter.setViewCreatedCallback((remote, photoView) -> {
            if (remote != null) {
                action.invoke(remote, photoView);
            }
            return Unit.INSTANCE;
        });
    }

    /** Called with the photo view and its drawable (null on failure) when a page's image loads. */
    public void setOnImageLoad(@Nullable Function2<? super PhotoView, ? super Drawable, Unit> callback) {
        if (callback == null) {
            photoAdapter.setImageLoadCallback(null);
            return;
        }
        photoAdapter.setImageLoadCallback((view, drawable) -> {
            callback.invoke(view, drawable);
            return Unit.INSTANCE;
        });
    }

    /** Called with the page position and its photo view on a long press. */
    public void setOnLongClickListener(@Nullable Function2<? super Integer, ? super PhotoView, Unit> callback) {
        if (callback == null) {
            photoAdapter.setLongClickCallback(null);
            return;
        }
        photoAdapter.setLongClickCallback((position, view) -> {
            callback.invoke(position, view);
            return Unit.INSTANCE;
        });
    }

    public void setOnPageIndexChangeListener(@Nullable Function2<? super Integer, ? super Integer, Unit> listener) {
        this.onPageIndexChangeListener = listener;
    }

    @Nullable
    public Function2<? super Integer, ? super Integer, Unit> getOnPageIndexChangeListener() {
        return onPageIndexChangeListener;
    }

    /** The photo view of the page shown now, or null when that page is not instantiated. */
    @Nullable
    public PhotoView getCurrentPhotoView() {
        RemotePhotoView page = photoAdapter.getViewsByPosition().get(getCurrentItem());
        return page == null ? null : page.getPhotoView();
    }

    private void dispatchPageIndex(int index) {
        Function2<? super Integer, ? super Integer, Unit> listener = onPageIndexChangeListener;
        int count = photoAdapter.getCount();
        if (listener != null && count > 0) {
            listener.invoke(index, count);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index can go stale while a photo is being pinched.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
