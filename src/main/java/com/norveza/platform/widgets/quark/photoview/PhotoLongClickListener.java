/*
 * Handles a long click on one pager page by passing the page position and the wrapped PhotoView to
 * the adapter's long-click callback, when one is set.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import kotlin.Unit;

final class PhotoLongClickListener implements View.OnLongClickListener {
    final RemotePhotoView photoView;
    final PhotoPagerAdapter provider;
    final ViewGroup container;
    final int position;

    PhotoLongClickListener(RemotePhotoView photoView, PhotoPagerAdapter provider, ViewGroup viewGroup, Pair pair, int position) {
        this.photoView = photoView;
        this.provider = provider;
        this.container = viewGroup;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        Function2<Integer, PhotoView, Unit> longClickCallback =
                provider.getLongClickCallback();
        if (longClickCallback != null) {
            Unit unit = longClickCallback.invoke(position, photoView.getPhotoView());
        }
        // The click is consumed even when no callback is set.
        return true;
    }
}
