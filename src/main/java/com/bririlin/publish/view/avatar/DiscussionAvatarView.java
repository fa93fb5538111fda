/*
 * ViewGroup that shows avatar images in one horizontal row, each overlapping the one before it.
 * setAvatars replaces all children with one ImageView per URL, loaded through AvatarImageLoader
 * with the circular and placeholder settings. onMeasure forces every child to a square of twice
 * childSize and sums a width in which each child after the first adds only overlapRatio of its own
 * width. onLayout places the children with the same stepping. fromStart decides the order in which
 * URLs and children are taken and which end setMaxCount trims.
 */
package com.bririlin.publish.view.avatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import image.AvatarImageLoader;
import quark.novel.util.ThemeDrawables;

public class DiscussionAvatarView extends ViewGroup {
    /**
     * Field initializers run after the ViewGroup constructor, so getContext() here already returns
     * the context passed to it.
     */
    private Context context = getContext();
    /**
     * The first child starts at -overlap on both edges in onLayout; no shown code assigns it, so
     * it stays 0.
     */
    private int overlap;
    private float overlapRatio = 0.5f;
    private int maxCount = 3;
    private boolean fromStart = true;
    private boolean circular = true;
    private int placeholderRes = -1;
    /**
     * Children are measured at twice this value, 24 dp, each time onMeasure runs.
     */
    private int childSize = ThemeDrawables.dpToPx(12);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Trace with 60 px children and ratio 0.5: child 0 spans 0..60, and left moves to 30;
        // child 1 spans 30..90; child 2 spans 60..120. Each child therefore covers half of the
        // previous one.
        int leftDiff = -overlap, rightDiff = -overlap;
        // each child after the first is shifted by overlapRatio of its width, so they overlap
        for (int i = 0; i < childCount; i++) {
            View childFrom;
            if (fromStart) {
                childFrom = getChildAt(i);
            } else {
                // With fromStart false, the last child is placed leftmost, but the drawing order
                // still follows the child index.
                childFrom = getChildAt(childCount - i - 1);
            }
            int childWidth = childFrom.getMeasuredWidth(), childHeight = childFrom.getMeasuredHeight();
            if (i == 0) {
                rightDiff = rightDiff + childWidth;
            } else {
                rightDiff = (int) (rightDiff + childWidth * overlapRatio);
            }
            childFrom.layout(leftDiff, 0, rightDiff, childHeight);
            leftDiff = (int) (leftDiff + childWidth * overlapRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calling super first gives a default; setMeasuredDimension below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    /* height */
        int childHeight, measuredHeight;
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    /* width */
        int childWidth, measuredWidth;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        View childFrom;
        int childCount = getChildCount();
        int height = 0, width = 0;
        for (int i = 0; i < childCount; i++) {
            childFrom = getChildAt(i);
            LayoutParams params = childFrom.getLayoutParams();
            // This overwrites the WRAP_CONTENT params set in setAvatars, so the child size always
            // follows childSize rather than the image.
            params.height = params.width = childSize * 2;
            childFrom.setLayoutParams(params);
            measureChild(childFrom, widthMeasureSpec, heightMeasureSpec);
            childWidth = childFrom.getMeasuredWidth();
            childHeight = childFrom.getMeasuredHeight();
            // Only the first maxCount children add to the width, while every child can raise the
            // height.
            if (i < maxCount) {
                if (i == 0) {
                    width = width + childWidth;
                } else {
                    width = (int) (width + childWidth * overlapRatio);
                }
            }
            height = Math.max(height, childHeight);
        }
        // EXACTLY takes the parent's size. AT_MOST and UNSPECIFIED both take the content width as
        // is, without clamping it to sizeWidth.
        measuredWidth = (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width;
        measuredHeight = (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Surplus children are removed from the front when fromStart is set and from the back
     * otherwise. For example, 5 children with maxCount 3 loses two. The loop bound is computed
     * before any removal, and raising the count adds nothing back.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        int childCount = getChildCount();
        if (childCount > maxCount) {
            for (int i = 0; i < childCount - maxCount; i++) {
                if (fromStart) {
                    removeViewAt(0);
                } else {
                    removeViewAt(getChildCount() - 1);
                }
            }
        }
    }

    public void setAvatars(ArrayList<String> avatarsUrl) {
        if (avatarsUrl == null) return;
        removeAllViews();
        int size = avatarsUrl.size();
        // maxCount is reset to the list size, so every new avatar counts toward the width and any
        // earlier setMaxCount limit is dropped.
        maxCount = size;
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(param);
            if (fromStart) {
                AvatarImageLoader.load(context, avatarsUrl.get(i), imageView, circular, placeholderRes);
            } else {
                // In reverse mode, child i shows URL size-i-1, so the last URL becomes the first
                // child.
                AvatarImageLoader.load(context, avatarsUrl.get(size - i - 1), imageView, circular, placeholderRes);
            }
            addView(imageView);
        }
    }

    public DiscussionAvatarView(Context context) {
        super(context);
        LayoutInflater.from(this.context);
    }

}
