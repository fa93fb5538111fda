package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import contract.AssetPresenter;

/**
 * The gestures of one asset item view: a tap and a long press go to the item's presenter.
 */
public class AssetItemGestureDetector extends GestureDetector {

    /** Turns the gestures on one item into presenter calls; the presenter may be set later. */
    public static class AssetItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final AssetUiItem item;
        @Nullable
        private AssetPresenter presenter;

        public AssetItemGestureListener(AssetUiItem item) {
            this.item = item;
        }

        public void setListener(@Nullable AssetPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Taken, so the rest of the gesture reaches this listener.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (presenter != null) {
                presenter.onItemClick(item);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (presenter != null) {
                presenter.onItemLongClick(item);
            }
        }
    }

    public AssetItemGestureDetector(Context context, AssetItemGestureListener listener) {
        super(context, listener);
    }
}
